package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Interface for views which employ a subclass of the
 * javax.swing.JComponent to render an interface.
 *
 **/

public interface SwingViewAdapter extends BaseViewAdapter
{
  public javax.swing.JComponent getJComponent();

   public JComponent setJComponent(JComponent pComponent)
                                   throws InsightWizardException;

  public Color getPreferredForegroundColor();

  public Color getPreferredBackgroundColor();

} // end interface SwingViewAdapter
