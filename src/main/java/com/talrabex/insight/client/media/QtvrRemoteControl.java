/*
 * Builds the remote control window for a QTVR viewer. It reuses the inherited volume buttons,
 * progress bar and minimize/restore buttons and adds hot-spot and zoom buttons. After the parent
 * constructor returns, createComponents swaps in the QTVR color and icons and calls createButtons
 * to make fresh buttons. It then rebuilds the content pane and the minimized panel and ends with
 * doLayout, which places every component at a fixed pixel offset.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.mediaworkspace.StatusBar;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.KeyString;
import com.talrabex.insight.core.util.ResourceBundleString;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *		Provides a QTVR specific remote control.
 */
public class QtvrRemoteControl extends AudioRemoteControl
{
	public static final Color QTVR_REMOTE_COLOR = new Color(150, 234, 151);
	public static final ImageIcon QTVR_REMOTE_GRIP_ICON = CoreUtilities.getIcon("images/qtvr-viewer-remote-grip.gif");
	public static final ImageIcon QTVR_REMOTE_BG_ICON = CoreUtilities.getIcon("images/qtvr-viewer-remote-background.gif");
	public static final ImageIcon QTVR_REMOTE_BG_MIN_ICON = CoreUtilities.getIcon("images/qtvr-viewer-remote-background-min.gif");

	/**
	 * These flags are compile-time switches. When ENABLE_HOT_SPOTS_BUTTON is false, the hot-spot
	 * button is still created and positioned but is never added to the content pane.
	 */
	public static final boolean ENABLE_BACK_BUTTON = false;
	public static final boolean ENABLE_HOT_SPOTS_BUTTON = true;

	protected JButton backButton = null;
	protected JButton showHotSpotsButton = null;
	protected JButton zoomOutButton = null;
	protected JButton zoomInButton = null;

	public QtvrRemoteControl(JDesktopPane jdp, StatusBar sb, QtvrViewer _mv)
	{
		super(jdp, sb, _mv);
		createComponents();
	}

	public void createComponents()
	{
		COMPONENT_CODE = "QtvrRemoteControl";
		debugOut("in createComponents() " + hashCode(), 3);

		// These inherited fields are overwritten before the code below reads them for the grip,
		// the backgrounds and doLayout.
		remoteColor = QTVR_REMOTE_COLOR;
		remoteGripIcon = QTVR_REMOTE_GRIP_ICON;
		bgIcon = QTVR_REMOTE_BG_ICON;
		minBgIcon = QTVR_REMOTE_BG_MIN_ICON;

		controlGrip.setIcon(remoteGripIcon);
		controlGrip.setSize(getWidth(), 18);

		// createButtons has to run before the adds below, because it creates every button,
		// barHolder and progressBar. Adding a null component to a Swing container throws a
		// NullPointerException.
		createButtons();

		// Set the bg label so that the remote looks cool.
		remoteBackground = new JLabel(bgIcon);

		// Remove all of the components, because we do this when
		// toggling between min and fullsize players.
		getContentPane().removeAll();

		// Add the components to the remote.
		getContentPane().add(controlGrip);

		if(ENABLE_HOT_SPOTS_BUTTON)
			getContentPane().add(showHotSpotsButton);

		getContentPane().add(zoomOutButton);
		getContentPane().add(zoomInButton);

		getContentPane().add(minRemoteButton);
		getContentPane().add(volumeIncButton);
		getContentPane().add(volumeDecButton);
		getContentPane().add(volumeIndicator);

		// The progress bar sits inside barHolder, which has a null layout. The remote background
		// is added last, so Swing paints it beneath the earlier components.
		barHolder.add(progressBar);
		getContentPane().add(barHolder);
		getContentPane().add(remoteBackground);

		// Set up the minimizedRemote
		minimizedRemote.removeAll();
		// The minimized panel is sized to its background icon. Its restore button sits at x = 24,
		// and the background it holds is added after the button so it paints underneath.
		JLabel minBackground = new JLabel(minBgIcon);
		minimizedRemote.setSize(minBgIcon.getIconWidth(), minBgIcon.getIconHeight());
		minimizedRemote.add(minUpRemoteButton);
		minimizedRemote.add(minBackground);
		minUpRemoteButton.setLocation(24, 0);
		minBackground.setBounds(0, 0, minBgIcon.getIconWidth(), minBgIcon.getIconHeight());

		doLayout();
	}

