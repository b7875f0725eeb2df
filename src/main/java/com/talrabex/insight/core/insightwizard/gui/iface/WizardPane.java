/*
 * Contract for a wizard pane whose validity can be toggled, which may throw
 * InsightWizardException, and whose titled border can be refreshed.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

public interface WizardPane
{
  public void setValid(boolean bValid) throws InsightWizardException;

  public void updateTitledBorder();

} // end interface WizardPane
