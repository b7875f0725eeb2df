/*
 * Buffers records passed to add, then on commit checks the collection server, builds and saves a
 * media batch for records with linked media, and starts a generator thread to produce derivatives.
 * A second background thread polls until generation ends, commits each derivative set, imports the
 * entities whose media did not fail, links the committed media to their entities and publishes it.
 * All commit state lives in the inner Committer, whose volatile flags and result list are written
 * by the generator's listener callbacks and read by the polling thread. commit returns the
 * transaction ID at once, and the outcome appears later in the shared result object.
 */
package com.talrabex.insight.sdk.service.local;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.client.personalcollections.mediacreation.MediaGenerator;
import com.talrabex.insight.client.personalcollections.mediacreation.MediaGeneratorListener;
import com.talrabex.insight.client.personalcollections.mediacreation.ProcessedMediaResolutionResults;
import com.talrabex.insight.client.personalcollections.mediacreation.ProcessedMediaResults;
import com.talrabex.insight.client.personalcollections.mediacreation.SourceMediaItem;
import com.talrabex.insight.core.dataimport.SourceImportEntity;
import com.talrabex.insight.core.dataimport.SourceImportEntityBuilder;
import com.talrabex.insight.core.dataimport.model.Media;
import com.talrabex.insight.core.dataimport.model.Record;
import com.talrabex.insight.core.dataimport.model.XMLRemoteException;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.sdk.service.SimpleErrorCodes;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.SimpleDate;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;
import com.talrabex.insight.server.mediacreation.ImportMediaResult;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;
import com.talrabex.insight.server.xml.DataImportEntityBuilder;
import com.talrabex.insight.server.xml.XMLManagerException;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

////////////////////////////////////////////
/**-------AddRecordsTransaction--------*/
////////////////////////////////////////////

// This is a "Command Pattern" Transaction type
// This is a three part transaction:
// 1st: Initial bulk transfer of records
// 2nd: Media Import
// 3rd: Commit (Import entities, link, and publish)
//
// Request for the transaction comes in as a stream of
// records.  These will be buffered internally to this
// transaction entity.  Once "commit" is issued, the
// linked media is processed and the entities are
// imported, linked and published in a background thread.
public class AddRecordsTransaction extends Transaction
{
	/**
	 * Holds all state for the commit, so each transaction drives exactly one Committer.
	 */
	private Committer committer = new Committer();
	/**
	 * Collects records until commit, then is asked for the entities with linked media and for the
	 * importable entities minus the excluded IDs.
	 */
	private SourceImportEntityBuilder entityBuilder = new SourceImportEntityBuilder();

	/**
	 * Runs once when the class loads and sets the licensed-encoder flag on the shared profile;
	 * processMedia sets it again on the new batch's profile.
	 */
	static
	{
		IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE.setLicensedJp2kEncoder(true);
	}

	public AddRecordsTransaction()
	{
		// The result is created here and cast to AddRecordsTransactionResult throughout the
		// Committer, so it must stay of that type.
		super(Action.ADD_RECORDS, new AddRecordsTransactionResult());
	}

	// this is the initial transfer
	public void add(Record r)
	{
		// Records are only buffered here; nothing reaches the server until commit.
		entityBuilder.addRecord(r);
	}

	// starts the commit; the result is filled in asynchronously, the transaction ID is returned
	public int commit(Session s) throws SimpleRemoteException, XMLRemoteException
	{
		return committer.commit(s);
	}

