package com.talrabex.insight.core.insightwizard.gui.iface;

import java.util.List;

/**
 *	This interface is to be implemented by a "choice field" widget.
 *
 * @see TextField
 */
public interface ChoiceField extends TextField
{
  public List getElements();

  public void setElements(List pElements);

  public Object getSelectedItem();

  public void setSelectedItem(Object pElement);
} // end interface ChoiceField
