package com.talrabex.insight.core.insightwizard.gui.iface;

import java.util.List;

/**
 *	This interface is to be implemented by any list-based widget.
 *
 */

public interface ListPane
{
  public final static int LP_VERTICAL = 1 << 0;
  public final static int LP_HORIZONTAL = 1 << 1;

  public List getElements();

  public List getSelectedElements();

  public void selectElements(List pElementList);

  public void setElements(List pElements);

} // end interface ListPane
