package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

/**
 *	This interface is to be implemented only by objects which wish to create
 *	instances of themselves at run-time.
 *
 */
public interface Occurs
{
  public boolean hasOccursMethod();

  public Object getViaOccursMethod(Object[] pValue) throws InsightWizardException;

  public void refreshControlArray() throws InsightWizardException;

} // end interface Occurs
