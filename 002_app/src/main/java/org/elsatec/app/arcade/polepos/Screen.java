/*
 * Draws a byte buffer as filled rectangles, two bytes per cell and width cells per row, stacking
 * rows downward and then starting a new column to the right. The constructor sizes the panel for
 * that column layout, and paint walks the whole buffer on every repaint.
 */
package org.elsatec.app.arcade.polepos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.elsatec.datatype.BitmapBuffer;
import org.elsatec.datatype.ByteConverter;

public class Screen extends JPanel {
	
	private BitmapBuffer buffer;
	int width, blockwidth, blockheight, length;

	public Screen(BitmapBuffer bitmap, int width, int length, int blockwidth, int blockheight) {
		this.buffer = bitmap;
		this.width = width;
		this.blockwidth = blockwidth;
		this.blockheight = blockheight;
		this.length = length;
		// div is the number of columns the buffer spreads across; e.g. 1024 bytes with length 31
		// gives div 33, canvasY = 1024 / 8 * 3 / 33 = 11 and canvasX = 8 * 10 * 33 = 2640; a
		// length above the buffer size makes div 0 and the next line divides by zero.
		int div = buffer.getSize() / length;
		int canvasY = buffer.getSize() / width * blockheight / div; // no. rows/screen * height / screens
		int canvasX = width * blockwidth * div;			// no. columns * width * screens
		Dimension d = new Dimension(canvasX, canvasY);
		setPreferredSize(d);
	}
	public void paint(Graphics g) {
		boolean done = false;
		int index = 0;
		int linelength=0;
		int linecount=0;
		byte bitmap[] = buffer.getBytes();
		int offset = 0;
		while (!done) {
			while (linelength < width) {
				// each cell is the sum of two consecutive bytes
				byte first = bitmap[index++];
				byte second = bitmap[index++];
				// Signed addition truncated back to a byte, so 0x80 + 0x80 wraps to 0 and is drawn
				// green, while 0x10 + 0x20 gives grey level 48.
				int sum = first + second;
				first = (byte) sum;
				if (first == 0) {
					g.setColor(Color.GREEN);
				} else {
					g.setColor(makeColor(first));
				}
				g.fillRect(offset + linelength * blockwidth, linecount * blockheight, blockwidth, blockheight);
				linelength++;
				if (bitmap.length == index || linelength > width) break;
			}
			linelength = 0;
			linecount += 1;
			// The check follows the increment, so a column holds length + 1 rows before the next
			// one starts width * blockwidth pixels to the right.
			if (linecount > length) {
				offset += width * blockwidth;
				linecount = 0;
			} 
			if (index >= bitmap.length) done = true;
		}
	}
	/**
	 * Reads the byte as unsigned for equal red, green and blue levels, so -1 becomes white (255)
	 * and 0x10 a dark grey (16).
	 */
	public Color makeColor(byte value) {
		int level = ByteConverter.toUnsignedByteValue(value);
		return new Color(level, level, level);
	}
}
