/*
 * Loads two binary files from the directory given as the first command-line argument, inverts the
 * second, weaves the two together and shows the result through Screen as a grid of coloured blocks
 * in a scrolling window. The instance path works differently: the constructor stores a root
 * directory, and merge then weaves another pair of files from it. merge splits that result at byte
 * 512, prints hex dumps of both pieces and prints a dump of the pieces joined again.
 */
package org.elsatec.app.arcade.polepos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.elsatec.datatype.BitmapBuffer;

public class Billboard {
	
	/**
	 * Directory that merge resolves its two file names against; set only by the constructor.
	 */
	private String rootPath;
	
	public static void main(String args[]) throws FileNotFoundException, IOException {
		// The root directory is the only argument used; starting with no arguments throws an
		// ArrayIndexOutOfBoundsException before any window opens.
		String rootPath = args[0];
		int columns = 8;
		int scale = 10;
		BitmapBuffer bitmap1 = BitmapBuffer.loadFile(rootPath + File.separator + "136014.154");
		BitmapBuffer bitmap2 = BitmapBuffer.loadFile(rootPath + File.separator + "136014.155");
		bitmap2.invert();
		int column = 1;
		int pageWidth = 31;
		int blockwidth = 10;
		int blockheight = 3;
		// The woven buffer is what gets drawn, at 8 cells per row, with 31 passed to Screen as its
		// column length.
		BitmapBuffer woven = BitmapBuffer.weave(bitmap1, bitmap2, column); 
		Screen screen = new Screen(woven, columns, pageWidth, blockwidth, blockheight);
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Minimum width is columns * scale * blockwidth = 8 * 10 * 10 = 800 pixels; height is the
		// first file's byte count / 8 * 3 / 10.
		frame.setMinimumSize(new Dimension(columns * scale * blockwidth, (bitmap1.getSize() / columns) * blockheight / scale));
		JScrollPane scrollPane = new JScrollPane(screen);
		scrollPane.setPreferredSize(screen.getMinimumSize());
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		frame.setVisible(true);
	}
	
	public Billboard(String rootPath) {
		this.rootPath = rootPath;
	}
	
	public void merge() throws FileNotFoundException, IOException {
		BitmapBuffer bitmap1 = BitmapBuffer.loadFile(rootPath + File.separator + "136014.152");
		BitmapBuffer bitmap2 = BitmapBuffer.loadFile(rootPath + File.separator + "136014.153");
		BitmapBuffer comp = BitmapBuffer.weave(bitmap1, bitmap2, 1);
		// Takes the woven bytes starting at 0 and at 512, 512 of each, as two separate buffers.
		BitmapBuffer firsthalf = new BitmapBuffer(comp.getBytes(0, 512));
		BitmapBuffer secondhalf = new BitmapBuffer(comp.getBytes(512, 512));
		System.out.println(firsthalf.dumpHex(0, firsthalf.getSize(), 16, true));
		System.out.println(secondhalf.dumpHex(0, secondhalf.getSize(), 16, true));
		// Rejoins the halves with a parameter of 16 and dumps the result at 32 bytes per row,
		// beside the two 16-per-row dumps above.
		BitmapBuffer comp1 = BitmapBuffer.join(firsthalf, secondhalf, 16);
		System.out.println(comp1.dumpHex(0, comp1.getSize(), 32, true));
	}


}
