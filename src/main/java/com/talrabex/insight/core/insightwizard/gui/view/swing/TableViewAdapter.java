/*
 * Shows the elements in a JTable whose columns come from the node's column child views, and keeps
 * the selected flags of ListElement rows in step with the table selection. createUIComponent must
 * run first, because it sets columns and table, which the model and the other methods use. The
 * table model reads each row through getRow, so a ListElement row shows its list object. The
 * updating flag marks selection changes made by code (setTableElements, setSelectedElements). Only
 * user changes update the flags in valueChanged and fire the select event.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.Column;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.Table;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The view of a table: a scrolling table of elements with the columns of its column
 * children. An element is a row of values (Object[]), or a list element holding one;
 * cells of editable columns write back into the row. The user's selection marks the list
 * elements selected and fires the event named by the "select" attribute, carrying the
 * selected elements, each in a SelectionItem.
 *
 */
public class TableViewAdapter extends SwingViewAdapter
	implements Table, ListSelectionListener
{
	/**
	 * Row i of the table is element i; setTableElements replaces this list with a copy instead of
	 * changing it in place.
	 */
	protected List elements = new ArrayList();
	protected Column[] columns;
	protected JTable table;

	/** set while the model changes the table, so that it is not handed back */
	protected boolean updating;

	/**
	 * Column count, names and editability come from the columns array, so createUIComponent fills
	 * it before the JTable is built on this model.
	 */
	protected AbstractTableModel tableModel = new AbstractTableModel()
	{
		public int getRowCount()
		{
			return elements.size();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		public String getColumnName(int column)
		{
			return columns[column].getColumnName();
		}

		public Class getColumnClass(int column)
		{
			// The column class is taken from the first row's value, so JTable picks a matching
			// default renderer; an empty table or a null value gives Object.
			Object value = (elements.isEmpty() ? null : getValueAt(0, column));
			return value != null ? value.getClass() : Object.class;
		}

		public boolean isCellEditable(int row, int column)
		{
			return columns[column].isEditable();
		}

		public Object getValueAt(int row, int column)
		{
			Object rowData = getRow(row);
			// An Object[] row gives one value per column; any other row object shows in column 0
			// only. For example, a row "abc" shows "abc" in column 0 and nothing in column 1.
			return rowData instanceof Object[] ? ((Object[])rowData)[column] : column == 0 ? rowData : null;
		}

		public void setValueAt(Object value, int row, int column)
		{
			// Only array rows can store an edited value; the update event is fired either way.
			if (getRow(row) instanceof Object[])
				((Object[])getRow(row))[column] = value;
			fireTableCellUpdated(row, column);
		}
	};

	public TableViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	protected Object getRow(int row)
	{
		Object element = elements.get(row);
		return element instanceof ListElement ? ((ListElement)element).getListObject() : element;
	}

	/**
	 * Makes the table with a column for each column child: its header, width, editor and
	 * the alignment of its cells.
	 */
	public void createUIComponent() throws InsightWizardException
	{
		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		columns = new Column[views.length];
		for (int i = 0; i < views.length; i++)
			columns[i] = (Column)views[i];

		table = new JTable(tableModel);
		// The JTable constructor has already made the columns from the model; auto creation is
		// turned off so that a later structure change does not rebuild them and lose the settings
		// made below.
		table.setAutoCreateColumnsFromModel(false);
		for (int i = 0; i < columns.length; i++)
		{
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setHeaderRenderer((ColumnViewAdapter)columns[i]);
			// The width hint gets the current element count, which is usually 0 at creation.
			column.setPreferredWidth(columns[i].getPreferredWidth(elements.size()));
			column.setResizable(columns[i].isResizeable());
			column.setCellEditor(columns[i].getEditor());
			// Only columns with an "align" attribute get their own renderer; the others keep the
			// table's default for their column class.
			if (views[i].getAttribute("align") != null)
			{
				DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
				renderer.setHorizontalAlignment(columns[i].getDataJustificationHint());
				column.setCellRenderer(renderer);
			}
		}
		table.getSelectionModel().addListSelectionListener(this);
		setJComponent(new JScrollPane(table));
		updateUIComponent();
	}

	public JTable getJTable()
	{
		return table;
	}

	/**
	 * Shows the elements, selecting the list elements that are selected.
	 */
	public void setTableElements(List newElements)
	{
		// A running edit is cancelled so that its value is not written into a row of the list
		// being replaced.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		elements = new ArrayList(newElements);
		// The selected list elements are collected before the data change, because that change
		// clears the table selection.
		List selected = new ArrayList();
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.get(i) instanceof ListElement && ((ListElement)elements.get(i)).isSelected())
				selected.add(elements.get(i));
		}
		// While updating is set, the clearing is ignored by valueChanged, which would otherwise
		// mark every element unselected and fire a select event.
		updating = true;
		try
		{
			tableModel.fireTableDataChanged();
		}
		finally
		{
			updating = false;
		}
		setSelectedElements(selected);
	}

	public List getTableElements()
	{
		return new ArrayList(elements);
	}

	public List getSelectedElements()
	{
		int[] rows = table.getSelectedRows();
		List selected = new ArrayList();
		for (int i = 0; i < rows.length; i++)
			selected.add(elements.get(rows[i]));
		return selected;
	}

	public void setSelectedElements(List rows)
	{
		updating = true;
		try
		{
			table.clearSelection();
			for (int i = 0; i < elements.size(); i++)
			{
				// contains compares with equals, so every row equal to a listed element is
				// selected, duplicates included.
				if (rows.contains(elements.get(i)))
					table.addRowSelectionInterval(i, i);
			}
		}
		finally
		{
			updating = false;
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (updating)
			return;
		// The flags follow the rows before the attribute and active checks, so they are updated
		// even when no event is fired.
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.get(i) instanceof ListElement)
				((ListElement)elements.get(i)).setSelected(table.isRowSelected(i));
		}
		if (getAttribute("select") == null || !isActive())
			return;
		try
		{
			IWSelectEvent event = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, getAttribute("select"));
			event.setEventObject(e);
			List items = new ArrayList();
			// Each selected row index is an index into elements, giving one SelectionItem per
			// selected row, in the order getSelectedRows returns them.
			for (int i = 0; i < table.getSelectedRows().length; i++)
				items.add(new SelectionItem(elements.get(table.getSelectedRows()[i]), true));
			event.setSelectedObjects(items);
			event.fireEvent();
		}
		catch (InsightWizardException ex)
		{
			logException(ex);
		}
	}
}
