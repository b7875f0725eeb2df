/*
 * Builds and runs the controls of a media window's remote. createComponents() fills the inherited
 * look fields, has createButtons() make the buttons, bar and slider, adds them to the content pane
 * and the minimized remote, then calls doLayout() to place them. The buttons and the arrow, Home,
 * End and F5 keys all send action commands to the viewer, which must be an ActionListener. The
 * viewer reports time, duration and volume through mediaTimeUpdate(); the duration is kept in a
 * field so that later current-time updates can format the label and place the slider.
 * createComponents() must run before doLayout() or any update, since the components are null until
 * then.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.mediaworkspace.AbstractRemoteControl;
import com.talrabex.insight.client.mediaworkspace.StatusBar;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.KeyString;
import com.talrabex.insight.core.util.ResourceBundleString;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.media.Duration;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The remote of an audio or video window (and, through QtvrRemoteControl, of a QuickTime VR
 * movie): play, pause, stop, a frame back and forward, the volume, and the position slider over
 * the bar of the part loaded, with the time. Its buttons send their commands to the viewer; the
 * viewer builds it with createComponents() and tells it the player's time.
 */
public class AudioRemoteControl extends AbstractRemoteControl implements SliderControl, MediaTimeListener
{
	public static final Color AUDIO_REMOTE_COLOR = new Color(151, 178, 234);
	public static final ImageIcon AUDIO_REMOTE_GRIP_ICON = CoreUtilities.getIcon("images/audio-viewer-remote-grip.gif");
	public static final ImageIcon AUDIO_REMOTE_BG_ICON = CoreUtilities.getIcon("images/audio-viewer-remote-background.gif");
	public static final ImageIcon AUDIO_REMOTE_BG_MIN_ICON = CoreUtilities.getIcon("images/audio-viewer-remote-background-min.gif");
	/** The width of the bar: the slider's positions 0 to 100 percent */
	public static final int BAR_WIDTH = 74;

	/**
	 * The viewer these controls command: createButtons() and command() cast it to ActionListener,
	 * so a viewer that is not one fails there.
	 */
	protected MediaViewer mv;

	protected JButton playButton;
	protected JButton pauseButton;
	protected JButton stopButton;
	protected JButton frameBackButton;
	protected JButton frameForwardButton;
	protected JButton volumeIncButton;
	protected JButton volumeDecButton;
	protected JLabel volumeIndicator;
	/**
	 * Shown until the first time update replaces it.
	 */
	protected JLabel currentPositionLabel = new JLabel("0:00 / 0:00");
	protected JLabel positionSlider;
	protected JPanel barHolder;
	protected JPanel progressBar;
	/**
	 * Set through setDraggingSlider() by the PositionSliderListener made in createButtons(). While
	 * it is true, time updates leave the slider where the user is dragging it.
	 */
	protected boolean draggingSlider = false;
	/**
	 * The last known duration in seconds. It starts at 0, so the slider is not moved until a
	 * positive duration arrives.
	 */
	protected double duration;

	protected int buttonStartX = 8;
	protected int buttonStartY = 28;
	protected int buttonWidth = 16;
	protected int positionLabelX;
	protected int currentPositionLabelWidth = 100;

	/**
	 * Five icons picked by rounding volume × 4, so 0.6 gives 2.4 and icon 2.
	 */
	protected ImageIcon[] volumeLevels = {
		CoreUtilities.getIcon("images/volume-level-0.gif"), CoreUtilities.getIcon("images/volume-level-1.gif"),
		CoreUtilities.getIcon("images/volume-level-2.gif"), CoreUtilities.getIcon("images/volume-level-3.gif"),
		CoreUtilities.getIcon("images/volume-level-4.gif")};
	protected ImageIcon volumeLevel2 = volumeLevels[2];
	/**
	 * Explicit icon paths for the volume buttons, passed to the createAudioButton overload that
	 * takes paths.
	 */
	protected String volumeIncPassive = "images/passive-volume-inc.gif";
	protected String volumeIncRollover = "images/rollover-volume-inc.gif";
	protected String volumeIncSelected = "images/selected-volume-inc.gif";
	protected String volumeDecPassive = "images/passive-volume-dec.gif";
	protected String volumeDecRollover = "images/rollover-volume-dec.gif";
	protected String volumeDecSelected = "images/selected-volume-dec.gif";

