/*
 * Builds a 16-cell bitmap of byte pairs and paints it with Screen onto an 80 by 6 image. It then
 * checks the colour of one pixel inside each 10 by 3 cell, with eight cells to a row.
 */
package org.elsatec.app.arcade.polepos;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.elsatec.datatype.BitmapBuffer;
import org.junit.Test;

public class ScreenTest {

	@Test
	public void paintsEachCellInTheColourOfItsBytePair() {
		byte[] first = new byte[16];
		byte[] second = new byte[16];
		for (int i = 0; i < 16; i++) {
			first[i] = (byte) (i * 16);
			second[i] = (byte) 0xF0;
		}
		first[0] = (byte) 0xF1;
		// built as Billboard.main builds it: the second image inverted to 0x0F, woven a byte at a time
		BitmapBuffer bitmap2 = new BitmapBuffer(second);
		bitmap2.invert();
		Screen screen = new Screen(BitmapBuffer.weave(new BitmapBuffer(first), bitmap2, 1), 8, 31, 10, 3);
		BufferedImage image = new BufferedImage(80, 6, BufferedImage.TYPE_INT_RGB);
		screen.paint(image.createGraphics());
		// 0xF1 + 0x0F wraps to 0 and paints green; the others are grey at i * 16 + 15
		assertEquals(Color.GREEN.getRGB(), image.getRGB(5, 1));
		for (int i = 1; i < 16; i++) {
			int level = i * 16 + 15;
			// Cell i sits at column i % 8 and row i / 8, so for i = 9 the checked pixel is (15, 4)
			// with grey level 159.
			assertEquals(new Color(level, level, level).getRGB(), image.getRGB(i % 8 * 10 + 5, i / 8 * 3 + 1));
		}
	}
}
