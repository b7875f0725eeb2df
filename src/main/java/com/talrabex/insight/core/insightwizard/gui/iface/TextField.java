package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;

/**
 *	This interface is to be implemented by a "text field" widget.
 *
 */
public interface TextField
{
  public void setText(String sText);

  public void setText(SelectableString pString);

  public String getText();

} // end interface TextField
