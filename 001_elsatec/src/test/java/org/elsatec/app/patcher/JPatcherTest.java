/*
 * Runs JPatcher.main on a four-byte file that is made fresh before each test, with the patch text
 * written to a temporary file. The tests check the printed messages and the bytes of both the
 * original and the "_patched" copy.
 */
package org.elsatec.app.patcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JPatcherTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private File rom;
	
	@Before
	public void makeRom() throws IOException
	{
		rom = folder.newFile("game.rom");
		Files.write(rom.toPath(), new byte[] {0, 1, 0x1C, 3});
	}
	
	private String patch(File target, String patchText) throws IOException
	{
		File patchFile = folder.newFile();
		Files.writeString(patchFile.toPath(), patchText);
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// main prints its result to System.out, so the output is captured here, and the old stream
		// is put back in finally even if main throws.
		System.setOut(new PrintStream(captured, true));
		try
		{
			JPatcher.main(new String[] {target.getPath(), patchFile.getPath()});
		}
		finally
		{
			System.setOut(out);
		}
		return captured.toString();
	}
	
	@Test
	public void matchingPatchWritesPatchedCopyThenReportsAlreadyPatched() throws IOException
	{
		// The byte at offset 2 is 0x1C, so the patch line matches, and the line starting with ";"
		// comes before it.
		String patchText = "; My patch file\nOffset $0002: From $1C To $08\n";
		assertTrue(patch(rom, patchText).contains("File patched OK"));
		File patched = new File(rom.getPath() + "_patched");
		assertArrayEquals(new byte[] {0, 1, 8, 3}, Files.readAllBytes(patched.toPath()));
		assertArrayEquals(new byte[] {0, 1, 0x1C, 3}, Files.readAllBytes(rom.toPath()));
		// In the copy, offset 2 already holds 0x08, the To value, and that is the case this
		// message reports.
		assertTrue(patch(patched, patchText).contains("File already patched"));
	}
	
	@Test
	public void wrongByteOrOffsetPastEndWritesNothing() throws IOException
	{
		// Offset 1 holds 1, not 0x1C, and offset 4 is one past the last index of the four-byte
		// file.
		assertTrue(patch(rom, "Offset $0001: From $1C To $08\n").contains("Incorrect file for patch!"));
		assertTrue(patch(rom, "Offset $0004: From $03 To $08\n").contains("End of file error"));
		assertFalse(new File(rom.getPath() + "_patched").exists());
	}
	
	@Test
	public void missingPatchFileIsNotValidInput()
	{
		assertFalse(JPatcher.validInputs(new String[] {rom.getPath(), folder.getRoot() + "/none.txt"}));
	}
}
