/*
 * Wraps an arbitrary object as a list entry with a selected flag that callers both read and set.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

public interface ListElement
{
  public Object getListObject();

  public void setListObject(Object pObject);

  public boolean isSelected();

  public void setSelected(boolean bSelected);

} // end interface ListElement