	public void doLayout()
	{
		// Buttons are placed on columns that are colWidth apart. With a buttonWidth of 20,
		// colWidth is 28, so zoom-in sits 28 pixels past buttonStartX, zoom-out 66 and hot spots
		// 112.
		int colWidth = buttonWidth + 8;
		zoomInButton.setLocation(buttonStartX + 1*colWidth, buttonStartY + remoteTop);
		zoomOutButton.setLocation(buttonStartX + 2*colWidth + 10, buttonStartY+remoteTop);
		showHotSpotsButton.setLocation(buttonStartX + 4*colWidth, buttonStartY+remoteTop);
		// The volume row uses columns 1 to 3, with the indicator between the decrease and increase
		// buttons. It sits 5 pixels below remoteTop, while the zoom row is offset by buttonStartY.
		volumeDecButton.setLocation(buttonStartX + 1*colWidth, remoteTop + 5);
		volumeIncButton.setLocation(buttonStartX + 3*colWidth, remoteTop + 5);
		volumeIndicator.setLocation(buttonStartX + 2*colWidth, remoteTop + 5);
		// This centres a label of currentPositionLabelWidth in 135 pixels using integer division.
		// A width of 35 gives (135 - 35) / 2 = 50.
		positionLabelX = (135 - currentPositionLabelWidth) / 2;
		barHolder.setLocation(26, 78);
		minRemoteButton.setLocation(62, 72 + remoteTop);
		remoteBackground.setBounds(0, remoteTop, bgIcon.getIconWidth(), bgIcon.getIconHeight());
	}

	/**
	 * Does nothing if createButtons has not yet made the hot-spot button.
	 */
	public void setShotHotSpotsEnabled(boolean enabled)
	{
		if(showHotSpotsButton != null)
			showHotSpotsButton.setEnabled(enabled);
	}

	protected void createButtons()
	{
		debugOut("in createButtons()", 3);

		// mv must be a QtvrViewer here, or the cast throws a ClassCastException. The viewer is
		// passed to createButton for the hot-spot, zoom and volume buttons, while the minimize and
		// restore buttons get this remote instead.
		QtvrViewer qtvrViewer = (QtvrViewer)mv;

		// Each call makes a new 84 by 9 bar holder and progress bar, so createComponents can
		// rebuild the remote from scratch.
		barHolder = new JPanel(null);
		barHolder.setSize(84, 9);
		barHolder.setOpaque(false);

		progressBar = new JPanel();
		progressBar.setOpaque(true);
		progressBar.setBackground(new Color(148,149,151));

		// Both branches build the same buttons with the same commands and images. They differ only
		// in the text they pass: the first uses resource-bundle keys and the second uses fixed
		// English strings.
		if(InsightConstants.USE_RESOURCE_BUNDLE)
		{
			showHotSpotsButton = this.createButton(
				"qtvr-viewer-remote-show-hot-spots",
				new ResourceBundleString[] { new KeyString("T_SHOW_HOT_SPOTS") },
				"images/passive-qtvr-remote-show-hot-spots.gif",
				"images/rollover-qtvr-remote-show-hot-spots.gif",
				"images/selected-qtvr-remote-show-hot-spots.gif",
				qtvrViewer);

			zoomOutButton = this.createButton(
				"qtvr-viewer-remote-zoom-out",
				new ResourceBundleString[] { new KeyString("T_ZOOM_OUT") },
				"images/passive-reduce.gif",
				"images/rollover-reduce.gif",
				"images/selected-reduce.gif",
				qtvrViewer);

			zoomInButton = this.createButton(
				"qtvr-viewer-remote-zoom-in",
				new ResourceBundleString[] { new KeyString("T_ZOOM_IN") },
				"images/passive-enlarge.gif",
				"images/rollover-enlarge.gif",
				"images/selected-enlarge.gif",
				qtvrViewer);

			// The minimize and restore buttons share MINIMIZE_MAXIMIZE_COMMAND and take two text
			// values where the other buttons take one.
			minRemoteButton = this.createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				new ResourceBundleString[] { new KeyString("T_MINIMIZE_QTVR_REMOTE") },
				new ResourceBundleString[] { new KeyString("T_MINIMIZE_REMOTE") },
				"images/passive-mvi-remote-minimize.gif",
				"images/rollover-mvi-remote-minimize.gif",
				"images/selected-mvi-remote-minimize.gif",
				this);

			// The restore button uses the rollover icon for both its rollover and selected images.
			minUpRemoteButton = this.createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				new ResourceBundleString[] { new KeyString("T_RESTORE_QTVR_REMOTE") },
				new ResourceBundleString[] { new KeyString("T_RESTORE_REMOTE") },
				InsightConstants.PASSIVE_QTVR_ICON,
				InsightConstants.ROLLOVER_QTVR_ICON,
				InsightConstants.ROLLOVER_QTVR_ICON,
				this);

