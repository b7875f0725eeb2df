package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is used by any widget component with a toggle-able selection state
 *
 * @see CheckBox
 * @see RadioButton
 * @see Visible
 */
public interface Selectable extends Enableable
{
  public void setSelected(boolean bValue);

  public boolean isSelected();

} // end interface Selectable
