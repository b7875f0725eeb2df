package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

import javax.swing.table.TableCellEditor;

/**
 *	The Column interface is used for table encapsulation in the Table.
 *
 * @see Table
 *
 */
public interface Column
{
  public static final int JUSTIFY_LEFT = 2;
  public static final int JUSTIFY_CENTER = 0;
  public static final int JUSTIFY_RIGHT = 4;

  public int getHeaderJustificationHint();

  public int getDataJustificationHint();

  public boolean isEditable();

  public TableCellEditor getEditor() throws InsightWizardException;

  public boolean isResizeable();

  public String getColumnName();

  public void setColumnName(String sName);

  public int getPreferredWidth(int nRows);

} // end interface Column
