/*
 * View, model and controller beans implement these methods to reach their UINode and a parent
 * accessor, and to read string attributes with or without a default. They also receive IWEventBase
 * lifecycle callbacks for enable, activate, deactivate, adopt, next, previous, cancel and exit.
 * Each of these callbacks, like terminate, may throw InsightWizardException. Activation state is
 * reported through the same isActive and getActivationCount pair that UINode offers.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;

/**
 *	Base adapter interface for view, model and controller beans.
 *	<p>
 *	This interface exposes the ability to get the underlying UINode that
 *	manages the bean.
 *
 */
public interface UINodeAccessor
{
  public UINode getUINode();

  /**
   * The parent here is another accessor, not a UINode; the UINode link comes only from getUINode.
   */
  public UINodeAccessor getParent();

  public String getAttribute(String sAttribute);

  public String getAttribute(String sAttribute, String sDefault);

  /**
   * The parent link is assigned through this setter.
   */
  public void setParent(UINodeAccessor pParent);

  public void terminate() throws InsightWizardException;

  public void onEnable(IWEventBase pEvent)
                       throws InsightWizardException;

  public void onDeactivate(IWEventBase pEvent)
                           throws InsightWizardException;

  public void onActivate(IWEventBase pEvent)
                         throws InsightWizardException;

  public void onAdopt(IWEventBase pEvent)
                      throws InsightWizardException;

  public void onNext(IWEventBase pEvent)
                     throws InsightWizardException;

  public void onPrevious(IWEventBase pEvent)
                         throws InsightWizardException;

  public void onCancel(IWEventBase pEvent)
                       throws InsightWizardException;

  public void onExit(IWEventBase pEvent)
                     throws InsightWizardException;

  public int getActivationCount();

  public boolean isActive();

} // end interface UINodeAccessor
