/*
 * Builds a table column's header as a bordered JLabel and answers the table's questions about the
 * column from node attributes. The editor comes from the peer controller, and the label also
 * renders the header.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.Column;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The view of a table column: its header, a label of the display text. Attributes:
 * align and headeralign (left, center or right), editable, resizeable, width.
 *
 */
public class ColumnViewAdapter extends SwingViewAdapter
	implements Column, TableCellRenderer
{
	public ColumnViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		JLabel header = new JLabel(getDisplayText(), getHeaderJustificationHint());
		header.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setJComponent(header);
		updateUIComponent();
	}

	protected JLabel getHeader()
	{
		return (JLabel)getJComponent();
	}

	protected int getJustification(String align, int defaultJustification)
	{
		// Matching is exact and case-sensitive, so a missing value or one like "Right" falls back
		// to the default.
		return "left".equals(align) ? JUSTIFY_LEFT : "center".equals(align) ? JUSTIFY_CENTER
			: "right".equals(align) ? JUSTIFY_RIGHT : defaultJustification;
	}

	public int getHeaderJustificationHint()
	{
		return getJustification(getAttribute("headeralign"), JUSTIFY_CENTER);
	}

	public int getDataJustificationHint()
	{
		return getJustification(getAttribute("align"), JUSTIFY_LEFT);
	}

	public boolean isEditable()
	{
		// Only the exact string "true" makes the column editable, so a missing attribute means
		// read-only.
		return "true".equals(getAttribute("editable"));
	}

	public TableCellEditor getEditor() throws InsightWizardException
	{
		return ((Column)getPeerController()).getEditor();
	}

	public boolean isResizeable()
	{
		// The default is the opposite of editable: resizing is on unless the attribute is exactly
		// "false".
		return !"false".equals(getAttribute("resizeable"));
	}

	public String getColumnName()
	{
		return getHeader().getText();
	}

	public void setColumnName(String name)
	{
		getHeader().setText(name);
		// The table header draws this label, so it is repainted to show the new name. Outside a
		// TableViewAdapter only the label text changes.
		if (getParentView() instanceof TableViewAdapter)
			((TableViewAdapter)getParentView()).getJTable().getTableHeader().repaint();
	}

	/**
	 * The width attribute, or else the width of the header.
	 */
	public int getPreferredWidth(int rows)
	{
		// The rows argument is ignored. A width of "120" gives 120, and a non-numeric width throws
		// NumberFormatException.
		return getAttribute("width") != null ? Integer.parseInt(getAttribute("width")) : getHeader().getPreferredSize().width;
	}

	/**
	 * Renders the column's header.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// Value, row and column are ignored, so every call returns the same header label.
		return getHeader();
	}
}
