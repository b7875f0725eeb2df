/*
 * Shows a password field as a text field view: createTextComponent supplies a JPasswordField,
 * whose characters appear as echo characters.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.Password;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * The view of a password field: a text field showing echo characters.
 *
 */
public class PasswordViewAdapter extends TextFieldViewAdapter
	implements Password
{
	public PasswordViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	protected JComponent createTextComponent()
	{
		return textComponent = new JPasswordField();
	}

	public String getText()
	{
		// getPassword returns a char array, so it is turned into a String for callers of getText.
		return new String(((JPasswordField)textComponent).getPassword());
	}
}
