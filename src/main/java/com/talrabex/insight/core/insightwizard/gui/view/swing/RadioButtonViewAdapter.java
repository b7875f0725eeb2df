package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.RadioButton;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * The view of a radio button. Its buttons join the group of the radio group it is in, or
 * else a group of their own, so that one of them is selected at a time.
 *
 */
public class RadioButtonViewAdapter extends SelectableViewAdapter
	implements RadioButton
{
	protected ButtonGroup buttonGroup;

	public RadioButtonViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	protected JToggleButton createButton(String name)
	{
		if (buttonGroup == null)
			buttonGroup = (getParentView() instanceof RadioGroupViewAdapter
				? ((RadioGroupViewAdapter)getParentView()).buttonGroup : new ButtonGroup());
		JRadioButton button = new JRadioButton(name);
		buttonGroup.add(button);
		return button;
	}

	/**
	 * Takes the buttons of the old items out of the group before making the new ones.
	 */
	public void refreshControlArray() throws InsightWizardException
	{
		for (Iterator i = buttons.iterator(); i.hasNext();)
			buttonGroup.remove((JToggleButton)i.next());
		super.refreshControlArray();
	}
}
