/*
 * Answers a data request for specific objects in one collection by writing an XML result set of
 * those objects. It first checks the collection and the requested result standards. It then turns
 * each requested object/image id into a search criterion and fetches the matching records over an
 * InsightSmartClient connection. For each record it writes the thumbnail, optional image sizes,
 * launch URLs and full data. Each failure writes a bad-query block and marks the response failed,
 * and the finally block always closes the connection and flushes the output.
 */
package com.talrabex.insight.server.xml;

import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.InsightLaunchParams;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightSmartClientResults;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.ObjectIndicatorFieldCriterion;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.security.MediaSecurityUtilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DataRequestHandler implements GatewayConstants
{
	/**
	 * Private constructor, because the class is only used through its static entry point.
	 */
	private DataRequestHandler() { }

	/**
	 * Expects irh to already hold the parsed request: dataRequestAttributes,
	 * returnResultInAttributes, objectAttributes, collectionMap and username. It appends all
	 * output to irh, returning early after writing an error block when the collection is unknown,
	 * a result standard is unsupported, the fetch returns null or the connection is down.
	 */
	static void handleRequest(InsightRequestHandler irh)
	{
		InsightSmartClient isc = null;

		try
		{
			String collectionID = irh.dataRequestAttributes.collectionID;

			// An id missing from the map yields null, and that is reported as
			// CODE_COLLECTION_UNDEFINED with the id appended to the message.
			TrinityCollectionInfo tci = (TrinityCollectionInfo)irh.collectionMap.get(collectionID);
			if (tci == null)
			{
				irh.appendBadQueryBlock(collectionID, CODE_COLLECTION_UNDEFINED, 
					RESULT_MESSAGE[CODE_COLLECTION_UNDEFINED] + collectionID, tci);
				irh.setResponseStatus(false);
				return;
			}

			// get the field standards to return the results in
			List partialFieldStandards = new ArrayList();
			// Resolves every requested standard before contacting the server. One unknown mapping
			// name aborts the whole request, so no partial result set is written.
			for (Iterator fields = irh.returnResultInAttributes.iterator(); fields.hasNext(); )
			{
				InsightRequestHandler.ReturnResultInAttributes attrs = 
						(InsightRequestHandler.ReturnResultInAttributes)fields.next();

				FieldStandard std = irh.getFieldStandard(collectionID, attrs.mappingType, attrs.mappingName);
				if (std == null)
				{
					irh.appendBadQueryBlock(collectionID, CODE_UNSUPPORTED_RESULT_STANDARD,
						RESULT_MESSAGE[CODE_UNSUPPORTED_RESULT_STANDARD] + attrs.mappingName, tci);
					irh.setResponseStatus(false);
					return;
				}
				partialFieldStandards.add(std);
			}

			// construct fake search fields containing the object ids we are after
			List fakeSearchCriterion = new ArrayList();
			for (Iterator i = irh.objectAttributes.iterator(); i.hasNext(); )
			{
				InsightRequestHandler.ObjectAttributes attrs = (InsightRequestHandler.ObjectAttributes)i.next();
				// Each criterion matches one object/image pair and is marked with boolean operator
				// 0 and relationship 1. The fetch below then returns just the listed objects
				// instead of running a field search.
				FieldCriterion fc = new ObjectIndicatorFieldCriterion(attrs.objectID, attrs.imageID);
				fc.setBooleanOperator(0);
				fc.setRelationship(1);
				fakeSearchCriterion.add(fc);
			}

			// Creating the client opens the connections. From here on, the finally block closes
			// them on any exit path.
			isc = new InsightSmartClient(tci);
			if (isc.areConnectionsGood())
			{
				// get config info and fit it into our existing tci's shoes
				FieldStandard std = irh.getFieldStandard(collectionID, "native", null);
				// Reads the collection configuration through the "native" standard. Everything
				// below uses configTci instead of the cached tci.
				TrinityCollectionInfo configTci = isc.getConfigurationInfo(tci, std.getStandardName());
				
				GroupInformation gi = isc.getGroupInfo(
						configTci.getInitialGroupOpen(), configTci);
				gi.setTci(configTci);

				Vector progressListeners = new Vector();
				// The listener is the only source of the total hit count reported in the
				// collectionResultSet element.
				GatewayResultsProgressListener listener = new GatewayResultsProgressListener(gi); 
				progressListeners.add(listener);

				//  make the remote call to do the sorting
				InsightSmartClientResults[] results = isc.getThumbnails(
					0, fakeSearchCriterion.size(), irh.username,
					std.thumbnailFieldMappings,
					std.sortFieldMappings,
					fakeSearchCriterion, true, 0, progressListeners);

				if (results == null)
				{
					irh.appendBadQueryBlock(collectionID, CODE_QUERY_INTERNAL_ERROR,
						RESULT_MESSAGE[CODE_QUERY_INTERNAL_ERROR], configTci);
					irh.setResponseStatus(false);
					return;
				}

				// A count of -1 is written as "unknown" in the result-set attributes below.
				int totalPublicRecords = irh.getPrimaryGroupRecordCount(collectionID, configTci, isc);
				irh.appendElement("collectionResultSet", ATTLIST_COLLECTION_RESULT_SET,
					new String[] {
						collectionID,
						Integer.toString(results.length),
						Integer.toString(listener.getTotalHitCount()),
						Integer.toString(irh.objectAttributes.size()),
						"1",
						(totalPublicRecords == -1 ? "unknown" : Integer.toString(totalPublicRecords)),
						Boolean.TRUE.toString(),
						Boolean.TRUE.toString() }, null, false);
				irh.appendCollectionIDBlock(configTci);

				boolean includeRemoteLaunch = false;
				String remoteLaunchBaseUrl = null;
				boolean includeBrowserRtlLaunch = false;
				String browserRtlUrl = null;
				
				// A launch kind is enabled only by a non-null, non-empty URL. The two kinds are
				// independent, so zero, two or four remoteLaunch elements are written per launch
				// group.
				String baseUrl = configTci.getRemoteLaunchBaseUrl();
				if (baseUrl != null && !baseUrl.equals(""))
				{
					includeRemoteLaunch = true;
					remoteLaunchBaseUrl = baseUrl;
				}
				baseUrl = configTci.getBrowserRtlUrl();
				if (baseUrl != null && !baseUrl.equals(""))
				{
					includeBrowserRtlLaunch = true;
					browserRtlUrl = baseUrl;
				}
				
				InsightLaunchParams iwLaunchParams = null;
				InsightLaunchParams gwLaunchParams = null;
				
				if (includeRemoteLaunch || includeBrowserRtlLaunch)
				{
					// Image-workspace parameters: gateway activity 0, initial activity 1. The
					// group-workspace set uses gateway activity 3, activity 0 and the group name
					// taken from gi. Both objects are reused for every URL below, so media and
					// base URL must be set right before each generateLaunchUrl call.
					iwLaunchParams = new InsightLaunchParams();
					
					iwLaunchParams.setInitialGwActivity(0);
					iwLaunchParams.setCollectionKey(configTci);
					iwLaunchParams.setInitialActivity(1);
					iwLaunchParams.setUserServerAddress(irh.userServerAddress);
					
					gwLaunchParams = new InsightLaunchParams();
					
					gwLaunchParams.setInitialGwActivity(3);
					gwLaunchParams.setInitialGroup(gi.getGroupName());
					gwLaunchParams.setCollectionKey( configTci );
					gwLaunchParams.setInitialActivity(0);
					gwLaunchParams.setUserServerAddress(irh.userServerAddress);
				}

				// generate a single remote launch for all of the objects
				if (includeRemoteLaunch || includeBrowserRtlLaunch)
				{
					// The collection-level launch covers every returned record. Per-object
					// launches later cover one record each.
					List launchResults = new Vector(0);
					for (int i = 0; i < results.length; i++)
					{
						InsightSmartClientResults r = results[i];
						launchResults.add(r);
					}
					
					// do regular remote launches
					if (includeRemoteLaunch)
					{
						iwLaunchParams.setMediaToLaunch(launchResults);
						iwLaunchParams.setRemoteLaunchBaseUrl( remoteLaunchBaseUrl);
						String launchUrl = InsightLaunchParams.generateLaunchUrl(iwLaunchParams, 2);
						irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
										new String[]{"imageWorkspace", "insight"}, launchUrl);
										
						gwLaunchParams.setMediaToLaunch(launchResults);
						gwLaunchParams.setRemoteLaunchBaseUrl(remoteLaunchBaseUrl);
						launchUrl = InsightLaunchParams.generateLaunchUrl(gwLaunchParams, 2);
						irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
										new String[]{"groupWorkspace", "insight"}, launchUrl);
					}
				
					if (includeBrowserRtlLaunch)
					{
						iwLaunchParams.setMediaToLaunch(launchResults);
						iwLaunchParams.setRemoteLaunchBaseUrl(browserRtlUrl);
						String launchUrl = InsightLaunchParams.generateLaunchUrl(iwLaunchParams, 2);
						irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
										new String[]{"imageWorkspace", "browserinsight"}, launchUrl);
										
						gwLaunchParams.setMediaToLaunch(launchResults);
						gwLaunchParams.setRemoteLaunchBaseUrl(browserRtlUrl);
						launchUrl = InsightLaunchParams.generateLaunchUrl(gwLaunchParams, 2);
						irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
										new String[]{"groupWorkspace", "browserinsight"}, launchUrl);
					}
				}

				// pull the copyright exactly once per collection... if it exists
				String copyright = configTci.getCopyrightStatement();
				if (copyright != null && copyright.equals(""))
				{
					copyright = null;
				}

				// handle remote authentication per collection... not per object
				boolean ticketRequested = false;
				// The ticket is fetched at most once per request. If the first attempt gives an
				// empty ticket, the flag still stops any retry, and every secured URL after it is
				// blanked.
				String ticket = null;
				
				for (int r = 0; r < results.length; r++)
				{
					InsightSmartClientResults result = results[r];
					// The object element stays open until the closeElements(1) after
					// includeFullData. Everything in between is nested inside it.
					irh.appendElement("object", ATTLIST_OBJECT,
								new String[] {
									collectionID,
									Long.toString(result.getObjectID()),
									Long.toString(result.getImageID()),
									irh.getObjectTypeString(result)}, null, false);
					irh.appendCollectionIDBlock(configTci);

					// append the collection copyright to each object
					if (copyright != null)
					{
						irh.appendAndCloseElement("collectionCopyrightStatement", null, null, copyright);
					    irh.flush();
					}

					// generate remote launch
					if (includeRemoteLaunch || includeBrowserRtlLaunch)
					{
						List launchResults = new Vector(0);
						launchResults.add(result);

						// do regular remote launches
						if (includeRemoteLaunch)
						{
							iwLaunchParams.setMediaToLaunch(launchResults);
														
							iwLaunchParams.setRemoteLaunchBaseUrl(remoteLaunchBaseUrl);
							String launchUrl = InsightLaunchParams.generateLaunchUrl(iwLaunchParams, 2);
							irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
										new String[]{"imageWorkspace", "insight"}, launchUrl);
										
							gwLaunchParams.setMediaToLaunch(launchResults);	
							gwLaunchParams.setRemoteLaunchBaseUrl(remoteLaunchBaseUrl);
							launchUrl = InsightLaunchParams.generateLaunchUrl(gwLaunchParams, 2);
							irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
									new String[]{"groupWorkspace", "insight"}, launchUrl);			
						}
					
						if (includeBrowserRtlLaunch)
						{
							iwLaunchParams.setMediaToLaunch(launchResults);
							iwLaunchParams.setRemoteLaunchBaseUrl(browserRtlUrl);
							String launchUrl = InsightLaunchParams.generateLaunchUrl(iwLaunchParams, 2);
							irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
										new String[]{"imageWorkspace", "browserinsight"}, launchUrl);
										
							gwLaunchParams.setMediaToLaunch(launchResults);
							gwLaunchParams.setRemoteLaunchBaseUrl(browserRtlUrl);
							launchUrl = InsightLaunchParams.generateLaunchUrl(gwLaunchParams, 2);
							irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
									new String[]{"groupWorkspace", "browserinsight"}, launchUrl);
						}
					}

					String thumb = result.getThumbnailUrl();
					if (thumb == null)
					{
						thumb = "";
					}
					// Only applies when media security is on and ticketless mode is off. Unsecured
					// collections and empty URLs pass through unchanged.
					if (!thumb.equals("") &&
                    	 configTci.getMediaSecurityEnabled() &&
                    	 !configTci.getMediaSecurityTicketlessMode())
					{
						if (!ticketRequested)
						{
							InsightRequestHandler.debugOut("Requesting media ticket.");
							ticket = isc.getMediaTicket(configTci);
							ticketRequested = true;
							
							if (InsightUtilities.isEmpty(ticket))
							{
								InsightRequestHandler.debugOut("could't create ticket.", 1);
							}
						}

						if (!InsightUtilities.isEmpty(ticket))
						{
							try
							{
								thumb = MediaSecurityUtilities.appendTicketToUrl(new URL(thumb), ticket).toString();
							}
							catch (MalformedURLException ignore)
							{
								InsightRequestHandler.debugOut("malformed URL exception", 1);
								// A thumbnail URL that cannot be parsed or get a ticket is written
								// as an empty string instead of leaving the object out.
								thumb = "";
							}
						}
						else
						{
							thumb = "";
						}
					}
					
					irh.appendElement("thumbnail", ATTLIST_THUMBNAIL,
								new String[] {
									thumb,
									irh.getStandardTypeString(std.getType()),
									std.getStandardName() }, null, false);
					// Assumes fieldData is aligned by index with thumbnailFieldMappings. Labels
					// are numbered from 1, so fieldData[0] gets position "1".
					for (int i = 0; i < std.thumbnailFieldMappings.length; i++)
					{
						String fieldValue = result.fieldData[i];
						if (fieldValue == null)
						{
							fieldValue = "";
						}
						irh.appendAndCloseElement("label", ATTLIST_LABEL, 
								new String[] {
									std.thumbnailFieldMappings[i].getDisplayName(),
									Integer.toString(i+1) }, fieldValue);
					}
					// Closes the thumbnail element opened above.
					irh.closeElements(1);

					// A maxImageSize of -1 or below skips all images. Zero writes only the
					// thumbnail as an image of resolution 0.
					if (irh.dataRequestAttributes.maxImageSize > -1)
					{
						// insert the thumbnail as a movie/image if so needed
						String mediaType = irh.getMediaTypeString(result.getMediaType());
						irh.appendElement("image", ATTLIST_IMAGE,
										new String[] {
											thumb,
											mediaType,
											Integer.toString(new Double(result.thumbDimension.getHeight()).intValue()),
											Integer.toString(new Double(result.thumbDimension.getWidth()).intValue()),
											"0" }, null, false);
						irh.includeMediaData(result.getImageID(), 0, configTci, isc);
						irh.closeElements(1);	

						// Sizes are capped at 2. For example, maxImageSize 5 fetches sizes 1 and
						// 2, while maxImageSize 1 fetches only size 1.
						for (int i = 1; i <= irh.dataRequestAttributes.maxImageSize && i <= 2; i++)
						{
							com.talrabex.insight.server.ImageFile img = isc.getImageFile(result.getImageID(), configTci, i);
							// A missing size is skipped silently, with no element written.
							if (img != null)
							{
								String imgUrl = img.getUrl();
								if (imgUrl == null)
								{
									imgUrl = "";
								}
								
								if (!imgUrl.equals("") &&
									 configTci.getMediaSecurityEnabled() &&
								 	 !configTci.getMediaSecurityTicketlessMode())
								{
									if (!ticketRequested)
									{
										ticket = isc.getMediaTicket(configTci);
										ticketRequested = true;
									}
									if (!InsightUtilities.isEmpty(ticket))
									{
										try
										{
											imgUrl = MediaSecurityUtilities.appendTicketToUrl(new URL(imgUrl), ticket).toString();
										}
										catch (MalformedURLException ignore)
										{
											imgUrl = "";
										}
									}
									else
									{
										imgUrl = "";
									}
								}
								
								irh.appendElement("image", ATTLIST_IMAGE,
									new String[] {
										imgUrl,
										irh.getMediaTypeString(img.getMediaType()),
										Integer.toString(new Double(img.getImageSize().getHeight()).intValue()),
										Integer.toString(new Double(img.getImageSize().getWidth()).intValue()),
										Integer.toString(img.getResolution()) }, null, false);
								irh.includeMediaData(result.getImageID(), i, configTci, isc);
								irh.closeElements(1);
							}
						}
					}

					// include the full object data
					irh.includeFullData(result.getObjectID(), partialFieldStandards, configTci, isc);
					irh.closeElements(1);

					irh.flush();
				}
				irh.appendAndCloseElement("status", ATTLIST_STATUS,
						new String[] { Integer.toString(CODE_SUCCESS) },
						RESULT_MESSAGE[CODE_SUCCESS]);

				irh.setResponseStatus(true);
				irh.closeElements(1);
				irh.flush();

				// Clearing isc after closing stops the finally block from closing the connections
				// a second time.
				isc.closeConnections();
				isc = null;
			}
			else
			{
				// Unreachable servers produce CODE_COLLECTION_UNAVAILABLE, reported against the
				// cached tci because no configuration was read.
				irh.appendBadQueryBlock(collectionID, CODE_COLLECTION_UNAVAILABLE,
					RESULT_MESSAGE[CODE_COLLECTION_UNAVAILABLE], tci);
				irh.setResponseStatus(false);
				return;
			}
		}
		finally
		{
			if (isc != null)
			{
				isc.closeConnections();
			}
			irh.flush();
		}
	}

}
