package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.EventSink;

/**
 *	The base interface for all wizard model beans.<p>
 *
 *	This class is used by all model beans in wizard-generated w_model.java files.
 *	For every &lt;model&gt; element in every wizard-template (.wt) file, the compiler
 *	generates a model bean.  In the model beans, this class is used as the base
 *	interface for all models.<p>
 *
 *	This class provides all major operational methods.  All model beans must
 *	implement this interface.<p>
 *
 *	The majority of these methods are implemented by the UINode class as package protected
 *	methods.  Only the bean with access to a certain UINode can use the methods defined
 *	in this class.
 */
public interface BaseModelAdapter extends UINodeAccessor, EventSink
{
  boolean isConstructed();

  void setConstructed(boolean constructed);

  Object getViaGetterMethod(Object[] pValue) throws InsightWizardException;

  void enableEvent(String sAttribute) throws InsightWizardException;

  void disableEvent(String sAttribute) throws InsightWizardException;

} // end interface BaseModelAdapter
