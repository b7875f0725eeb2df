package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.iface.SwingViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.SimpleDate;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;

import java.awt.Image;
import java.awt.MediaTracker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class CollectionMediaPublish extends CollectionMediaBase implements CollectionConstants, DropPane
{
  private static final String UNPUB_TITLE_BASE = CollectionManager.getDisplayResource ("PUBLISH_UNPUBLISHED_MEDIA");
  private static final String PUB_TITLE_BASE = CollectionManager.getDisplayResource ("PUBLISH_PUBLISHED_MEDIA");

  protected static DefaultTableElement[] publishableItems;
  protected static DefaultTableElement[] unPublishableItems;

  /**
   * Resets both selection lists to empty and clears the status.
   */
  protected void newBatch (IMediaBatch batch)
  {
    // These selection arrays are static, so all instances share them. Starting them empty rather
    // than null lets length checks such as fireSelectAllEnableEvent run without a null test.
    publishableItems = EMPTY_TABLE_ELEMENT_ARRAY;
    unPublishableItems = EMPTY_TABLE_ELEMENT_ARRAY;
    clearStatus();
  }

/**
 * Creates a new CollectionMediaPublish implementing DropPane.
 * @param p_owningNode is the UINode that owns this model.
 * @param p_params is the CollectionParameters that will be used
 * to set up this MediaPublish tab.
 */
  public CollectionMediaPublish ( UINode p_owningNode, CollectionParameters p_params )
  {
    super ( p_owningNode, p_params );
    // Sets up the shared selection arrays before any button state is computed.
    newBatch ( null );
    new ArrayList();
    new ArrayList();
  }

  protected String getOwnerTabName() { return "publish_tab"; }

/**
 * If the button to select all unpublished media is enabled, and that
 * "event" fires, mark all the unpublished thumbs as 'selected'.
 */
  public void onSelectAll(IWEventBase event)
    throws InsightWizardException
  {
    logInfo( "onSelectAll: "+event );

  // see if there are any unpublished items before trying to mark them as selected below.
  if (  params.getUnPublishedMedia() == null ||
      ( params.getUnPublishedMedia().length==0)) return;

  // mark all unpublished media thumbnails as 'selected'
    for (int rr = 0; rr < params.getUnPublishedMedia().length; rr++)
    {
      params.getUnPublishedMedia()[rr].setSelected( true );
    }
    // The selection shares the params array itself rather than a copy. Its length then equals the
    // unpublished count, which disables the select-all button.
    publishableItems = params.getUnPublishedMedia();

    // reset the enable/disable states of the appropriate buttons
    updateButtonStates();
  }


/**
 * Publishes the items in the published list that are not yet published, and
 * unpublishes the items in the unpublished list that are currently published.
 * If the remote calls succeed, the status of those batch elements is updated
 * and the batch elements are saved.
 */
  public void onPublishAll(IWEventBase event)
    throws InsightWizardException
  {
    logInfo( "onPublishAll: "+event );

    final List ids_to_publish = new ArrayList ();
    final List elements_to_publish = new ArrayList ();
    final List ids_to_unpublish = new ArrayList ();
    final List elements_to_unpublish = new ArrayList ();

    for (int rr = 0; rr < params.getPublishableMedia().length; rr++)
    {
      final IMediaBatchElement element = (IMediaBatchElement) params.getPublishableMedia ()[ rr ].getApplicationData ();
      // Only elements with a destination media ID and a status other than 3 are sent for
      // publishing. Status 3 is the value this class sets after a successful publish, so
      // already-published rows are skipped.
      if ( element != null && element.getDestMediaID () != -1 && element.getStatus() != 3 )
      {
        ids_to_publish.add ( new Long (element.getDestMediaID ()));
        elements_to_publish.add ( element );
      }
    }

    for (int rr = 0; rr < params.getUnPublishedMedia().length; rr++)
    {
      //WARNING: The list object is an array of Objects with the source filename second.
      String source_filename = (String) ((Object[])params.getUnPublishedMedia()[rr].getListObject())[1];
      IMediaBatchElement element = params.getCurrentMediaBatch().getBatchElementBySourceFilename( source_filename );
      // Only rows whose element currently has status 3 are unpublished. This is the reverse of the
      // publish filter above.
      if (element != null && element.getDestMediaID() != -1 && element.getStatus() == 3 )
      {
        ids_to_unpublish.add ( new Long (element.getDestMediaID ()));
        elements_to_unpublish.add ( element );
      }
    }

    try
    {
      // Publishing runs before unpublishing. If the publish call fails, the method returns before
      // any unpublish or save is attempted.
      if ( ids_to_publish.size() > 0 )
      {
        if ( ! params.getCollectionBuildingManager().publishMedia( params.getCollectionBuildingObject(),
                                            params.getCollectionBuildingObject().getTCI().getInitialGroupOpen (),
                                            ids_to_publish ))
        {
          showErrorStatus (CollectionManager.getDisplayResource ("PUBLISH_ERROR"));
          return;
        }
        else
        {
          for ( Iterator it = elements_to_publish.iterator(); it.hasNext(); )
          {
            IMediaBatchElement element = (IMediaBatchElement) it.next();
            element.setPublishedSinceLastCommit( true );
            // Statuses change in memory only after the remote call succeeds. They are persisted by
            // saveMediaBatchElements below.
            element.setStatus( 3 );
          }
        }
      }
      if ( ids_to_unpublish.size() > 0 )
      {
        if ( ! params.getCollectionBuildingManager().unpublishMedia( params.getCollectionBuildingObject(),
                                            params.getCollectionBuildingObject().getTCI().getInitialGroupOpen (),
                                            ids_to_unpublish ))
        {
          showErrorStatus (CollectionManager.getDisplayResource ("PUBLISH_ERROR"));
          return;
        }
        else
        {
          for ( Iterator it = elements_to_unpublish.iterator(); it.hasNext(); )
          {
            IMediaBatchElement element = (IMediaBatchElement) it.next();
            // After unpublishing, status 1 is written in place of 3.
            element.setStatus( 1 );
          }
        }
      }

      if ( ! params.getCollectionBuildingManager().saveMediaBatchElements( params.getCollectionBuildingObject(), params.getCurrentMediaBatch() ))
      {
        showErrorStatus (CollectionManager.getDisplayResource ("PUBLISH_ERROR"));
        return;
      }
      showInfoStatus (CollectionManager.getDisplayResource ("PUBLISH_SUCCESS" ));
      getUINode().getUIManager().showMessageDialog(
                    CollectionManager.getDisplayResource("PUBLISH_SUCCESS_TITLE"),
                    CollectionManager.getDisplayResource("PUBLISH_SUCCESS_PROMPT"),
                    JOptionPane.INFORMATION_MESSAGE );

    }
    catch (CollectionBuildingIOException ex)
    {
      showErrorStatus (CollectionManager.getDisplayResource ("PUBLISH_ERROR"));
    }
    finally
    {
      // force both lists to be rebuilt on the next refresh
      params.setUnPublishedMedia( null );
      params.setPublishableMedia( null );
      refreshUI();
    }

    // reset the enable/disable states of the appropriate buttons
    updateButtonStates();
  }


/**
 * Processes the event (should be a list of selected 'unPublished' thumbs).
 * Clears selections for the unPublished thumbs, and marks all the selected
 * 'unPublished' images as selected.
 */
  public void onSelectUnPublished(IWEventBase event)
    throws InsightWizardException
  {
    // convert events objects into an array of selection items
    SelectionItem[] items = (SelectionItem[])(((IWSelectEvent)event).getSelectedObjects()).toArray( EMPTY_SELECTION_ARRAY );

    // clear the 'selected' state for the 'unPublished' thumbnails
    for (int rr = 0; rr < params.getUnPublishedMedia().length; rr++)
    {
      params.getUnPublishedMedia()[rr].setSelected( false );
    }

    // mark all selected 'unPublished' thumbnails as 'selected'
    publishableItems = new DefaultTableElement[ items.length ];
    for ( int rr=0; rr < publishableItems.length; rr++ )
    {
      publishableItems[ rr ] = (DefaultTableElement) items[ rr ].getListObject();
      publishableItems[ rr ].setSelected( true );
    }

    // reset the enable/disable states of the appropriate buttons
    updateButtonStates();
  }

/**
 * Processes the event (should be a list of selected 'published' thumbs).
 * Clears selections for the published thumbs, and marks all the selected
 * 'published' images as selected.
 */
  public void onSelectPublished(IWEventBase event)
    throws InsightWizardException
  {
    // convert events objects into an array of selection items
    SelectionItem[] items = (SelectionItem[])(((IWSelectEvent)event).getSelectedObjects()).toArray( EMPTY_SELECTION_ARRAY );

    // clear the 'selected' state for the 'published' thumbnails
    if ( params.getPublishableMedia () != null )
    {
      for (int rr = 0; rr < params.getPublishableMedia().length; rr++)
      {
        params.getPublishableMedia()[rr].setSelected( false );
      }
    }

    // mark all selected 'published' thumbnails as 'selected'
    unPublishableItems = new DefaultTableElement[ items.length ];
    for ( int rr=0; rr < unPublishableItems.length; rr++ )
    {
      unPublishableItems[ rr ] = (DefaultTableElement) items[ rr ].getListObject();
      unPublishableItems[ rr ].setSelected( true );
    }

    // reset the enable/disable states of the appropriate buttons
    updateButtonStates();
  }


/**
 * Moves the selected 'published' items into the unpublished table,
 * showing their link status and clearing their selection.
 */
  public void onMovePublished(IWEventBase event)
    throws InsightWizardException
  {

    List current_unpublished_media = new ArrayList ();
    List current_published_media = new ArrayList ();
    copyArrayToList ( current_unpublished_media, params.getUnPublishedMedia() );
    copyArrayToList ( current_published_media, params.getPublishableMedia() );

    // Moving only changes which table a row sits in. No remote call or status change happens until
    // onPublishAll.
    for ( int rr=0; rr < unPublishableItems.length; rr++ )
    {
      DefaultTableElement elem = unPublishableItems[ rr ];
      Object[] table_row = (Object[])elem.getListObject();
      IMediaBatchElement batch_element = (IMediaBatchElement)elem.getApplicationData();
      // Column 2 of a row moved to the unpublished table shows the link status, as built in
      // getUnpublishedMedia.
      table_row[2] = batch_element.linkingInfoIsComplete() ?
                      batch_element.getLinkIdentifier() :
                      CollectionManager.getDisplayResource("REVIEW_NOT_LINKED");
      elem.setSelected( false );
      current_unpublished_media.add ( elem );
      // List removal uses equals, so only the matching element leaves the published list.
      current_published_media.remove ( elem );
    }
    // The moved rows are no longer selected, so the selection is cleared. This disables the move
    // button.
    unPublishableItems = EMPTY_TABLE_ELEMENT_ARRAY;

    params.setUnPublishedMedia ((DefaultTableElement[])current_unpublished_media.toArray (EMPTY_TABLE_ELEMENT_ARRAY));
    params.setPublishableMedia ((DefaultTableElement[])current_published_media.toArray (EMPTY_TABLE_ELEMENT_ARRAY));

    // reset the enable/disable states of the appropriate buttons
    updateButtonStates();

    refreshUI();
  }

/**
 * Moves the selected 'unPublished' items into the published table,
 * showing their publish date and clearing their selection.
 */
  public void onMoveUnPublished(IWEventBase event)
    throws InsightWizardException
  {
    List current_unpublished_media = new ArrayList ();
    List current_published_media = new ArrayList ();
    copyArrayToList ( current_unpublished_media, params.getUnPublishedMedia() );
    copyArrayToList ( current_published_media, params.getPublishableMedia() );

    for ( int rr=0; rr < publishableItems.length; rr++ )
    {
      DefaultTableElement elem = publishableItems[ rr ];
      Object[] table_row = (Object[])elem.getListObject();
      IMediaBatchElement batch_element = (IMediaBatchElement)elem.getApplicationData();
      SimpleDate colled_date = batch_element.getProcessedTimestamp ();
      batch_element.getLastPublishedTimestamp ();
      // A processed timestamp is shown only when the element already has status 3 and a timestamp
      // exists. A row moved from the unpublished table normally shows the "not published" text
      // until onPublishAll runs.
      table_row[2] = batch_element.getStatus () == 3 &&
                      ( colled_date != null ) ?
                      colled_date.getFull () :
                      CollectionManager.getDisplayResource("REVIEW_NOT_PUBLISHED");
      elem.setSelected( false );
      current_published_media.add ( elem );
      current_unpublished_media.remove ( elem );
    }
    publishableItems = EMPTY_TABLE_ELEMENT_ARRAY;

    params.setUnPublishedMedia ((DefaultTableElement[])current_unpublished_media.toArray (EMPTY_TABLE_ELEMENT_ARRAY));
    params.setPublishableMedia ((DefaultTableElement[])current_published_media.toArray (EMPTY_TABLE_ELEMENT_ARRAY));

    // reset the enable/disable states of the appropriate buttons
    updateButtonStates();

    refreshUI();
  }




/**
 * Return a list of all the unpublished media.
 * This method looks for an array of unpublished media objects in the current collection parameters.
 * If that isnt found, it builds the table elements from the unpublished batch elements
 * and stores them in the parameters.
 */
  public List getUnpublishedMedia()
  {
    // A null array means the table must be rebuilt; an empty array is kept as is. Each row is
    // {thumbnail at half size, source filename, link status}, and the batch element is attached as
    // application data.
    if ( params.getUnPublishedMedia () == null )
    {
      List current_unpublished_media = new ArrayList ();

      for (Iterator it = super.getUnpublishedMedia ().iterator (); it.hasNext();)
      {
        IMediaBatchElement min = (IMediaBatchElement)it.next();
        getBatchElementThumbnail( min );

        String link_status = min.linkingInfoIsComplete() ?
                             min.getLinkIdentifier() :
                             CollectionManager.getDisplayResource("REVIEW_NOT_LINKED");

        DefaultTableElement tele = new DefaultTableElement (
                                                new Object[]{
                                                              rescaleImage( min.getThumbnailImage(), .5f ),
                                                              min.getSourceFilename(),
                                                              link_status } );
        tele.setApplicationData ( min );
        current_unpublished_media.add ( tele );
      }

      // The built table is stored so later calls return it until onPublishAll nulls it again.
      params.setUnPublishedMedia ((DefaultTableElement[])current_unpublished_media.toArray (EMPTY_TABLE_ELEMENT_ARRAY));
      updateButtonStates();
      return current_unpublished_media;
    }

    return Arrays.asList (params.getUnPublishedMedia ());
  }

/**
 * Return a list of all the published media.
 * This method looks for an array of published media objects in the current collection parameters.
 * If that isnt found, it builds the table elements from the published batch elements
 * and stores them in the parameters.
 */
  public List getPublishedMedia()
  {
    // Same caching rule as getUnpublishedMedia. The third column holds the processed timestamp, or
    // the "not published" text when it is null.
    if ( params.getPublishableMedia () == null )
    {
      List current_published_media = new ArrayList ();

      for (Iterator it = super.getPublishedMedia ().iterator (); it.hasNext();)
      {
        IMediaBatchElement min = (IMediaBatchElement)it.next();
        getBatchElementThumbnail( min );

        SimpleDate date = min.getProcessedTimestamp();
        String collection_date = ((date != null) ?
            date.getFull () :
            CollectionManager.getDisplayResource("REVIEW_NOT_PUBLISHED"));
        min.getThumbnailImage().getImage();

        DefaultTableElement tele = new DefaultTableElement (
                                                new Object[]{
                                                              rescaleImage( min.getThumbnailImage(), .5f ),
                                                              min.getSourceFilename(),
                                                              collection_date } );
        tele.setApplicationData ( min );
        current_published_media.add ( tele );
      }

      params.setPublishableMedia ((DefaultTableElement[])current_published_media.toArray (EMPTY_TABLE_ELEMENT_ARRAY));
      updateButtonStates();
      return current_published_media;
    }

    return Arrays.asList (params.getPublishableMedia ());
  }

  protected ImageIcon rescaleImage ( ImageIcon p_icon, float p_scale )
  {
    Image og_image = p_icon.getImage();
    // The icon is halved by integer division, so 96 x 64 becomes 48 x 32. A side of 0, 1 or -1
    // halves to 0, and that falls back to 48.
    int width = p_icon.getIconWidth() / 2;
    int height = p_icon.getIconHeight() / 2;
    if ( width == 0 ) width = 48;
    if ( height == 0 ) height = 48;
    Image new_image = og_image.getScaledInstance( width, height, Image.SCALE_FAST );
    // MediaTracker blocks until the scaled image has loaded, so the returned icon reports real
    // dimensions. Any exception, including interruption, is swallowed and the icon is returned
    // anyway.
    MediaTracker mt = new MediaTracker( ((SwingViewAdapter)getPeerView()).getJComponent() );
    mt.addImage( new_image, 0 );

    try { mt.waitForAll(); } catch ( Exception to_ignore ) { }
    return new ImageIcon ( new_image );
  }

  public String getUnpublishedMediaTitle ()
  {
    // Before the table is built, the count is shown as 0.
    int size = params.getUnPublishedMedia () != null ? params.getUnPublishedMedia ().length : 0;
    return ResourceBundleManager.get (CollectionManager.getDisplayResource ("PUBLISH_UNPUBLISHED_MEDIA"), new String[]{""+size});
  }

  public String getPublishedMediaTitle ()
  {
    int size = params.getPublishableMedia () != null ? params.getPublishableMedia ().length : 0;
    return ResourceBundleManager.get (CollectionManager.getDisplayResource ("PUBLISH_PUBLISHED_MEDIA"), new String[]{""+size});
  }


  protected void updateButtonStates()
  {
    // Every button is re-evaluated from the current selections, then the view and the status are
    // refreshed.
    fireSelectAllEnableEvent();
    firePublishButtonEnable();
    firePublishAllButtonEnable();
    fireUnPublishButtonEnable();
    fireRefreshEvent();
  }


  protected void fireSelectAllEnableEvent ()
  {

    // Enabled only when there are unpublished rows and not all of them are already selected.
    createAndFireEnableEvent ( "event_btn_select_all",
                                params.getUnPublishedMedia () != null &&
                                params.getUnPublishedMedia ().length > 0 &&
                                params.getUnPublishedMedia ().length != publishableItems.length );

  }

  protected void firePublishAllButtonEnable ()
  {

    // Always enabled, even with nothing to publish. In that case onPublishAll still saves the
    // batch.
    createAndFireEnableEvent ( "event_btn_publish_all",
                                true);

  }


  protected void firePublishButtonEnable ()
  {

    // Enabled when rows in the unpublished table are selected to be moved into the published
    // table.
    createAndFireEnableEvent ( "event_btn_move_publish",
                                publishableItems != null &&
                                publishableItems.length > 0 );

  }


  protected void fireUnPublishButtonEnable ()
  {

    // Enabled when rows in the published table are selected to be moved back.
    createAndFireEnableEvent ( "event_btn_move_unpublish",
                                unPublishableItems != null &&
                                unPublishableItems.length > 0 );

  }

  public void onLateActivate (IWEventBase event)
    throws InsightWizardException
  {
    super.onLateActivate (event);

    getMessageList ();
    fireRefreshEvent();
  }

  public void setupDropTarget ()
    throws InsightWizardException
  {
  }

  //////////////////////////////////////////////////////////
  //
  // The following methods are all for the DropPane interface
  //

  public BaseModelAdapter getDropTarget ()
  {
    // This pane accepts no drops. The DropPane getters return null or empty arrays, and the
    // setters ignore their arguments.
    return  null;
  }

  public TransferableFlavor[] getTransferableFlavors ()
  {
    return   new TransferableFlavor[0];
  }


  public void setTransferableFlavors ( TransferableFlavor[] p_flavors )
  {
  }


  public int[] getDragActions ()
  {
    return   new int[0];
  }


  public void setDragActions ( int[] p_dragActions )
  {
  }

  public void setDropTypes (Class [] p_types)
  {
  }


  /**
   * This is a function for DropPane that gets called when drops occur on this pane
   */
  public void processDrops (Object p_elementsDropped)
  {
  }

  //
  // end DropPane methods
  //
  //////////////////////////////////////////////////////////

  public void updateStatus()
  {
    // Status is updated only while this publish model is the current tab, so it never overwrites
    // another tab's status.
    if ( getCurrentTabModel () instanceof CollectionMediaPublish )
      super.updateStatus ();
  }

  public void fireRefreshEvent ()
  {
    // The UI refresh runs before the status update.
    refreshUI();
    updateStatus();
  }

}
