/*
 * Holds the bytes of a file or graphics block in one array, and every instance method reads or
 * changes that array in place, including the array that getBytes returns. Data comes in through
 * loadFile, is edited through setByte and invert, and goes out through dumpHex. The static weave
 * and join build a new buffer from two others and leave both inputs unchanged.
 */
package org.elsatec.datatype;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The bytes of a ROM file or of graphics data taken from one, with the
 * helpers that read, change, combine and dump them.
 * 
 */
public class BitmapBuffer 
{
	private byte[] bytes;
	
	public BitmapBuffer(byte[] bytes)
	{
		this.bytes = bytes;
	}
	
	// A missing file throws FileNotFoundException.
	public static BitmapBuffer loadFile(File file) throws IOException
	{
		try (FileInputStream in = new FileInputStream(file))
		{
			// The whole file is read into one array, and try-with-resources closes the stream even
			// when reading throws.
			return new BitmapBuffer(in.readAllBytes());
		}
	}
	
	public static BitmapBuffer loadFile(String path) throws IOException
	{
		return loadFile(new File(path));
	}
	
	public int getSize()
	{
		return bytes.length;
	}
	
	public byte getByte(int offset)
	{
		return bytes[offset];
	}
	
	public void setByte(int offset, byte value)
	{
		bytes[offset] = value;
	}
	
	public byte[] getBytes()
	{
		return bytes;
	}
	
	public byte[] getBytes(int offset, int length)
	{
		// As with copyOfRange, a range reaching past the end comes back padded with zero bytes,
		// and an offset past the end throws.
		return Arrays.copyOfRange(bytes, offset, offset + length);
	}
	
	public void invert()
	{
		for (int i = 0; i < bytes.length; i++)
		{
			// Every bit flips, so 0xF0 becomes 0x0F.
			bytes[i] = (byte) ~bytes[i];
		}
	}
	
	/**
	 * Takes column bytes from first, then column bytes from second, and so on
	 * until both are used up: weave(a, b, 1) gives a0 b0 a1 b1 ...
	 */
	public static BitmapBuffer weave(BitmapBuffer first, BitmapBuffer second, int column)
	{
		byte[] woven = new byte[first.getSize() + second.getSize()];
		int a = 0, b = 0, i = 0;
		// When one input runs out, its loop adds nothing and the other input keeps filling:
		// weaving four bytes a with two bytes b at column 2 gives a0 a1 b0 b1 a2 a3.
		while (i < woven.length)
		{
			for (int n = 0; n < column && a < first.getSize(); n++)
			{
				woven[i++] = first.bytes[a++];
			}
			for (int n = 0; n < column && b < second.getSize(); n++)
			{
				woven[i++] = second.bytes[b++];
			}
		}
		return new BitmapBuffer(woven);
	}
	
	// Each row of width bytes of left is followed by the same row of right.
	public static BitmapBuffer join(BitmapBuffer left, BitmapBuffer right, int width)
	{
		return weave(left, right, width);
	}
	
	public String dumpHex(int offset, int length, int bytesPerLine, boolean showOffset)
	{
		StringBuilder sb = new StringBuilder();
		int end = offset + length;
		for (int line = offset; line < end; line += bytesPerLine)
		{
			if (showOffset)
			{
				// Each line starts with its first offset as four hex digits, so offset 0, length
				// 20 and 16 bytes per line give a "0000: " line of 16 bytes and a "0010: " line of
				// 4.
				sb.append(String.format("%04X: ", line));
			}
			for (int i = line; i < end && i < line + bytesPerLine; i++)
			{
				sb.append(i > line ? " " : "").append(ByteConverter.toHex(bytes[i]));
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
