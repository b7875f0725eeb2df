/*
 * Contract for a dialog pane that can be flagged valid or invalid and removed with an integer
 * status; both calls may throw InsightWizardException.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

public interface DialogPane extends DialogConsts
{
  public void setValid(boolean bVal) throws InsightWizardException;

  public void removeDialog(int nStatus) throws InsightWizardException;

  /**
   * Callback that answers, for an integer value, whether the dialog may exit.
   */
  public static interface Prompter
  {
    public boolean canDialogExit(int nValue);
  } // end interface Prompter

} // end interface DialogPane
