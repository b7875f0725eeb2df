/*
 * Reads an XML document (parsing theFile only when no Document is passed in) and turns each
 * element under the root into a Hashtable that maps child element names to their text. Children
 * named relEntities and entityFieldValues are instead expanded by the helper methods into Vectors
 * of Hashtables. createEntityObjects then checks each table's identifiers against the collection
 * template and builds Entity objects holding field values and placeholder related entities. A
 * second pass swaps each placeholder for the imported entity with the same ID, and failures
 * surface as XMLManagerException carrying an error code.
 */
package com.talrabex.insight.collectionmanager.util;

import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.ITemplate;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Field;
import com.talrabex.insight.server.inscribe.Entity;
import com.talrabex.insight.server.inscribe.EntityType;
import com.talrabex.insight.server.xml.XMLManagerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *	XMLManager turns imported xml data into lists of entity objects
 */
public class XMLManager {


	/**
	 * Builds one Hashtable per non-text child of the root and passes the list to
	 * createEntityObjects; when xdoc is non-null it is used as given and theFile is never read.
	 * Example: <root><entity><entityID>7</entityID></entity></root> yields the single table
	 * {entityID="7"} before validation.
	 */
	public static List packageXMLEntities(File theFile, Document xdoc, ITemplate collectionTemplate) throws XMLManagerException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);

		List importedEntityElements = new ArrayList();

		long stopwatch = System.currentTimeMillis();
		try {
			// The namespace setting and the parser features only matter for a document parsed
			// here; a caller-supplied Document skips this block entirely.
			if (xdoc == null) {
				// do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				xdoc = builder.parse(theFile);
			}

			Node documentRoot = xdoc.getChildNodes().item(0); //root of xml tree

			NodeList rootNodes = documentRoot.getChildNodes();
			int rootLen = rootNodes.getLength();

			// Only a root with no child nodes at all fails here; a root holding just whitespace
			// passes, yields an empty list, and is later rejected by createEntityObjects with
			// XML_IMPORT_GENERAL_ERROR.
			if (rootNodes.getLength() <= 0) {
				throw new XMLManagerException(XMLManagerException.XML_IMPORT_NO_ENTITIES_ERROR);
			}

			for (int i = 0; i < rootLen; i++) {
				Node currentNode = rootNodes.item(i);
				// DOM pseudo-names such as #text and #comment start with "#", so this skips
				// whitespace and comments between entity elements; every helper applies the same
				// filter.
				if (currentNode.getNodeName().startsWith("#")) {
					continue;
				}

				Hashtable currentEntity = new Hashtable(); //keeps track of variables imported for a given entity
				NodeList entityNodes = currentNode.getChildNodes();

				if (entityNodes != null) {
					int nlen = entityNodes.getLength();
					for (int k = 0; k < nlen; k++) {
						Node testNode = entityNodes.item(k);
						if (testNode.getNodeName().startsWith("#")) {
							continue;
						}

						NodeList entityInfoNodes = testNode.getChildNodes();

						if (entityInfoNodes != null) {

							int entInfoLen = entityInfoNodes.getLength();

							// For a plain element each child's node value is stored under the
							// element name, so the last child wins and <entityID>42</entityID>
							// gives entityID="42"; an empty element adds no key, and a child with
							// a null node value makes Hashtable.put throw NullPointerException.
							for (int j = 0; j < entInfoLen; j++) {
								String key = null;

								String val = entityInfoNodes.item(j).getNodeValue();

								// The helper runs once per child node of testNode, so each call
								// recomputes the same Vector and overwrites the previous entry
								// with an equal result.
								if (testNode.getNodeName().equals("relEntities") || testNode.getNodeName().equals("entityFieldValues")) {
									key = testNode.getNodeName();
									if (key.equals("relEntities")) {
										currentEntity.put(key, importRelatedElements(testNode));
									} else if (key.equals("entityFieldValues")) {
										currentEntity.put(key, importEntityFieldElements(testNode));
									}
								} else {
									key = testNode.getNodeName();
									currentEntity.put(key,val);
								}
							}
						}
					}
				}

				// Every non-text root child adds a table, even one without child elements, which
				// then fails the required-identifier check.
				importedEntityElements.add(currentEntity);
			}
			// Prints elapsed seconds to standard error; 1250 ms prints 1.25.
			System.err.println("!!!!! Time in packageXMLEntities:  " + (((double)System.currentTimeMillis()-(double)stopwatch) / 1000d));

			// Create full-fledged entity objects using the template and the imported popperties.
			return createEntityObjects(importedEntityElements, collectionTemplate);

		} catch (SAXException saxe) {
			// All three parser failures are logged and mapped to XML_IMPORT_SAX_ERROR, so callers
			// see one code for a missing file or malformed XML.
			CoreUtilities.logException(saxe);
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_SAX_ERROR);
		} catch (ParserConfigurationException pce) {
			CoreUtilities.logException(pce);
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_SAX_ERROR);
		} catch (IOException ioe) {
			CoreUtilities.logException(ioe);
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_SAX_ERROR);
		}
	}

	/**
	 * Turns each non-text child of relEntities into a table of grandchild names to text. For
	 * example,
	 * <rel><relatedEntityID>5</relatedEntityID><relatedEntityTypeID>2</relatedEntityTypeID></rel>
	 * gives {relatedEntityID="5", relatedEntityTypeID="2"}. Any exception becomes
	 * XML_IMPORT_EXCEPTION.
	 */
	protected static Vector importRelatedElements(Node relEntNode) throws XMLManagerException {
		Vector rels = new Vector();

		try {
			if (relEntNode.getChildNodes() != null) {
				NodeList relnodes = relEntNode.getChildNodes();

				int relLen = relnodes.getLength();

				for (int i = 0; i < relLen; i++) {
					Hashtable relatedEntity = new Hashtable();

					Node child = relnodes.item(i);

					if (child.getNodeName().startsWith("#")) {
						continue;
					}

					NodeList grandkids = child.getChildNodes();
					int gklen = grandkids.getLength();

					for (int k = 0; k < gklen; k++) {
						String key = null;
						String val = null;

						Node currentNode = grandkids.item(k);
						if (currentNode.getNodeName().startsWith("#")) {
							continue;
						}
						key = currentNode.getNodeName();

						NodeList vnodes = currentNode.getChildNodes();
						int vlen = vnodes.getLength();

						// With several child nodes the last one's value replaces earlier ones
						// under the same key.
						for (int v = 0; v < vlen; v++) {
							val = vnodes.item(v).getNodeValue();
							relatedEntity.put(key,val);
						}
					}
					rels.add(relatedEntity);
				}
			}
		} catch (Exception e) {
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_EXCEPTION);
		}
		return rels;
	}

	/**
	 * Produces one table per field element: scalar children such as fieldName are stored as text,
	 * and a child named values becomes a Vector. For example,
	 * <f><fieldName>name</fieldName><values><v>a</v></values></f> yields {fieldName="name",
	 * values=["a"]}.
	 */
	protected static Vector importEntityFieldElements(Node entNode) throws XMLManagerException {
		Vector entityFieldValues = new Vector();

		try {
			if (entNode.getChildNodes() != null) {

				NodeList childNodes = entNode.getChildNodes();

				int numChildNodes = childNodes.getLength();

				for (int i = 0; i < numChildNodes; i++) {

					Node node = childNodes.item(i);
					if (node.getNodeName().startsWith("#")) {
						continue;
					}

					Hashtable entFieldValue = new Hashtable();

					NodeList childnodeList = node.getChildNodes();
					int childNodesLen = childnodeList.getLength();

					for (int v = 0; v < childNodesLen; v++) {
						Node currentNode = childnodeList.item(v);
						if (currentNode.getNodeName().startsWith("#")) {
							continue;
						}

						if (!currentNode.getNodeName().equals("values")) {
							String key = currentNode.getNodeName();

							NodeList vnodes = currentNode.getChildNodes();
							int vlen = vnodes.getLength();

							for (int valIdx = 0; valIdx < vlen; valIdx++) {
								String val = vnodes.item(valIdx).getNodeValue();
								entFieldValue.put(key,val);
							}
						} else {
							Vector fieldValues = importValueElements(currentNode);
							entFieldValue.put("values", fieldValues);
						}
					}
					entityFieldValues.add(entFieldValue);
				}
			}
		} catch (Exception e) {
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_EXCEPTION);
		}
		return entityFieldValues;
	}


	/**
	 * Collects the node values of the children of each non-text child into one flat list;
	 * <values><v>a</v><v>b</v></values> gives ["a","b"] and <v/> adds nothing. Unlike its siblings
	 * it does not wrap exceptions itself.
	 */
	protected static Vector importValueElements(Node node) {
		Vector values = new Vector();

		if (node.getChildNodes() != null) {

			NodeList vnodes = node.getChildNodes();

			int vlen = vnodes.getLength();

			for (int i = 0; i < vlen; i++) {
				Node currentNode = vnodes.item(i);
				if (currentNode.getNodeName().startsWith("#")) {
					continue;
				}

				NodeList childNodes = currentNode.getChildNodes();
				int childLen = childNodes.getLength();
				for (int index = 0; index < childLen; index++) {
					values.add(childNodes.item(index).getNodeValue());
				}
			}
		}
		return values;
	}


	/**
	 * Converts the imported tables into Entity objects in input order. The first invalid entity
	 * aborts the whole import, so no partial list is returned.
	 */
	protected static List createEntityObjects(List importedEntityElements, ITemplate collectionTemplate) throws XMLManagerException {

		List entities = new ArrayList();

		long stopwatch = System.currentTimeMillis();
		Entity result;
		try {
			boolean success = true;
			int size = importedEntityElements.size();

			if (importedEntityElements != null && size > 0) {

				for (int i = 0; i < size; i++) {

					if (success) {
						Hashtable currentEntElement = (Hashtable)importedEntityElements.get(i);

						String entTypeID = (String)currentEntElement.get("entityTypeID");
						String entTypeName = (String)currentEntElement.get("entityTypeName");

						// The type is looked up by name; the type ID only feeds the Entity
						// constructor below.
						BaseEntityType catalogEntityType = collectionTemplate.getEntityTypeByName(entTypeName);

						String entityID = (String)currentEntElement.get("entityID");
						String insID = (String)currentEntElement.get("institutionID");
						String colID = (String)currentEntElement.get("collectionID");
						String vcID = (String)currentEntElement.get("vcID");

						// The type name must resolve in the template and all six identifiers must
						// be non-empty, otherwise the entity is rejected as
						// XML_IMPORT_BAD_ENTITY_ERROR.
						if (catalogEntityType == null || entTypeID == null || entTypeID.length() == 0 || entTypeName == null ||
								entTypeName.length() == 0 || entityID == null || entityID.length() == 0 || insID == null ||
								insID.length() == 0 || colID == null || colID.length() == 0 || vcID == null || vcID.length() == 0) {
							throw new XMLManagerException(XMLManagerException.XML_IMPORT_BAD_ENTITY_ERROR);
						}

						// The active entity type is derived per entity from that entity's own
						// institution, collection and vc keys.
						EntityType activeEntityType = EntityType.convertCatalogTemplateEntityType(
								new CollectionKeyWrapper(insID, colID, vcID), catalogEntityType);

						// Non-numeric IDs throw NumberFormatException, which the outer catch turns
						// into XML_IMPORT_EXCEPTION.
						result = new Entity(Integer.parseInt(entTypeID), Long.parseLong(entityID));
						result.setEntityType(activeEntityType);
						result.setCollectionKey(insID,colID,vcID);


						//Entity Field Values
						if (currentEntElement.get("entityFieldValues") != null) {
							Vector theEntityFieldValues = (Vector)currentEntElement.get("entityFieldValues");

							int len = theEntityFieldValues.size();
							for (int k = 0; k < len; k++) {
								Hashtable ht = (Hashtable)theEntityFieldValues.get(k);

								String key = (String)ht.get("fieldName");
								Field currentField = activeEntityType.getField(key);

								if (key == null || key.length() == 0) {
									throw new XMLManagerException(XMLManagerException.XML_IMPORT_BAD_ENTITY_ERROR);
								}

								// A field name the entity type does not define aborts the import,
								// and the name goes into the exception detail.
								if (currentField == null) {
									CoreUtilities.logMedium("invalid field found " + key);
									throw new XMLManagerException(XMLManagerException.XML_IMPORT_FIELD_MATCHING_ERROR, key);
								}

								Vector values = (Vector)ht.get("values");
								// A field with no values element, or an empty one, adds nothing
								// but still had to pass the name checks.
								int vlen = values != null ? values.size() : 0;

								if (values != null && vlen > 0) {
									//add values to the entity
									for (int zi = 0; zi < vlen; zi++) {
										String value = (String)values.get(zi);

										// Values of a fieldType 2 field must parse as an int; "12"
										// passes, while "12.5" or "" throws BAD_INTEGER_ERROR with
										// detail "key = value". The value is still stored as the
										// original string.
										if (currentField.fieldType == 2) {
											try {
												Integer.parseInt(value); //test to see if parseable
											} catch (NumberFormatException nfe) {
												throw new XMLManagerException(XMLManagerException.XML_IMPORT_BAD_INTEGER_ERROR, key + " = " + value);
											}
										}

										result.addFieldValue(currentField, value);
									}
								}
							}
						}

						//Related Entities
						if (currentEntElement.get("relEntities") != null) {
							Vector relatedEntities = (Vector)currentEntElement.get("relEntities");

							int relLen = relatedEntities.size();

							for (int k = 0; k < relLen; k++) {
								Hashtable currentRelatedEntity = (Hashtable)relatedEntities.get(k);

								String relEntityID = (String)currentRelatedEntity.get("relatedEntityID");
								String relEntityTypeID = (String)currentRelatedEntity.get("relatedEntityTypeID");

								if (relEntityID == null || relEntityID.length() == 0 || relEntityTypeID == null || relEntityTypeID.length() == 0) {
									throw new XMLManagerException(XMLManagerException.XML_IMPORT_BAD_ENTITY_ERROR);
								}

								// Creates a placeholder carrying only type and ID; both are parsed
								// as Integer, so an ID outside int range fails and becomes
								// XML_IMPORT_EXCEPTION.
								Entity relEntity =
									new Entity((new Integer(relEntityTypeID)).intValue(), (new Integer(relEntityID)).intValue());

								result.addRelatedEntity(relEntity);
							}
						}

						entities.add(result);
					}
				}
			}

			// Replacing placeHolders for related entities with actual related entities
			System.err.println("!!!!! Got to adding real related entities.");
			// Runs only after every entity is built, so references to entities later in the file
			// also resolve; matching uses entity ID alone, and placeholders with no match stay in
			// place.
			int eSize = entities.size();

			if (eSize > 0) {
				for (int e = 0; e < eSize; e++) {
					result = (Entity)entities.get(e);

					Vector related = result.getRelatedEntities();
					if (related != null && related.size() > 0) {

						// The size is re-read on each pass of this loop rather than cached.
						for (int r = 0; r < related.size(); r++) {
							Entity relatedEnt = (Entity)related.get(r);
							long relID = relatedEnt.getEntityID();

							for (int x = 0; x < eSize; x++) {
								Entity testEnt = (Entity)entities.get(x);
								if (testEnt.getEntityID() == relID) {
									// Every imported entity whose ID matches is passed to
									// replaceEntity, so duplicate IDs cause more than one call.
									result.replaceEntity(relatedEnt, testEnt);
								}
							}
						}
					}
				}
			}


		} catch (Exception ex) {
			// Codes thrown above pass through unchanged; any other failure, such as a bad cast or
			// number format, becomes the generic XML_IMPORT_EXCEPTION.
			if (ex instanceof XMLManagerException) {
				throw (XMLManagerException)ex;
			}
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_EXCEPTION);
		}

		System.err.println("!!!!! Time in createEntityObjects:  " + (((double)System.currentTimeMillis()-(double)stopwatch) / 1000d));

		// An import that yields no entities is reported as an error instead of returning an empty
		// list.
		if (entities.size() > 0) {
			return entities;
		} else {
			throw new XMLManagerException(XMLManagerException.XML_IMPORT_GENERAL_ERROR);
		}

	}
}