	/**
	 * Acts as the generator's listener, so the generator thread calls processingFinished and
	 * setResults while the committer thread polls the fields they set.
	 */
	private class Committer implements SimpleErrorCodes, MediaGeneratorListener
	{
		/**
		 * Set in processMedia before either thread starts, and true only when the batch ended up
		 * with at least one element.
		 */
		private volatile boolean haveMediaToProcess = false;
		private volatile boolean processingStarted;
		/**
		 * Volatile because it is written by the generator thread and read by the polling loop.
		 */
		private volatile boolean processingFinished;
		/**
		 * Read only in the finally block, where it decides whether success or media-failure codes
		 * replace earlier ones.
		 */
		private boolean completedNormally = false;
		private IMediaBatch mediaBatch;
		/**
		 * Polling requires both this list and processingFinished, since the two callbacks may
		 * arrive in either order.
		 */
		private volatile List mediaGenerationResults;
		private List recordsWithFailedMedia = new ArrayList();
		/**
		 * Entity IDs collected from setFailedMediaProcessing; these entities are left out of the
		 * import.
		 */
		private Set entityIDsWithFailedMedia = new HashSet();
		/**
		 * First error in the background thread; once it is non-null, import, linking and
		 * publishing are skipped.
		 */
		Exception exc;
		private CollectionBuildingObject cbo;
		private CollectionBuildingManager cbm;
		/**
		 * Keyed by import element, so generator results and the linking step can both find the
		 * owning entity.
		 */
		private final Map mediaToEntityMap = new HashMap();

		private Committer()
		{}

