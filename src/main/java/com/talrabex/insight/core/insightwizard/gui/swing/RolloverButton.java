package com.talrabex.insight.core.insightwizard.gui.swing;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A flat button that shows its border only while the mouse is over it.
 */
public class RolloverButton extends JButton
{
	public RolloverButton(Action action)
	{
		super(action);
		setRolloverEnabled(true);
		setBorderPainted(false);
		setContentAreaFilled(false);
		getModel().addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setBorderPainted(getModel().isRollover());
			}
		});
	}
}
