/*
 * A floating remote for a multipage document, drawn as a tinted background image with a cluster of
 * navigation buttons, stop, zoom-lens and find buttons, and a thin progress strip, plus a small
 * minimized panel holding only next-page and restore buttons. The constructor takes the parent
 * pane and status bar from the document, then createComponents sets the inherited look fields,
 * builds the buttons, adds everything in paint order and calls doLayout to place it. Key handlers
 * click the matching button only when it is enabled, so keyboard navigation follows the enablement
 * the document pushes through updateNavigationButtons.
 */
package com.talrabex.insight.client.mpd;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.mediaworkspace.AbstractRemoteControl;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.KeyString;
import com.talrabex.insight.core.util.ResourceBundleString;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MpdRemoteControl extends AbstractRemoteControl
{
	/**
	 * Tint handed to the inherited remoteColor field in createComponents.
	 */
	public static final Color MPD_REMOTE_COLOR = new Color(243,246,129);
	/**
	 * Icons are loaded once when the class loads and shared by every instance; createComponents
	 * copies them into the inherited grip, background and minimized-background fields.
	 */
	public static final ImageIcon MPD_REMOTE_GRIP_ICON = CoreUtilities.getIcon("images/mpd-remote-grip.gif");
	public static final ImageIcon MPD_REMOTE_BG_ICON = CoreUtilities.getIcon("images/mpd-remote-background.gif");
	public static final ImageIcon MPD_REMOTE_BG_MIN_ICON = CoreUtilities.getIcon("images/mpd-remote-background-min.gif");

	//Components
	private JButton farWestButton = null;	//first page
	private JButton midWestButton = null; 	//previous section
	private JButton nearWestButton = null; 	//previous page
	private JButton nearEastButton = null; 	//next page
	private JButton midEastButton = null;  	//next section
	private JButton farEastButton = null;  	//last page
	private JButton minimizeButton = null;		//minimize
	private JButton maximizeButton = null;		//maximize
	private JButton nearEastButtonMin = null;	//next page (minimized)
	private JButton stopButton = null;			//stop
	/**
	 * Placed above the centre of the button row; updateNavigationButtons never changes its enabled
	 * state.
	 */
	private JButton activateZoomLens = null;
	/**
	 * Placed below the stop button; the enable, mouse-exit and rollover helpers below do not touch
	 * it.
	 */
	private JButton findButton = null;
	/**
	 * Source of parent pane and status bar, and passed to every navigation, stop, zoom and find
	 * button when it is created.
	 */
	private MultipageDocument mpd = null;
	/**
	 * Grey strip whose width, not a value, shows load progress; see setMediaLoadProgress.
	 */
	protected JPanel progressBar = null;


	//CONSTRUCTORS
	public MpdRemoteControl(MultipageDocument MPDParam)
	{
		// super must run first, so the document is read here before it is stored; a null document
		// fails at this call.
		super(MPDParam.getParentPane(), MPDParam.getStatusBar());
		// mpd has to be stored before createComponents, because createButtons passes it to each
		// document button and would otherwise pass null.
		this.mpd = MPDParam;
		createComponents();
	}

	//END CONSTRUCTORS

	public void doLayout()
	{
		// Centre of the button cluster in remote coordinates; every cluster button is placed
		// relative to this point.
		int centerX = 67;
		int centerY = 53;

		//do layout on the buttons etc.
		farWestButton.setLocation(centerX - (farWestButton.getWidth() + midWestButton.getWidth() + nearWestButton.getWidth() + 8) , centerY - 8);
		// The +1 and +2 offsets make neighbouring arrow buttons overlap by one pixel. With
		// 16-pixel buttons: nearWest at 41 spans 41..57, midWest at 67-(16+16+9)=26 spans 26..42,
		// farWest at 67-(48+8)=11 spans 11..27; east side starts at 78, then 93, then 108.
		midWestButton.setLocation(centerX - (midWestButton.getWidth() + nearWestButton.getWidth() + 8 + 1) , centerY - 8);
		nearWestButton.setLocation( centerX - (nearWestButton.getWidth() + 8 + 2) , centerY - 8);
		nearEastButton.setLocation(centerX + 8 + 3, centerY - 8);
		midEastButton.setLocation(centerX + 8 + 2 + nearEastButton.getWidth(), centerY - 8);
		farEastButton.setLocation(centerX + 8 + 1 + nearEastButton.getWidth() + midEastButton.getWidth(), centerY - 8);
		// Shifted by the inherited remoteTop so it moves with the background set below.
		minimizeButton.setLocation(63,72 + remoteTop);
		// Centred in the gap between nearWest and nearEast, one pixel right of centre.
		stopButton.setLocation(centerX - (stopButton.getWidth()/2) + 1, centerY - 8);
		// Bottom edge lands at centerY - 4, i.e. y 49, whatever the button's height.
		activateZoomLens.setLocation(centerX - (activateZoomLens.getWidth()/2) + 4, centerY - 4 - activateZoomLens.getHeight());
		// With a 16-pixel-high stop button this puts find at y 53 + 8 + 4 = 65.
		findButton.setLocation(centerX - (findButton.getWidth()/2) + 1, centerY + (stopButton.getHeight()/2) + 4);
		// Background takes the icon's own size, so a different image changes the remote's drawn
		// area.
		remoteBackground.setBounds(0,remoteTop,bgIcon.getIconWidth(),bgIcon.getIconHeight());

		//- set the position of the progress bar
		progressBar.setLocation(30,78);
	}       		//end doLayout()


	/**
	 * Up arrow moves forward a section, and down arrow moves back one.
	 */
	public void upArrowPressed()
	{
		if (midEastButton.isEnabled())
			midEastButton.doClick();
	}

	public void downArrowPressed()
	{
		if (midWestButton.isEnabled())
			midWestButton.doClick();
     }

     /**
      * Left arrow and page down both go to the previous page.
      */
     public void leftArrowPressed()
     {
		if (nearWestButton.isEnabled())
			nearWestButton.doClick();
     }

     /**
      * Right arrow and page up both go to the next page.
      */
     public void rightArrowPressed()
     {
        if (nearEastButton.isEnabled())
			nearEastButton.doClick();
     }

     /**
      * Home jumps to the first page, end to the last.
      */
     public void homeButtonPressed()
     {
        if (farWestButton.isEnabled())
			farWestButton.doClick();
     }

     public void endButtonPressed()
     {
        if (farEastButton.isEnabled())
			farEastButton.doClick();
     }

     public void pageUpButtonPressed()
     {
        if (nearEastButton.isEnabled())
			nearEastButton.doClick();
     }

     public void pageDownButtonPressed()
     {
        if (nearWestButton.isEnabled())
			nearWestButton.doClick();
     }

     /**
      * Left empty, so B does nothing on this remote.
      */
     public void bKeyPressed()
     {
     }

     /**
      * Left empty, so F5 does nothing on this remote.
      */
     public void f5KeyPressed()
     {
     }

	/**
	 * The null check covers calls made before createComponents has built the strip; height stays
	 * at 3 pixels.
	 */
	public void setMediaLoadProgress(int val)
	{
		if (progressBar != null)
		{
           		progressBar.setSize(getProgressBarDrawingValue(val), 3);
		}
	}

	/**
	 * Treats val as a percentage of a 74-pixel track: 50 gives 37, 33 gives 24.42 truncated to 24.
	 * Nothing clamps it, so 150 gives 111 and a negative value gives a negative width.
	 */
	public int getProgressBarDrawingValue(int val)
	{
		return (int) ((double)val/(double)100 * 74);
	}

	protected void createComponents()
	{
		// Component code is set before the first debug message.
		COMPONENT_CODE = "mpdRemoteControl";

		debugOut("in createComponents()");

		// These inherited fields must be set before use: the grip, the background label and the
		// minimized panel below all read them.
		remoteColor = MPD_REMOTE_COLOR;
		remoteGripIcon = MPD_REMOTE_GRIP_ICON;
		bgIcon = MPD_REMOTE_BG_ICON;
		minBgIcon = MPD_REMOTE_BG_MIN_ICON;


		// Grip width follows the remote's width at this moment, with a fixed height of 18.
		controlGrip.setIcon(remoteGripIcon);
		controlGrip.setSize(getWidth(),18);

		// Buttons must exist before they are added to either panel below.
		createButtons();

		//create the progress bar.
		progressBar = new JPanel(null);
		// Opaque so the grey background actually fills the strip.
		progressBar.setOpaque(true);
		progressBar.setBackground(new Color(148,149,151));

		// Built fresh on each call, replacing any earlier background label.
		remoteBackground = new JLabel(bgIcon);

		//set up the maxied remote
		getContentPane().removeAll();

		// With absolute positioning, components added earlier sit on top, so the background is
		// added last to paint behind the buttons.
		getContentPane().add(controlGrip);
		getContentPane().add(farWestButton);
		getContentPane().add(midWestButton);
		getContentPane().add(nearWestButton);
        getContentPane().add(nearEastButton);
        getContentPane().add(midEastButton);
        getContentPane().add(farEastButton);
		getContentPane().add(minimizeButton);

		getContentPane().add(stopButton);
		getContentPane().add(activateZoomLens);


		getContentPane().add(findButton);
		getContentPane().add(progressBar);
		getContentPane().add(remoteBackground);

		//set up the minimized remote
		minimizedRemote.removeAll();
		// Same ordering rule: the minimized background goes in after its two buttons.
		JLabel mBackground = new JLabel(minBgIcon);
		// Minimized panel takes the exact size of its background image.
		minimizedRemote.setSize(minBgIcon.getIconWidth(), minBgIcon.getIconHeight());
		minimizedRemote.add(nearEastButtonMin);
		minimizedRemote.add(maximizeButton);
      minimizedRemote.add(mBackground);

		// Restore button at x 24 and next-page at x 45, both on the top edge.
		maximizeButton.setLocation(24,0);
		nearEastButtonMin.setLocation(45,0);
		mBackground.setBounds(0,0,minBgIcon.getIconWidth(),minBgIcon.getIconHeight());


		// Layout runs last, once every component exists and its size is known, since positions
		// depend on button widths.
		doLayout();
    }
    	// end createComponents()

  /**
  *	Creates the buttons that will be in the remote.
  */
	protected void createButtons()
	{
		//if we are using the resource bundle
		if (InsightConstants.USE_RESOURCE_BUNDLE)
		{
			// Each call gets an action command, localized text keys, passive, rollover and
			// selected icon paths, and the object the button is tied to.
			farWestButton = createButton("mpd-remote-first-page",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_BEGINNING")},
							      "images/passive-presentation-remote-firstslide.gif",
							      "images/rollover-presentation-remote-firstslide.gif",
							      "images/selected-presentation-remote-firstslide.gif",
							      mpd);

			midWestButton = createButton("mpd-remote-previous-section",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_PREVIOUS_SECTION")},
							      "images/passive-mpd-remote-prev-section.gif",
							      "images/rollover-mpd-remote-prev-section.gif",
							      "images/selected-mpd-remote-prev-section.gif",
							      mpd);

			nearWestButton = createButton("mpd-remote-prev-page",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_PREVIOUS_PAGE")},
							      "images/passive-presentation-remote-back.gif",
							      "images/rollover-presentation-remote-back.gif",
							      "images/selected-presentation-remote-back.gif",
							      mpd);

			nearEastButton = createButton("mpd-remote-next-page",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_NEXT_PAGE")},
							      "images/passive-presentation-remote-forward.gif",
							      "images/rollover-presentation-remote-forward.gif",
							      "images/selected-presentation-remote-forward.gif",
							      mpd);

			midEastButton = createButton("mpd-remote-next-section",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_NEXT_SECTION")},
							      "images/passive-mpd-remote-next-section.gif",
							      "images/rollover-mpd-remote-next-section.gif",
							      "images/selected-mpd-remote-next-section.gif",
							      mpd);

			farEastButton = createButton("mpd-remote-last-page",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_END")},
							      "images/passive-presentation-remote-finalslide.gif",
							      "images/rollover-presentation-remote-finalslide.gif",
							      "images/selected-presentation-remote-finalslide.gif",
								  mpd);

			// Shares the next-page command with nearEastButton, so the minimized panel can still
			// advance pages.
			nearEastButtonMin = createButton("mpd-remote-next-page",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_NEXT_PAGE")},
							      "images/passive-mvi-remote-east-min.gif",
							      "images/rollover-mvi-remote-east-min.gif",
							      "images/selected-mvi-remote-east-min.gif",
								  mpd);


			// Minimize and restore share one command and are tied to the remote itself rather than
			// the document; each gets two text keys.
			minimizeButton = createButton(MINIMIZE_MAXIMIZE_COMMAND,
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_MINIMIZE_MPD_REMOTE")},
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_MINIMIZE_REMOTE")},
							      "images/passive-mvi-remote-minimize.gif" ,
							      "images/rollover-mvi-remote-minimize.gif",
							      "images/selected-mvi-remote-minimize.gif",
							      this);

			// Icons come from the document's constants, with the rollover icon reused for the
			// selected state.
			maximizeButton = createButton(MINIMIZE_MAXIMIZE_COMMAND,
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_RESTORE_MPD_REMOTE")},
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_RESTORE_REMOTE")},
							      MultipageDocument.PASSIVE_PLAY_MPD_ICON,
							      MultipageDocument.ROLLOVER_PLAY_MPD_ICON,
							      MultipageDocument.ROLLOVER_PLAY_MPD_ICON,
							      this);

			stopButton = createButton("mpd-remote-stop",
							      new ResourceBundleString[] { (ResourceBundleString)new KeyString("T_STOP")},
							      "images/passive-presentation-remote-stop.gif",
							      "images/rollover-presentation-remote-stop.gif",
							      "images/selected-presentation-remote-stop.gif",
							      mpd);


			activateZoomLens = 	createButton("activate-zoom-lens",
								new ResourceBundleString[] {new KeyString("T_ACTIVATE_DEACTIVATE_ZOOM_LENS")},
								"images/passive-mpd-remote-zoom.gif",
							      	"images/rollover-mpd-remote-zoom.gif",
							      	"images/selected-mpd-remote-zoom.gif",
							      	mpd);

			findButton = 	createButton("activate_find_command",
							new ResourceBundleString[] {new KeyString("T_FIND")},
							"images/passive-mpd-find.gif",
							"images/rollover-mpd-find.gif",
							"images/selected-mpd-find.gif",
							mpd);

		}	//end if use resouce bundle
		else
		{
			//we are not using the resource bundle
			farWestButton = createButton("mpd-remote-first-page",
							      "beginning",
							      "images/passive-presentation-remote-firstslide.gif" ,
							      "images/rollover-presentation-remote-firstslide.gif" ,
							      "images/selected-presentation-remote-firstslide.gif",
							      mpd);

			// Same command strings as the bundle branch, but with fixed English text instead of
			// keys.
			midWestButton =  createButton("mpd-remote-previous-section",
							      "previous section",
							      "images/passive-mpd-remote-prev-section.gif" ,
							      "images/rollover-mpd-remote-prev-section.gif" ,
							      "images/selected-mpd-remote-prev-section.gif",
							      mpd);

			nearWestButton = createButton("mpd-remote-prev-page",
							      "previous page",
							      "images/passive-presentation-remote-back.gif" ,
							      "images/rollover-presentation-remote-back.gif" ,
							      "images/selected-presentation-remote-back.gif",
							      mpd);

			nearEastButton = createButton("mpd-remote-next-page",
							      "next page",
							      "images/passive-presentation-remote-forward.gif" ,
							      "images/rollover-presentation-remote-forward.gif" ,
							      "images/selected-presentation-remote-forward.gif",
							      mpd);

			midEastButton =  createButton("mpd-remote-next-section",
							      "next section",
							      "images/passive-mpd-remote-next-section.gif" ,
							      "images/rollover-mpd-remote-next-section.gif" ,
							      "images/selected-mpd-remote-next-section.gif",
							      mpd);

			farEastButton =  createButton("mpd-remote-last-page",
							      "end",
							      "images/passive-presentation-remote-finalslide.gif" ,
							      "images/rollover-presentation-remote-finalslide.gif" ,
							      "images/selected-presentation-remote-finalslide.gif",
							      mpd);

			nearEastButtonMin =  createButton("mpd-remote-next-page",
							      "next page",
							      "images/passive-mvi-remote-east-min.gif",
							      "images/rollover-mvi-remote-east-min.gif",
							      "images/selected-mvi-remote-east-min.gif",
							      mpd);

			// Fixed English texts for minimize, matching the two keys used in the bundle branch.
			minimizeButton = createButton(MINIMIZE_MAXIMIZE_COMMAND,
							      "minimize multipage document remote",
							      "minimize remote",
							      "images/passive-mvi-remote-minimize.gif",
							      "images/rollover-mvi-remote-minimize.gif" ,
							      "images/selected-mvi-remote-minimize.gif",
							      this);

			maximizeButton = createButton(MINIMIZE_MAXIMIZE_COMMAND,
							      "restore multipage document remote",
							      "restore remote",
							      MultipageDocument.PASSIVE_PLAY_MPD_ICON,
							      MultipageDocument.ROLLOVER_PLAY_MPD_ICON,
							      MultipageDocument.ROLLOVER_PLAY_MPD_ICON,
							      this);

			stopButton = createButton("mpd-remote-stop",
							      "stop",
							      "images/passive-presentation-remote-stop.gif",
							      "images/rollover-presentation-remote-stop.gif",
							      "images/selected-presentation-remote-stop.gif",
							      mpd);

			activateZoomLens = 	createButton("activate-zoom-lens",
								"activate zoom lens",
								"images/passive-mpd-remote-zoom.gif",
							      	"images/rollover-mpd-remote-zoom.gif",
							      	"images/selected-mpd-remote-zoom.gif",
							      	mpd);

			findButton = 	createButton("mpd-icon-command",
							"find",
							"images/passive-mpd-find.gif",
							"images/rollover-mpd-find.gif",
							"images/selected-mpd-find.gif",
							mpd);

		}       //end else
	}

	/**
	* This will take an arry of booleans to determine which buttons
	* to enable.
        */
      	public void updateNavigationButtons(boolean buttonsToShow[])
      	{
		// Does nothing without a document. The array needs at least seven entries: 0 first, 1
		// previous section, 2 previous page, 3 next page, 4 next section, 5 last, 6 stop.
		if (mpd != null)
		{
			// Hover state is cleared before enablement changes so no button keeps a rollover look.
			dispatchMouseExitEvents();

			farWestButton.setEnabled(buttonsToShow[0]);
			midWestButton.setEnabled(buttonsToShow[1]);
			nearWestButton.setEnabled(buttonsToShow[2]);
			nearEastButton.setEnabled(buttonsToShow[3]);
			midEastButton.setEnabled(buttonsToShow[4]);
			farEastButton.setEnabled(buttonsToShow[5]);
			// Minimized next-page button mirrors index 3, the same as the full next-page button.
			nearEastButtonMin.setEnabled(buttonsToShow[3]);
			stopButton.setEnabled(buttonsToShow[6]);
		}
      	}       //end updateNavigationButtons()

   	/**
   	 * Sends a synthetic MOUSE_EXITED at (0,0) with no modifiers or clicks, which Swing's button
   	 * rollover handling treats as the pointer leaving.
   	 */
   	protected void dispatchMouseExitEvents()
   	{
   		farWestButton.dispatchEvent(new MouseEvent(farWestButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		midWestButton.dispatchEvent(new MouseEvent(midWestButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		nearWestButton.dispatchEvent(new MouseEvent(nearWestButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		nearEastButton.dispatchEvent(new MouseEvent(nearEastButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		midEastButton.dispatchEvent(new MouseEvent(midEastButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		farEastButton.dispatchEvent(new MouseEvent(farEastButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		minimizeButton.dispatchEvent(new MouseEvent(minimizeButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		maximizeButton.dispatchEvent(new MouseEvent(maximizeButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		nearEastButtonMin.dispatchEvent(new MouseEvent(nearEastButtonMin, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		stopButton.dispatchEvent(new MouseEvent(stopButton, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   		activateZoomLens.dispatchEvent(new MouseEvent(activateZoomLens, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
   	}

  /**
  *     Causes the buttons other than the one that is passed in to
  *     turn their rollover icons off.
  */
  protected void turnOffOtherButtonRollovers(JButton buttonNotToTurnOff)
  {
	// Comparison is by identity; passing null or a button not on the remote clears rollover on all
	// eleven buttons listed here.
	if (buttonNotToTurnOff != farWestButton)
			farWestButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != midWestButton)
			midWestButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != nearWestButton)
			nearWestButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != nearEastButton)
		nearEastButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != midEastButton)
		midEastButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != farEastButton)
			farEastButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != minimizeButton)
			minimizeButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != maximizeButton)
			maximizeButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != nearEastButtonMin)
			nearEastButtonMin.getModel().setRollover(false);
	if (buttonNotToTurnOff != stopButton)
			stopButton.getModel().setRollover(false);
	if (buttonNotToTurnOff != activateZoomLens)
			activateZoomLens.getModel().setRollover(false);
  }
}	//end class MpdRemoteControl