			volumeIncButton = this.createButton(
				"qtvr-viewer-remote-volume-inc",
				new ResourceBundleString[] { new KeyString("T_INCREASE_VOLUME") },
				volumeIncPassive,
				volumeIncRollover,
				volumeIncSelected,
				qtvrViewer);

			volumeDecButton = this.createButton(
				"qtvr-viewer-remote-volume-dec",
				new ResourceBundleString[] { new KeyString("T_DECREASE_VOLUME") },
				volumeDecPassive,
				volumeDecRollover,
				volumeDecSelected,
				qtvrViewer);

			// The volume indicator starts on the volumeLevel2 icon and is sized to that icon.
			volumeIndicator = new JLabel(volumeLevel2);
			volumeIndicator.setSize(volumeLevel2.getIconWidth(), volumeLevel2.getIconHeight());
		}
		else
		{
			showHotSpotsButton = this.createButton(
				"qtvr-viewer-remote-show-hot-spots",
				"Show Hot Spots",
				"images/passive-qtvr-remote-show-hot-spots.gif",
				"images/rollover-qtvr-remote-show-hot-spots.gif",
				"images/selected-qtvr-remote-show-hot-spots.gif",
				qtvrViewer);

			zoomOutButton = this.createButton(
				"qtvr-viewer-remote-zoom-out",
				"Zoom out",
				"images/passive-reduce.gif",
				"images/rollover-reduce.gif",
				"images/selected-reduce.gif",
				qtvrViewer);

			zoomInButton = this.createButton(
				"qtvr-viewer-remote-zoom-in",
				"Zoom in",
				"images/passive-enlarge.gif",
				"images/rollover-enlarge.gif",
				"images/selected-enlarge.gif",
				qtvrViewer);

			minRemoteButton = this.createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				"Minimize multi-view image remote",
				"Minimize remote",
				"images/passive-mvi-remote-minimize.gif",
				"images/rollover-mvi-remote-minimize.gif",
				"images/selected-mvi-remote-minimize.gif",
				this);

			minUpRemoteButton = this.createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				"Restore multi-view image remote",
				"Restore remote",
				InsightConstants.PASSIVE_QTVR_ICON,
				InsightConstants.ROLLOVER_QTVR_ICON,
				InsightConstants.ROLLOVER_QTVR_ICON,
				this);

			volumeIncButton = this.createButton(
				"qtvr-viewer-remote-volume-inc",
				"Increase volume",
				volumeIncPassive,
				volumeIncRollover,
				volumeIncSelected,
				qtvrViewer);

			volumeDecButton = this.createButton(
				"qtvr-viewer-remote-volume-dec",
				"Decrease volume",
				volumeDecPassive,
				volumeDecRollover,
				volumeDecSelected,
				qtvrViewer);

			volumeIndicator = new JLabel(volumeLevel2);
			volumeIndicator.setSize(volumeLevel2.getIconWidth(), volumeLevel2.getIconHeight());
		}
	}

	/**
	 * Sends a mouse-exited event to each of the remote's buttons.
	 */
	protected void dispatchMouseExitEvents()
	{
		// Each button gets a synthetic MOUSE_EXITED event at (0, 0), which lets Swing's button
		// listeners clear a rollover state left over from the pointer. This includes the hot-spot
		// button even when it was never added, and the restore button of the minimized panel.
		showHotSpotsButton.dispatchEvent(new MouseEvent(showHotSpotsButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		zoomOutButton.dispatchEvent(new MouseEvent(zoomOutButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		zoomInButton.dispatchEvent(new MouseEvent(zoomInButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		minRemoteButton.dispatchEvent(new MouseEvent(minRemoteButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		volumeIncButton.dispatchEvent(new MouseEvent(volumeIncButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		volumeDecButton.dispatchEvent(new MouseEvent(volumeDecButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		minUpRemoteButton.dispatchEvent(new MouseEvent(minUpRemoteButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
	}
}
