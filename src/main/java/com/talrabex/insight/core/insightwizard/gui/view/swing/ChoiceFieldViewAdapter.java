package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.ChoiceField;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * The view of a choice field: a drop down list of elements (typing allowed with
 * editable="true"). The element the user chooses is marked selected, goes to the
 * &lt;set&gt; bean method and is carried by the event named by the "select" attribute.
 *
 */
public class ChoiceFieldViewAdapter extends EnabledObjectViewAdapter
	implements ChoiceField, ActionListener
{
	/** set while the model changes the choice, so that it is not handed back */
	protected boolean updating;

	public ChoiceFieldViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		JComboBox combo = new JComboBox();
		// The field is editable only when the attribute is exactly "true"; a missing or other
		// value leaves it closed to typing.
		combo.setEditable("true".equals(getAttribute("editable")));
		// The maximum width is unbounded but the height stays at the preferred height, so a layout
		// that honors maximum sizes can widen the box without making it taller.
		combo.setMaximumSize(new Dimension(Integer.MAX_VALUE, combo.getPreferredSize().height));
		combo.addActionListener(this);
		setJComponent(combo);
		updateUIComponent();
	}

	public JComboBox getJComboBox()
	{
		return (JComboBox)getJComponent();
	}

	public List getElements()
	{
		List elements = new ArrayList();
		for (int i = 0; i < getJComboBox().getItemCount(); i++)
			elements.add(getJComboBox().getItemAt(i));
		return elements;
	}

	/**
	 * Shows the elements, choosing the first that is a selected list element.
	 */
	public void setElements(List elements)
	{
		updating = true;
		try
		{
			getJComboBox().setModel(new DefaultComboBoxModel(elements.toArray()));
			// A new DefaultComboBoxModel chooses its first element, so the choice is cleared;
			// nothing is chosen unless an element is marked selected.
			getJComboBox().setSelectedIndex(-1);
			for (Iterator i = elements.iterator(); i.hasNext();)
			{
				Object element = i.next();
				if (element instanceof ListElement && ((ListElement)element).isSelected())
				{
					// Only the first selected element is chosen; later selected ones are ignored.
					getJComboBox().setSelectedItem(element);
					break;
				}
			}
		}
		finally
		{
			updating = false;
		}
	}

	public Object getSelectedItem()
	{
		return getJComboBox().getSelectedItem();
	}

	public void setSelectedItem(Object element)
	{
		updating = true;
		try
		{
			getJComboBox().setSelectedItem(element);
		}
		finally
		{
			updating = false;
		}
	}

	/**
	 * Chooses the element of the text; an editable field shows the text even if none has it.
	 */
	public void setText(String text)
	{
		// With no matching item, a non-editable field is set to null, which clears the choice. The
		// loop does not stop, so the last matching item wins.
		Object chosen = (getJComboBox().isEditable() ? text : null);
		for (int i = 0; i < getJComboBox().getItemCount(); i++)
		{
			if (String.valueOf(getJComboBox().getItemAt(i)).equals(text))
				chosen = getJComboBox().getItemAt(i);
		}
		setSelectedItem(chosen);
	}

	public void setText(SelectableString text)
	{
		setText(text.toString());
	}

	public String getText()
	{
		return getSelectedItem() != null ? getSelectedItem().toString() : null;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Changes made by the model are not written back to the setter or fired as events.
		if (updating)
			return;

		Object chosen = getSelectedItem();
		for (int i = 0; i < getJComboBox().getItemCount(); i++)
		{
			if (getJComboBox().getItemAt(i) instanceof ListElement)
				((ListElement)getJComboBox().getItemAt(i)).setSelected(getJComboBox().getItemAt(i) == chosen);
		}
		try
		{
			// The setter gets the choice as it is: an item, a typed String, or null.
			if (hasSetterMethod())
				setViaSetterMethod(new Object[] {chosen});
			if (getAttribute("select") != null && isActive())
			{
				IWSelectEvent event = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, getAttribute("select"));
				event.setEventObject(e);
				event.setSelectedObjects(Arrays.asList(new Object[] {chosen}));
				event.fireEvent();
			}
		}
		catch (InsightWizardException ex)
		{
			// The listener cannot throw, so the failure is only logged.
			logException(ex);
		}
	}
}
