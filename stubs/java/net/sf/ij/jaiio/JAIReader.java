// Stands in for net.sf.ij.jaiio.JAIReader, the ij-plugins reader that opens images through JAI
// (not served): reads the image through ImageIO instead.
package net.sf.ij.jaiio;

import ij.ImagePlus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JAIReader
{
	public static ImagePlus[] read(File file) throws IOException
	{
		// ImageIO reads only the file's first image.
		BufferedImage image = ImageIO.read(file);
		if (image == null)
			throw new IOException("No reader for " + file);
		return new ImagePlus[] { new ImagePlus(file.getName(), image) };
	}
}