	public AudioRemoteControl(JDesktopPane jdp, StatusBar sb, MediaViewer _mv)
	{
		super(jdp, sb);
		mv = _mv;
	}

	public void createComponents()
	{
		// These fields are read below: bgIcon by the background label, minBgIcon by the minimized
		// remote.
		COMPONENT_CODE = "AudioRemoteControl";
		remoteColor = AUDIO_REMOTE_COLOR;
		remoteGripIcon = AUDIO_REMOTE_GRIP_ICON;
		bgIcon = AUDIO_REMOTE_BG_ICON;
		minBgIcon = AUDIO_REMOTE_BG_MIN_ICON;
		controlGrip.setIcon(remoteGripIcon);
		controlGrip.setSize(getWidth(), 18);
		createButtons();
		remoteBackground = new JLabel(bgIcon);

		// Clearing first keeps a second call from adding everything twice. With no layout manager,
		// Swing paints the children added first on top, so the background is added last to lie
		// under the rest.
		getContentPane().removeAll();
		getContentPane().add(controlGrip);
		getContentPane().add(frameBackButton);
		getContentPane().add(playButton);
		getContentPane().add(pauseButton);
		getContentPane().add(stopButton);
		getContentPane().add(frameForwardButton);
		getContentPane().add(minRemoteButton);
		getContentPane().add(volumeIncButton);
		getContentPane().add(volumeDecButton);
		getContentPane().add(volumeIndicator);
		getContentPane().add(currentPositionLabel);
		// The slider goes in before the progress bar so that it is drawn above the bar.
		barHolder.add(positionSlider);
		barHolder.add(progressBar);
		getContentPane().add(barHolder);
		getContentPane().add(remoteBackground);

		// The minimized remote is rebuilt the same way: the restore button first, over its
		// background.
		minimizedRemote.removeAll();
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
		// Columns are 24 pixels apart, so the five transport buttons sit at x = 8, 32, 56, 80 and
		// 104.
		int colWidth = buttonWidth + 8;
		frameBackButton.setLocation(buttonStartX, buttonStartY + remoteTop);
		playButton.setLocation(buttonStartX + colWidth, buttonStartY + remoteTop);
		pauseButton.setLocation(buttonStartX + 2*colWidth, buttonStartY + remoteTop);
		stopButton.setLocation(buttonStartX + 3*colWidth, buttonStartY + remoteTop);
		frameForwardButton.setLocation(buttonStartX + 4*colWidth, buttonStartY + remoteTop);
		// Decrease, indicator and increase share columns 1 to 3, above play, pause and stop.
		volumeDecButton.setLocation(buttonStartX + 1*colWidth, remoteTop + 5);
		volumeIncButton.setLocation(buttonStartX + 3*colWidth, remoteTop + 5);
		volumeIndicator.setLocation(buttonStartX + 2*colWidth, remoteTop + 5);
		// (135 − 100) / 2 = 17 centres the 100-pixel label across the remote's 135 pixels.
		positionLabelX = (135 - currentPositionLabelWidth) / 2;
		currentPositionLabel.setBounds(positionLabelX, remoteTop + 50, currentPositionLabelWidth, 14);
		barHolder.setLocation(26, 78);
		minRemoteButton.setLocation(62, 72 + remoteTop);
		remoteBackground.setBounds(0, remoteTop, bgIcon.getIconWidth(), bgIcon.getIconHeight());
	}

