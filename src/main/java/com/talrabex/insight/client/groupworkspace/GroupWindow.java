package com.talrabex.insight.client.groupworkspace;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightResourceBundleManager;
import com.talrabex.insight.client.LocaleSetter;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.media.MediaLoadManager;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.ResourceBundleString;
import com.talrabex.insight.core.util.ValueString;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.FieldValue;
import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightSmartClientResults;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.ObjectIndicatorFieldCriterion;
import com.talrabex.insight.server.ResultsProgressListener;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.inscribe.MedeSmartClient;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A group window: the records of a collection's group, found through the collection server, shown
 * as thumbnails whose images come from the media server.  It keeps the collection's field standard,
 * with which it fetches a record's data and media files when they are asked for.
 */
public class GroupWindow extends JPanel
	implements ResultsProgressListener
{
	/** The most records a group window shows */
	public static final int MAX_RECORDS = 100;
	public static final int COLUMNS = 5;

	protected GroupWorkspace groupWorkspace;
	protected TrinityCollectionInfo tci;
	protected GroupInformation groupInfo;
	protected FieldStandard standard;
	protected Vector thumbnails = new Vector();
	protected int totalCount = 0;

	protected JLabel status = new JLabel(" ");
	protected JPanel thumbnailPanel = new JPanel(new GridLayout(0, COLUMNS, 4, 4));

	public GroupWindow(GroupWorkspace groupWorkspace, TrinityCollectionInfo tci)
	{
		super(new BorderLayout());
		this.groupWorkspace = groupWorkspace;
		this.tci = tci;
		groupInfo = new GroupInformation(tci.getCollectionName());

		setBackground(CollectionConfiguration.WINDOW_BACKGROUND);
		thumbnailPanel.setBackground(CollectionConfiguration.WINDOW_BACKGROUND);
		status.setFont(CollectionConfiguration.TEXT_FONT);
		status.setForeground(CollectionConfiguration.TEXT_COLOR);
		JPanel holder = new JPanel(new BorderLayout());
		holder.setOpaque(false);
		holder.add(thumbnailPanel, BorderLayout.NORTH);
		add(status, BorderLayout.NORTH);
		add(new JScrollPane(holder), BorderLayout.CENTER);
	}

	/**
	 * Fetches the collection's configuration, field standard and records, and shows the records as
	 * thumbnails. Called off the event thread.
	 *
	 * @return whether the records were fetched
	 */
	public boolean loadThumbnails()
	{
		InsightSmartClientResults[] results = null;
		InsightSmartClient client = new InsightSmartClient(tci);
		if (client.areConnectionsGood())
		{
			TrinityCollectionInfo configured = client.getConfigurationInfo(tci, client.getCommonStandard());
			if (configured != null)
			{
				// the collection as the server completes it, also for the media and the print footers
				int i = CollectionConfiguration.SELECTED_COLLECTIONS.indexOf(TrinityCollectionInfo.getTci(CollectionConfiguration.SELECTED_COLLECTIONS, tci));
				if (i >= 0)
					CollectionConfiguration.SELECTED_COLLECTIONS.set(i, configured);
				tci = configured;
				GroupInformation group = client.getGroupInfo(tci.getInitialGroupOpen(), tci);
				groupInfo = (group != null) ? group : groupInfo;

				MedeSmartClient mede = new MedeSmartClient(tci);
				Vector standards = mede.getFieldList();
				mede.closeConnections();
				standard = standards.isEmpty() ? null : (FieldStandard)standards.firstElement();
			}
			if (standard != null)
			{
				results = client.getThumbnails(0, MAX_RECORDS, LunaClientBase.INSIGHT_USER.getLoginName(),
					standard.thumbnailFieldMappings, standard.sortFieldMappings, new Vector(), false, 0,
					new Vector(Collections.singletonList(this)));
			}
		}
		client.closeConnections();

		final Vector loaded = new Vector();
		for (int i = 0; results != null && i < results.length; i++)
		{
			loaded.add(new GroupThumbnail(this, tci, results[i], loadImage(results[i].getThumbnailUrl()), LocaleSetter.getCurrentLocale()));
		}
		final boolean found = (results != null);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				thumbnails = loaded;
				for (int i = 0; i < loaded.size(); i++)
				{
					thumbnailPanel.add((GroupThumbnail)loaded.get(i));
				}
				status.setText(found ? "\"" + getGroupName() + "\"  " + InsightResourceBundleManager.constructFinalString(getRangeDataResourceBundleString())
					: InsightResourceBundleManager.getInstance().getResourceString("T_RECORDS_NOT_FOUND"));
				revalidate();
				repaint();
			}
		});
		return found;
	}

	/** The image of the URL from the media server (with a ticket where the collection needs one) */
	protected ImageIcon loadImage(String url)
	{
		Image image = (url == null) ? null
			: new MediaLoadManager().getImage("", InsightUtilities.getUrl(url), null, true, tci, false, tci);
		return (image != null) ? new ImageIcon(image) : CoreUtilities.getIcon("images/processed-error-thumbnail.gif");
	}

	/**
	 * The record's data, all the fields of the standard (FieldValues), fetched once into the
	 * thumbnail's full information. Called off the event thread.
	 */
	public synchronized List loadRecordData(GroupThumbnail thumbnail)
	{
		List fullInfo = thumbnail.getFullInfo();
		if (fullInfo.isEmpty() && standard != null)
		{
			FieldMapping[] fields = (FieldMapping[])standard.getFieldMappings().toArray(new FieldMapping[0]);
			FieldCriterion record = new ObjectIndicatorFieldCriterion(thumbnail.getObjectID(), thumbnail.getImageID());
			record.setBooleanOperator(0);
			record.setRelationship(1);

			InsightSmartClient client = new InsightSmartClient(tci);
			InsightSmartClientResults[] found = client.getThumbnails(0, 1, LunaClientBase.INSIGHT_USER.getLoginName(),
				fields, standard.sortFieldMappings, Collections.singletonList(record), true, 0,
				new Vector(Collections.singletonList(new RecordDataListener(groupInfo))));
			client.closeConnections();
			for (int i = 0; found != null && found.length == 1 && i < fields.length; i++)
			{
				fullInfo.add(new FieldValue(fields[i], found[0].fieldData[i]));
			}
		}
		return fullInfo;
	}

	/** The record's image files, one for each resolution, smallest first */
	public ImageFile[] getImageFiles(GroupThumbnail thumbnail)
	{
		Vector files = new Vector();
		InsightSmartClient client = new InsightSmartClient(tci);
		ImageFile file;
		while (client.areConnectionsGood() && (file = client.getImageFile(thumbnail.getImageID(), tci, files.size())) != null)
		{
			files.add(file);
		}
		client.closeConnections();
		return (ImageFile[])files.toArray(new ImageFile[files.size()]);
	}

	/** The thumbnail fields, the labels of the thumbnails' information */
	public FieldMapping[] getThumbnailFields()
	{
		return (standard == null) ? null : standard.thumbnailFieldMappings;
	}

	public GroupWorkspace getGroupWorkspace()
	{
		return groupWorkspace;
	}

	public TrinityCollectionInfo getTci()
	{
		return tci;
	}

	public int getShownElements()
	{
		return thumbnails.size();
	}

	public GroupThumbnail getElementAt(int index)
	{
		return (GroupThumbnail)thumbnails.get(index);
	}

	public String getGroupName()
	{
		return groupInfo.getGroupName();
	}

	/** The records shown of those found: "first-last of total" */
	public ResourceBundleString getRangeDataResourceBundleString()
	{
		return new ValueString(Math.min(1, thumbnails.size()) + "-" + thumbnails.size() + " "
			+ InsightResourceBundleManager.getInstance().getResourceString("T_OF") + " " + totalCount);
	}

	// the search of the group's records

	public GroupInformation getGroupInfo()
	{
		return groupInfo;
	}

	public void serverContacted(boolean active)
	{
	}

	public void findingPage()
	{
	}

	public void setResultCounts(int totalCount, int actualCount)
	{
		this.totalCount = totalCount;
	}

	public void setResultProgress(int progress)
	{
	}

	public void resultLoadComplete()
	{
	}

	public void resultLoadFailed()
	{
		Debug.debugOut("GroupWindow: the records of " + getGroupName() + " could not be found", 1);
	}

	/** Told of the search for one record's data */
	protected static class RecordDataListener implements ResultsProgressListener
	{
		protected GroupInformation groupInfo;

		public RecordDataListener(GroupInformation groupInfo)
		{
			this.groupInfo = groupInfo;
		}

		public GroupInformation getGroupInfo() { return groupInfo; }
		public void serverContacted(boolean active) { }
		public void findingPage() { }
		public void setResultCounts(int totalCount, int actualCount) { }
		public void setResultProgress(int progress) { }
		public void resultLoadComplete() { }
		public void resultLoadFailed() { }
	}
}
