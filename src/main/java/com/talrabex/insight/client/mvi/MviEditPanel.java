package com.talrabex.insight.client.mvi;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The direction buttons of a multi-view image being edited (in place of its remote's), which
 * move to the view in that direction: 0 up, 1 right, 2 down, 3 left.
 */
public class MviEditPanel extends JPanel
{
	public static final String[] COMMANDS = {"mvi-remote-move-north", "mvi-remote-move-east",
		"mvi-remote-move-south", "mvi-remote-move-west"};
	public static final String[] LABELS = {"Up", "Right", "Down", "Left"};
	public static final String[] PLACES = {BorderLayout.NORTH, BorderLayout.EAST, BorderLayout.SOUTH, BorderLayout.WEST};

	protected JButton[] buttons = new JButton[4];

	public MviEditPanel(ActionListener listener)
	{
		super(new BorderLayout());
		for (int d = 0; d < 4; d++)
		{
			buttons[d] = new JButton(LABELS[d]);
			buttons[d].setActionCommand(COMMANDS[d]);
			buttons[d].addActionListener(listener);
			add(buttons[d], PLACES[d]);
		}
	}

	public void clickDirectionButton(int direction)
	{
		buttons[direction].doClick();
	}
}
