package com.talrabex.insight.core.insightwizard.gui.iface;

public interface WizardDesktop {

	public boolean isResizeable();

} // end interface WizardDesktop
