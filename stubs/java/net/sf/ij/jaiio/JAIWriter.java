// Stands in for net.sf.ij.jaiio.JAIWriter, the ij-plugins writer that saves images through JAI
// (not served): writes through ImageIO instead, in the format set or else the file's extension.
package net.sf.ij.jaiio;

import ij.ImagePlus;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JAIWriter
{
	private String formatName = null;

	public void setFormatName(String formatName)
	{
		this.formatName = formatName;
	}

	public void write(String fileName, ImagePlus imp) throws IOException
	{
		String format = formatName != null ? formatName : fileName.substring(fileName.lastIndexOf('.') + 1);
		if (!ImageIO.write(imp.getBufferedImage(), format, new File(fileName)))
			throw new IOException("No " + format + " writer for " + fileName);
	}
}
