package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardDesktop;

/**
 * Abstract Model class for Desktops.
 */
public class WizardDesktopPaneModel extends PaneModel
  implements WizardDesktop
{
    /**
     * Construct as a WizardDesktopModel with the specific UINode
     */
    public WizardDesktopPaneModel(UINode node)
    {
        super(node);
    }
    
	/**
	 * checks whether the desktop is resizeable
     * @return  <code>true</code> if the desktop is resizeable and
     *          <code>false</code> if not.
	 */
    public boolean isResizeable()
    {
        return ((WizardDesktop)getPeerView()).isResizeable();
    }
}
