/*
 * Renders the collection's template as HTML for a wizard pane and saves a standalone HTML page of
 * it to a file the user picks. getHTMLText gives the in-pane markup, and getHTMLPage wraps the
 * same template in a titled page. onSaveTemplate writes getHTMLPage's output after checking the
 * picked path, asking before it overwrites, and reporting the outcome in a dialog.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CatalogTemplateHTMLFormatter;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsTemplateEditHtmlPaneModel;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JOptionPane;

public class TemplateConfirmation extends PersonalCollectionsTemplateEditHtmlPaneModel
{
    public TemplateConfirmation(UINode node, CollectionParameters parent)
			    		throws InsightWizardException
	{
	    super(node, parent);
	}



    public String getHTMLText()
    {
		// The formatter is built with false here and true in getHTMLPage; both read the current
		// collection-building object's template.
		return new CatalogTemplateHTMLFormatter(getCollectionBuildingObject(),
										getCollectionBuildingManager(),
										false).getTemplateHTMLText(getCollectionBuildingObject().getCollectionTemplate());
    }

	protected String getHTMLPage()
	{
        BaseTemplate catTemp = getCollectionBuildingObject().getCollectionTemplate();
		// The page title is the template name after a fixed prefix, so a template named "Books"
		// gives "Insight Template :: Books".
		return new CatalogTemplateHTMLFormatter(getCollectionBuildingObject(),
										getCollectionBuildingManager(),
										true).getTemplateHTMLTextAsPage("Insight Template :: " + catTemp.getTemplateName(),
										getCollectionBuildingObject().getCollectionTemplate());
	}

	public void onSaveTemplate(IWEventBase e)
		throws InsightWizardException
	{
		File[] picks = ((IWFilePickEvent)e).getFilePicks();
		// Only a single pick is handled; zero or several picks return without writing or showing
		// anything.
		if(picks.length == 1) {
			Writer out = null;
			File toWrite = picks[0];
			try {
				if(toWrite.isDirectory()) {
					getUINode().getUIManager().showMessageDialog("",
								CollectionManager.getDisplayResource("IMP_SELECT_FILE_PROMPT"),
								JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(toWrite.exists()) {
					// An existing file is replaced only when the user answers YES; any other
					// answer leaves it untouched.
					if(getUINode().getUIManager().showConfirmDialog(CollectionManager.getDisplayResource("IMP_OVERWRITE_PROMPT"),
									"",
									JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
				}
				else {
					// A false result means no new file was made, so the error is shown and nothing
					// is written.
					if(!toWrite.createNewFile()) {
						getUINode().getUIManager().showMessageDialog("",
									CollectionManager.getDisplayResource("TEMPLATE_HTML_GEN_ERROR"),
									JOptionPane.ERROR_MESSAGE);
						return;
					}

				}
				out = new BufferedWriter(new FileWriter(toWrite));
				out.write(getHTMLPage());
				out.flush();
				out.close();
				getUINode().getUIManager().showMessageDialog("",
							CollectionManager.getDisplayResource("TEMPLATE_HTML_GEND"),
							JOptionPane.INFORMATION_MESSAGE);
			}
			catch(IOException ioe) {
				// Any IOException from creating, opening or writing the file ends here with the
				// generation error dialog.
				getUINode().getUIManager().showMessageDialog("",
							CollectionManager.getDisplayResource("TEMPLATE_HTML_GEN_ERROR"),
							JOptionPane.ERROR_MESSAGE);
			}
			finally {
				// Closes the writer when writing failed partway; an IOException from this cleanup
				// is ignored.
				if(out != null) {
					try {
						out.flush();
						out.close();
					}
					catch(IOException e2) { }
				}
			}
		}
	}
}
