// Stands in for net.sf.ij.jaiio.SaveImageFileChooser of the ij-plugins JAI I/O (not served):
// a Swing save dialog for image files, which are written through ImageIO here.
package net.sf.ij.jaiio;

import java.io.File;

import javax.swing.JFileChooser;

public class SaveImageFileChooser extends JFileChooser
{
	public SaveImageFileChooser(File dir)
	{
		super(dir);
		setDialogType(SAVE_DIALOG);
	}
}
