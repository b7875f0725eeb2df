package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.util.CoreConstants;
import com.talrabex.insight.server.mediacreation.IMediaBatch;

/** 
 *  This is the GUI Model class for the Collection Manager Book Processing Screen.
 *
 */
public class CollectionBookProcessing extends CollectionMediaProcessing 
{

	/**
	 * Constructor.
	 */
	public CollectionBookProcessing(UINode node, CollectionParameters pcmParams) 
	{
		super(node, pcmParams);
	}
	
	@Override
	public String[] getBrowseTypes()
	{
		return CoreConstants.SUPPORTED_FILE_TYPES_FOR_BOOK_IMPORT;
	}
	
	/** 
	 * Method to sets the flag indicating whether or no a book should be built.
	 */
	public void setBuildBook(Boolean yes)							
		throws InsightWizardException 
	{
	    params.setBuildBook(yes);
	}

	public Boolean getBuildBook() 
	{
	  return new Boolean(params.getBuildBook());
	}																											

	/**
	 * New batches need no handling during book processing.
	 */
	@Override
	protected void newBatch(IMediaBatch mediaBatch) 
  {

  }

}
