package com.talrabex.insight.client.mediaworkspace;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.InsightResourceBundleManager;
import com.talrabex.insight.client.media.ImageViewer;
import com.talrabex.insight.client.media.MediaViewer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The media workspace's tools, acting on the active media window: zoom in, zoom out, the
 * zoom box (a box dragged on an image is zoomed to) and close; and the way back to the thumbnails.
 */
public class ControlPanel extends JPanel
	implements ActionListener
{
	protected MediaWorkspace workspace;
	/**
	 * Kept as a field because isZoomBoxMode reads its selected state.
	 */
	protected JToggleButton zoomBoxButton = new JToggleButton(getString("T_ZOOM_BOX"));

	public ControlPanel(MediaWorkspace workspace)
	{
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		this.workspace = workspace;
		setBackground(CollectionConfiguration.CONTROL_BACKGROUND);
		add(button(new JButton(getString("T_ZOOM_IN")), "zoom-in"));
		add(button(new JButton(getString("T_ZOOM_OUT")), "zoom-out"));
		add(button(zoomBoxButton, "zoom-box"));
		add(button(new JButton(getString("T_CLOSE")), "close"));
		add(button(new JButton(getString("T_THUMBNAILS")), "thumbnails"));
	}

	/** The string of the key in the bundle of the chosen language */
	protected static String getString(String key)
	{
		return InsightResourceBundleManager.getInstance().getResourceString(key);
	}

	protected AbstractButton button(AbstractButton button, String command)
	{
		button.setActionCommand(command);
		button.setFont(CollectionConfiguration.BUTTON_FONT);
		// Not focusable, so a click leaves the keyboard focus where it was.
		button.setFocusable(false);
		button.addActionListener(this);
		return button;
	}

	/** Whether a drag on an image draws a box to zoom to, rather than moving the image */
	public boolean isZoomBoxMode()
	{
		return zoomBoxButton.isSelected();
	}

	public void actionPerformed(ActionEvent e)
	{
		MediaViewer viewer = workspace.getActiveViewer();
		String command = e.getActionCommand();
		// Works even with no media window open.
		if (command.equals("thumbnails"))
		{
			InsightConstants.main.goToGroupWorkspace();
			return;
		}
		// The zoom box button only toggles; its state is read through isZoomBoxMode.
		if (viewer == null || command.equals("zoom-box"))
			return;
		// Close works on any viewer. Zooming works only on an ImageViewer: zoom-in by 1, zoom-out
		// by -1.
		if (command.equals("close"))
			workspace.closeViewer(viewer);
		else if (viewer instanceof ImageViewer)
			((ImageViewer) viewer).zoom(command.equals("zoom-in") ? 1 : -1);
	}
}
