package org.elsatec.app.patcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.elsatec.datatype.BitmapBuffer;
import org.elsatec.datatype.ByteConverter;

/**
 * A Java ROM Patcher.
 * 
 * Takes a Patch file and a source file and outputs a new file
 * with the patch file applied.
 * 
 */
public class JPatcher
{
	public static void main(String[] args) throws IOException 
	{
		if (validInputs(args))
		{
			applyPatch(args);
		}
		else
		{
			displayUsage();
		}
	}
	
	public static void displayUsage()
	{
		System.out.println("Usage: patcher <original ROM file> <patchfile>");
		System.out.println("Patch file format:");
		System.out.println("Offset $XXXX: From $YY To $ZZ");
		System.out.println("XXXX = offset in ROM file");
		System.out.println("YY = original byte value in hex");
		System.out.println("ZZ = new byte value in hex");
		System.out.println("Semi-colon at beginning of line is a comment.");
		System.out.println("Example file:");
		System.out.println("; My patch file");
		System.out.println("Offset $141B: From $1C To $08");
		// Ends the JVM with status 1, so a malformed patch line stops the run before any output
		// file is written.
		System.exit(1);
	}
	
	public static boolean validInputs(String[] inputs)
	{
		if (inputs != null)
		{
			if (inputs.length == 2)
			{
				File romFile = new File(inputs[0]);
				// The ROM must be readable and writable; failing either check returns false and
				// main shows usage.
				if (romFile.exists() && romFile.canRead())
				{
					if (!romFile.canWrite())
					{
						System.out.println("Unable to patch file: cannot write to file");
						return false;
					}
				}
				else
				{
					System.out.println("Unable to read file to patch");
					return false;
				}
				
				File patchFile = new File(inputs[1]);
				if (!patchFile.exists() || !patchFile.canRead())
				{
					System.out.println("Unable to read patch file");
					return false;
				}
				
				return true;
			}
		}
		return false;
	}
	
	public static void applyPatch(String[] files) throws IOException
	{
		//load original file
		int errorCode = 0;
		File romsource = new File(files[0]);
		File patchfilesource = new File(files[1]);
		
		FileReader patchfile = new FileReader(patchfilesource);
		BitmapBuffer bmb = BitmapBuffer.loadFile(romsource);
		
		BufferedReader br = new BufferedReader(patchfile);
		String line;
		int lineCount = 0;
		
		boolean patched = true;
		
		// Each line must start with ';' or 'Offset $'; any other line, an empty one included, ends
		// the program through displayUsage.
		while ((line = br.readLine()) != null)
		{
			lineCount++;
			//if line does not start with a semi-colon it is either patch info or an error
			if (!line.startsWith(";"))
			{
				//is line patch info, should read Offset $XXXX: From $YY To $ZZ
				if (line.startsWith("Offset $"))
				{
					//find start of patch area
					int colonIndex;
					if ((colonIndex = line.indexOf(":")) != -1)
					{
						//extract offset
						String offsetStr = line.substring(8, colonIndex);
						// Skips the 8 characters of "Offset $", so "Offset $141B: ..." gives
						// "141B", offset 5147. Non-hex text throws NumberFormatException out of
						// main.
						int offset = Integer.parseInt(offsetStr, 16);
						
						// From and To are searched only after the colon.
						String tmp = line.substring(colonIndex);
						
						int fromIndex = tmp.indexOf("From $");
						if (fromIndex == -1)
						{
							System.out.println("No 'From' line: " + line);
							displayUsage();
							continue;
						}
						
						// The From value runs from fromIndex+6 up to "To $" and the To value runs
						// to line end. Both are trimmed and cast to byte, so "$1C " gives 0x1C and
						// only the low 8 bits survive.
						int toIndex = tmp.indexOf("To $");
						if (toIndex == -1)
						{
							System.out.println("No 'To' line: " + line);
							displayUsage();
							continue;
						}
						
						//get the byte that we were expecting
						String wasStr = tmp.substring(fromIndex+6,toIndex);
						
						//parse it
						byte wasByte = (byte) Integer.parseInt(wasStr.trim(),16);
						
						//get the new byte value
						String toStr = tmp.substring(toIndex+4);
						
						//and parse it
						byte toByte = (byte) Integer.parseInt(toStr.trim(),16);
						
						// An offset past the end sets error 2 and changes nothing.
						if (bmb.getSize() > offset)
						{
							byte origByte = bmb.getByte(offset);
							// The byte is written to the buffer even on a mismatch; the buffer
							// reaches disk only when errorCode stays 0.
							bmb.setByte(offset, toByte);
							
							// Any in-range line whose ROM byte is not yet its To value clears this
							// flag; case 1 reads it to tell "already patched" from a wrong file.
							if (origByte != toByte)
							{
								patched = false;
							}
							
							if (wasByte != origByte)
							{
								System.out.println("Offset $" + Integer.toHexString(offset) + " was $" + ByteConverter.toHex(origByte)+ ", should have been $" + ByteConverter.toHex(wasByte));
								// errorCode keeps the last failure seen, so a later EOF replaces
								// an earlier mismatch and the reverse.
								errorCode = 1;
							}
						}
						else
						{
							System.out.println("Offset $" + Integer.toHexString(offset) + " EOF");
							errorCode = 2;
						}
					}
					else
					{
						System.err.println("Missing ':' after offset: " + line);
						displayUsage();
					}
				}
				else
				{
					System.err.println("Patch file format incorrect.");
					displayUsage();
				}
			}
		}
		
		patchfile.close();
		
		switch (errorCode)
		{
			case (0): //Patched OK!
				// Output goes beside the ROM as "<name>_patched", e.g. game.nes_patched; getParent
				// is null for a bare file name. The source ROM is never rewritten.
				String dest = romsource.getParent();
				if (dest != null)
				{
					dest = dest + File.separatorChar + romsource.getName()+"_patched";
				}
				else
				{
					dest = romsource.getName() + "_patched";
				}
				File output = new File(dest);
				FileOutputStream fos = new FileOutputStream(output);
				fos.write(bmb.getBytes());
				fos.close();
				System.out.println("File patched OK");
				break;
			case (1): //Offset mismatches encountered
				if (patched == false)
				{
					System.out.println("Incorrect file for patch!");
				}
				else
				{
					System.out.println("File already patched");
				}
				break;
			case (2): //End of file error
				System.out.println("End of file error");
				break;
			default:
				break;
		}
	}
	
}
