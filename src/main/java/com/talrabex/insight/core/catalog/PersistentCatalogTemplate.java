package com.talrabex.insight.core.catalog;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A CatalogTemplate which can be created from a catalog template XML
 * document and which keeps a <i>baseTemplateID</i> property and a file name.
 * <br><br>
 * The XML content is parsed using basic, linear DOM traversal.
 * <br>
 * Certain attributes are returned as arrays, lists of Object[] elements
 * or Maps.
 */
public class PersistentCatalogTemplate
  extends    CatalogTemplate
{	
	///////////////////////////////
	// static member variables & methods
	///////////////////////////////

	/**
   * creates a fresh instance of a PersistentCatalogTemplate
	 *  
	 * @param templateName
	 */
	public static PersistentCatalogTemplate createPersistentCatalogTemplate(String templateName)
	{ return new PersistentCatalogTemplate(templateName, -1); }


  /**
   * creates a persistent template based on the xml doc
	 * 
	 * @param doc
	 * @param templateMap
   */
	public static PersistentCatalogTemplate createPersistentCatalogTemplate(Document doc, Map templateMap)
  { return new PersistentCatalogTemplate(doc, templateMap); }


	/**
	 * Static factory method to create a fresh PersistentCatalogTemplate instance
	 * and populate it with data from the specified, existing <code>fromTemplate</code>.
	 *
	 * @param fromTemplate the base, existing template to pull property values from
	 * @param newTemplateName the (initial) name of the new template instance
	 * @param setID passed on when copying the primary entity type
	 *
	 * @return the newly instantiated template instance, or null if the
	 *         primary entity type could not be copied
	 */
	public static PersistentCatalogTemplate createPersistentCatalogTemplate(BaseTemplate fromTemplate, 
																																					String newTemplateName, 
																																					boolean setID)
	{
		// A copy of a persistent template keeps that template's base ID, and anything else uses
		// its own template ID. A copy of template 7 therefore gets base 7, and so does a copy of
		// that copy.
		int baseID = 
			(fromTemplate instanceof PersistentCatalogTemplate ? 
			 ((PersistentCatalogTemplate)fromTemplate).getBaseTemplateID() :
			 fromTemplate.getTemplateID());

		PersistentCatalogTemplate newTemplate = new PersistentCatalogTemplate(newTemplateName, baseID);
		
		// Null when the primary entity type could not be copied.
		return (updateTemplateProperties(newTemplate, fromTemplate, setID) ? newTemplate : null);
	}


	///////////////////////////////
	// member variables
	///////////////////////////////
  protected int baseTemplateID;

  protected boolean isOwnedTemplate = true;
	/**
	 * Transient, so a deserialized instance has a null file name until setFileName is called.
	 */
	protected transient String fileName = null;

	
	///////////////////////////////
	// constructors
	///////////////////////////////
  /**
   * creates a new persistent catalog template
	 * 
	 * @param newTemplateName
	 * @param baseTemplateID
   */
  public PersistentCatalogTemplate(String newTemplateName, int baseTemplateID)
  {
		super(newTemplateName);
		
    this.baseTemplateID = baseTemplateID;
		// Derived from the name given here only; this class never recomputes it afterwards.
		this.fileName = newTemplateName + TemplateManager.TEMPLATE_SUFFIX;
  }


  /**
   * creates a fresh instance of a persistent catalog template object based on the
	 * xml doc
	 * 
	 * @param doc
	 * @param dataDirs
   */
  public PersistentCatalogTemplate(Document doc, Map dataDirs)
  {
		// no name (empty String instead) and no base template ID
    super("");

		// This constructor never sets fileName or baseTemplateID, so they stay null and 0.
		Element templateElement = doc.getDocumentElement();
		// Only the first entities element is read. If there is none, item(0) is null and
		// getEntityElements throws.
		NodeList elementEntityList = templateElement.getElementsByTagName("entities");

		// parse out this template's properties and return the values
		// in a map so we can quickly fetch the values when we need them
		HashMap templateProps = setTemplateProperties(templateElement);

		// fetch all the entities defined in the xml document
		HashMap entityMap = 
			getEntityElements((Element)(elementEntityList.item(0)), dataDirs);

		// link the primary entity type to its parent template
		String[][] primaryEntityProps = (String[][])templateProps.get("primary");

		if (primaryEntityProps != null)
		{
			// The primary element is empty, so its value is its attribute array. [0][1] is the
			// value of its first attribute, the ref id, e.g. "e12345".
			String primaryEntityID = primaryEntityProps[0][1];

			// remove the primary entity type from the possibly-parented
			// entity fields & entity types and then set it as the 
			// base entity type for this CatalogTemplate
			TemplateEntityType primaryType =
				(TemplateEntityType)entityMap.remove(primaryEntityID);

			// Null if no entity in the document has that id.
			setPrimaryEntityType(primaryType);
			
			// recursively link all the fields and entity types in the map to their parents
			linkImportedElements(primaryType, primaryEntityID, entityMap);
		}
  }


	protected void linkImportedElements(TemplateEntityType parentType, 
																			String entityID, 
																			HashMap entityMap)
	{
		// Removing the list means each entity's references are consumed once. After linking, the
		// map holds only elements not reachable from the primary type.
		List refList = (List)entityMap.remove("refList:" + entityID);

		// return if there are no entities or fields to link
		if (refList == null) { return; }

		// iterate through each reference found for this entity type
		Iterator refItr = refList.iterator();

		while (refItr.hasNext()) 
		{
			Object[] refOA = (Object[])refItr.next();
			// Each ref is {elementName, String[][]} from parseElementList. The referenced id is
			// the value of its first attribute.
			String refID = ((String[][])refOA[1])[0][1];

			// attach the field to its parentType
			if (refOA[0].equals("field"))
			{ 
				((TemplateEntityField)entityMap.remove(refID)).
					setParentEntityType(parentType); 
			}
			
			// attach the sub-type to its parentType
			// and then start on its children (if any exist)
			else
			{ 
				// Any ref not named "field" is treated as a sub entity type.
				TemplateEntityType childType = 
					(TemplateEntityType)entityMap.remove(refID);

				// Linked elements are removed from the map, so an id referenced a second time
				// yields null here.
				childType.setParentEntityType(parentType); 

				linkImportedElements(childType, refID, entityMap);
			}
		}		
	}
	
	
	/**
	 * returns a map of {String ID, Object templateItem}
	 * pairs where the <i>templateItem</i> object is either
   * a TemplateEntityType or a TemplateEntityField
	 */
	protected HashMap getEntityElements(Element entityElements, Map dataDirs)
	{
		HashMap entityMap = new HashMap();
		NodeList entityNodeList = entityElements.getChildNodes();

		HashMap entityProperties = null;
		Object entityElement = null;
		String entityID = null;

		for (int i = 0; i < entityNodeList.getLength(); i++) 
		{
			Node entityNode = entityNodeList.item(i);

			// skip any non-element nodes (like text and cdata)
			if (!(entityNode instanceof Element)) { continue; }
			
			// getAttribute returns an empty string when the id attribute is absent.
			entityID = ((Element)entityNode).getAttribute("id");
			entityProperties = parseElementProperties((Element)entityNode);
			entityElement = null;

			if (entityNode.getNodeName().equals("entity"))
			{
				entityElement = TemplateEntityType.createInstance(this, entityProperties);

				// store the list of each entity's child references under
				// a special key so the parent/child connections can be
				// made later on
				Element refElement = 
					(Element)((Element)entityNode).
						getElementsByTagName("elements").item(0);

				// Every entity needs an elements child; without one, refElement is null and this
				// call throws.
				List refList = parseElementList(refElement);

				// only bother to store the fields/entities if this type
				// has valid references
				if (refList.size() != 0)
				{ entityMap.put("refList:" + entityID, refList); }
			}

			else if (entityNode.getNodeName().equals("field"))
			{
				entityElement = 
					TemplateEntityField.createInstance(this, entityProperties, dataDirs);
			}

			else { System.out.println("logic error"); continue; }
			
			// A repeated id replaces the earlier element.
			entityMap.put(entityID, entityElement);
		}

		return entityMap;
	}


  /**
   * updates the template properties and returns a map of the values for iteration
	 *
	 * @param docEl
   */
	protected HashMap setTemplateProperties(Element docEl)
  {
		HashMap properties = parseElementProperties(docEl);

		setTemplateName((String)properties.get("name"));

		// check for a version number
		String version = (String)properties.get("version");
		if (version != null) { setVersion(version); }
		
		// check for a versionInfo String
		String versionInfo = (String)properties.get("version_info");
		if (versionInfo != null) { setVersionInfo(versionInfo); }

		// check for a descriptionURL
		String descriptionURL = (String)properties.get("description_url");
		if (descriptionURL != null) { setDescriptionURL(descriptionURL); }

		// new Boolean(String) is true only for "true" in any case. A missing value gives false.
		setPersonalCollectionTemplate(new Boolean((String)properties.get("is_pccollections")));
		setPublished(new Boolean((String)properties.get("is_published")));

		return properties;
	}


	/**
	 * Maps each child element by name. A child with exactly one child node maps to that node's
	 * value, so <name>Books</name> gives "name" to "Books". Grandchildren that hold one node are
	 * gathered into lists keyed by the grandchild's name. An empty child with attributes maps to
	 * {name, value} pairs, so <primary ref="e1"/> gives {{"ref","e1"}}.
	 */
	protected HashMap parseElementProperties(Element elementRoot)
	{
		HashMap propertyMap = new HashMap();
		
		elementRoot.getAttribute("id");

		NodeList children = elementRoot.getChildNodes();

		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);
			String nodeName = node.getNodeName();

			// Only text nodes are skipped; comments and other node types are processed like
			// elements.
			if (nodeName.equals("#text")) { continue; }

			if (node.hasChildNodes())
			{
				NodeList subChildren = node.getChildNodes();

				// If the single child is an element rather than text, getNodeValue returns null
				// and null is stored.
				if (subChildren.getLength() == 1)
				{ propertyMap.put(nodeName, subChildren.item(0).getNodeValue()); }

				for (int j = 0; j < subChildren.getLength(); j++)
				{ 
					Node subNode = subChildren.item(j);
					String subNodeName = subNode.getNodeName();

					if (subNode.hasChildNodes())
					{
						NodeList subSubChildren = subNode.getChildNodes();
					
						if (subSubChildren.getLength() == 1)
						{ 
							String simpleValue = subSubChildren.item(0).getNodeValue();

							// Repeated grandchild names accumulate in document order.
							if (!propertyMap.containsKey(subNodeName))
							{
								List nameList = new ArrayList();
								nameList.add(simpleValue);
								propertyMap.put(subNodeName, nameList);
							}

							else
							{
								List oldNameList = (List)propertyMap.get(subNodeName);
								oldNameList.add(simpleValue);
								propertyMap.put(subNodeName, oldNameList); 
							}
						}
					}
				}
			}
			
			else
			{
				NamedNodeMap attributes = node.getAttributes();
				String[][] attributeValues = new String[attributes.getLength()][2];

				for (int j = 0; j < attributes.getLength(); j++)
				{
					Node attrNode = attributes.item(j);
					attributeValues[j][0] = attrNode.getNodeName();
					attributeValues[j][1] = attrNode.getNodeValue();
				}
				
				if (attributeValues.length > 0)
				{ propertyMap.put(nodeName, attributeValues); }
			}
		}
	
		return propertyMap;
	}


	/**
	 * Returns ordered {nodeName, value} pairs. The value is the text of a single child node, or
	 * the attribute pairs of an empty element. An empty element without attributes is dropped.
	 */
	protected List parseElementList(Element elementNode)
	{
		List elementList = new ArrayList();
		elementNode.getAttribute("id");
		NodeList children = elementNode.getChildNodes();
	
		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);
			String nodeName = node.getNodeName();

			if (nodeName.equals("#text")) { continue; }

			if (node.hasChildNodes())
			{
				NodeList subChildren = node.getChildNodes();
				
				if (subChildren.getLength() == 1)
        { elementList.add(new Object[] {nodeName, subChildren.item(0).getNodeValue()}); }
			}

			else
			{
				NamedNodeMap attributes = node.getAttributes();
				String[][] attributeValues = new String[attributes.getLength()][2];

				for (int j = 0; j < attributes.getLength(); j++)
				{
					Node attrNode = attributes.item(j);
					attributeValues[j][0] = attrNode.getNodeName();
					attributeValues[j][1] = attrNode.getNodeValue();
				}
				
				if (attributeValues.length > 0)
        { elementList.add(new Object[] {nodeName, attributeValues}); }
			}
		}
		
		return elementList;
	}
	
	
  // getters & setters
  public int getBaseTemplateID()
  { return baseTemplateID; }

	
	public void setFileName(String fileName)
	{ this.fileName = fileName; }

	public String getFileName()
	{ return fileName; }

	
  public Boolean isOwnedTemplate()
  { return new Boolean(this.isOwnedTemplate); }
  

  public void setOwnedTemplate(Boolean isOwnedTemplate)
  { this.isOwnedTemplate = isOwnedTemplate.booleanValue(); }


  @Override
  public boolean equals(Object o)
  {
		// Equality depends only on the template name, and any CatalogTemplate with the same name
		// compares equal regardless of ID.
		return 
			o != null && 
			( (o == this) || 
				(o instanceof CatalogTemplate && 
				 ((CatalogTemplate)o).getTemplateName().equals(this.getTemplateName())));
  }
	
}
