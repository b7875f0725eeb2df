package com.talrabex.insight.client.mpd;

import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.media.ImageViewer;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.client.mediaworkspace.StatusBar;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;

/**
 * A multi-page document: its pages shown one at a time in an image viewer, paged with its remote
 * (first, previous section, previous, next, next section, last; stop closes it), looked at
 * closely through the zoom lens, and found by section title or page number.
 * <p>
 * The record's media is the document's description, a text file (UTF-8): a line "# title" begins
 * a section; every other line that is not blank is a page, its image files smallest first
 * as "name:WIDTHxHEIGHT" separated by commas, the names relative to the description.
 */
public class MultipageDocument
	implements ActionListener
{
	public static void debugOut(String msg) { Debug.debugOut("MultipageDocument: " + msg, 2); }

	public static final String PASSIVE_PLAY_MPD_ICON = "images/passive-mpd.gif";
	public static final String ROLLOVER_PLAY_MPD_ICON = "images/rollover-mpd.gif";

	protected MediaWorkspace workspace;
	protected Thumbnail thumbnail;
	/** Vector of the image files (Vector of ImageFile) of each page */
	protected Vector pages = new Vector();
	/** The first page of each section, and its title */
	protected Vector sectionStarts = new Vector();
	protected Vector sectionTitles = new Vector();
	protected int page = -1;

	protected ImageViewer viewer;
	protected MpdRemoteControl remote;
	protected ZoomLens zoomLens;

	public MultipageDocument(MediaWorkspace workspace, Thumbnail thumbnail, ImageFile media)
		throws IOException
	{
		this.workspace = workspace;
		this.thumbnail = thumbnail;
		BufferedReader in = new BufferedReader(new InputStreamReader(InsightUtilities.getUrl(media.URL).openStream(), "UTF-8"));
		try
		{
			String base = media.URL.substring(0, media.URL.lastIndexOf('/') + 1);
			for (String line; (line = in.readLine()) != null; )
			{
				line = line.trim();
				if (line.startsWith("#"))
				{
					sectionStarts.addElement(new Integer(pages.size()));
					sectionTitles.addElement(line.substring(1).trim());
				}
				else if (line.length() > 0)
				{
					pages.addElement(readImageFiles(line, base));
				}
			}
		}
		finally
		{
			in.close();
		}
		if (pages.isEmpty())
			throw new IOException("no pages in " + media.URL);
	}

	/** The image files "name:WIDTHxHEIGHT,..." of a page or view, the names relative to base */
	public static Vector readImageFiles(String spec, String base)
		throws IOException
	{
		Vector files = new Vector();
		String[] parts = spec.split(",");
		for (int i = 0; i < parts.length; i++)
		{
			int colon = parts[i].lastIndexOf(':');
			int x = parts[i].lastIndexOf('x');
			if (colon < 1 || x < colon)
				throw new IOException("not name:WIDTHxHEIGHT: " + parts[i]);
			String name = parts[i].substring(0, colon).trim();
			Dimension size = new Dimension(Integer.parseInt(parts[i].substring(colon + 1, x).trim()),
				Integer.parseInt(parts[i].substring(x + 1).trim()));
			files.addElement(new ImageFile(size, i, base + name, 0, MediaWorkspace.IMAGE_MEDIA_TYPE, name));
		}
		return files;
	}

	public JDesktopPane getParentPane() { return workspace.getDesktop(); }
	public StatusBar getStatusBar() { return workspace.getStatusBar(); }
	public int getPage() { return page; }
	public int getPageCount() { return pages.size(); }
	public ImageViewer getViewer() { return viewer; }
	public ZoomLens getZoomLens() { return zoomLens; }
	public MpdRemoteControl getRemote() { return remote; }

	/** Shows the first page, with the remote */
	public void open()
	{
		remote = new MpdRemoteControl(this);
		remote.showRemote();
		showPage(0);
	}

	/** Shows the page in the document's window, in the place of the page shown */
	public void showPage(int newPage)
	{
		if (newPage < 0 || newPage >= pages.size() || newPage == page)
			return;
		closeZoomLens();
		page = newPage;
		Vector files = (Vector) pages.elementAt(page);
		ImageViewer old = viewer;
		viewer = new ImageViewer(thumbnail, files, 0, null, null, workspace.getControlPanel(), workspace);
		viewer.setTitle(thumbnail.getText() + " " + (page + 1));
		if (old == null)
			workspace.addViewer(viewer, null, remote);
		else
			workspace.replaceViewer(old, viewer);

		int section = getSection(page);
		getStatusBar().setStatus("Page " + (page + 1) + " of " + pages.size()
			+ ((section < 0) ? "" : " - " + sectionTitles.elementAt(section)));
		remote.updateNavigationButtons(new boolean[] {page > 0, page > 0, page > 0,
			page < pages.size() - 1, section + 1 < sectionStarts.size(), page < pages.size() - 1, true});
	}

	/** The section the page is in, -1 if it comes before the first */
	public int getSection(int page)
	{
		int section = -1;
		while (section + 1 < sectionStarts.size() && ((Integer) sectionStarts.elementAt(section + 1)).intValue() <= page)
			section++;
		return section;
	}

	protected int sectionStart(int section)
	{
		return (section < 0) ? 0 : ((Integer) sectionStarts.elementAt(section)).intValue();
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		int section = getSection(page);
		if (command.equals("mpd-remote-first-page"))
			showPage(0);
		else if (command.equals("mpd-remote-prev-page"))
			showPage(page - 1);
		else if (command.equals("mpd-remote-next-page"))
			showPage(page + 1);
		else if (command.equals("mpd-remote-last-page"))
			showPage(pages.size() - 1);
		else if (command.equals("mpd-remote-previous-section"))
			// back to the start of this section, or from its start to the previous one
			showPage((sectionStart(section) < page || section < 0) ? sectionStart(section) : sectionStart(section - 1));
		else if (command.equals("mpd-remote-next-section") && section + 1 < sectionStarts.size())
			showPage(sectionStart(section + 1));
		else if (command.equals("activate-zoom-lens"))
		{
			if (zoomLens == null)
				zoomLens = new ZoomLens(viewer, workspace);
			else
				closeZoomLens();
		}
		else if (command.equals("activate_find_command") || command.equals("mpd-icon-command"))
			find(JOptionPane.showInputDialog(getParentPane(), "Find a section or page number:"));
		else if (command.equals("mpd-remote-stop"))
			close();
	}

	/** Goes to the first section whose title holds the text, or to the page of that number */
	public void find(String text)
	{
		if (text == null || text.trim().length() == 0)
			return;
		for (int i = 0; i < sectionTitles.size(); i++)
		{
			if (((String) sectionTitles.elementAt(i)).toLowerCase().indexOf(text.trim().toLowerCase()) > -1)
			{
				showPage(sectionStart(i));
				return;
			}
		}
		try
		{
			showPage(Integer.parseInt(text.trim()) - 1);
		}
		catch (NumberFormatException e)
		{
			getStatusBar().setStatus("\"" + text + "\" was not found");
		}
	}

	public void closeZoomLens()
	{
		if (zoomLens != null)
			zoomLens.close();
		zoomLens = null;
	}

	/** Closes the document's window, its zoom lens and its remote */
	public void close()
	{
		closeZoomLens();
		if (viewer != null)
			workspace.closeViewer(viewer);
		remote.closeRemote();
		viewer = null;
		getStatusBar().setStatus(null);
	}
}
