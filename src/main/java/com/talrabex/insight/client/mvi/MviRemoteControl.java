/*
 * A Swing remote-control panel for a multi-view image, with a full view of north, east, south,
 * west and center buttons over a background image, and a minimized strip holding an east button
 * and a restore button. The constructor stores the image and then builds everything through
 * createComponents. That method fills the inherited color and icon fields, calls createButtons,
 * adds the components and lays them out. Arrow-key handlers send each move either to the remote's
 * own buttons or to the image's edit panel, depending on whether the image is read-only. The
 * visibility methods show or hide the direction buttons from the center thumbnail's neighbours,
 * always resetting hover state first.
 */
package com.talrabex.insight.client.mvi;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.mediaworkspace.AbstractRemoteControl;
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

/**
 * <p>The main user control panel for a Multi-view Image.
 */

public class MviRemoteControl extends AbstractRemoteControl
{
	/**
	 * Copied into the inherited remoteColor field by createComponents.
	 */
	public static final Color MVI_REMOTE_COLOR = new Color(230, 201, 159);
	/**
	 * Loaded once when the class initializes and shared by every instance; createComponents copies
	 * these into the inherited grip, background and minimized-background icon fields.
	 */
	public static final ImageIcon MVI_REMOTE_GRIP_ICON = CoreUtilities.getIcon("images/mvi-remote-grip.gif");
	public static final ImageIcon MVI_REMOTE_BG_ICON = CoreUtilities.getIcon("images/mvi-remote-background.gif");
	public static final ImageIcon MVI_REMOTE_BG_MIN_ICON = CoreUtilities.getIcon("images/mvi-remote-background-min.gif");

	/**
	 * All six buttons stay null until createButtons runs, so no method that touches them may run
	 * before the constructor has finished createComponents.
	 */
	protected JButton mviNorthButton = null;
	protected JButton mviEastButton = null;
	protected JButton mviSouthButton = null;
	protected JButton mviWestButton = null;
	protected JButton mviCenterButton = null;
	/**
	 * The east button on the minimized strip; its visibility always follows mviEastButton.
	 */
	protected JButton mviEastButtonMin = null;
	/**
	 * May be null, in which case the arrow handlers and the visibility methods do nothing; the
	 * direction buttons receive this reference when they are created.
	 */
	protected MultiviewImage mvi = null;

	/**
	* Constructs a new MviRemoteControl.
	*
	* @param desktop The current desktop
	* @param statusBar The current status bar
	* @param mvi The associated mvi
	*/
	public MviRemoteControl(JDesktopPane desktop, StatusBar statusBar, MultiviewImage mvi)
	{
		super(desktop, statusBar);
		// Must be assigned before createComponents, because createButtons passes mvi to every
		// direction button.
		this.mvi = mvi;
		createComponents();
	}

	public MultiviewImage getActiveMultiviewImage()
	{
		return mvi;
	}

	/**
	* Called by Swing to layout the control
	*/
	public void doLayout()
	{
		int x = 0, y = 0;

		// Centers the center button in a 135 by 106 area; for a 40 by 30 button, x = 47 and y =
		// 38.
		x = (135 - mviCenterButton.getWidth()) / 2;
		y = (106 - mviCenterButton.getHeight()) / 2;
		mviCenterButton.setLocation(x, y);
		// North sits 7 px above the center button and south sits 8 px below it, while east and
		// west keep a 16 px gap on each side; all four reuse the centered x or y.
		mviNorthButton.setLocation(x, y - mviNorthButton.getHeight() - 7);
		mviSouthButton.setLocation(x, y + mviCenterButton.getHeight() + 8);
		mviEastButton.setLocation(x + mviCenterButton.getWidth() + 16, y);
		mviWestButton.setLocation(x - mviWestButton.getWidth() - 16, y);
		// The minimize button and the background both shift down by remoteTop, and the background
		// takes the icon's exact size.
		minRemoteButton.setLocation(62, 72 + remoteTop);
		remoteBackground.setBounds(0, remoteTop, bgIcon.getIconWidth(), bgIcon.getIconHeight());
	}

// ----- Begin AbstractRemoteControl implementation ---------------------------

