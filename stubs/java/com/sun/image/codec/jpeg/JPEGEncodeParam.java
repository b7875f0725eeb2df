// Stands in for com.sun.image.codec.jpeg.JPEGEncodeParam of JDK 6 and earlier (gone from later JDKs):
// holds the quality (0..1, 1 best) the ImageIO-based JPEGImageEncoder writes with.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
	float quality = 0.75f;

	public void setQuality(float quality, boolean forceBaseline)
	{
		// forceBaseline is ignored here, unlike the JDK class.
		this.quality = quality;
	}
}
