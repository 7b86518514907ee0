/*
 * Turns a signed Java byte into its unsigned value, an eight-digit binary string or a two-digit
 * uppercase hex string.
 */
package org.elsatec.datatype;

public class ByteConverter 
{

	public static int toUnsignedByteValue(byte b)
	{
		int i = b;
		
		if (i >= 0)
		{
			return b;
		}
		else if (i < (0-255))
		{
			throw new IllegalArgumentException("Byte " + b + " value invalid");
		}
		else
		{
			// Negative bytes map to 256 plus the value, so -1 becomes 255.
			return 256+i;
		}
	}
	
	public static String toBinary(byte b)
	{
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < 8; i++)
		{
			// Shifting by i moves bit 7-i to the 0x80 position, so digits come out highest bit
			// first; 5 gives "00000101".
			sb.append(((b << i) & 0x80) == 128 ? "1" : "0");
		}
		
		return sb.toString();
	}
	
	public static String toHex(byte b)
	{
		String ba = Integer.toHexString(b);
		ba = ba.trim();
		
		// A negative byte sign-extends, so -1 gives "ffffffff"; keeping the last two digits yields
		// "FF", and a single digit like "5" is padded to "05".
		int start = (ba.length() > 1 ? ba.length() - 2 : 0);
		String ta = ba.substring(start,ba.length());
		ta = (ta.length() < 2 ? "0"+ta : ta);
		ta = ta.toUpperCase();
		return ta;
	}

	public static String toHex(int i)
	{
		byte b = (byte) (i & 0xFF);
		
		return toHex(b);
	}
}