	// Direction codes: 0 = up, 1 = right, 2 = down, 3 = left.
	public void upArrowPressed()
	{
		// With no image, arrow keys are ignored.
		if (mvi != null)
		{
			// A read-only image is moved by clicking the remote's own button programmatically, so
			// the same action fires as for a mouse click; an editable image is moved through its
			// edit panel using the direction code.
			if (mvi.isReadOnly())
				mviNorthButton.doClick();
			else
				mvi.getEditPanel().clickDirectionButton(0);
		}
	}
	public void downArrowPressed()
	{
		if (mvi != null)
		{
			if (mvi.isReadOnly())
				mviSouthButton.doClick();
			else
				mvi.getEditPanel().clickDirectionButton(2);
		}
	}
	public void leftArrowPressed()
	{
		if (mvi != null)
		{
			if (mvi.isReadOnly())
				mviWestButton.doClick();
			else
				mvi.getEditPanel().clickDirectionButton(3);
		}
	}
	public void rightArrowPressed()
	{
		if (mvi != null)
		{
			if (mvi.isReadOnly())
				mviEastButton.doClick();
			else
				mvi.getEditPanel().clickDirectionButton(1);
		}
	}
	/**
	 * The multi-view remote ignores these keys and load-progress updates.
	 */
	public void homeButtonPressed() { }
	public void endButtonPressed() { }
	public void pageUpButtonPressed() { }
	public void pageDownButtonPressed() { }

	public void bKeyPressed() {}
	public void f5KeyPressed() {}

	public void setMediaLoadProgress(int mviPercent) {}


// -----  Begin AbstractRemoteControl abstract implementation ------------------

	/**
	* Initializes GUI elements for the multi-view image remote control.
	*/
	protected void createComponents()
	{
		// Set first so the debugOut call below and later output are tagged with this component.
		COMPONENT_CODE = "MviRemoteControl";
		debugOut("in createComponents()");

		// These inherited fields must be filled before the grip, background and minimized strip
		// below use them.
		remoteColor = MVI_REMOTE_COLOR;
		remoteGripIcon = MVI_REMOTE_GRIP_ICON;
		bgIcon = MVI_REMOTE_BG_ICON ;
		minBgIcon = MVI_REMOTE_BG_MIN_ICON;

		controlGrip.setIcon(remoteGripIcon);
		// The grip spans the panel's current width and is 18 px tall.
		controlGrip.setSize(getWidth(), 18);
		createButtons();
		remoteBackground = new JLabel(bgIcon);

		// Clears anything already in the content pane, then re-adds. The background goes last
		// because, with Swing's child ordering, later-added components paint beneath earlier ones,
		// which keeps the buttons above it.
		getContentPane().removeAll();
		getContentPane().add(controlGrip);
		getContentPane().add(mviNorthButton);
		getContentPane().add(mviEastButton);
		getContentPane().add(mviSouthButton);
		getContentPane().add(mviWestButton);
		getContentPane().add(mviCenterButton);
		getContentPane().add(minRemoteButton);
		getContentPane().add(remoteBackground);

		// Builds the minimized strip the same way, with its background added last so it sits
		// behind the two buttons.
		minimizedRemote.removeAll();
		JLabel minRemoteBg = new JLabel(minBgIcon);
		minimizedRemote.setSize(minBgIcon.getIconWidth(), minBgIcon.getIconHeight());
		minimizedRemote.add(mviEastButtonMin);
		minimizedRemote.add(minUpRemoteButton);
		minimizedRemote.add(minRemoteBg);
		minUpRemoteButton.setLocation(24, 0);
		mviEastButtonMin.setLocation(45, 0);
		minRemoteBg.setBounds(0, 0, minBgIcon.getIconWidth(), minBgIcon.getIconHeight());

		// Positions the full-view buttons once they exist and have been added.
		doLayout();
	}

