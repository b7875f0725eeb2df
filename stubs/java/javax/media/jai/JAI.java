// Stands in for javax.media.jai.JAI (Java Advanced Imaging, not served). The operations callers
// use ("fileload", "awtImage", "colorconvert") are handed on to ImageIO and AWT; the default
// instance only holds the tile cache setting callers make.
package javax.media.jai;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class JAI
{
	private static JAI defaultInstance = new JAI();

	private TileCache tileCache = new TileCache();

	public static JAI getDefaultInstance()
	{
		return defaultInstance;
	}

	public TileCache getTileCache()
	{
		return tileCache;
	}

	/** Runs an operation on a ParameterBlock, or on a single parameter. */
	public static RenderedOp create(String operation, Object param)
	{
		ParameterBlock pb;
		if (param instanceof ParameterBlock)
			pb = (ParameterBlock)param;
		else
			pb = new ParameterBlock().add(param);
		BufferedImage result;
		if (operation.equalsIgnoreCase("fileload"))
		{
			try
			{
				result = ImageIO.read(new File((String)pb.getObjectParameter(0)));
			}
			catch (IOException e)
			{
				throw new IllegalArgumentException(e.toString());
			}
			if (result == null)
				throw new IllegalArgumentException("No reader for " + pb.getObjectParameter(0));
		}
		else if (operation.equalsIgnoreCase("awtImage"))
		{
			Image im = new ImageIcon((Image)pb.getObjectParameter(0)).getImage(); // waits until loaded
			result = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics g = result.getGraphics();
			g.drawImage(im, 0, 0, null);
			g.dispose();
		}
		else if (operation.equalsIgnoreCase("colorconvert"))
		{
			BufferedImage src = ((PlanarImage)pb.getSource(0)).image;
			ColorModel cm = (ColorModel)pb.getObjectParameter(0);
			result = new BufferedImage(cm, cm.createCompatibleWritableRaster(src.getWidth(), src.getHeight()), cm.isAlphaPremultiplied(), null);
			new ColorConvertOp(null).filter(src, result);
		}
		else
			throw new IllegalArgumentException("Operation not handed on: " + operation);
		return new RenderedOp(result);
	}
}
