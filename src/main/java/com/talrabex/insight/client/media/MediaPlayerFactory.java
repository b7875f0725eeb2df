package com.talrabex.insight.client.media;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.ImageFile;

/**
 * A Class containing static methods for returning a specific type of InsightMediaPlayer.
 */
public class MediaPlayerFactory
{
	/**
	 * Builds an InsightMediaPlayer instance with the specified ImageFile.
	 *
	 * @param imageFile the ImageFile to use.
	 * @param key the CollectionKey to use.
	 * @return an InsightMediaPlayer: a QuickTime player on a Macintosh, when
	 * QuickTime for Java is installed, or for .mov and .swf files; otherwise a JmfMediaPlayer.
	 */
	public static InsightMediaPlayer
		getInsightMediaPlayer(ImageFile imageFile, long mtimeMillis, CollectionKey key)
	{
		InsightMediaPlayer insightPlayer = null;
        if (InsightConstants.EXECUTING_ON_MACINTOSH ||
            InsightConstants.QUICKTIME_FORJAVA_INSTALLED ||
            imageFile.getUrl().endsWith(".mov") ||
            imageFile.getUrl().endsWith(".swf"))
        {
            insightPlayer = getInsightQuickTimeMediaPlayer(imageFile, mtimeMillis, key);
        }
        else
        {
            insightPlayer = new JmfMediaPlayer(imageFile, mtimeMillis, key);
        }
		return insightPlayer;
	}

	/**
	 * Builds a QuickTimeMediaPlayer instance with the specified ImageFile.
	 *
	 * @param imageFile the ImageFile to use.
	 * @param key the CollectionKey to use.
	 * @return an InsightMediaPlayer. This will be a DEP
	 * version if using a version of QuickTime above 4.0 and below 6.1.
	 */
	public static InsightMediaPlayer
		getInsightQuickTimeMediaPlayer(ImageFile imageFile, long mtimeMillis, CollectionKey key)
	{
		InsightMediaPlayer insightPlayer = null;
	 	System.out.println("QTVersion: " + InsightConstants.QUICKTIME_VERSION);

	 	if (InsightConstants.QUICKTIME_VERSION > 4.0 && InsightConstants.QUICKTIME_VERSION < 6.1)
    {
    	insightPlayer = new QuickTimeMediaPlayerDEP(imageFile, mtimeMillis, key);
    }
    else
    {
    	insightPlayer = new QuickTimeMediaPlayer(imageFile, mtimeMillis, key);
    }

		return insightPlayer;
	}

	/**
	 * Builds a QuickTimeVRMediaPlayer instance with the specified ImageFile.
	 *
	 * @param imageFile the ImageFile to use.
	 * @param key the CollectionKey to use.
	 * @return an InsightQuickTimeVRPlayer. This will be a DEP
	 * version if using a version of QuickTime above 4.0 and below 6.1.
	 */
	public static InsightQuickTimeVRPlayer
		getInsightQuickTimeVRPlayer(ImageFile imageFile, long mtimeMillis, CollectionKey key)
	{
		InsightQuickTimeVRPlayer qtVRPlayer = null;

		if (InsightConstants.QUICKTIME_VERSION > 4.0 && InsightConstants.QUICKTIME_VERSION < 6.1)
        {
        	qtVRPlayer = new QuickTimeMediaPlayerDEP(imageFile, mtimeMillis, key);
        }
        else
        {
        	qtVRPlayer = new QuickTimeMediaPlayer(imageFile, mtimeMillis, key);
        }

		return qtVRPlayer;
	}

}
