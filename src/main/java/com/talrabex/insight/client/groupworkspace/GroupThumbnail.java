/*
 * A record's thumbnail in a group window, which hands its clicks to the group window's workspace.
 * A single click asks the workspace to select it, and a double click asks it to open its media.
 * Being selected shows only as the colour of its border.
 */
package com.talrabex.insight.client.groupworkspace;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightSmartClientResults;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

/**
 * A record of a group window, shown as its thumbnail: a click chooses it (its data shows in the
 * data window), a double click opens its media.
 */
public class GroupThumbnail extends Thumbnail
{
	protected GroupWindow groupWindow;

	public GroupThumbnail(GroupWindow groupWindow, CollectionKey collection, InsightSmartClientResults result,
		ImageIcon thumbnailImage, Locale thumbnailLocale)
	{
		super(collection, result, thumbnailImage, thumbnailLocale);
		this.groupWindow = groupWindow;

		setFont(CollectionConfiguration.SMALL_FONT);
		setForeground(CollectionConfiguration.TEXT_COLOR);
		setToolTipText(String.join(" / ", getInformation()));
		setPreferredSize(new Dimension(InsightConstants.SIZES[0].width + 40, InsightConstants.SIZES[0].height + 40));
		// Starts with the unselected border, so the thumbnail keeps the same size when it is later
		// chosen.
		setSelected(false);
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double click first delivers an event with a count of 1, so the record is
				// selected before its media opens.
				if (e.getClickCount() > 1)
				{
					GroupThumbnail.this.groupWindow.getGroupWorkspace().openMedia(GroupThumbnail.this);
				}
				else
				{
					GroupThumbnail.this.groupWindow.getGroupWorkspace().selectThumbnail(GroupThumbnail.this);
				}
			}
		});
	}

	public GroupWindow getGroupWindow()
	{
		return groupWindow;
	}

	public long getObjectID()
	{
		return result.getObjectID();
	}

	/** Marks the thumbnail as the one chosen */
	public void setSelected(boolean selected)
	{
		// Both states use a 2-pixel border and only the colour changes, so selecting a thumbnail
		// never shifts the grid.
		setBorder(BorderFactory.createLineBorder(selected ? CollectionConfiguration.HIGHLIGHT_COLOR
			: CollectionConfiguration.WINDOW_BACKGROUND, 2));
	}
}
