package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWTextFieldEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.TextField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.TextFieldModel;
import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The view of a one line text field, starting with the display text. Each edit by the user
 * goes to the &lt;set&gt; bean method; Enter fires the event named by the "action" attribute.
 *
 */
public class TextFieldViewAdapter extends EnabledObjectViewAdapter
	implements TextField, Switchable, DocumentListener
{
	protected JTextComponent textComponent;
	protected IWTextFieldEvent actionEvent;

	/** set while the text is set for the model, so that it is not handed back */
	protected boolean settingText;

	/** set while the user's edit is handed to the model, so that its refresh leaves it */
	protected boolean handingOver;

	public TextFieldViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	/**
	 * Makes the text component and returns the component showing it.
	 */
	protected JComponent createTextComponent()
	{
		return textComponent = new JTextField();
	}

	public void createUIComponent() throws InsightWizardException
	{
		setJComponent(createTextComponent());
		// The text goes in before the listener is added, so the display text is not handed to the
		// setter as a user edit.
		textComponent.setText(getDisplayText());
		textComponent.getDocument().addDocumentListener(this);
		// A one line field keeps its preferred height but may grow to any width, so a box layout
		// only stretches it sideways.
		if (textComponent instanceof JTextField)
			textComponent.setMaximumSize(new Dimension(Integer.MAX_VALUE, textComponent.getPreferredSize().height));
		updateUIComponent();
	}

	/**
	 * Shows the text; the text shown already, and the user's edit being handed to the model,
	 * are left alone.
	 */
	public void setText(String text)
	{
		// An unchanged text is not replaced, so the caret and selection stay where they are.
		if (handingOver || textComponent.getText().equals(text))
			return;
		settingText = true;
		try
		{
			textComponent.setText(text);
		}
		finally
		{
			settingText = false;
		}
	}

	public void setText(SelectableString text)
	{
		if (handingOver)
			return;
		setText(text.toString());
		// The range is applied after the text is in place, as offsets into the new text.
		textComponent.select(text.getSelectedRange().getMinValue(), text.getSelectedRange().getMaxValue());
	}

	public String getText()
	{
		return textComponent.getText();
	}

	public boolean evaluate(String value)
	{
		// A null value never matches, even when there is no "subset" attribute.
		return value != null && value.equals(getAttribute("subset"));
	}

	public void insertUpdate(DocumentEvent e)
	{
		textChanged();
	}

	public void removeUpdate(DocumentEvent e)
	{
		textChanged();
	}

	/**
	 * Attribute changes leave the text as it is, so nothing is handed over.
	 */
	public void changedUpdate(DocumentEvent e)
	{
	}

	protected void textChanged()
	{
		// Without a setter the edit stays in the view only.
		if (settingText || !hasSetterMethod())
			return;
		handingOver = true;
		try
		{
			setViaSetterMethod(new Object[] {getText()});
		}
		catch (InsightWizardException e)
		{
			// A failed setter is only logged; the field keeps the user's text.
			logException(e);
		}
		finally
		{
			handingOver = false;
		}
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		// a card switched in shows the text of what is selected now, not what it showed before
		if (event.getEventID().equals("event_cardswitch") && getUINode().getBaseModelAdapter() instanceof TextFieldModel)
			((TextFieldModel)getUINode().getBaseModelAdapter()).onRefresh(event);
		// Added on each activation; onDeactivate removes it and deinits it again.
		if (getAttribute("action") != null && textComponent instanceof JTextField)
		{
			actionEvent = (IWTextFieldEvent)createEvent(IWEventType.TEXTFIELD_EVENT, getAttribute("action"));
			((JTextField)textComponent).addActionListener(actionEvent);
		}
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		super.onDeactivate(event);
		// actionEvent is only set when the component is a JTextField, so the cast holds.
		if (actionEvent != null)
		{
			((JTextField)textComponent).removeActionListener(actionEvent);
			actionEvent.deinit();
			actionEvent = null;
		}
	}
}
