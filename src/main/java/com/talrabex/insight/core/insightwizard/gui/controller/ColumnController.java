package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.Column;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.lang.reflect.Method;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.table.TableCellEditor;

/**
 * The controller of a table column. An &lt;editor method="..."&gt; child names the bean
 * method giving the column's cell editor.
 */
public class ColumnController extends DefaultController
	implements Column
{
	public ColumnController(UINode node)
	{
		super(node);
	}

	public int getHeaderJustificationHint()
	{
		return ((Column)getPeerView()).getHeaderJustificationHint();
	}

	public int getDataJustificationHint()
	{
		return ((Column)getPeerView()).getDataJustificationHint();
	}

	public boolean isEditable()
	{
		return ((Column)getPeerView()).isEditable();
	}

	/**
	 * The editor of the &lt;editor&gt; child's bean method (one editing with the check box the
	 * method gives), or null for the table's default one.
	 */
	public TableCellEditor getEditor() throws InsightWizardException
	{
		ParserTreeElement editor = getUINode().getParserTreeElement().getChild("editor");
		if (editor == null)
			return null;
		Object[] bean = findBeanMethod(editor);
		Object cellEditor = invoke((Method)bean[1], bean[0], new Object[0]);
		return (cellEditor instanceof JCheckBox) ? new DefaultCellEditor((JCheckBox)cellEditor) : (TableCellEditor)cellEditor;
	}

	public boolean isResizeable()
	{
		return ((Column)getPeerView()).isResizeable();
	}

	public String getColumnName()
	{
		return ((Column)getPeerView()).getColumnName();
	}

	public void setColumnName(String name)
	{
		((Column)getPeerView()).setColumnName(name);
	}

	public int getPreferredWidth(int rows)
	{
		return ((Column)getPeerView()).getPreferredWidth(rows);
	}
}
