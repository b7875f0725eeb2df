package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsPropertiesModel;
import com.talrabex.insight.collectionmanager.util.LASClientCommunication;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationItemEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.CoreHelper;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.SimpleDate;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.VirtualCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 *  The panel behind info page that reports the status of the collection.
 */
public class CollectionIndexRequest extends PersonalCollectionsPropertiesModel
    implements CollectionConstants {

  /**
   *  The tasks that are disabled when the collection is a Virtual
   *  collection.
   */
  public static final String[] DISABLED_TASKS_WHEN_VIRTUAL = {
             "tmpl_select",
             "tmpl_field_props",
             "tmpl_set_thumbsort",
             "tmpl_set_quicksearch",
             "t_collection_confirm"
      };

  /**
   *  The task used to publish a collection.
   */
  public static final String[] PUBLISH_TASK = {
            "t_collection_confirm"
  };

  /**
   * The type literals are resolved once, when the class loads. getCollectionTypeList builds its
   * items from them, and setCollectionTypeList compares the chosen selector string against them,
   * so both sides must use these same values.
   */
  private static String MASTER_COLLECTION_LIT =
      CollectionManager.getDisplayResource("MASTER_COLLECTION_TYPE");
  private static String VIRTUAL_COLLECTION_LIT =
      CollectionManager.getDisplayResource("VIRTUAL_COLLECTION_TYPE");
  private static String UNKNOWN_LIT =
      CollectionManager.getDisplayResource("CREATION_TIME_UNKNOWN");
  
  private static final String LAS_PROGRESS_TITLE = CollectionManager.getDisplayResource("LAS_PROGRESS_TITLE");
  private static final String LAS_PROGRESS = CollectionManager.getDisplayResource("LAS_PROGRESS");
  
  public static String COLLECTION_TYPE_DICT_KEY = "COLL_TYPE";
  public static String COLLECTION_TYPE_MASTER_VALUE = "master";
  public static String COLLECTION_TYPE_VIRTUAL_VALUE = "virtual";

  protected String collectionURL = "";
  protected String collectionCopyright = "";

  /**
   *  The constructor for the CollectionIndexRequest object.
   */
  public CollectionIndexRequest(UINode node, CollectionParameters params) {
    super(node, params);
  }

  /**
   *  The wizard lifecycle method that is called when the user goes to the
   *  wizard template. This method is responisble for seting the values of the
   *  information when it becomes visible.
   */
  public void onLateActivate(IWEventBase event)
      throws InsightWizardException {
    debugOut("onLateActivate:");

    collectionCopyright = getCollectionBuildingObject().getCollectionCopyright();
    if (collectionCopyright == null) {
      collectionCopyright = "";
    }

    collectionURL = getCollectionBuildingObject().getCollectionURL();
    if (collectionURL == null) {
      collectionURL = "";
    }

    // A temporary building object is a collection that has not been created yet. Only a new
    // collection with at least one candidate parent gets the editable type list; all others show
    // read-only text.
    boolean isNew = getCollectionBuildingObject().isTemporary();

    // Set the collection type
    if (isNew) {
      List possibleParents = getPossibleCollectionParents();
      if (possibleParents.size() > 0) {
        createAndFireVisibilityEvent("event_ctype_enable_list", true);
        createAndFireVisibilityEvent("event_ctype_enable_text", false);
      }
      else {
        createAndFireVisibilityEvent("event_ctype_enable_list", false);
        createAndFireVisibilityEvent("event_ctype_enable_text", true);
      }
    }
    else {
      createAndFireVisibilityEvent("event_ctype_enable_list", false);
      createAndFireVisibilityEvent("event_ctype_enable_text", true);
    }

    // The parent selector follows the same rule as the type selector. This keeps both controls
    // editable together, or read-only together.
    if (isNew) {
      List possibleParents = getPossibleCollectionParents();
      if (possibleParents.size() > 0) {
        createAndFireVisibilityEvent("event_cparent_enable_list", true);
        createAndFireVisibilityEvent("event_cparent_enable_text", false);
      }
      else {
        createAndFireVisibilityEvent("event_cparent_enable_list", false);
        createAndFireVisibilityEvent("event_cparent_enable_text", true);
      }
    }
    else {
      createAndFireVisibilityEvent("event_cparent_enable_list", false);
      createAndFireVisibilityEvent("event_cparent_enable_text", true);
    }

    // Set the visibility of the date and time
    createAndFireVisibilityEvent("event_cdat_show", !getCollectionBuildingObject().isTemporary());

    // Set the other information
    super.onLateActivate(event);
  }

  /**
   *  Returns the copyright associated with this collection.
   *
   *@return                              The collectionCopyright value
   */
  public String getCollectionCopyright()
      throws InsightWizardException {
    debugOut("getCollectionCopyright():");

    // Call the isValid() method to ensure that the valid flag is set
    setValid(isValid());

    return collectionCopyright;
  }


  /**
   *  Sets the copyright associated with this collection.
   *
   *@param  s                           The new collectionCopyright value
   */
  public void setCollectionCopyright(String s)
      throws InsightWizardException {
    debugOut("setCollectionCopyright(String): ");
    isModified = isModified || !collectionCopyright.equals(s);
    collectionCopyright = s;

    setValid(isValid());
  }

  /**
   *  Sets the collectionType attribute of the CollectionIndexRequest object.
   *
   *@param  t                           The new collectionType value
   */
  public void setCollectionType(Integer t)
      throws InsightWizardException {
    debugOut("setCollectionType(Integer)");

    getCollectionBuildingObject().setCollectionType(t);
    // The title is rebuilt because getCollectionTitle appends the virtual marker only for
    // VIRTUAL_TYPE.
    setTitle();
  }


  /**
   *@return    The collectionType value
   */
  public String getCollectionType() {
    debugOut("getCollectionType()");
    // Any type other than MASTER_TYPE is shown as the virtual literal.
    return
        (getCollectionBuildingObject().getCollectionType() == CollectionBuildingObject.MASTER_TYPE ?
        MASTER_COLLECTION_LIT : VIRTUAL_COLLECTION_LIT);
  }


  /**
   *  Gets the collectionTypeList attribute of the CollectionIndexRequest object
   *
   *@return                              The collectionTypeList value
   */
  public List getCollectionTypeList()
      throws InsightWizardException {
    debugOut("getCollectionTypeList()");

    Integer type = getCollectionBuildingObject().getCollectionType();
    List results = new ArrayList();
    results.add(new SelectionItem(MASTER_COLLECTION_LIT,
        type.equals(CollectionBuildingObject.MASTER_TYPE)));
    results.add(new SelectionItem(VIRTUAL_COLLECTION_LIT,
                type.equals(CollectionBuildingObject.VIRTUAL_TYPE)));
    // Reading the list also publishes the type to the UI dictionary. Any type that is not
    // VIRTUAL_TYPE is written as "master".
    String typeStr = type.equals(CollectionBuildingObject.VIRTUAL_TYPE) ?
        COLLECTION_TYPE_VIRTUAL_VALUE : COLLECTION_TYPE_MASTER_VALUE;
    UIManager.getResourceManager().addDictionaryEntry(COLLECTION_TYPE_DICT_KEY,
                                                      typeStr);
    return results;
  }


  public void setCollectionTypeList(SelectionItem si)
      throws InsightWizardException {
    debugOut("setCollectionTypeList(SelectionItem):");

    String selection = (si.getSelectorString());
    // Switching to master clears the parent, disables the parent control and disables the publish
    // task. Switching to virtual enables the parent control and disables every task in
    // DISABLED_TASKS_WHEN_VIRTUAL. A selection matching neither literal changes nothing but still
    // refreshes.
    if (selection.equals(MASTER_COLLECTION_LIT)) {
      setCollectionType(CollectionBuildingObject.MASTER_TYPE);
      setCollectionParentList(null);
      createAndFireEnableEvent("event_cparent_enable", false);
      createAndFireTaskEnableEvent(PUBLISH_TASK,
                                   false);
    }
    else if (selection.equals(VIRTUAL_COLLECTION_LIT)) {
      setCollectionType(CollectionBuildingObject.VIRTUAL_TYPE);
      createAndFireEnableEvent("event_cparent_enable", true);
      IWNavigationItemEnableEvent iw = (IWNavigationItemEnableEvent)
          createEvent(IWEventType.NAVBAR_ENABLE_ITEM_EVENT,
                      "event_navbar_item_enable");
      iw.setEnabledState(false);
      iw.setItemList(DISABLED_TASKS_WHEN_VIRTUAL);
      iw.fireEvent();
    }

    refreshUI();

    // Call the isValid() method to ensure that the valid flag is set
    setValid(isValid());
  }


  /**
   *  Gets the title of the collection; virtual collections are marked as such.
   *
   *@return    The collection title
   */
  protected String getCollectionTitle() {
    debugOut("getCollectionTitle():");
    return (getCollectionBuildingObject().getCollectionType() == CollectionBuildingObject.VIRTUAL_TYPE ?
        (collectionName + " ( " + CollectionManager.getDisplayResource("VIRTUAL_COLLECTION_TYPE") + " )") :
        collectionName);
  }

  /**
   *  Gets the collectionParent attribute of the CollectionIndexRequest object
   *
   *@return    The collectionParent value
   */
  public String getCollectionParent() {
    debugOut("getCollectionParent()");
    TrinityCollectionInfo parent =
        params.getCollectionBuildingObject().
        getCollectionParent();
    return (parent != null ? parent.getCollectionName() : "");

  }


  /**
   *  Gets the possibleCollectionParentList attribute of the
   *  CollectionIndexRequest object
   *
   *@return                              The possibleCollectionParentList value
   */
  public List getCollectionParentList()
      throws InsightWizardException {
    debugOut("getCollectionParent()");
    List results = new ArrayList();
    TrinityCollectionInfo currentParent =
        params.getCollectionBuildingObject().
        getCollectionParent();
    // The leading blank entry lets the user choose "no parent". It is selected whenever no parent
    // is set.
    results.add(new SelectionItem("", currentParent == null, null));
    TrinityCollectionInfo possParent   = null;
    boolean               isSelection = false;
    for (Iterator ezi = getPossibleCollectionParents().iterator();
             ezi.hasNext(); ) {
      possParent   = (TrinityCollectionInfo) ezi.next();
      isSelection  = false;
      // When keys agree, the item carries the object already held as parent rather than the
      // candidate. Reselecting it then stores the same instance.
      if (currentParent != null && CollectionKeyDistributor.keysAgree(possParent,
          currentParent)) {
        possParent   = currentParent;
        isSelection = true;
      }
      if (possParent.isUserServerCollectionType()) {
        results.add(new SelectionItem(possParent.getCollectionName(),
                                      isSelection, possParent));
      }
    }
    return results;
  }

  /**
   * A null item clears the parent; switching to master relies on this. The method declares no
   * checked exception, so an InsightWizardException from validation is dropped here.
   */
  public void setCollectionParentList(SelectionItem si) {
    debugOut("setCollectionParentList(SelectionItem):");
    params.getCollectionBuildingObject().
        setCollectionParent(si == null ? null :(TrinityCollectionInfo) si.getApplicationData());
    try {
      setValid(
          isValid());
    }
    catch (InsightWizardException iwe) { }
  }

  protected List getPossibleCollectionParents() {
    debugOut("getPossibleCollectionParents()");

    // Return an empty list if there are no user collections
    List results = new ArrayList();
    // With no user collections configured the result is empty, which makes onLateActivate show the
    // text fields instead of the lists.
    if (CollectionConfiguration.USER_COLLECTIONS == null) {
      return results;
    }

    // Get the current collection's host address and port; candidates
    // must be on the same server.
    InetAddress tciAddress = null;
    // A candidate must be on the same server as this collection: equal resolved address and equal
    // port. Comparing resolved InetAddress values lets a host name and its numeric address match.
    int tciPort =
        params.getCollectionBuildingObject().getTCI().
        getServerPort();

    try {
      tciAddress =
          InetAddress.getByName( params.
                                getCollectionBuildingObject().getTCI().getServerAddress());
    }
    catch (UnknownHostException uhe) {
      // If this collection's own host cannot be resolved, no candidates are offered.
      return results;
    }

    // Check each collection.
    for (Iterator ezi = CollectionConfiguration.USER_COLLECTIONS.iterator();
         ezi.hasNext(); ) {
      TrinityCollectionInfo canidateColl = (TrinityCollectionInfo) ezi.next();
      // Virtual collections are never offered, so a virtual collection cannot be the parent of
      // another one. A candidate whose host cannot be resolved is skipped and the scan continues.
      if ( (! (canidateColl instanceof VirtualCollectionInfo)) &&
           canidateColl.isUserServerCollectionType()) {
        try {
          InetAddress canidateAddress =
              InetAddress.getByName(canidateColl.
                                    getServerAddress());
          if (tciAddress.equals(canidateAddress) &&
              tciPort == canidateColl.getServerPort()) {
            results.add(canidateColl);
          }
        }
        catch (UnknownHostException uhe) {
          // Do nothing.
        }
      }
    }
    return results;
  }



  public void onItemSelected(IWEventBase event)
      throws InsightWizardException {
  }


  /**
   *  Gets the collectionURL attribute of the CollectionIndexRequest object
   *
   *@return    The collectionURL value
   */
  public String getCollectionURL() {
    debugOut("getCollectionURL()");
    return collectionURL;
  }

  /**
   *  Sets the collectionURL attribute of the CollectionIndexRequest object
   *
   *@param  s                           The new collectionURL value
   */
  public void setCollectionURL(String s)
      throws InsightWizardException {
    debugOut("setCollectionURL(String)");
    isModified = isModified || !collectionURL.equals(s);
    collectionURL = s;

    setValid(isValid());
  }

  /**
   *  Gets the recordCount attribute of the CollectionIndexRequest object
   *
   *@return    The recordCount value
   */
  public String getRecordCount() {
    debugOut("getRecordCount()");
    try {
      // A collection that has not been created yet reports "0" without asking the manager. Any
      // failure while counting also yields "0".
      if (params.getCollectionBuildingObject().isTemporary()) {
        return "0";
      }
      return ( params.getCollectionBuildingManager().
              getRecordCount( params.getCollectionBuildingObject
              ()).toString());
    }
    catch (Exception e) {
      return "0";
    }
  }

  /**
   *  Gets the mediaCount attribute of the CollectionIndexRequest object
   *
   *@return    The mediaCount value
   */
  public String getMediaCount() {
    debugOut("getMediaCount()");
    try {
      if (params.getCollectionBuildingObject().isTemporary()) {
        return "0";
      }
      return (
          params.getCollectionBuildingManager().
          getMediaCount( params.getCollectionBuildingObject
          ()).toString());
    }
    catch (Exception e) {
      return "0";
    }
  }


  /**
   *  Gets the creationTimestamp attribute of the CollectionIndexRequest object
   *
   *@return    The creationTimestamp value
   */
  public String getCreationTimestamp() {
    debugOut("getCreationTimestamp()");
    String ts = params.getCollectionBuildingObject().
        getTCI().getCreatedTimestamp();
    String result = null;
    // A missing timestamp shows the "unknown" literal. Otherwise only the date part is shown, in
    // the default locale's long style.
    if (ts == null) {
      result = UNKNOWN_LIT;
    }
    else {
      result = DateFormat.getDateInstance(DateFormat.LONG).format(new
          SimpleDate(ts).getDate());
    }
    return result;
  }

  /**
   *  Gets the catalogTemplate attribute of the CollectionIndexRequest object
   *
   *@return    The catalogTemplate value
   */
  public String getCatalogTemplate() {
    debugOut("getCatalogTemplate()");
    return params.getCollectionBuildingObject().
        getFieldStandardTemplateName();
  }

  protected String indexScheduleInfo = "Nightly: 02:00AM";

  public void setIndexScheduleInfo()
  {
  }

  public String getIndexScheduleInfo()
  {
    return indexScheduleInfo;
  }

  protected boolean applyChanges() {
    debugOut("applyChanges(): ");

    if (super.applyChanges()) {

      getCollectionBuildingObject().setCollectionURL(
          collectionURL == null ? "" : collectionURL.trim());

      getCollectionBuildingObject().setCollectionCopyright(collectionCopyright == null ?
          "" : collectionCopyright.trim());

      // The save menu follows the building object's modified flag, not this panel's.
      fireMenuEnableEvent("f_save",
          getCollectionBuildingObject().isModified());
      return true;
    }
    return false;
  }

  protected void processPostApply(IWEventBase event)
      throws InsightWizardException {
    debugOut("processPostApply(IWEventBase):");
    super.processPostApply(event);
    // After the apply has been processed, the wizard always moves to "task_switch".
    getUINode().getUIManager().getWizard().getNavigationMap().gotoTask(
        "task_switch");
  }

  /**
   *  Sets the valid attribute of the CollectionIndexRequest object
   *
   *@param  valid                       The new valid value
   */
  public void setValid(boolean valid)
      throws InsightWizardException {
    debugOut("setValid(boolean):");

    super.setValid(valid);

    // Test for the parent
    CollectionBuildingObject cbo =
        params.getCollectionBuildingObject();
    // The parent hint is shown only when the panel is invalid because a virtual collection has no
    // parent.
    if (!valid && cbo.getCollectionType().equals(
                      CollectionBuildingObject.VIRTUAL_TYPE) &&
               cbo.getCollectionParent() == null) {
      showInfoStatus("cmm:MSG_INFO_SELECT_COLLECTION_PARENT");
    }
  }


  /**
   *  Returns true if the fields are valid for this panel.
   */
  public boolean isValid() {
    debugOut("isValid()");

    // superclass info is determined first.
    CollectionBuildingObject cbo =
        params.getCollectionBuildingObject();
    // A master collection needs no parent. Any other type is valid only with a parent set, on top
    // of the superclass checks.
    return (super.isValid() &&
            (cbo.getCollectionType().equals(
                 CollectionBuildingObject.MASTER_TYPE) ||
             cbo.getCollectionParent() != null));
  }


  /**
   * Opens the LAS index scheduling page for this collection in a browser,
   * on a separate thread.
   */
  public void onScheduleIndex( IWEventBase event ) {
    // The login request and browser launch run on a separate thread so the wizard stays responsive
    // while they wait.
    LASConnectionRunner connectRunner = new LASConnectionRunner();

    (new Thread(connectRunner)).start();
  }
  
  protected class LASConnectionRunner implements Runnable {
    protected TrinityCollectionInfo tci = null;
    
    protected LASConnectionRunner() {
      debugOut("LASConnectionRunner():");
      // The collection info is captured when the runner is created on the calling thread. run()
      // then works on that collection even if the selection changes meanwhile.
      this.tci = params.getCollectionBuildingObject().getTCI();
      debugOut("onScheduleIndex(): institution ID: " + tci.getInstitutionID());
      debugOut("onScheduleIndex(): collection ID: " + tci.getCollectionID());
      debugOut("onScheduleIndex(): vcID: " + tci.getVCID());
      debugOut("onScheduleIndex(): collection name: " + tci.getCollectionName());
      
    }
    
    public void run() {

      String lasUrlString = null;
      UIManager.ProgressReporter progressReporter = null;

      try {

        // Show wait dialog
        progressReporter = getUINode().getUIManager().showProgessBar(LAS_PROGRESS_TITLE, LAS_PROGRESS);

        // run() executes off the Swing event thread, so the UI refresh is queued onto it.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            refreshUI();
          }
        });

        String targetUrl = InsightConstants.LAS_LOGIN_URL;

        String sessionId = LASClientCommunication.getSessionIdFromLAS(targetUrl, tci);
        // A null session id still produces the parameter, with an empty value: "?sessionId=".
        String sessionStr = "?sessionId=" + (sessionId == null ? "" : sessionId.trim());

        // strip a trailing slash before appending the session id
        if (InsightConstants.LAS_SCHEDULE_URL != null) {
          // Example: ".../schedule/" with session "abc" becomes ".../schedule?sessionId=abc".
          if (InsightConstants.LAS_SCHEDULE_URL.endsWith("/")) {
            lasUrlString = InsightConstants.LAS_SCHEDULE_URL.substring(0, InsightConstants.LAS_SCHEDULE_URL.length()-1);

            lasUrlString += sessionStr;
          }
          else {
            lasUrlString = InsightConstants.LAS_SCHEDULE_URL + sessionStr;
          }
        }
        else {
          // Without a configured schedule URL, a fixed address is opened with no session attached.
          lasUrlString = "http://www.publisher.example";
        }


      }
      catch (Throwable e) {
        logException("templatesave", e);
      }
      finally {
        // The progress bar is removed on success and on any Throwable caught above.
        progressReporter.removeProgressBar();
      }

      // The browser is launched only after the progress bar is gone.
      CoreHelper.launchBrowser(lasUrlString);

    }
  }
  
  
  /**
   *  Sends the string to Debug.debugOut, prefixed with the class name.
   */
  public static void debugOut(String s) {
    // Level 2 is the default debug level for this class.
    debugOut(s, 2);
  }

  /**
   *  Sends the string to Debug.debugOut at the given level, prefixed with
   *  the class name.
   */
  public static void debugOut(String s, int level) {
    if (s == null) {
      s = "null";
    }
    Debug.debugOut("CollectionIndexRequest: " + s,
                   level);
  }
}
