/*
 * Declares host services the wizard relies on: the active Swing frame, the wait cursor,
 * bundle-load failure messages and the server address.
 */
package com.talrabex.insight.core.insightwizard.iface;

import javax.swing.JFrame;

public interface ApplicationCore
{

	public JFrame getActiveFrame();
	public void showResourceBundleLoadFailureMessage(String bundleName, String qualifier);
	public void showWaitCursor(boolean bool);

	public String getUserServerAddress();

}
