/*
 * Declares the wizard's top-level contract: running it with execute, which returns an int,
 * activating it and its tree, and terminating it, and each of these may throw
 * InsightWizardException. It builds the navigation map and dictionary from a ParserTreeElement
 * root, hands out the UI configuration, status view, main window and application strings, and
 * turns help or panel names into path strings.
 */
package com.talrabex.insight.core.insightwizard.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.StatusView;
import com.talrabex.insight.core.insightwizard.gui.swing.InsightWizardMainWindow;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

public interface InsightWizardIF
{
    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * value.
     */
    static final String UIMANAGER_TYPE = "swing";

	public int execute() throws InsightWizardException;
	public void terminate() throws InsightWizardException;
	public boolean isTerminated();
	public void activateTree() throws InsightWizardException;
	public UIConfiguration getUIConfiguration();
	public StatusView getStatusView();
	public void setStatusView(StatusView statusView);
	public void createNavigationMap(ParserTreeElement treeRoot) throws InsightWizardException;
	public void createDictionary(ParserTreeElement treeRoot) throws InsightWizardException;
	public String getApplicationIconName();
	public NavigationMap getNavigationMap();
	public InsightWizardMainWindow getMainWizardWindow() throws InsightWizardException;
	public String generateHelpPath(String helpName);
	public String generatePanelPath(String panelName);
	public String getLocaleQualifier();
	public void activate() throws InsightWizardException;

	public String getApplicationPrefix();
	public String getApplicationRoot();
	public String getApplicationTitle();
	public void setLookAndFeel();
}
