package com.talrabex.insight.client.mvi;

import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.media.ImageViewer;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.client.mpd.MultipageDocument;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

/**
 * A multi-view image: views of one object laid out in a grid, one shown at a time in an image
 * viewer; the remote (or, while editing, the edit panel) moves to the view above, to the right,
 * below or to the left, and its centre button closes the image.
 * <p>
 * The record's media is the grid, a text file (UTF-8): each line is a row, its cells separated
 * by blanks, "-" for no view, a view being its image files smallest first as "name:WIDTHxHEIGHT"
 * separated by commas, the names relative to the grid file. The first view shown is the first of
 * the middle row.
 */
public class MultiviewImage
	implements ActionListener
{
	public static final String PASSIVE_PLAY_MVI_ICON = "images/passive-mvi.gif";
	public static final String ROLLOVER_PLAY_MVI_ICON = "images/rollover-mvi.gif";

	/** The row and column steps of the directions up, right, down, left */
	protected static final int[] ROW_STEP = {-1, 0, 1, 0};
	protected static final int[] COLUMN_STEP = {0, 1, 0, -1};

	protected MediaWorkspace workspace;
	protected Thumbnail thumbnail;
	/** Vector of rows, each a Vector of MviThumbnail or null */
	protected Vector grid = new Vector();
	protected MviThumbnail current;
	protected boolean readOnly;

	protected ImageViewer viewer;
	protected MviRemoteControl remote;
	protected MviEditPanel editPanel;
	protected JInternalFrame editFrame;

	public MultiviewImage(MediaWorkspace workspace, Thumbnail thumbnail, ImageFile media, boolean readOnly)
		throws IOException
	{
		this.workspace = workspace;
		this.thumbnail = thumbnail;
		this.readOnly = readOnly;
		BufferedReader in = new BufferedReader(new InputStreamReader(InsightUtilities.getUrl(media.URL).openStream(), "UTF-8"));
		try
		{
			String base = media.URL.substring(0, media.URL.lastIndexOf('/') + 1);
			for (String line; (line = in.readLine()) != null; )
			{
				if (line.trim().length() == 0)
					continue;
				String[] cells = line.trim().split("\\s+");
				Vector row = new Vector();
				for (int c = 0; c < cells.length; c++)
					row.addElement(cells[c].equals("-") ? null
						: new MviThumbnail(grid.size(), c, MultipageDocument.readImageFiles(cells[c], base)));
				grid.addElement(row);
			}
		}
		finally
		{
			in.close();
		}
		for (int r = 0; r < grid.size(); r++)
		{
			Vector row = (Vector) grid.elementAt(r);
			for (int c = 0; c < row.size(); c++)
			{
				MviThumbnail view = (MviThumbnail) row.elementAt(c);
				for (int d = 0; view != null && d < 4; d++)
					view.getThumbnailRefs().setThumbnail(d, getView(r + ROW_STEP[d], c + COLUMN_STEP[d]));
				if (view != null && (current == null || (current.getRow() != grid.size() / 2 && r == grid.size() / 2)))
					current = view;
			}
		}
		if (current == null)
			throw new IOException("no views in " + media.URL);
	}

	protected MviThumbnail getView(int row, int column)
	{
		if (row < 0 || row >= grid.size() || column < 0 || column >= ((Vector) grid.elementAt(row)).size())
			return null;
		return (MviThumbnail) ((Vector) grid.elementAt(row)).elementAt(column);
	}

	/** The views around the one shown, row by row: 4 is the one shown, 1 above it, 3 left, 5 right, 7 below */
	public MviThumbnail getThumbnail(int position)
	{
		return getView(current.getRow() + position / 3 - 1, current.getColumn() + position % 3 - 1);
	}

	public boolean isReadOnly() { return readOnly; }
	public MviEditPanel getEditPanel() { return editPanel; }
	public ImageViewer getViewer() { return viewer; }
	public MviRemoteControl getRemote() { return remote; }

	/** Shows the first view, with the remote, and the edit panel when editing */
	public void open()
	{
		remote = new MviRemoteControl(workspace.getDesktop(), workspace.getStatusBar(), this);
		remote.showRemote();
		if (!readOnly)
		{
			editPanel = new MviEditPanel(this);
			editFrame = new JInternalFrame("Move", false, false);
			editFrame.setContentPane(editPanel);
			editFrame.pack();
			editFrame.setLocation(remote.getX() - editFrame.getWidth() - 10, remote.getY());
			workspace.getDesktop().add(editFrame, JLayeredPane.PALETTE_LAYER);
			editFrame.setVisible(true);
		}
		show(current);
	}

	/** Shows the view in the image's window, in the place of the view shown */
	protected void show(MviThumbnail view)
	{
		current = view;
		ImageViewer old = viewer;
		viewer = new ImageViewer(thumbnail, view.getImageFiles(), 0, null, null, workspace.getControlPanel(), workspace);
		if (old == null)
			workspace.addViewer(viewer, null, remote);
		else
			workspace.replaceViewer(old, viewer);
		remote.updateDirectionalButtons();
	}

	/** Moves to the view in the direction (0 up, 1 right, 2 down, 3 left), if there is one */
	public void move(int direction)
	{
		MviThumbnail next = current.getThumbnailRefs().getThumbnail(direction);
		if (next != null)
			show(next);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		for (int d = 0; d < 4; d++)
		{
			if (MviEditPanel.COMMANDS[d].equals(command))
				move(d);
		}
		if (command.equals("mvi-remote-move-center"))
			close();
	}

	public void close()
	{
		if (viewer != null)
			workspace.closeViewer(viewer);
		remote.closeRemote();
		if (editFrame != null)
			editFrame.dispose();
		viewer = null;
	}
}
