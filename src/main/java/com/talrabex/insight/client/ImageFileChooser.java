package com.talrabex.insight.client;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The open dialog for image files (FileChooserFactory): it shows the files of the image formats
 * that can be read.
 */
public class ImageFileChooser extends JFileChooser
{
	public ImageFileChooser(File dir)
	{
		super(dir);
		setDialogType(OPEN_DIALOG);
		setFileFilter(new FileNameExtensionFilter("Images", ImageIO.getReaderFileSuffixes()));
	}
}
