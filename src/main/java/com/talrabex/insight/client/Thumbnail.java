package com.talrabex.insight.client;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.InsightSmartClientResults;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A record shown as a thumbnail: its image with the thumbnail field data below, and the
 * collection it belongs to.
 */
public class Thumbnail extends JLabel
	implements CollectionKey
{
	protected CollectionKey collection;
	protected InsightSmartClientResults result;
	protected ImageIcon thumbnailImage;
	protected Locale thumbnailLocale;

	/** All the field values of the record (FieldValues), once fetched. */
	protected List fullInfo = new Vector();

	public Thumbnail(CollectionKey collection, InsightSmartClientResults result, ImageIcon thumbnailImage, Locale thumbnailLocale)
	{
		super(thumbnailImage);
		this.collection = collection;
		this.result = result;
		this.thumbnailImage = thumbnailImage;
		this.thumbnailLocale = thumbnailLocale;

		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		if (result.fieldData != null && result.fieldData.length > 0)
		{
			setText(result.fieldData[0]);
		}
	}

	public Locale getThumbnailLocale() { return thumbnailLocale; }

	/** The thumbnail field data, one line per field. */
	public String[] getInformation()
	{
		return (result.fieldData == null) ? new String[0] : result.fieldData;
	}

	public long getObjectID() { return result.getObjectID(); }

	public long getImageID() { return result.getImageID(); }

	public ImageIcon getThumbnailImage() { return thumbnailImage; }

	public List getFullInfo() { return fullInfo; }

	public String getInstitutionID() { return collection.getInstitutionID(); }
	public String getCollectionID() { return collection.getCollectionID(); }
	public String getVCID() { return collection.getVCID(); }
	public String toKeyString() { return CollectionKeyWrapper.toKeyString(this); }
}
