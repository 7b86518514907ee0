/*
 * Writes two 512-byte files into an empty temporary folder, runs Billboard.merge with System.out
 * captured, and checks the three hex dumps it prints, separated by blank lines. With no files in
 * the folder, merge must throw FileNotFoundException.
 */
package org.elsatec.app.arcade.polepos;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BillboardTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mergePrintsDumpsOfWovenHalvesThenJoined() throws Exception {
		byte[] first = new byte[512];
		byte[] second = new byte[512];
		for (int i = 0; i < 512; i++) {
			// Each value appears twice in a row (0, 0, 1, 1, ...) and the second file holds the
			// bitwise inverse, so a byte-by-byte weave gives 00 FF 00 FF 01 FE.
			first[i] = (byte) (i >> 1);
			second[i] = (byte) ~(i >> 1);
		}
		Files.write(new File(folder.getRoot(), "136014.152").toPath(), first);
		Files.write(new File(folder.getRoot(), "136014.153").toPath(), second);
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			new Billboard(folder.getRoot().getPath()).merge();
		} finally {
			System.setOut(out);
		}
		String dump = captured.toString();
		String half1 = "00 FF 00 FF 01 FE 01 FE 02 FD 02 FD 03 FC 03 FC";
		// 0x80 is 256 >> 1, so the second dump begins at byte 256 of each file.
		String half2 = "80 7F 80 7F 81 7E 81 7E 82 7D 82 7D 83 7C 83 7C";
		assertTrue(dump.startsWith("0000: " + half1 + "\n0010: 04 FB"));
		assertTrue(dump.contains("\n\n0000: " + half2 + "\n"));
		// Each row of the third dump holds 32 bytes: a 16-byte row of the first dump followed by
		// the same row of the second. The 1024 bytes therefore end on row 0x3E0.
		assertTrue(dump.contains("\n\n0000: " + half1 + " " + half2 + "\n0020: 04 FB"));
		assertTrue(dump.endsWith("\n03E0: 7C 83 7C 83 7D 82 7D 82 7E 81 7E 81 7F 80 7F 80 FC 03 FC 03 FD 02 FD 02 FE 01 FE 01 FF 00 FF 00\n\n"));
	}

	@Test(expected = FileNotFoundException.class)
	public void mergeWithoutRomFilesThrows() throws Exception {
		new Billboard(folder.getRoot().getPath()).merge();
	}
}
