package com.talrabex.insight.client.mediaworkspace;

import com.talrabex.insight.client.InsightResourceBundleManager;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.ResourceBundleString;
import com.talrabex.insight.server.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The base of the remote controls floating over the media workspace (multi-page documents,
 * multi-view images, audio, video and QTVR): a panel on the desktop's palette layer, dragged by
 * its grip, that can be minimized to a small remote in its place and restored
 * ("minimize-maximize-remote-control"). A subclass builds its components in createComponents(),
 * called by its constructor after this one, into getContentPane() and minimizedRemote, and places
 * them in doLayout(). The media workspace hands the keys to the active remote.
 */
public abstract class AbstractRemoteControl extends JPanel
	implements ActionListener
{
	public static final String MINIMIZE_MAXIMIZE_COMMAND = "minimize-maximize-remote-control";
	public static final int REMOTE_WIDTH = 135;
	public static final int GRIP_HEIGHT = 18;

	protected String COMPONENT_CODE = "AbstractRemoteControl";

	protected JDesktopPane desktop;
	protected StatusBar statusBar;

	protected Color remoteColor;
	protected ImageIcon remoteGripIcon;
	protected ImageIcon bgIcon;
	protected ImageIcon minBgIcon;

	protected JLabel controlGrip = new JLabel();
	protected JLabel remoteBackground = new JLabel();
	protected JPanel minimizedRemote = new JPanel(null);
	protected JButton minRemoteButton;
	protected JButton minUpRemoteButton;

	/** Where the remote's face starts below its grip */
	protected int remoteTop = GRIP_HEIGHT;
	protected boolean minimized = false;

	public AbstractRemoteControl(JDesktopPane desktop, StatusBar statusBar)
	{
		super(null);
		this.desktop = desktop;
		this.statusBar = statusBar;
		setOpaque(false);
		minimizedRemote.setOpaque(false);
		setSize(REMOTE_WIDTH, GRIP_HEIGHT + 106);

		MouseAdapter dragger = new MouseAdapter()
		{
			Point pressed;

			public void mousePressed(MouseEvent e)
			{
				pressed = e.getPoint();
			}

			public void mouseDragged(MouseEvent e)
			{
				Component remote = minimized ? (Component) minimizedRemote : AbstractRemoteControl.this;
				Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), remote);
				remote.setLocation(remote.getX() + p.x - pressed.x, remote.getY() + p.y - pressed.y);
			}
		};
		controlGrip.addMouseListener(dragger);
		controlGrip.addMouseMotionListener(dragger);
		minimizedRemote.addMouseListener(dragger);
		minimizedRemote.addMouseMotionListener(dragger);
	}

	/** The container the full remote's components go in */
	public JPanel getContentPane()
	{
		return this;
	}

	/** Puts the remote on the desktop, at its lower right */
	public void showRemote()
	{
		if (bgIcon != null)
			setSize(REMOTE_WIDTH, remoteTop + bgIcon.getIconHeight());
		setLocation(Math.max(0, desktop.getWidth() - getWidth() - 10), Math.max(0, desktop.getHeight() - getHeight() - 10));
		desktop.add(this, JLayeredPane.PALETTE_LAYER, 0);
		desktop.repaint();
	}

	/** Takes the remote, full or minimized, off the desktop */
	public void closeRemote()
	{
		desktop.remove(this);
		desktop.remove(minimizedRemote);
		desktop.repaint();
	}

	public boolean isMinimized()
	{
		return minimized;
	}

	/** Shows the minimized remote in place of the full one, or the other way round */
	public void setMinimized(boolean minimize)
	{
		if (minimize == minimized)
			return;
		dispatchMouseExitEvents();
		Component from = minimize ? (Component) this : minimizedRemote;
		Component to = minimize ? (Component) minimizedRemote : this;
		to.setLocation(from.getX(), from.getY());
		desktop.remove(from);
		desktop.add(to, JLayeredPane.PALETTE_LAYER, 0);
		minimized = minimize;
		desktop.repaint();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (MINIMIZE_MAXIMIZE_COMMAND.equals(e.getActionCommand()))
			setMinimized(!minimized);
	}

	public JButton createButton(String command, ResourceBundleString[] toolTip, String passive, String rollover,
		String selected, ActionListener listener)
	{
		return createButton(command, toolTip, null, passive, rollover, selected, listener);
	}

	/** minToolTip: the tool tip while the remote is minimized */
	public JButton createButton(String command, ResourceBundleString[] toolTip, ResourceBundleString[] minToolTip,
		String passive, String rollover, String selected, ActionListener listener)
	{
		return createButton(command, InsightResourceBundleManager.constructFinalString(toolTip),
			InsightResourceBundleManager.constructFinalString(minToolTip), passive, rollover, selected, listener);
	}

	public JButton createButton(String command, String toolTip, String passive, String rollover, String selected,
		ActionListener listener)
	{
		return createButton(command, toolTip, null, passive, rollover, selected, listener);
	}

	public JButton createButton(String command, final String toolTip, final String minToolTip, String passive,
		String rollover, String selected, ActionListener listener)
	{
		JButton button = new JButton(CoreUtilities.getIcon(passive))
		{
			public String getToolTipText()
			{
				return (minimized && minToolTip != null) ? minToolTip : toolTip;
			}
		};
		ToolTipManager.sharedInstance().registerComponent(button);
		button.setRolloverIcon(CoreUtilities.getIcon(rollover));
		button.setPressedIcon(CoreUtilities.getIcon(selected));
		button.setActionCommand(command);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusable(false);
		button.setMargin(new java.awt.Insets(0, 0, 0, 0));
		button.setSize(button.getPreferredSize());
		if (listener != null)
			button.addActionListener(listener);
		return button;
	}

	public void debugOut(String msg)
	{
		debugOut(msg, 2);
	}

	public void debugOut(String msg, int level)
	{
		Debug.debugOut(COMPONENT_CODE + ": " + msg, level);
	}

	protected abstract void createComponents();
	protected abstract void createButtons();
	protected abstract void dispatchMouseExitEvents();

	public abstract void upArrowPressed();
	public abstract void downArrowPressed();
	public abstract void leftArrowPressed();
	public abstract void rightArrowPressed();
	public abstract void homeButtonPressed();
	public abstract void endButtonPressed();
	public abstract void pageUpButtonPressed();
	public abstract void pageDownButtonPressed();
	public abstract void bKeyPressed();
	public abstract void f5KeyPressed();
	public abstract void setMediaLoadProgress(int percent);
}
