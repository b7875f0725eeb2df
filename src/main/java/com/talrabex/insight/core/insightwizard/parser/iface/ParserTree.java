package com.talrabex.insight.core.insightwizard.parser.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

/**
 * This <code>ParserTree</code> represents an object that can or has parsed and
 * transformed a source document (containing IW tags) from a source to
 * a hierarchy of node elements, each denoting an element from the
 * source document. The tree model is maintained to allow navigation
 * of sibling nodes (either using full hierarchy or immediate children)
 * and direct access to element attributes, values, and identifier
 * attributes (used with the tag <code>id</code> attribute).
 * The <code>ParserTree</code> also provides compilation support that
 * allows for 'freezing' a source document as a hierarchy of
 * Java objects that may be readily loaded into an active Java
 * runtime and navigated.
 */
public interface ParserTree extends ParserStatus {

    /**
     * Returns a reference to the root <code>ParserTreeElement</code> for the tree
     *
     * @return a reference to the root <code>ParserTreeElement</code> for the tree
     */
    public ParserTreeElement getRootNode();

    /**
     * When parsing a panel using a theme, this returns the theme (xml) document source name.
     *
     * @return the theme (xml) document source name.
     */
    public String getSourceName();

    /**
     * @return The element allocator used to allocate elements during parsing.
     */
    public ParserElementAllocator getElementAllocator();

    /**
     * @return The element validator used to validate the root element during parsing.
     */
    public ParserElementValidator getElementValidator();

    /**
     * Writes the tree hierachy to the filesystem using an ObjectOuputStream, creating
     * parent directories as neccessary.
     *
     * @throws InsightWizardException if any problems with the marshalling process occur.
     */
    public void saveTree(String fsURI) throws InsightWizardException;

    /**
     * Reads a given compiled tree representation specified by URI using an ObjectInputStream.
     *
     * @param inUri The URI to the compiled tree representation
     * @throws InsightWizardException if any problems with the marshalling/instantiation process occur.
     */
    public void readTree(String inUri) throws InsightWizardException;

    /**
     * Parses the source document of this tree into a hierarchy of
     * <code>ParserTreeElement</code> nodes.
     *
     * @throws InsightWizardException If the requested source document doesn't
     *                                exist or cannot be read.
     */
    public void parseTree() throws InsightWizardException;

}
