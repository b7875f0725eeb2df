/*
 * A JList over a DefaultListModel that stays in step with the model's ListElement selected flags.
 * When the model calls setElements or selectElements, the updating flag is raised, so the JList
 * notifications they cause neither rewrite the flags nor fire events. A selection change by the
 * user copies the JList selection into every ListElement and fires the "select" event. A double
 * click fires the same event with doubleClick set.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.ListPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The view of a list pane: a scrolling list of elements (one selectable at a time with
 * selection="single"). The user's selection marks the list elements selected and fires the
 * event named by the "select" attribute, carrying the selected elements; so does a double click.
 *
 */
public class ListPaneViewAdapter extends SwingViewAdapter
	implements ListPane, ListSelectionListener
{
	/**
	 * Created with the adapter, so getJList and the element methods work even before
	 * createUIComponent.
	 */
	protected JList list = new JList(new DefaultListModel());

	/** set while the model changes the list, so that it is not handed back */
	protected boolean updating;

	public ListPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		// Without selection="single" the JList keeps its default mode, which allows several ranges
		// to be selected.
		if ("single".equals(getAttribute("selection")))
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Fires with the current selection and does not touch the ListElement flags, which
				// stay as valueChanged last set them.
				if (e.getClickCount() == 2)
					fireSelectEvent(e, true);
			}
		});
		// The view's component is the scroll pane, not the list itself.
		setJComponent(new JScrollPane(list));
		updateUIComponent();
	}

	public JList getJList()
	{
		return list;
	}

	public List getElements()
	{
		List elements = new ArrayList();
		for (int i = 0; i < list.getModel().getSize(); i++)
			elements.add(list.getModel().getElementAt(i));
		return elements;
	}

	public List getSelectedElements()
	{
		// Holds the selected values in index order, and is empty when nothing is selected.
		return list.getSelectedValuesList();
	}

	public void selectElements(List elements)
	{
		// clearSelection and each addSelectionInterval notify valueChanged, and the flag makes
		// those calls return at once. In single mode each addSelectionInterval replaces the
		// previous one: with elements [a, b] both matching, only b ends up selected.
		updating = true;
		try
		{
			list.clearSelection();
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				// contains compares with equals. Each matching index is added alone, so matches
				// that are not next to each other form separate ranges.
				if (elements.contains(list.getModel().getElementAt(i)))
					list.addSelectionInterval(i, i);
			}
		}
		finally
		{
			updating = false;
		}
	}

	/**
	 * Shows the elements, selecting the list elements that are selected.
	 */
	public void setElements(List elements)
	{
		DefaultListModel model = new DefaultListModel();
		// The marked elements are gathered before the model is swapped, because replacing the
		// model clears the JList selection.
		List selected = new ArrayList();
		for (Iterator i = elements.iterator(); i.hasNext();)
		{
			Object element = i.next();
			model.addElement(element);
			if (element instanceof ListElement && ((ListElement)element).isSelected())
				selected.add(element);
		}
		updating = true;
		try
		{
			// Clearing the selection notifies valueChanged; without the flag that call would set
			// every ListElement to unselected and fire an event.
			list.setModel(model);
		}
		finally
		{
			updating = false;
		}
		// selectElements raises the flag itself, so restoring the marked elements fires no select
		// event.
		selectElements(selected);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (updating)
			return;
		// Every ListElement's flag is rewritten, so an element that leaves the selection is set to
		// false; items that are not ListElements are skipped.
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			if (list.getModel().getElementAt(i) instanceof ListElement)
				((ListElement)list.getModel().getElementAt(i)).setSelected(list.isSelectedIndex(i));
		}
		// Fires only after the flags are updated, so listeners find the flags matching the
		// selection the event carries.
		fireSelectEvent(e, false);
	}

	protected void fireSelectEvent(EventObject e, boolean doubleClick)
	{
		// This check covers both the selection and the double-click paths: no event without a
		// "select" attribute, or while the view is inactive.
		if (getAttribute("select") == null || !isActive())
			return;
		try
		{
			IWSelectEvent event = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, getAttribute("select"));
			event.setEventObject(e);
			// Tells listeners whether the event came from a double click or from a change of
			// selection.
			event.setDoubleClick(doubleClick);
			event.setSelectedObjects(getSelectedElements());
			event.fireEvent();
		}
		catch (InsightWizardException ex)
		{
			logException(ex);
		}
	}
}
