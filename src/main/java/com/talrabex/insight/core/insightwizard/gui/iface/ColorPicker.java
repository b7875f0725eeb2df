package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.awt.Color;

/**
 *	This interface is to be implemented by a "color picker" widget.
 *
 * @see Button
 * @see Enableable
 */

public interface ColorPicker extends Button
{
  public static final Color DEFAULT_COLOR = InsightWizardUtils.decodeColor("c0c0c0");

  public Color getColor();

  public void setColor(Color pColor);

} // end interface ColorPicker
