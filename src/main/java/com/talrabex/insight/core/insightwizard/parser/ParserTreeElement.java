package com.talrabex.insight.core.insightwizard.parser;

import com.talrabex.insight.core.insightwizard.InsightWizardResourceManager;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.util.ResourceBundleManager;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A basic representation of an element (specifically an XML node) in a parsed XML document,
 * holding its names, attributes, character content, parent and child elements.
 */
public class ParserTreeElement implements InsightWizardConsts
{
    static final long serialVersionUID = 8497960219243963172L;

    /**
     * A dummy list used for all element instances without child definitions. Any
     * and all access to the dummy list should be obtained from a clone of this
     * dummy object.
     */
    private static final Vector dummyVect = new Vector();
    private static final int INDENT = 2;

    /**
     * The namespace URI for the XML element. See <code>startElement</code> in the <code>ContentHandler</code> interface.
     */
    String uri;

    /**
     * The 'local' name for the XML element (name without a prefix). See <code>startElement</code> in the <code>ContentHandler</code> interface.
     */
    String localName;

    /**
     * The qualified XML name representing the element. See <code>startElement</code> in the <code>ContentHandler</code> interface.
     */
    String qName;

    /**
     * A Vector containing any attributes for the element.
     */
    Vector atts;

    /**
     * A dynamic list containing any child elements for this element.
     */
    Vector childVect;

    /**
     * A reference to the parent for this element (or <code>null</code> if this is the root node).
     */
    ParserTreeElement parent;

    StringBuffer charBuffer = new StringBuffer();


    /**
     * Generates a new ParserTreeElement instance given the required parameters.
     *
     * @param qName The XML 'qName' for this element. See <code>startElement</code> in the <code>ContentHandler</code> interface.
     * @param atts  A <code>Vector</code> of attributes for this element.
     */
    public ParserTreeElement(String uri, String localName, String qName, Vector atts) {
        this();
        this.uri = uri;
        this.localName = localName;
        this.qName = qName;
        if (atts == null) {
            atts = (Vector) dummyVect.clone();
        }
        this.atts = atts;

        childVect = (Vector) dummyVect.clone();
    }

    public ParserTreeElement() {
    }

    void setParent(ParserTreeElement inParent) {
        parent = inParent;
    }

    /**
     * Recursively loads the parser trees referenced by "source" attributes and
     * preloads the resource bundles named by "prefix" attributes.
     *
     * @param resMgr the resource manager used to load referenced parser trees
     */
    public void resolveDependencies(InsightWizardResourceManager resMgr) {
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            ParserTreeElement element = (ParserTreeElement) iterator.next();
            element.resolveDependencies(resMgr);
        }

        String source = searchAttributeList("source");
        if (source != null) {
            InsightWizardResourceManager manager = UIManager.getResourceManager();
            source = manager.resolveMacroReferences(source);
            resMgr.loadParserTree(source);
        }