	protected void createButtons()
	{
		// The flag only decides whether tooltip text comes from resource-bundle keys or from
		// literal English strings; both branches build the same eight buttons with the same
		// commands, icons and targets.
		if (InsightConstants.USE_RESOURCE_BUNDLE)
		{
			mviNorthButton = createButton(
				"mvi-remote-move-north",
				new ResourceBundleString[]{ new KeyString("T_MOVE_UP") },
				"images/passive-mvi-remote-north.gif",
				"images/rollover-mvi-remote-north.gif",
				"images/selected-mvi-remote-north.gif",
				mvi);

			mviEastButton = createButton(
				"mvi-remote-move-east",
				new ResourceBundleString[]{ new KeyString("T_MOVE_RIGHT") },
				"images/passive-mvi-remote-east.gif",
				"images/rollover-mvi-remote-east.gif",
				"images/selected-mvi-remote-east.gif",
				mvi);

			mviSouthButton = createButton(
				"mvi-remote-move-south",
				new ResourceBundleString[]{ new KeyString("T_MOVE_DOWN") },
				"images/passive-mvi-remote-south.gif",
				"images/rollover-mvi-remote-south.gif",
				"images/selected-mvi-remote-south.gif",
				mvi);

			mviWestButton = createButton(
				"mvi-remote-move-west",
				new ResourceBundleString[]{ new KeyString("T_MOVE_LEFT") },
				"images/passive-mvi-remote-west.gif",
				"images/rollover-mvi-remote-west.gif",
				"images/selected-mvi-remote-west.gif",
				mvi);

			mviCenterButton = createButton(
				"mvi-remote-move-center",
				new ResourceBundleString[]{ new KeyString("T_STOP_MVI") },
				"images/passive-mvi-remote-center.gif",
				"images/rollover-mvi-remote-center.gif",
				"images/selected-mvi-remote-center.gif",
				mvi);

			// Shares the command string of mviEastButton, so the minimized east button triggers
			// the same move.
			mviEastButtonMin = createButton(
				"mvi-remote-move-east",
				new ResourceBundleString[]{ new KeyString("T_MOVE_RIGHT") },
				"images/passive-mvi-remote-east-min.gif",
				"images/rollover-mvi-remote-east-min.gif",
				"images/selected-mvi-remote-east-min.gif",
				mvi);

			// The minimize and restore buttons share one command and target this remote, which
			// toggles between full and minimized views; this overload takes two text arguments.
			minRemoteButton = createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				new ResourceBundleString[]{ new KeyString("T_MINIMIZE_MVI_REMOTE") },
				new ResourceBundleString[]{ new KeyString("T_MINIMIZE_REMOTE") },
				"images/passive-mvi-remote-minimize.gif",
				"images/rollover-mvi-remote-minimize.gif",
				"images/selected-mvi-remote-minimize.gif",
				this);

			// Uses the image class's play icons, and the rollover icon doubles as its selected
			// icon.
			minUpRemoteButton = createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				new ResourceBundleString[]{ new KeyString("T_RESTORE_MVI_REMOTE") },
				new ResourceBundleString[]{ new KeyString("T_RESTORE_REMOTE") },
				MultiviewImage.PASSIVE_PLAY_MVI_ICON,
				MultiviewImage.ROLLOVER_PLAY_MVI_ICON,
				MultiviewImage.ROLLOVER_PLAY_MVI_ICON,
				this);
		}
		else
		{
			mviNorthButton = createButton(
				"mvi-remote-move-north",
				"Move up",
				"images/passive-mvi-remote-north.gif",
				"images/rollover-mvi-remote-north.gif",
				"images/selected-mvi-remote-north.gif",
				mvi);

			mviEastButton = createButton(
				"mvi-remote-move-east",
				"Move right",
				"images/passive-mvi-remote-east.gif",
				"images/rollover-mvi-remote-east.gif",
				"images/selected-mvi-remote-east.gif",
				mvi);

			mviSouthButton = createButton(
				"mvi-remote-move-south",
				"Move down",
				"images/passive-mvi-remote-south.gif",
				"images/rollover-mvi-remote-south.gif",
				"images/selected-mvi-remote-south.gif",
				mvi);

			mviWestButton = createButton(
				"mvi-remote-move-west",
				"Move left",
				"images/passive-mvi-remote-west.gif",
				"images/rollover-mvi-remote-west.gif",
				"images/selected-mvi-remote-west.gif",
				mvi);

			mviCenterButton = createButton(
				"mvi-remote-move-center",
				"Stop multi-view image",
				"images/passive-mvi-remote-center.gif",
				"images/rollover-mvi-remote-center.gif",
				"images/selected-mvi-remote-center.gif",
				mvi);

			mviEastButtonMin = createButton(
				"mvi-remote-move-east",
				"Move right",
				"images/passive-mvi-remote-east-min.gif",
				"images/rollover-mvi-remote-east-min.gif",
				"images/selected-mvi-remote-east-min.gif",
				mvi);

			minRemoteButton = createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				"Minimize multi-view image remote",
				"Minimize remote",
				"images/passive-mvi-remote-minimize.gif",
				"images/rollover-mvi-remote-minimize.gif",
				"images/selected-mvi-remote-minimize.gif",
				this);

			minUpRemoteButton = createButton(
				MINIMIZE_MAXIMIZE_COMMAND,
				"Restore multi-view image remote",
				"Restore remote",
				MultiviewImage.PASSIVE_PLAY_MVI_ICON,
				MultiviewImage.ROLLOVER_PLAY_MVI_ICON,
				MultiviewImage.ROLLOVER_PLAY_MVI_ICON,
				this);
		}
	}

