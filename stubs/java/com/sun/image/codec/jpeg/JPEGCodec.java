// Stands in for com.sun.image.codec.jpeg.JPEGCodec of JDK 6 and earlier (gone from later JDKs):
// hands out an encoder that writes through ImageIO's JPEG writer.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
	{
		return new JPEGImageEncoder(out);
	}
}
