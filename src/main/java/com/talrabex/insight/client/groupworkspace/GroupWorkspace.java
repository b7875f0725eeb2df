package com.talrabex.insight.client.groupworkspace;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.InsightPrintManager;
import com.talrabex.insight.client.InsightResourceBundleManager;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.datawindow.DataWindow;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The Insight client's workspace of group windows (the thumbnails of the records found): one for
 * each collection opened, with the data window of the record chosen beside them.  From here a record
 * is opened in the media workspace, and a group window's thumbnails or the chosen record are printed.
 * The wizards opened from it keep it, and the program returns to it when they end.
 */
public class GroupWorkspace extends JPanel
	implements ActionListener
{
	protected JTabbedPane groupWindows = new JTabbedPane();
	protected DataWindow dataWindow = new DataWindow();
	protected JButton openMedia = createButton("T_OPEN_MEDIA");
	protected JButton printImage = createButton("T_PRINT_IMAGE");
	protected JButton printThumbnails = createButton("T_PRINT_THUMBNAILS");
	protected GroupThumbnail selected;

	public GroupWorkspace()
	{
		super(new BorderLayout());
		setBackground(CollectionConfiguration.BACKGROUND_COLOR);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.setOpaque(false);
		buttons.add(openMedia);
		buttons.add(printImage);
		buttons.add(printThumbnails);
		add(buttons, BorderLayout.NORTH);
		add(groupWindows, BorderLayout.CENTER);
		add(dataWindow, BorderLayout.EAST);
		enableButtons();
	}

	/** Opens a group window for each collection (TrinityCollectionInfo) and fetches its records */
	public void openCollections(List collections)
	{
		for (int i = 0; i < collections.size(); i++)
		{
			final GroupWindow groupWindow = new GroupWindow(this, (TrinityCollectionInfo)collections.get(i));
			groupWindows.addTab(groupWindow.getGroupName(), groupWindow);
			new Thread("GroupWindow " + groupWindow.getGroupName())
			{
				public void run()
				{
					groupWindow.loadThumbnails();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							enableButtons();
						}
					});
				}
			}.start();
		}
	}

	/** The group window in front, or null */
	public GroupWindow getGroupWindow()
	{
		return (GroupWindow)groupWindows.getSelectedComponent();
	}

	public DataWindow getDataWindow()
	{
		return dataWindow;
	}

	public GroupThumbnail getSelectedThumbnail()
	{
		return selected;
	}

	/** Chooses the record and shows its data in the data window once fetched */
	public void selectThumbnail(final GroupThumbnail thumbnail)
	{
		if (selected != null)
			selected.setSelected(false);
		selected = thumbnail;
		thumbnail.setSelected(true);
		enableButtons();
		new Thread("Record data")
		{
			public void run()
			{
				final List data = thumbnail.getGroupWindow().loadRecordData(thumbnail);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (selected == thumbnail)
							dataWindow.showData(data);
					}
				});
			}
		}.start();
	}

	/** Opens the record's media in the media workspace and goes there */
	public void openMedia(GroupThumbnail thumbnail)
	{
		LunaClientBase main = InsightConstants.main;
		if (main.getMediaWorkspace() != null || main.createMediaWorkspace())
		{
			main.getMediaWorkspace().openMedia(thumbnail);
			main.goToMediaWorkspace();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		final Object source = e.getSource();
		if (source == openMedia)
		{
			openMedia(selected);
			return;
		}
		final GroupWindow groupWindow = getGroupWindow();
		final GroupThumbnail thumbnail = selected;
		// printing waits for the print dialog and the images, off the event thread
		new Thread("Print")
		{
			public void run()
			{
				if (source == printThumbnails)
				{
					InsightPrintManager.printThumbnails(groupWindow, InsightConstants.main.getActiveFrame());
				}
				else
				{
					// the record's image that fits the page, with its labelled information and all its data
					GroupWindow window = thumbnail.getGroupWindow();
					window.loadRecordData(thumbnail);
					ImageFile[] files = window.getImageFiles(thumbnail);
					InsightPrintManager.printImage(thumbnail, getPrintFileIndex(files), files, window.getThumbnailFields(),
						true, true, InsightConstants.main.getActiveFrame());
				}
			}
		}.start();
	}

	/**
	 * The file of a record to print: its largest JPEG (format 0) that fits within the margins
	 * InsightPrintManager.printImage leaves on the default page, or 0, the thumbnail, if none does.
	 */
	protected static int getPrintFileIndex(ImageFile[] files)
	{
		PageFormat page = PrinterJob.getPrinterJob().defaultPage();
		int width = (int)page.getWidth() - 2 * ((int)page.getWidth() / 16);
		int height = (int)page.getHeight() - 2 * ((int)page.getHeight() / 22) - 10;
		int chosen = 0;
		for (int i = 1; i < files.length; i++)
		{
			Dimension size = files[i].imageSize;
			if (files[i].format == 0 && files[i].URL.toLowerCase().matches(".*\\.jpe?g") && size.width <= width
				&& size.height <= height && (chosen == 0 || size.width > files[chosen].imageSize.width))
				chosen = i;
		}
		return chosen;
	}

	protected void enableButtons()
	{
		openMedia.setEnabled(selected != null);
		printImage.setEnabled(selected != null);
		printThumbnails.setEnabled(getGroupWindow() != null && getGroupWindow().getShownElements() > 0);
	}

	protected JButton createButton(String key)
	{
		JButton button = new JButton(InsightResourceBundleManager.getInstance().getResourceString(key));
		button.setFont(CollectionConfiguration.BUTTON_FONT);
		button.addActionListener(this);
		return button;
	}
}
