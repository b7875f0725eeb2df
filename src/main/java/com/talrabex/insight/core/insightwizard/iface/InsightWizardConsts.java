package com.talrabex.insight.core.insightwizard.iface;

import java.io.Serializable;

/**
 * Base interface of the wizard's parser and view classes; parser trees are
 * serialized as compiled panels, hence Serializable.
 */
public interface InsightWizardConsts extends Serializable
{
}
