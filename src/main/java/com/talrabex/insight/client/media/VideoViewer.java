package com.talrabex.insight.client.media;

import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.server.ImageFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * The media window of a video record: an audio window that shows the player's picture once the
 * player is realized, sized to the video.
 */
public class VideoViewer extends AudioViewer
{
	public VideoViewer(MediaWorkspace workspace, Thumbnail thumbnail, ImageFile mediaFile)
	{
		super(workspace, thumbnail, mediaFile);
	}

	public void realizationComplete()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Component picture = player.getVisualComponent();
				if (picture != null && picture.getParent() != getContentPane())
				{
					getContentPane().remove(messageLabel);
					getContentPane().add(picture, BorderLayout.CENTER);
					Dimension size = player.getMediaSize();
					if (size.width > 0 && size.height > 0)
						setSize(size.width + getWidth() - getContentPane().getWidth(),
							size.height + getHeight() - getContentPane().getHeight());
					validate();
				}
			}
		});
	}
}
