package com.talrabex.insight.client.media;

/**
 * The disk cache of media files (audio and video) loaded from the media server.
 */
public class MediaFileCache
{
	/** Set by the client's start */
	public static String cacheDirectory = System.getProperty("java.io.tmpdir");

	/**
	 * The name of the cache file of a media file: its collection, record, type, resolution and
	 * format, with the extension of the file its URL names, in the path or in the query
	 * (/media?mediafile=/INST~COLL~VC/NAME).
	 */
	public static String generateFilename(int mediaType, int resolution, String imageID, int format, String instID,
		String collID, String url)
	{
		String path = url.replaceAll("#.*$", "");
		String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[?&].*$", "");
		int dot = name.lastIndexOf('.');
		String extension = (dot > 0) ? name.substring(dot) : "";
		return (instID + "_" + collID + "_" + imageID + "_" + mediaType + "_" + resolution + "_" + format)
			.replaceAll("[^A-Za-z0-9_-]", "_") + extension;
	}
}