		public int commit(Session s) throws SimpleRemoteException, XMLRemoteException
		{
			// Registers this transaction as processing and clears it as pending before any check
			// can fail.
			s.setProcessingTransaction(AddRecordsTransaction.this);
			s.setPendingTransaction(null);
			getResult().setStatus(1);

			cbm = s.getCBM();
			cbo = s.getCBO();

			// test the connection first
			if(!cbm.testCollectionServerConnection(cbo))
			{
				// Thrown before any thread starts, so the caller gets the error directly and the
				// result is already marked as failed.
				SimpleRemoteException e = new SimpleRemoteException(COLLECTION_MANAGER_CONNECTION_ERROR,
																	"unable to contact collection manager");
				AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
				res.setStatus(AddRecordsTransactionResult.COMMIT_DATA_STATUS_UNKNOWN);
				res.setCommitResult(AddRecordsTransactionResult.COMMIT_FAILURE);
				res.setCommitFailureMessage(e.getMessage());
				throw e;
			}

			// Media Processing here:
			Thread mt = processMedia();

			// we have to drop back to Session until we have media completed (return, wait, return results)
			// this will finish the transaction (add entities and publish)
			Thread t = new Thread(new Runnable(){

				// The finally block at the end runs on every exit, including the early returns
				// after a failure.
				public void run()
				{
					try
					{
						// wait for the media generator to finish
						while(mt != null && haveMediaToProcess && (!processingFinished || mediaGenerationResults == null) && mt.isAlive())
						{
							try
							{
								// Polls every 100 ms; the loop also ends when the generator thread
								// dies without signalling, and interrupts are ignored.
								Thread.sleep(100);
							}
							catch (InterruptedException iE)
							{
							}
						}

						// Covers a generator that exited early: exc is set, so nothing is imported
						// or published.
						if (haveMediaToProcess && (!processingFinished || mediaGenerationResults == null))
						{
							exc = new Exception("media generation did not complete");
							AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
							res.setCommitResult(AddRecordsTransactionResult.COMMIT_FAILURE);
							res.setCommitFailureMessage(exc.getMessage());
						}

						if (haveMediaToProcess && processingFinished && mediaGenerationResults != null)
						{
							for (Iterator mediaGenResults = mediaGenerationResults.iterator(); mediaGenResults.hasNext();)
							{
								ProcessedMediaResults mediaGenResult = (ProcessedMediaResults) mediaGenResults.next();


								SourceMediaItem sourceMediaItem = mediaGenResult.getSourceMediaItem();
								String filename = "'" + (new File(sourceMediaItem.getSourcePath())).getName() + "'";
								// The LPS id from the owning batch, which commitImportedMedia
								// needs for every derivative set.
								int lpsID = sourceMediaItem.getImportElement().getMediaBatchElement().getMediaBatch().getLpsId();

								// Only results with status 2 get their derivatives committed; any
								// other status marks the owning entity's media as failed.
								if (mediaGenResult.getStatus() == 2)
								{
									// Each ImageFile keeps its index in the generated array, so
									// for results [a, null, c] the indexes are 0 and 2.
									List derivatives = new Vector();
									ProcessedMediaResolutionResults[] results = mediaGenResult.getGeneratedResolutions();
									for (int i=0; results != null && i < results.length; i++)
									{
										ProcessedMediaResolutionResults res = results[i];
										if (res != null)
										{
											derivatives.add(new ImageFile(res.generatedDimensions, i, res.generatedFilepath, res.format, res.mediaType, res.filename));
										}
									}

									try
									{
										// On success, the destination media ID and status 1 are
										// stored on the batch element; the linking step later
										// selects elements by that status.
										ImportMediaResult importMediaResult = cbm.commitImportedMedia(cbo, derivatives, lpsID);
										sourceMediaItem.getImportElement().getMediaBatchElement().setDestMediaID(importMediaResult.getMediaID());
										sourceMediaItem.getImportElement().getMediaBatchElement().setProcessedTimestamp(new SimpleDate());
										sourceMediaItem.getImportElement().getMediaBatchElement().setStatus(1);
									}
									catch (CollectionBuildingIOException e)
									{
										// A commit failure flags only this entity; the remaining
										// results are still processed.
										handleFailedMediaProcess(mediaGenResult);
									}
									// Generated files are removed after the commit attempt,
									// whether it succeeded or failed.
									MediaGenerator.removeGeneratedResolutions(results, false);
								}
								else
								{
									handleFailedMediaProcess(mediaGenResult);
								}
							}

							try
							{
								// Persists the updated element statuses; a failure sets exc and
								// stops the import.
								cbm.saveMediaBatchElements(cbo, mediaBatch);
							}
							catch (CollectionBuildingIOException e)
							{
								exc = e;
								AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
								res.setCommitResult(AddRecordsTransactionResult.COMMIT_FAILURE);
								res.setCommitFailureMessage(exc.getMessage());
							}
						}

						// if the media failed, neither publish nor import occur
						if (exc != null) return;

						// import all entities without failed media
						{
							// Read through the session's processing transaction, which commit set
							// to this transaction, with the failed-media IDs excluded.
							List validEntities = ((AddRecordsTransaction)s.getProcessingTransaction()).entityBuilder.getSourceImportEntities(entityIDsWithFailedMedia);

							// With no valid entities the import is skipped, but linking and
							// completion still run.
							if (validEntities != null && validEntities.size() > 0)
							{
								try
								{
									List dei = DataImportEntityBuilder.buildEntities(validEntities,
																					 cbo.getCollectionTemplate(),
																					 CollectionKeyWrapper.createCollectionKeyWrapper(cbo),
																					 false);
									// A count mismatch leaves the data status unknown, because
									// some entities may already have been imported.
									int c = cbm.importEntities(cbo, dei);
									if (dei.size() != c)
									{
										exc = new Exception();
										AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
										res.setCommitResult(AddRecordsTransactionResult.COMMIT_DATA_STATUS_UNKNOWN);
										res.setCommitFailureMessage("server reported incorrect number of entities built");
									}
								}
								catch (CollectionBuildingIOException cbioE)
								{
									// An I/O error during import is reported as unknown data
									// status, while an XML manager error below is reported as a
									// plain failure.
									exc = cbioE;
									AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
									res.setCommitResult(AddRecordsTransactionResult.COMMIT_DATA_STATUS_UNKNOWN);
									res.setCommitFailureMessage(exc.getMessage());
								}
								catch (XMLManagerException xmlmE)
								{
									exc = xmlmE;
									AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
									res.setCommitResult(AddRecordsTransactionResult.COMMIT_FAILURE);
									res.setCommitFailureMessage(exc.getMessage());
								}

								// if importing entities failed, neither link nor publish are done
								if (exc != null) return;
							}
						}

						// Without media, a successful import completes the transaction.
						if (!haveMediaToProcess)
						{
							completedNormally = true;
						}
						else
						{
							// at this point, do the linking and publish for new entries:
							List ids = new ArrayList();
							for (Iterator it = mediaToEntityMap.keySet().iterator(); it.hasNext();)
							{
								MediaImportElement mie = (MediaImportElement) it.next();
								// Only elements committed with status 1 are linked, and entities
								// flagged as failed are skipped.
								if (mie.getMediaBatchElement().getStatus() == 1)
								{
									SourceImportEntity ie = (SourceImportEntity) mediaToEntityMap.get(mie);
									if (ie.isFailedMediaProcessing()) continue;

									// The record's linked media supplies the link field ID and
									// value that are written into the batch element.
									Media mt = ie.getRecord().getLinkedMedia();

									mie.getMediaBatchElement().setObjectKeyFieldID(mt.getLinkField().getID());
									mie.getMediaBatchElement().setLinkIdentifier(mt.getLinkValue());

									// Collects the destination media IDs that publishMedia
									// receives.
									ids.add(new Long(mie.getMediaBatchElement().getDestMediaID()));
								}
							}

							try
							{
								//first commit the media link data -- then publish changes
								cbm.saveMediaBatchElements(cbo, mediaBatch);
								// Link data is saved before publishing; a failure in either gets
								// its own result code and leaves completedNormally false.
								cbm.publishMedia(cbo, cbo.getTCI().getInitialGroupOpen(), ids);
								completedNormally = true;
							}
							catch (CollectionBuildingIOException cbioE)
							{
								AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
								res.setCommitResult(AddRecordsTransactionResult.COMMIT_LINK_OR_PUBLISH_ERROR);
								res.setCommitFailureMessage(cbioE.getMessage());
							}
						}
					}
					finally
					{
						// Always resets the status and attaches the failed records; the commit
						// result is replaced only after normal completion, so earlier failure
						// codes survive.
						AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
						res.setStatus(AddRecordsTransactionResult.COMMIT_DATA_STATUS_UNKNOWN);
						res.setMediaFailedRecords(recordsWithFailedMedia);
						if (completedNormally)
						{
							// distinguish between linkages that failed vs. those that succeded
							if (recordsWithFailedMedia.size() > 0)
							{
								// Normal completion with some failed media; the records are in the
								// list attached above.
								res.setCommitResult(AddRecordsTransactionResult.COMMIT_MEDIA_FAILURES);
							}
							else
							{
								res.setCommitResult(AddRecordsTransactionResult.COMMIT_SUCCESS);
							}
						}
					}
				}
			}, "AddRecords Committer");
			// The committer runs in the background while commit returns the ID right away.
			t.start();

			return getTransactionID();
		}

