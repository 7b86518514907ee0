/*
 * Runs JPatcher.main on a four-byte file with a one-line patch. It checks that main reports
 * success, writes the change to a copy named with "_patched" appended, and leaves the original
 * file as it was.
 */
package org.elsatec.app.patcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JPatcherTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void matchingPatchWritesPatchedCopy() throws Exception {
		File rom = folder.newFile("game.rom");
		Files.write(rom.toPath(), new byte[] {0, 1, 0x1C, 3});
		File patchFile = folder.newFile("game.txt");
		Files.writeString(patchFile.toPath(), "; My patch file\nOffset $0002: From $1C To $08\n");
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The result is only printed, so System.out is captured, and it is put back in finally
		// even when main throws.
		System.setOut(new PrintStream(captured, true));
		try {
			JPatcher.main(new String[] {rom.getPath(), patchFile.getPath()});
		} finally {
			System.setOut(out);
		}
		assertTrue(captured.toString().contains("File patched OK"));
		// Offset 2 changes from 0x1C to 0x08, and the other three bytes are copied as they were.
		assertArrayEquals(new byte[] {0, 1, 8, 3}, Files.readAllBytes(new File(rom.getPath() + "_patched").toPath()));
		assertArrayEquals(new byte[] {0, 1, 0x1C, 3}, Files.readAllBytes(rom.toPath()));
	}
}
