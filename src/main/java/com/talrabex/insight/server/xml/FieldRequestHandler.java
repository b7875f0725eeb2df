/*
 * Writes the field list of one collection as XML: each field standard with its thumbnail and sort
 * support, and each of its searchable field mappings. Unknown collections get a status with
 * CODE_COLLECTION_UNDEFINED. Personal collections are skipped with no output unless the caller
 * asks to include them. The finally block always closes the connection and closes elements up to
 * collectionFieldList before flushing.
 */
package com.talrabex.insight.server.xml;

import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.util.Iterator;
import java.util.List;

public class FieldRequestHandler implements GatewayConstants
{

	/**
	 * Private constructor, because the class is only used through its static entry point.
	 */
	private FieldRequestHandler () 
	{
	}
	
	static void handleRequest(String collectionID, InsightRequestHandler irh, boolean includePersonalCollections)
	{
		InsightSmartClient isc = null;
		TrinityCollectionInfo tci = (TrinityCollectionInfo)irh.collectionMap.get(collectionID);
		
		// Excluded personal collections return before any element or status is written, so the
		// caller gets no entry for them and the response status is left unchanged.
		if ((tci != null) && !includePersonalCollections && tci.isPersonalCollection())
		{
			return;
		}
		else
		{
			try
			{
				if (tci == null)
				{
					// An unknown id still gets a collectionFieldList element, with sorting false,
					// so the finally block has an element to close.
					irh.appendElement("collectionFieldList", ATTLIST_COLLECTION_FIELD_LIST,
						new String[] { collectionID, Boolean.toString(false) }, null, false);
					irh.appendAndCloseElement("status", ATTLIST_STATUS,
						new String[] { Integer.toString(CODE_COLLECTION_UNDEFINED) },
						RESULT_MESSAGE[CODE_COLLECTION_UNDEFINED] + collectionID );
					irh.setResponseStatus(false);
					return;
				}
				else if ((tci != null) && !includePersonalCollections && tci.isPersonalCollection())
				{
					return;
				}
				else
				{
					isc = new InsightSmartClient(tci);
					
					if (isc.areConnectionsGood())
					{
						// Sorting support for the collection also gates both per-standard flags.
						// If it is false, every fieldList says "false" for thumbnails and sort.
						boolean collectionAllowsSort = irh.collectionAllowsSort(collectionID, tci, isc);
						irh.appendElement("collectionFieldList", ATTLIST_COLLECTION_FIELD_LIST,
							new String[] { collectionID, Boolean.toString(collectionAllowsSort) }, null, false);
						irh.appendCollectionIDBlock(tci);
						List collection = irh.getFieldStandards(collectionID);

						for (Iterator i = collection.iterator(); i.hasNext(); )
						{
							FieldStandard fs = (FieldStandard)i.next();
							String type = irh.getStandardTypeString(fs.getType());
							String thumbnailString = 
									(collectionAllowsSort && 
									(irh.supportsThumbnails(collectionID, fs) != null))
									? "true" : "false"; 
							String sortString =
									(collectionAllowsSort &&
									(irh.supportsSort(collectionID, fs) != null))
									? "true" : "false"; 
							irh.appendElement("fieldList", ATTLIST_FIELD_LIST,
									new String[] {
										type,
										fs.getStandardName(),
										thumbnailString,
										sortString }, null, false);

							for(Iterator k = fs.getFieldMappings().iterator(); k.hasNext(); )
							{
								FieldMapping fm = (FieldMapping)k.next();
								String fieldType = irh.getMappingTypeString(fm.getFieldType());

								// Only searchable mappings with a known type string are written.
								// Any other mapping is left out of the list.
								if (fm.isDataFieldSearchable())
								{
									if (fieldType != null)
									{
										if (type.equals("standard"))
										{
											// Standards of type "standard" write each dataField as
											// a single closed element. Other types open it and
											// close it with a separate closeElements call.
											irh.appendAndCloseElement("dataField", ATTLIST_DATA_FIELD, new String[] {
													fm.getDisplayName(),
													fieldType,
													Boolean.toString(fm.isDataFieldSearchable()),
													Boolean.toString(fm.isDisplayedInThumbnail()),
													Boolean.toString(fm.isSortable()),
													Boolean.toString(irh.isValidDefaultThumbField(fm, fs)),
													Boolean.toString(irh.isValidDefaultSortField(fm, fs)) }, null);
										}
										else
										{
											fm.getFieldID();
											irh.appendElement("dataField", ATTLIST_DATA_FIELD, new String[] {
													fm.getDisplayName(),
													fieldType,
													Boolean.toString(fm.isDataFieldSearchable()),
													Boolean.toString(fm.isDisplayedInThumbnail()),
													Boolean.toString(fm.isSortable()),
													Boolean.toString(irh.isValidDefaultThumbField(fm, fs)),
													Boolean.toString(irh.isValidDefaultSortField(fm, fs)) }, null, false);
											irh.closeElements(1);
										}
									}
								}
							}
							// Closes the fieldList for this standard and flushes, so output is
							// streamed one standard at a time.
							irh.closeElements(1);
							irh.flush();
						}
						
						irh.appendAndCloseElement("status", ATTLIST_STATUS,
							new String[] { Integer.toString(CODE_SUCCESS) },
							RESULT_MESSAGE[CODE_SUCCESS]);
						irh.setResponseStatus(true);
					}
					else
					{
						irh.appendAndCloseElement("status", ATTLIST_STATUS,
							new String[] { Integer.toString(CODE_COLLECTION_UNAVAILABLE) },
							RESULT_MESSAGE[CODE_COLLECTION_UNAVAILABLE]);
						irh.setResponseStatus(false);
					}
				}
			}
			finally
			{
				if (isc != null)
				{
					isc.closeConnections();
				}
				// Closes by name up to collectionFieldList, so the element is closed however the
				// try block exits.
				irh.closeElements("collectionFieldList", true);
				irh.flush();
			}
		}
	}

}