	protected void createButtons()
	{
		// A null layout lets the slider and bar be placed with setBounds(). The holder is
		// BAR_WIDTH + 10 = 84 wide, leaving 5 pixels each side of the bar.
		barHolder = new JPanel(null);
		barHolder.setSize(BAR_WIDTH + 10, 9);
		barHolder.setOpaque(false);
		progressBar = new JPanel();
		progressBar.setOpaque(true);
		progressBar.setBackground(new Color(148,149,151));
		// Zero width until setMediaLoadProgress() reports loading.
		progressBar.setBounds(5, 2, 0, 5);
		positionSlider = new JLabel(CoreUtilities.getIcon("images/audio-remote-position-slider.gif"));
		// The slider is 9 pixels wide and its x runs from 0 to BAR_WIDTH, so its centre stays over
		// the bar's span of 5 to 79.
		positionSlider.setBounds(0, 0, 9, 9);
		// One listener takes both the presses and the drags; it is given this as the SliderControl
		// it reports dragging to.
		PositionSliderListener sliderListener = new PositionSliderListener(mv, positionSlider, this);
		positionSlider.addMouseListener(sliderListener);
		positionSlider.addMouseMotionListener(sliderListener);

		// The command strings here match the ones the key methods send, so a key and its button do
		// the same thing.
		playButton = createAudioButton("audio-viewer-remote-play", "T_PLAY", "Play", "play", (ActionListener)mv);
		pauseButton = createAudioButton("audio-viewer-remote-pause", "T_PAUSE", "Pause", "pause", (ActionListener)mv);
		stopButton = createAudioButton("audio-viewer-remote-stop", "T_STOP", "Stop", "stop", (ActionListener)mv);
		frameBackButton = createAudioButton("audio-viewer-remote-frame-back", "T_FRAME_BACK", "Back one frame", "frame-back", (ActionListener)mv);
		frameForwardButton = createAudioButton("audio-viewer-remote-frame-forward", "T_FRAME_FORWARD", "Forward one frame", "frame-forward", (ActionListener)mv);
		volumeIncButton = createAudioButton("audio-viewer-remote-volume-inc", "T_INCREASE_VOLUME", "Increase volume",
			volumeIncPassive, volumeIncRollover, volumeIncSelected, (ActionListener)mv);
		volumeDecButton = createAudioButton("audio-viewer-remote-volume-dec", "T_DECREASE_VOLUME", "Decrease volume",
			volumeDecPassive, volumeDecRollover, volumeDecSelected, (ActionListener)mv);
		// Minimize and restore both send MINIMIZE_MAXIMIZE_COMMAND to this remote, not to the
		// viewer.
		minRemoteButton = createAudioButton(MINIMIZE_MAXIMIZE_COMMAND, "T_MINIMIZE_REMOTE", "Minimize remote",
			"images/passive-mvi-remote-minimize.gif", "images/rollover-mvi-remote-minimize.gif",
			"images/selected-mvi-remote-minimize.gif", this);
		minUpRemoteButton = createAudioButton(MINIMIZE_MAXIMIZE_COMMAND, "T_RESTORE_REMOTE", "Restore remote",
			"images/passive-audio-remote-restore.gif", "images/rollover-audio-remote-restore.gif",
			"images/rollover-audio-remote-restore.gif", this);
		// Starts at the middle level until the first volume update.
		volumeIndicator = new JLabel(volumeLevel2);
		volumeIndicator.setSize(volumeLevel2.getIconWidth(), volumeLevel2.getIconHeight());
	}

	/** A button with the remote's icons images/{passive,rollover,selected}-audio-remote-NAME.gif */
	private JButton createAudioButton(String command, String tipKey, String tip, String name, ActionListener listener)
	{
		// For example, "play" gives images/passive-audio-remote-play.gif and the rollover and
		// selected variants.
		return createAudioButton(command, tipKey, tip, "images/passive-audio-remote-" + name + ".gif",
			"images/rollover-audio-remote-" + name + ".gif", "images/selected-audio-remote-" + name + ".gif", listener);
	}

	private JButton createAudioButton(String command, String tipKey, String tip, String passive, String rollover,
		String selected, ActionListener listener)
	{
		// With the resource bundle, the tooltip comes from tipKey; otherwise the literal English
		// tip is used.
		if (InsightConstants.USE_RESOURCE_BUNDLE)
			return createButton(command, new ResourceBundleString[] { new KeyString(tipKey) }, passive, rollover, selected, listener);
		return createButton(command, tip, passive, rollover, selected, listener);
	}

