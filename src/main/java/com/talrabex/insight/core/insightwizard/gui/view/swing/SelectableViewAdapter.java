package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.Occurs;
import com.talrabex.insight.core.insightwizard.gui.iface.Selectable;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The base of toggle button views. With an &lt;occurs&gt; child the view is a control
 * array: a panel with a toggle button for each item of the occurs method. The "action"
 * attribute names the select event the toggles fire; it carries the toggled item (for a
 * single toggle, an item of its text) with its new selected state. A single toggle's
 * click also goes to the &lt;set&gt; bean method, as its new selected state.
 *
 */
public abstract class SelectableViewAdapter extends EnabledObjectViewAdapter
	implements Selectable, Occurs, Switchable, ActionListener
{
	/** the toggle buttons; one unless this is a control array */
	protected Vector buttons = new Vector();
	/** the items of a control array, one per button */
	protected List items;
	protected IWSelectEvent actionEvent;

	public SelectableViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	protected abstract JToggleButton createButton(String name);

	public void createUIComponent() throws InsightWizardException
	{
		// The first button is always made from the display text. In a control array it is not
		// shown, and refreshControlArray replaces it.
		buttons.add(createButton(getDisplayText()));
		getJToggleButton(0).addActionListener(this);
		// GridLayout(0, 1) gives one column with as many rows as there are buttons.
		setJComponent(hasOccursMethod() ? new JPanel(new GridLayout(0, 1)) : (JComponent)buttons.get(0));
		updateUIComponent();
	}

	public JToggleButton getJToggleButton(int index)
	{
		return (JToggleButton)buttons.get(index);
	}

	public boolean isSelected()
	{
		// In a control array this is the first item's button once refreshControlArray has run.
		return getJToggleButton(0).isSelected();
	}

	public void setSelected(boolean selected)
	{
		getJToggleButton(0).setSelected(selected);
	}

	public boolean evaluate(String value)
	{
		// True only when the value equals the "subset" attribute; null is always false.
		return value != null && value.equals(getAttribute("subset"));
	}

	public boolean hasOccursMethod()
	{
		return ((Occurs)getPeerController()).hasOccursMethod();
	}

	public Object getViaOccursMethod(Object[] value) throws InsightWizardException
	{
		return ((Occurs)getPeerController()).getViaOccursMethod(value);
	}

	/**
	 * Makes a toggle button for each item of the occurs method, selected as its item is.
	 */
	public void refreshControlArray() throws InsightWizardException
	{
		// The occurs method must return a List. Each item's toString gives its button's text and
		// name.
		items = (List)getViaOccursMethod(CoreConsts.EMPTY_OBJECT_ARRAY);
		buttons.clear();
		getJComponent().removeAll();
		for (Iterator i = items.iterator(); i.hasNext();)
		{
			Object item = i.next();
			JToggleButton button = createButton(item.toString());
			button.setName(item.toString());
			button.setSelected(item instanceof ListElement && ((ListElement)item).isSelected());
			button.addActionListener(this);
			// Buttons are added in item order, so a button's index in buttons is its item's index.
			buttons.add(button);
			getJComponent().add(button);
		}
		// Lays the panel out again for the new buttons.
		getJComponent().revalidate();
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		if (getAttribute("action") != null)
			actionEvent = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, getAttribute("action"));
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		super.onDeactivate(event);
		// Cleared so that clicks after deactivation fire nothing.
		actionEvent = null;
	}

	public void actionPerformed(ActionEvent e)
	{
		JToggleButton button = (JToggleButton)e.getSource();
		// Only a single toggle writes to the setter; items stays null until refreshControlArray
		// runs.
		if (items == null && hasSetterMethod())
		{
			try
			{
				setViaSetterMethod(new Object[] {Boolean.valueOf(button.isSelected())});
			}
			catch (InsightWizardException ex)
			{
				logException(ex);
			}
		}
		// Without an "action" attribute, or once deactivated, the setter may still have been
		// called but no event fires.
		if (actionEvent == null)
			return;
		// A single toggle sends its text, wrapped in a SelectionItem.
		Object item = (items != null ? items.get(buttons.indexOf(button)) : button.getText());
		ListElement element = (item instanceof ListElement ? (ListElement)item : new SelectionItem(item));
		// A list element item has its own selected flag changed.
		element.setSelected(button.isSelected());
		actionEvent.setSelectedObjects(Arrays.asList(new Object[] {element}));
		// The same event object serves every click; its selected objects are replaced each time.
		actionEvent.actionPerformed(e);
	}
}