// -----  End abstract implementation ------------------------------------------

	/**
	* Shows the directional movement buttons whose neighbouring thumbnail is not null.
	*/
	public void updateDirectionalButtons()
	{
		if (mvi != null)
		{
			// Sends the mouse-exited events before any button is hidden, so a button under the
			// cursor does not keep its rollover look.
			dispatchMouseExitEvents();
			// 4 is the center thumbnail; 0-3 are its top, right, bottom and left neighbours.
			MviThumbnail centerMviThumb = mvi.getThumbnail(4);
			if (centerMviThumb != null)
			{
				MviThumbnailRefs thumbRefs = centerMviThumb.getThumbnailRefs();
				// Each button is shown only if the matching neighbour exists. If only neighbours 1
				// and 2 are set, east, minimized east and south are shown, while north and west
				// are hidden.
				mviNorthButton.setVisible(thumbRefs.getThumbnail(0) != null);
				mviEastButton.setVisible(thumbRefs.getThumbnail(1) != null);
				mviEastButtonMin.setVisible(thumbRefs.getThumbnail(1) != null);
				mviSouthButton.setVisible(thumbRefs.getThumbnail(2) != null);
				mviWestButton.setVisible(thumbRefs.getThumbnail(3) != null);
			}
			else
			{
				// Without a center thumbnail every direction button is hidden; the center button
				// is never changed here.
				mviNorthButton.setVisible(false);
				mviEastButton.setVisible(false);
				mviEastButtonMin.setVisible(false);
				mviSouthButton.setVisible(false);
				mviWestButton.setVisible(false);
			}
		}
	}

	/**
	 * Hides all five direction buttons, including the minimized east one, but leaves the center,
	 * minimize and restore buttons alone; does nothing when mvi is null.
	 */
	public void hideDirectionalButtons()
	{
		if (mvi != null)
		{
			dispatchMouseExitEvents();
			mviNorthButton.setVisible(false);
			mviEastButton.setVisible(false);
			mviEastButtonMin.setVisible(false);
			mviSouthButton.setVisible(false);
			mviWestButton.setVisible(false);
		}
	}

	/**
	 * Each synthetic event carries zero coordinates, no modifiers, a click count of zero and no
	 * popup trigger. It is delivered immediately through dispatchEvent, so Swing's button
	 * listeners see an exit, clear any rollover state and reach all eight buttons.
	 */
	protected void dispatchMouseExitEvents()
	{
		// Dispatch synthesized mouse exited events to all of the remote's buttons.
		mviNorthButton.dispatchEvent(new MouseEvent(mviNorthButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		mviEastButton.dispatchEvent(new MouseEvent(mviEastButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		mviSouthButton.dispatchEvent(new MouseEvent(mviSouthButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		mviWestButton.dispatchEvent(new MouseEvent(mviWestButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		mviCenterButton.dispatchEvent(new MouseEvent(mviCenterButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		minRemoteButton.dispatchEvent(new MouseEvent(minRemoteButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		minUpRemoteButton.dispatchEvent(new MouseEvent(minUpRemoteButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		mviEastButtonMin.dispatchEvent(new MouseEvent(mviEastButtonMin, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
	}
}
