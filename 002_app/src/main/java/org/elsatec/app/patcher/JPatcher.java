/*
 * Applies byte replacements from a text patch file to an in-memory copy of a binary file. When
 * every listed original byte matched, it writes the result beside the input under a _patched
 * suffix. main validates both paths first, then applyPatch reads the patch line by line, compares
 * each expected old value with the file and sets the new one. At the end it either writes the
 * output or reports a mismatch or an out-of-range offset. displayUsage exits the process, so a
 * malformed patch line stops the run and no output is written.
 */
package org.elsatec.app.patcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.elsatec.datatype.BitmapBuffer;
import org.elsatec.datatype.ByteConverter;

public class JPatcher {

	public JPatcher() {

	}
	public static void main(String args[]) throws IOException {
		if (validInputs(args)) {
			applyPatch(args);
		} else {
			displayUsage();
		}
	}
	public static void displayUsage() {
		System.out.println("Usage: patcher <original ROM file> <patchfile>");
		System.out.println("Patch file format:");
		System.out.println("Offset $XXXX: From $YY To $ZZ");
		System.out.println("XXXX = offset in ROM file");
		System.out.println("YY = original byte value in hex");
		System.out.println("ZZ = new byte value in hex");
		System.out.println("Semi-colon at beginning of line is a comment.");
		System.out.println("Example:");
		System.out.println("; My patch file");
		System.out.println("Offset $141B: From $1C To $08");
		// Exits with status 1; code placed after a call to this method is never reached.
		System.exit(1);
	}

	public static boolean validInputs(String args[]) {
		// must be given 2 args
		if (args != null && args.length == 2) {
			// The input must exist and be readable and writable, and the patch file readable; each
			// failure prints a reason, but a wrong argument count returns false with no message
			// before usage is shown.
			File romFile = new File(args[0]);
			if (!romFile.exists() || !romFile.canRead()) {
				System.out.println("Unable to read file to patch");
				return false;
			} 
			if (!romFile.canWrite()) {
				System.out.println("Unable to patch file: cannot write to file");
				return false;
			}
			File patchFile = new File(args[1]);
			if (!patchFile.exists() || !patchFile.canRead()) {
				System.out.println("Unable to read patch file");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	public static void applyPatch(String args[]) throws IOException {
		int errorCode = 0;
		// args should already have been validated
		File romsource = new File(args[0]);
		File patchfilesource = new File(args[1]);
		FileReader patchfile = new FileReader(patchfilesource);
		BitmapBuffer rom = BitmapBuffer.loadFile(romsource);
		BufferedReader reader = new BufferedReader(patchfile);
		String line;
		int lineCount = 0;
		// Becomes false once any line changes a byte; if it stays true, every byte already held
		// its new value, which lets the mismatch case report an already-patched file.
		boolean patched = true;
		while ((line = reader.readLine()) != null) {
			lineCount++;
			if (!line.startsWith(";")) {
				// line format should look like this:
				// Offset $XXXX: From $ZZ To $YY
				// where XXXX = offset in ROM, ZZ = original byte, YY = byte
				// to 
				// replace with
				if (line.startsWith("Offset $")) {
					int colonIndex;
					if ((colonIndex = line.indexOf(":")) != -1) {
						// Offset digits start at index 8, just past "Offset $", and end at the
						// colon; e.g. "Offset $141B: From $1C To $08" gives 0x141B = 5147, and
						// non-hex digits throw NumberFormatException out of main.
						String offsetStr = line.substring(8, colonIndex);
						int offset = Integer.parseInt(offsetStr, 16);
						String tmp = line.substring(colonIndex);
						int fromIndex;
						int toIndex;
						if ((fromIndex = tmp.indexOf("From $")) != -1) {
						} else {
							System.out.println("No 'From' line: " + line);
							displayUsage();
							continue;
						}
						if ((toIndex = tmp.indexOf("To $")) != -1) {
						} else {
							System.out.println("No 'To' line: " + line);
							displayUsage();
							continue;
						}
						// get 'from':
						String wasStr = tmp.substring(fromIndex+6, toIndex);
						// Skipping the six characters of "From $" leaves "1C " in the example,
						// trimmed before parsing; the To value starts four characters past "To $".
						byte wasByte = (byte) Integer.parseInt(wasStr.trim(), 16);
						String toStr = tmp.substring(toIndex+4);
						byte toByte = (byte) Integer.parseInt(toStr.trim(), 16);
						// Offsets at or past the end of the file are not written and set error
						// code 2.
						if (rom.getSize() > offset) {
							byte origByte = rom.getByte(offset);
							// The new byte is written even on a mismatch, but error codes are
							// never reset to 0, so any mismatch blocks the output file.
							rom.setByte(offset, toByte);
							if (origByte != toByte) 
								patched = false;
							if (wasByte != origByte) {
								System.out.println("Offset $" + Integer.toHexString(offset) + " was $" + ByteConverter.toHex(origByte) + ", should have been $" + ByteConverter.toHex(wasByte));
								// Codes overwrite rather than combine, so the last mismatching or
								// out-of-range line decides which message is printed below.
								errorCode = 1;
							}
						} else {
							System.out.println("Offset $" + Integer.toHexString(offset) + " EOF");
							errorCode = 2;
						}
					} else {
						System.err.println("Missing ':' after offset: " + line);
						displayUsage();
					}
				} else {
					System.err.println("Patch file format incorrect.");
					displayUsage();
				}
			}
		}
		patchfile.close();
		// Only code 0 writes a file; the input file itself is never changed.
		switch (errorCode) {
		case 0:
			// Output goes beside the input, e.g. roms/game.bin becomes roms/game.bin_patched; a
			// bare file name gives a path relative to the working directory.
			String dest = romsource.getParent();
			if (dest != null) {
				dest += File.separatorChar + romsource.getName() + "_patched";
			} else {
				dest = romsource.getName() + "_patched";
			}
			File output = new File(dest);
			FileOutputStream fos = new FileOutputStream(output);
			fos.write(rom.getBytes());
			fos.close();
			System.out.println("File patched OK");
			break;
		case 1:
			// Patch error
			if (!patched) {
				System.out.println("Incorrect file for patch!");
			} else {
				System.out.println("File already patched");
			}
			break;
		case 2:
			// EOF error
			System.out.println("End of file error");
			break;
		}
	}
}
