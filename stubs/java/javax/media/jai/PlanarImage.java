// Stands in for javax.media.jai.PlanarImage (Java Advanced Imaging, not served): an image held
// whole in an AWT BufferedImage.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class PlanarImage
{
	BufferedImage image;

	PlanarImage(BufferedImage image)
	{
		this.image = image;
	}

	public int getWidth()
	{
		return image.getWidth();
	}

	public int getHeight()
	{
		return image.getHeight();
	}

	public ColorModel getColorModel()
	{
		return image.getColorModel();
	}

	/** @return the one tile: the whole image */
	public Raster[] getTiles()
	{
		// Always a single tile here; JAI may split an image into several.
		return new Raster[] { image.getRaster() };
	}

	public WritableRaster copyData()
	{
		return image.copyData(null);
	}

	public void dispose()
	{
		image.flush();
	}
}
