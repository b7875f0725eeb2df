package com.talrabex.insight.core.insightwizard.gui.iface;

public interface WizardTaskPane extends WizardPane
{
} // end interface WizardTaskPane
