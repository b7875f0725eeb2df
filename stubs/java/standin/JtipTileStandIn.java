/*
 * A tile of a JTIP image as the Insight server stand-in hands it out: the server's own note of the
 * media file that holds the tile's JPEG data rides along with the tile, so that the stand-in can
 * answer the request for the data of the tiles the client sends back (the real server keeps its
 * own record of them).
 */
package standin;

import com.talrabex.insight.server.InsightJtipTile;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class JtipTileStandIn extends InsightJtipTile
{
	/** The file of the tile's JPEG data, in the media folder */
	protected String file;

	public JtipTileStandIn(Rectangle bounds, byte[] jpegData, String file)
	{
		super(bounds, jpegData);
		this.file = file;
	}

	/** The tile with the JPEG data of its file in the media folder */
	public JtipTileStandIn load(File mediaFolder)
		throws IOException
	{
		return new JtipTileStandIn(bounds, Files.readAllBytes(new File(mediaFolder, file).toPath()), file);
	}
}
