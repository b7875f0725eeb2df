/*
 * Runs the save or update of a collection's catalog template on a background thread whenever the
 * pane is late-activated. The thread shows a progress bar, saves a new template or updates an
 * existing one, and rebuilds the caches of collections that depend on an updated template. It then
 * swaps the result into the collection-building template list and records a status message. The
 * finally block removes the progress bar and queues refreshUI on the Swing event thread. The
 * worker thread writes msg and saveError, and getStatusString reads msg after that refresh.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBasePaneModel;
import com.talrabex.insight.core.catalog.TemplateManager;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>Title: Trinity Collection Manager</p>
 * <p>Description: Tool for managing a collection</p>
 */
public class TemplateCreationProgress extends PersonalCollectionsBasePaneModel
{
   private static final String PROGRESS_MSG =
       CollectionManager.getDisplayResource("TEMPLATE_PROGRESS");
   private static final String SUCCESS_MSG =
       CollectionManager.getDisplayResource("TEMPLATE_SUCCESS");
   private static final String SUCCESS_UPDT_MSG =
       CollectionManager.getDisplayResource("TEMPLATE_SUCCESS_UPDATE");
   private static final String FAIL_MSG =
       CollectionManager.getDisplayResource("TEMPLATE_FAILURE");
   private static final String PROGRESS_TITLE =
       CollectionManager.getDisplayResource("TEMPLATE_PROGRESS_TITLE");

   protected CollectionParameters params;
   /**
    * Starts as the progress text, so getStatusString reports progress until the worker thread
    * replaces it.
    */
   protected String msg = PROGRESS_MSG;
   protected boolean saveError;

   public TemplateCreationProgress(UINode node, CollectionParameters params) {
      super(node, params);
      this.params = params;
   }

   public void onLateActivate(IWEventBase event) throws InsightWizardException {
      super.onLateActivate(event);
      // Reset on each activation so that an earlier failed save does not carry over.
      saveError = false;

      // The save runs off the calling thread, so activation returns at once; UI work is handed
      // back through invokeLater in the finally block.
      Thread t = new Thread("Template Writer") {
         public void run() {
            UIManager.ProgressReporter pr = null;
            try {
               UIManager uim = getUINode().getUIManager();
               pr = uim.showProgessBar(PROGRESS_TITLE, PROGRESS_MSG);
               BaseTemplate template = getCollectionBuildingObject().getCollectionTemplate();
               // The message is chosen now because isNewTemplate is set to false further down
               // after a successful save.
               String operation = template.isNewTemplate() ? SUCCESS_MSG : SUCCESS_UPDT_MSG;
               // The catalog copy is looked up by ID only for updates; a new template has none and
               // gets null.
               BaseTemplate existingTemplate = template.isNewTemplate() ? null :
                  params.getCollectionBuildingTemplate().getCatalogTemplate(template.getTemplateID());
               BaseTemplate newTemplate = template.isNewTemplate() ?
                  getCollectionBuildingManager().saveCatalogTemplate(template) :
                  getCollectionBuildingManager().updateCatalogTemplate(template, existingTemplate);

               // Only updates touch dependent collections; each dependent collection gets its
               // thumbnail and FSM cache rebuilt.
               if (!template.isNewTemplate()) {
                  List collectionsChangeTemplate = getCollectionBuildingManager().getDependentCollections(template);

                  if (collectionsChangeTemplate.size() > 0) {
					// One deep copy of the collection info is reused for every row: values[0]
					// overwrites the name and values[2] is parsed as the collection ID. A
					// non-numeric ID throws NumberFormatException, which the Throwable handler
					// reports as a failure.
					TrinityCollectionInfo tci = (TrinityCollectionInfo) InsightUtilities.deepCopy(getCollectionBuildingObject().getTCI());
					for (int i = 0; i < collectionsChangeTemplate.size(); i++) {
						Object[] values = (Object[]) collectionsChangeTemplate.get(i);
						Integer colId = new Integer(Integer.parseInt(values[2].toString()));
						tci.setCollectionName(values[0].toString());
						tci.setUniqueCollectionID(colId);
						// A separate client is opened for each dependent collection and closed
						// after its rebuild.
						InsightSmartClient client = new InsightSmartClient(tci);
						client.rebuildFsmAndThumbCache(true, null);
						client.closeConnections();
					}
				}
               }

               // A null result from save or update counts as a failed save.
               saveError = (newTemplate == null);

               if (!saveError) {
                  if (template.isNewTemplate()) {
                     // After a successful first save the template is flagged as existing, so the
                     // next activation updates it instead of saving it again.
                     template.setNewTemplate(false);

                     TemplateManager.deleteUnpublishedTemplate(newTemplate);
                  } else {
                     // For an update, the old catalog entry with the same ID is removed before the
                     // new one is added, so the list never holds both.
                     getCollectionBuildingTemplate().removeCollectionTemplate(
                        getCollectionBuildingTemplate().getCatalogTemplate(template.getTemplateID()));
                  }

                  getCollectionBuildingTemplate().addCollectionTemplate(newTemplate);
                  getCollectionBuildingObject().setTemplate(newTemplate, newTemplate.getTemplateName());
               }

               msg = saveError ? FAIL_MSG : operation;

            } catch (Throwable th) {
               logException("templatesave", th);
               saveError = true;
               msg = FAIL_MSG;
            } finally {
               if (pr != null) {
                  pr.removeProgressBar();
               }

               // Redraw panel
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                     refreshUI();
                  }
               });
            }
         }
      };

      t.start();
   }

   public String getStatusString() {
      return msg;
   }
}
