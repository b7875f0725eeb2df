package com.talrabex.insight.core.insightwizard.gui.iface;

import java.util.List;

/**
 *	This interface is to be implemented by the table components.
 *
 *
 */
public interface Table
{
  public void setTableElements(List pElements);

  public List getTableElements();

  public List getSelectedElements();

  public void setSelectedElements(List pRows);

} // end interface table
