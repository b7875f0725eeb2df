package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.parser.BeanReference;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

/**
 *	The base interface for all wizard controller beans.<p>
 *
 *	This class is used by all controller beans in wizard-generated w_controller.java files.
 *	For every &lt;controller&gt; element in every wizard-template (.wt) file, the compiler
 *	generates a controller bean.  In the controller beans, this class is used as the base
 *	interface for all controllers.<p>
 *
 *	This class provides all major operational methods.  All controller beans must
 *	implement this interface.<p>
 *
 *	The majority of these methods are implemented by the UINode class as package protected
 *	methods.  Only the bean with access to a certain UINode can use the methods defined
 *	in this class.
 */
public interface BaseControllerAdapter extends UINodeAccessor
{
  IWEventHeader registerEvent(String sAttribute)
                              throws InsightWizardException;

  IWEventBase createEvent(int nBuiltInType, String sName)
                          throws InsightWizardException;

  IWEventHeader getEventHeader(String sEventHeaderName)
                               throws InsightWizardException;

  boolean isEventRegistered(String sAttribute);

  IWEventHeader searchEventHeader(String sAttribute);

  void enableEvent(String sAttribute)
                   throws InsightWizardException;

  void disableEvent(String sAttribute)
                    throws InsightWizardException;

  void listenOnEvent(
      UINode pLocalNode
      , String sType
      , String sAttribute)
      throws InsightWizardException;

  void deregisterEvent(
      UINode pLocalNode
      , String sAttribute)
      throws InsightWizardException;

  void registerKeyMap(ParserTreeElement pKeyMap)
                      throws InsightWizardException;

  void registerKey(String sAction, String sKey, String sProxyHandler)
                   throws InsightWizardException;

  void setConstructed(boolean bConstructed);

  void setViaSetterMethod(Object[] pValue)
                          throws InsightWizardException;

  Object getViaInitMethod(Object[] pValue)
                          throws InsightWizardException;

  Object getViaGetterMethod(Object[] pValue)
                            throws InsightWizardException;

  boolean hasSetterMethod();

  boolean hasGetterMethod();

  boolean hasInitMethod();

  void setValid(boolean bValid)
                throws InsightWizardException;

  boolean canProcessEvents();

  BeanReference getBeanReference(String sName);

} // end interface BaseControllerAdapter
