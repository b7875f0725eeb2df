package com.talrabex.insight.server.xml;

import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.InsightLaunchParams;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.util.Iterator;

/**
 * This class handles incoming collectionRequest requests and creates
 * the XML statements for sending the response back to the user server.
 *
 */
public class CollectionRequestHandler implements GatewayConstants {
	
	/**
	 * Only the static handleRequest is used, so instances are never created.
	 */
	private CollectionRequestHandler() {
		//empty constructor
	}
	
	/**
	 * Handles incoming collectionRequest requests and creates
	 * the XML statements for sending the response back to the user server.
	 *
	 * @param requestHandler The current InsightRequestHandlar.
	 *
	 */
	static void handleRequest(InsightRequestHandler requestHandler) {
		TrinityCollectionInfo collectionInfo;
		// Declared outside the loop so the finally block can close the client of the iteration
		// that was running when an exception escaped. A client that finished its iteration
		// normally is closed again there.
		InsightSmartClient client = null;

		try {
			//loop through all of the collections
			Iterator it = requestHandler.collectionMap.keySet().iterator();
			while (it.hasNext()) {
				String collectionKey = (String)it.next();
				collectionInfo = (TrinityCollectionInfo)requestHandler.collectionMap.get(collectionKey);

				//ignore personal collections if the UserServer doesn't allow them
				if (!collectionInfo.isPersonalCollection() || requestHandler.listCollectionAttributes.includePC) {
					// Tracks whether a collectionInformation element has been started for this
					// collection. This lets the catch block avoid starting a second one and
					// ensures closeElements(1) runs exactly once.
					boolean isCollectionOpened = false;
					client = new InsightSmartClient(collectionInfo);

					if (client.areConnectionsGood()) {
						//connections are good, build the XML statements
						try {
							//get the collectionInfo from its CollectionHandle
							collectionInfo = client.getConfigurationInfo(collectionInfo, (String)client.getStandardPreferences(collectionInfo).get(0));
							int count = requestHandler.updatePrimaryGroupRecordCount(collectionKey, collectionInfo, client);

							// -1 means the record count is unknown
							String[] additionalAttrs = new String[] {
								collectionKey, (count == -1 ? "unknown" : Integer.toString(count))
							};

							requestHandler.appendElement("collectionInformation", ATTLIST_COLLECTION_INFORMATION, additionalAttrs, null, false);

							// Set only after the element was appended. If anything before this
							// throws, the catch block opens the element itself with an "unknown"
							// count.
							isCollectionOpened = true;

							//< collectionInformation hierarchyId= .. name= .. contentType= ...>

							requestHandler.appendCollectionIDBlock(collectionInfo);

							//<description>
							String desc = (String)client.getDescriptionData(collectionInfo).elementAt(0);
							requestHandler.appendAndCloseElement("description", null, null, desc);
							requestHandler.flush();

							//<copyright>
							String copyright = collectionInfo.getCopyrightStatement();
							if ((copyright != null) && !copyright.equals("")) {
								requestHandler.appendAndCloseElement("copyright", null, null, copyright);
								requestHandler.flush();
							}

							//<remoteLaunch ...>
							String remoteLaunchBase = collectionInfo.getRemoteLaunchBaseUrl();
							if ((remoteLaunchBase != null) && !remoteLaunchBase.equals("")) {

								InsightLaunchParams params = new InsightLaunchParams();
								params.setInitialGwActivity(0);
								params.setCollectionKey(collectionInfo);
								params.setInitialActivity(0);
								params.setUserServerAddress(requestHandler.userServerAddress);

								String queryString = InsightLaunchParams.generateLaunchUrl(params, 2);

								String[] attrs = new String[] {"groupWorkspace", "insight"};
								requestHandler.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH, attrs,  queryString);
							}

							String browserRtl = collectionInfo.getBrowserRtlUrl();
							if ((browserRtl != null) && !browserRtl.equals("")) {
								InsightLaunchParams params = new InsightLaunchParams();
								params.setInitialGwActivity(0);
								params.setCollectionKey(collectionInfo);
								params.setInitialActivity(0);
								params.setUserServerAddress(requestHandler.userServerAddress);
								// This differs from the remoteLaunch above only in overriding the
								// launch base URL and in the "browserinsight" attribute.
								params.setRemoteLaunchBaseUrl(browserRtl);

								String queryString = InsightLaunchParams.generateLaunchUrl(params, 2);

								String[] attrs = new String[] {"groupWorkspace", "browserinsight"};
								requestHandler.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH, attrs,  queryString);
							}

							//<mapping type="" path="">
							Iterator it2 = requestHandler.getFieldStandards(collectionKey).iterator();
							while (it2.hasNext()) {
								FieldStandard standard = (FieldStandard)it2.next();
								String standardType = requestHandler.getStandardTypeString(standard.getType());

								// Field standards whose type has no string form produce no mapping
								// element.
								if (standardType == null) {
									continue;
								} //invalid standard type

								String path = standard.getStandardName();
								String[] attrs = new String[] {standardType, path};

								requestHandler.appendAndCloseElement("mapping", ATTLIST_MAPPING, attrs, null);
							}

							//<status type="0"> All collections opened successfully </status>
							requestHandler.appendAndCloseElement("status", ATTLIST_STATUS, new String[] {Integer.toString(CODE_SUCCESS)}, RESULT_MESSAGE[CODE_SUCCESS]);

							requestHandler.setResponseStatus(true);
						}
						catch (Exception ex) {
							if (!isCollectionOpened) {
								//start the <collectionInformation> element for a collection that could not be opened
								requestHandler.appendElement("collectionInformation", ATTLIST_COLLECTION_INFORMATION, new String[] {collectionKey, "unknown"}, null, false);
								isCollectionOpened = true;

								//<collectionInformation hierarchyId= .. name= .. contentType= ...>
								requestHandler.appendCollectionIDBlock(collectionInfo);
							}

							//<status type="2">error Message </status>
							requestHandler.appendAndCloseElement("status", ATTLIST_STATUS, new String[] {Integer.toString(CODE_EXCEPTION)}, RESULT_MESSAGE[CODE_EXCEPTION] + ex.toString());

							requestHandler.setResponseStatus(false);
						}
					}
					else {
						//connections are not good, build the XML statements
						//<collectionInformation hierarchyId= .. name= ..>
						requestHandler.appendElement("collectionInformation", ATTLIST_COLLECTION_INFORMATION, new String[] {collectionKey, "unknown"}, null, false);

						isCollectionOpened = true;

						//<collectionInformation hierarchyId= .. name= .. contentType= ...>
						requestHandler.appendCollectionIDBlock(collectionInfo);

						//<status type="3">collection is offline</status>
						requestHandler.appendAndCloseElement("status", ATTLIST_STATUS, new String[] {Integer.toString(CODE_COLLECTION_UNAVAILABLE)}, RESULT_MESSAGE[CODE_COLLECTION_UNAVAILABLE]);

						requestHandler.setResponseStatus(false);
					}

					//close the client connections
					client.closeConnections();

					//close the <collectionInformation> element because it was started at the beginning of the loop without being closed
					if (isCollectionOpened) {
						// Closes the collectionInformation element started in either branch above.
						// Its child elements were already closed when they were appended.
						requestHandler.closeElements(1);
					}

					requestHandler.flush();
				} //isPC filter
			}
		}
		finally {
			//close any remaining client connections
			if (client != null) {
				client.closeConnections();
			}
		} //end finally
	}
}
