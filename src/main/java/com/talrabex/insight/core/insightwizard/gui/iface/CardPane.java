package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.EventConsts;

/**
 *	This interface is to be implemented by any widget which extends the
 *	user interface with a Card Selector based Swing component like
 *	java.awt.CardLayout.
 *
 * @see Card
 * @see CardSelector
 * @see Switchable
 * @see SwitchingPane
 */
public interface CardPane extends EventConsts
{
  public int getActivePane() throws InsightWizardException;

  public void setActivePane(int nActiveTask) throws InsightWizardException;

  public int selectPane(Object pCard) throws InsightWizardException;

} // end interface CardPane
