// Stands in for javax.media.jai.RenderedOp (Java Advanced Imaging, not served): the result of
// a JAI.create operation, already rendered.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends PlanarImage
{
	RenderedOp(BufferedImage image)
	{
		super(image);
	}
}
