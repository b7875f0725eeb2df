package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.util.CoreHelper;

/**
 * An abstract class for model of Wizard objects.
 */
public class WizardModel extends DefaultModel
{
    /**
     * Constructs an model with the specific UINode
     */
    public WizardModel(UINode node)
    {
        super(node);
    }

    /**
     * Handles an onHelp event.
     * @param e The InsightWizardEvent passed with the onHelp event.
     */
    public void onHelp(IWEventBase e)
        throws InsightWizardException
    {
        String baseH = getUINode().getUIManager().getF1HelpURL();
        String url = null;
        if(baseH != null)
        {
            if(baseH.startsWith("http://"))
            {
                url = baseH;
            }
            else
            {
                url = getHelpURL() + baseH;
            }
        }
        else url = getHelpURL();

        CoreHelper.launchBrowser(url);
    }

   public String getHelpURL()
   {
       return UIManager.getResourceManager().getDictionaryEntry("F1_HELP_BASE");
   }


    /**
     * Handles an onAbout event.
     * @param e The InsightWizardEvent passed with the onAbout event. 
     */
    public void onAbout(IWEventBase e)
        throws InsightWizardException
    {
        getUINode().getUIManager().showAbout();
    }
}