	/**
	 * Sends MOUSE_EXITED to every button, including both minimize and restore, so none keeps a
	 * rollover look.
	 */
	protected void dispatchMouseExitEvents()
	{
		JButton[] buttons = {playButton, pauseButton, stopButton, frameBackButton, frameForwardButton, volumeIncButton,
			volumeDecButton, minRemoteButton, minUpRemoteButton};
		for (int i = 0; i < buttons.length; i++)
			buttons[i].dispatchEvent(new MouseEvent(buttons[i], MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
	}

	//------------------------------------------------------------------------------------
	// SliderControl and MediaTimeListener
	//------------------------------------------------------------------------------------

	public void setDraggingSlider(boolean dragging)
	{
		draggingSlider = dragging;
	}

	/** The slider goes as far as the media is loaded */
	public int getProgressBarWidth()
	{
		return progressBar.getWidth();
	}

	public void setMediaLoadProgress(int percent)
	{
		// The percent is clamped to 0–100 and multiplied before dividing, so 50 gives 50 × 74 /
		// 100 = 37 pixels.
		progressBar.setSize(Math.min(100, Math.max(0, percent)) * BAR_WIDTH / 100, progressBar.getHeight());
	}

	public void mediaTimeUpdate(double currentTime, double duration, float volume)
	{
		// The duration is updated first, so the label and slider for this update already use the
		// new duration.
		mediaDurationUpdate(duration);
		mediaCurrentTimeUpdate(currentTime);
		mediaVolumeUpdate(volume);
	}

	public void mediaCurrentTimeUpdate(double currentTime)
	{
		// Slider example: time 30 of 120 seconds gives 0.25 × 74 = 18.5, rounded to 19. A time
		// past the duration is held at 74.
		currentPositionLabel.setText(formatTime(currentTime) + " / " + formatTime(duration));
		// the QTVR remote has no slider
		if (positionSlider != null && !draggingSlider && duration > 0)
			positionSlider.setLocation((int)Math.round(Math.min(1, currentTime / duration) * BAR_WIDTH), 0);
	}

	public void mediaDurationUpdate(double duration)
	{
		// JMF answers an unknown duration for a moment after a stop: the known one stays
		if (duration < Duration.DURATION_UNKNOWN.getSeconds())
			this.duration = duration;
	}

	public void mediaVolumeUpdate(float volume)
	{
		// A negative volume means it is unavailable, and the last icon stays.
		if (volume >= 0)
		{
			// The index is clamped to 4 by the min, but the tooltip uses the unclamped volume.
			volumeIndicator.setIcon(volumeLevels[Math.round(Math.min(1, volume) * 4)]);
			volumeIndicator.setToolTipText(Math.round(volume * 100) + "%");
		}
	}

	protected static String formatTime(double seconds)
	{
		// Fractions are dropped, so 125.7 seconds gives 125 and the text "2:05".
		int s = (int)seconds;
		return (s / 60) + ":" + ((s % 60 < 10) ? "0" : "") + (s % 60);
	}

	//------------------------------------------------------------------------------------
	// Keys: the arrows step frames and change the volume, Home and End go to the ends
	//------------------------------------------------------------------------------------

	protected void command(String command)
	{
		((ActionListener)mv).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	/**
	 * Each key builds an ActionEvent with this remote as its source and gives it to the viewer,
	 * just as a button click would.
	 */
	public void upArrowPressed() { command("audio-viewer-remote-volume-inc"); }
	public void downArrowPressed() { command("audio-viewer-remote-volume-dec"); }
	public void leftArrowPressed() { command("audio-viewer-remote-frame-back"); }
	public void rightArrowPressed() { command("audio-viewer-remote-frame-forward"); }
	public void homeButtonPressed() { command("audio-viewer-remote-first-frame"); }
	public void endButtonPressed() { command("audio-viewer-remote-last-frame"); }
	/**
	 * Page Up, Page Down and B do nothing on this remote.
	 */
	public void pageUpButtonPressed() { }
	public void pageDownButtonPressed() { }
	public void bKeyPressed() { }
	public void f5KeyPressed() { command("audio-viewer-remote-pause"); }
}
