// Stands in for net.sf.ij.jaiio.BufferedImageCreator of the ij-plugins JAI I/O (not served):
// hands out a slice of an ImagePlus as an AWT BufferedImage through ImageJ.
package net.sf.ij.jaiio;

import ij.ImagePlus;

import java.awt.image.BufferedImage;

public class BufferedImageCreator
{
	/** @param slice 0-based slice of the image stack */
	public static BufferedImage create(ImagePlus ip, int slice)
	{
		return ip.getStack().getProcessor(slice + 1).getBufferedImage();
	}
}