        String prefix = searchAttributeList("prefix");
        if (prefix != null)
            ResourceBundleManager.addBundlePreload(prefix);

    }

    /**
     * Returns a reference to this element's parent (<code>null</code>) if
     * this object refers to the tree's root node.
     *
     * @return A reference to this element's parent
     */
    public ParserTreeElement getParent() {
        return parent;
    }

    /**
     * Returns a reference to a named immediate child
     *
     * @param childName a named immediate child
     * @return a reference to a named immediate child or
     * null if not found
     */
    public ParserTreeElement getChild(String childName) {
        Iterator iterator = getElementIterator();
        ParserTreeElement child;
        while (iterator.hasNext()) {
            child = (ParserTreeElement) iterator.next();
            if (child.getLName().equals(childName))
                return child;
        }
        return null;

    }

    /**
     * Returns a reference to the tree's root node.
     *
     * @return a reference to the tree's root node.
     */
    public ParserTreeElement getTreeRoot() {
        if (parent == null)
            return this;
        else return parent.getTreeRoot();

    }

    /**
     * Returns a <code>List</code> containing this element's siblings.. or
     * a dummy instance of <code>List</code> if this is the tree's root node.
     *
     * @return a <code>List</code> containing this element's siblings (or a dummy list if this is the tree's root node).
     */
    public List getSiblings() {
        return parent != null ? parent.childVect : (Vector) dummyVect.clone();
    }

    /**
     * Returns a <code>List</code> containing this element's children.
     *
     * @return A <code>List</code> containing this element's children.
     */
    public List getChildren() {
        return childVect;
    }

    void setChildren(Vector inVect) {
        childVect = inVect != null ? inVect : (Vector) dummyVect.clone();
    }

    void adoptChildren() {
        ListIterator eIter = getElementIterator();
        while (eIter.hasNext()) {
            ((ParserTreeElement) eIter.next()).setParent(this);
        }
    }

    private String getIndentString(int indent) {
        StringBuffer buf = new StringBuffer(indent);
        while (buf.length() < indent) {
            buf.append("               ");
        }
        return buf.substring(0, indent);
    }

    void dumpContents(int indent, String pathPrefix) {
        String path = pathPrefix + getElementId();
        BasicParser.logAlways(getIndentString(indent) + "element[" + path + "](" + hashCode() + ") : " + this.localName);
        indent += INDENT;
        String indentString = getIndentString(indent);
        BasicParser.logAlways(indentString + "parent: " + (getParent() != null ? "" + getParent().hashCode() : "null"));
        BasicParser.logAlways(indentString + "uri: " + uri);
        if (charBuffer == null) {
            charBuffer = new StringBuffer();
        }
        BasicParser.logAlways(indentString + "chars: " + charBuffer.toString());
        dumpAttributes(indent);

        ListIterator eIter = getElementIterator();
        if (eIter.hasNext()) {
            indent += INDENT;
            BasicParser.logAlways(indentString + "children: ");
            while (eIter.hasNext()) {
                ((ParserTreeElement) eIter.next()).dumpContents(indent, path + ".");
            }
            indent -= INDENT;
        }
        indent -= INDENT;
        BasicParser.logAlways(getIndentString(indent) + "end element[" + path + "]: " + this.localName);
    }

    public void dumpContents() {
        dumpContents(0, "");
    }

    public String getUniqueName() {
        return (parent != null ? parent.getUniqueName() + "." + getElementId() : getElementId());
    }

    /**
     * Acts like 'dumpContents()' except that it only lists this element's attributes.
     */
    public void dumpAttributes(int indent) {
        BasicParser.logAlways(getIndentString(indent) + "attributes: ");
        indent += INDENT;
        ListIterator aIter = getAttributeIterator();
        int index = 0;
        String indentString = getIndentString(indent);
        while (aIter.hasNext()) {
            AttributeEntry attEntry = (AttributeEntry) aIter.next();
            BasicParser.logAlways(indentString + "attribute[" + index++ + "] - " + attEntry.toString());
        }
        indent -= INDENT;
        BasicParser.logAlways(getIndentString(indent) + "end attributes: ");

    }

    /**
     * Returns the string representation of this element's identifier value, if provided, or
     * &quot;anon&quot; if one was not specified for this node.
     *
     * @return the string representation of this element's identifier value, if provided, or
     *         &quot;anon&quot; if one was not specified for this node.
     */
    public String getElementId() {
        return searchAttributeList("id", "anon");
    }

    /**
     * Returns this element's &quot;nodetype&quot; attribute value, if provided, or
     * an empty string if one was not specified for this node.
     *
     * @return this element's node type, or an empty string if none was specified.
     */
    public String getNodeType() {
        return searchAttributeList("nodetype", "");
    }

    /**
     * Returns this element's full qualified name.
     *
     * @return a <code>String</code> representing this element's qualified name.
     */
    public String getQName() {
        return qName;
    }

    /**
     * Returns this element's local name.
     *
     * @return a <code>String</code> representing this element's local name.
     */
    public String getLName() {
        return localName;
    }

    /**
     * Searches A panel element's attribute list for a named attribute.
     *
     * @param attName a String representing the attribute name to search for.
     * @return a String containing the searched attribute value, or null
     * if the attribute was not found.
     */
    public String searchAttributeList(String attName) {
        return searchAttributeList(attName, null);
    }

    /**
     * Searches A panel element's attribute list for a named attribute.
     *
     * @param attName      a String representing the attribute name to search for.
     * @param defaultValue a String representing a default value to be supplied if the attribute is not found
     * @return a String containing the searched attribute value, or defaultValue
     * if the attribute was not found.
     */
    public String searchAttributeList(String attName, String defaultValue) {

        AttributeEntry entry;
        ListIterator attIter = getAttributeIterator();
        while (attIter.hasNext()) {
            entry = (AttributeEntry) attIter.next();
            if (entry.localName.equalsIgnoreCase(attName)) {
                return entry.getValue();
            }
        }

        if (!attName.equals("bgcolor")) {
            return defaultValue;
        } else {
            return (defaultValue != null ? defaultValue : null);
        }
    }

    /**
     * Returns an <code>Enumeration</code> instance for this element's children.
     *
     * @return an <code>Enumeration</code> containing this element's children.
     */
    public Enumeration elements() {
        return childVect.elements();
    }

    public ListIterator getElementIterator() {
        return childVect.listIterator();
    }


    public ListIterator getAttributeIterator() {
        return atts.listIterator();
    }

    /**
     * Appends a given set of character SAX events to this character buffer string.
     *
     * @param chars  The character array to append.
     * @param start  The offset to begin appending from.
     * @param length The number of characters to append.
     */
    public void append(char[] chars, int start, int length) {
        String aString = String.valueOf(chars, start, length).trim();
        if (aString.length() > 0) {
            charBuffer.append(aString);
        }
    }


    public String getValue() {
        return charBuffer.toString();
    }


}