		protected void handleFailedMediaProcess(ProcessedMediaResults mediaGenResult)
		{
			// setFailedMediaProcessing returns the IDs to exclude, and every one of them goes into
			// the exclusion set.
			SourceImportEntity ie = (SourceImportEntity) mediaToEntityMap.get(mediaGenResult.getSourceMediaItem().getImportElement());
			entityIDsWithFailedMedia.addAll(ie.setFailedMediaProcessing());
			recordsWithFailedMedia.add(ie.getRecord());
		}

		// builds and saves a media batch for the records with linked media and starts
		// generating the derivatives; returns the generator thread, or null if there is nothing to process
		private Thread processMedia() throws SimpleRemoteException, XMLRemoteException
		{
			// cut-out short (no media to process)
			if (entityBuilder.getEntitiesWithMedia().size() == 0) return null;

			// Final so the generator thread can read it; it holds one element per entity whose
			// media URL became a File.
			final List mediaImportElements = new ArrayList();

			{
				/* test that we can upload media to the server */
				if (!cbm.testMediaServerUpload(cbo, null))
				{
					// Thrown synchronously from commit, before any thread is started.
					SimpleRemoteException e = new SimpleRemoteException(MEDIA_SERVER_CONNECTION_ERROR,
																		"unable to connect to media server");
					AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
					res.setStatus(AddRecordsTransactionResult.COMMIT_DATA_STATUS_UNKNOWN);
					res.setCommitResult(AddRecordsTransactionResult.COMMIT_FAILURE);
					res.setCommitFailureMessage(e.getMessage());
					throw e;
				}

				// create the media batch
				{
					File mediaBatchOutputDir = new File(CollectionBuildingManager.getCollectionManagementMediaDirectory(cbo));
					// The result of mkdirs is ignored; the check below catches both a failed
					// creation and a path that is not a directory.
					mediaBatchOutputDir.mkdirs();
					if (!mediaBatchOutputDir.exists() || !mediaBatchOutputDir.isDirectory())
					{
						XMLRemoteException e = new XMLRemoteException("no output dir for derivates");
						AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
						res.setStatus(AddRecordsTransactionResult.COMMIT_DATA_STATUS_UNKNOWN);
						res.setCommitResult(AddRecordsTransactionResult.COMMIT_FAILURE);
						res.setCommitFailureMessage(e.getMessage());
						throw e;
					}
					// One batch per commit, written to the collection's media directory.
					mediaBatch = new MediaBatch(cbo.getUniqueCollectionID(), IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE,
												CollectionKeyWrapper.createCollectionKeyWrapper(cbo), "API AddRecords Batch",
												mediaBatchOutputDir.getAbsolutePath(),
												null);
					mediaBatch.getBatchProfile().setLicensedJp2kEncoder(true);
				}

				for (Iterator it = entityBuilder.getEntitiesWithMedia().iterator(); it.hasNext();)
				{
					SourceImportEntity sie = null;
					try
					{
						// Assigned inside the try so the catch can flag this entity when the URL
						// cannot become a File.
						sie = (SourceImportEntity)it.next();
						Media mt = sie.getRecord().getLinkedMedia();
						// Fails with URISyntaxException on bad syntax or IllegalArgumentException
						// when the URI is not a usable file URI; the record is then imported
						// without media.
						File urlFile = new File(new URI(mt.getSourceMediaURL().toExternalForm()));
						MediaBatchElement mbe = new MediaBatchElement(mediaBatch, InsightUtilities.getDirInPath(urlFile.getAbsolutePath()), InsightUtilities.getFilenameInPath(urlFile.getAbsolutePath()));
						mediaBatch.addBatchElement(mbe);

						MediaImportElement mie = new MediaImportElement(mbe);
						mediaImportElements.add(mie);

						mediaToEntityMap.put(mie, sie);
					}
					catch (URISyntaxException | IllegalArgumentException use)
					{
						/* If the URI is wrong or not a local file, we can't link to media, so just link as record */
						entityIDsWithFailedMedia.addAll(sie.setFailedMediaProcessing());
						recordsWithFailedMedia.add(sie.getRecord());
					}
				}

				try
				{
					// If every entity failed URL conversion, the batch is empty, no generator
					// runs, and the committer treats the commit as having no media.
					if (mediaBatch.getBatchElements() != null && mediaBatch.getBatchElements().size() > 0)
					{
						haveMediaToProcess = true;
						cbm.saveMediaBatch(cbo, mediaBatch);
					}
				}
				catch (CollectionBuildingIOException e)
				{
					// Aborts commit synchronously and no threads are started, although
					// haveMediaToProcess is already true.
					XMLRemoteException ne = new XMLRemoteException("can't create media batch");
					AddRecordsTransactionResult res = (AddRecordsTransactionResult)getResult();
					res.setStatus(AddRecordsTransactionResult.COMMIT_DATA_STATUS_UNKNOWN);
					res.setCommitResult(AddRecordsTransactionResult.COMMIT_FAILURE);
					res.setCommitFailureMessage(ne.getMessage());
					throw ne;
				}
			}

			// Stays null without media; the polling loop's null check covers that case.
			Thread t = null;

			if (haveMediaToProcess)
			{
				// start the processing
				t = new Thread("Media Processor")
				{
					public void run()
					{
						MediaGenerator mg = MediaGenerator.getInstance();
						// The listener is set before generation starts so that the finish and
						// result callbacks reach this Committer.
						mg.setMediaGeneratorListener(Committer.this);
						mg.setResampleDuringResize(false);
						mg.generateDestinationMedia(mediaImportElements);
					}
				};
				t.start();
			}

			return t;
		}

		//--------------------------------------------------------
		// MediaGeneratorListener interface methods
		//--------------------------------------------------------
		public void processingStarted(int sourceMediaCount, int sourceDestCombos)
		{
			processingStarted = true;
		}

		public void processingSourceStarted(String sourceMedia)
		{
		}

		public void processingFinished() throws InsightWizardException
		{
			// One of the two signals the polling loop waits for.
			processingFinished = true;
		}

		public void processingCancelled()
		{
		}

		public void setResults(List mediaGenerationResults)
		{
			// The other signal; the loop iterates this list once processingFinished is also set.
			this.mediaGenerationResults = mediaGenerationResults;
		}
	}
}
