/*
 * Shows the pane used when no collection is in play: a bold, localized message, with the edit,
 * save, user-access and delete menu items disabled on activation.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBaseHTMLPaneModel;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class NoCollection extends PersonalCollectionsBaseHTMLPaneModel
{
    public NoCollection(UINode node, CollectionParameters parent)
			    		throws InsightWizardException
	{
	    super(node, parent);
	}



    public String getHTMLText()
    {
		return "<p><b>" +
				CollectionManager.getDisplayResource("NO_COLLECTION_HTML") +
				"</b>";
    }




  public void onActivate(IWEventBase e)
    	throws InsightWizardException
    {
		// The base activation runs first, and only then are the menu items below switched off.
		super.onActivate(e);

		// Turns off every menu ID listed in the edit-menu switcher's shared array, then the save,
		// user-access and delete items one by one.
		fireMenuEnableEvent(CollectionEditMenuSwitcher.menuEventIDs, false);

		fireMenuEnableEvent("f_save", false);
		fireMenuEnableEvent("user_access", false);
		fireMenuEnableEvent("f_delete", false);
	}
}
