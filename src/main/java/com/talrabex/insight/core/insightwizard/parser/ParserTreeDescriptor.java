package com.talrabex.insight.core.insightwizard.parser;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.InsightWizardResourceManager;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.insightwizard.parser.iface.InsightWizardParser;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserElementAllocator;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserElementValidator;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserStatus;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserTree;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;

/**
 * A <code>TreeDescriptor</code> object is used to store a set of parsed
 * elements for a given document. Currently this is designed to parse and
 * work with a hierarchy of xml elements (for Sax Parsing). <p>
 * <p/>
 * A parsed <code>TreeDescriptor</code> object contains a reference to
 * the root <code>TreeElement</code> in the hierarchy of elements for
 * the related document. This <code>TreeElement</code> provides a hierarchical
 * navigational object model, based on the synchronization of an element
 * hierarchy and Sax Parsing. <p>
 * <p/>
 * The <code>TreeDescriptor</code> class provides dual methods for loading
 * element hierarchies: parsing and reading. Parsing uses a Sax parser to
 * scan and allocate an element hierarchy for a given document. Reading
 * uses Java standard object marshalling to directly load an element
 * hierarchy object model from a compiled <code>treefile</code> object
 * previously created with the <code>saveTree</code> method. This
 * method will normally be used to load a compiled representation
 * of element hierachy compiled during a design time step. If a panel
 * is loaded from its xml source, then dynamic compilation needs to be
 * enabled for the Insight Wizard runtime.
 */
public class ParserTreeDescriptor
    implements InsightWizardConsts, ParserTree, ParserStatus {

    /**
     * Used to track if the installation is capable of dynamic
     * recompilation
     */
    private static boolean dynamicRecompile = InsightWizardUtils.checkCompile();

    /**
     * The source name for the THEME (xml) document to be parsed for
     * this tree descriptor.
     */
    String sourceName;

    /**
     * The 'compiled' name of the tree to be kept on the filesystem
     */
    String compiledName;

    /**
     * The top level <code>TreeElement</code> for the document being
     * parsed for this tree descriptor.
     */
    ParserTreeElement root;

    /**
     * The object that handles allocation of ParserElement objects.
     */
    ParserElementAllocator allocator;

    /**
     * The object that handles validation of parsed ParserElements.
     */
    ParserElementValidator validator;


    /**
     * A record of the time in milliseconds gathered during the last parsing attempt.
     */
    long elapsedTime;

    /**
     * An <code>Throwable</code> returned from the last parsing attempt (defaults to <code>null</code>).
     */
    Throwable parsingError;

    /**
     * This is a reference to the resource manager for this runtime.
     */
    InsightWizardResourceManager resMgr;

    /**
     * This value is computed once, when the class loads, and is shared by every descriptor.
     */
    public static boolean isDynamicallyRecompiling() {
        return dynamicRecompile;
    }

    /**
     * Generates a <code>TreeDescriptor</code> object for a given document.
     *
     * @param inName    The THEME (xml) document to be parsed for this descriptor.
     *                  If this names an xml source document, then
     *                  <code>dynamicRecompile</code> must be true.
     * @param allocator A handler for allocation of panel elements to aid in
     *                  parsing this panel.
     * @param validator A validator to be called when parsing is complete.
     * @throws InsightWizardException If the requested source document doesn't
     *                                exist or cannot be read.
     */
    public ParserTreeDescriptor(InsightWizardResourceManager resMgr, String inName,
                                ParserElementAllocator allocator, ParserElementValidator validator)
        throws InsightWizardException {

        this.resMgr = resMgr;
        this.sourceName = inName;
        this.allocator = allocator;
        this.validator = validator;
        // The fields must be set before the build. buildParserTree reads sourceName, and
        // loadParser passes allocator and validator to the parser it creates.
        buildParserTree();
    }

    /**
     * This constructor is used to create a tree descriptor object that contains
     * no backing parser or allocators. The descriptor doesn't know its own name, and
     * thus cannot manipulate the source document. The descriptor exists solely to
     * manage a ParserTreeElement, and allows the ParserTreeElement to be saved and read.
     */
    public ParserTreeDescriptor(ParserTreeElement inTree) {
        // No build runs here and sourceName stays null. Only saveTree and readTree(String) are
        // meaningful on such a descriptor.
        this.root = inTree;
    }

    /**
     * Builds a parser/compiled tree for the current ParserTreeDescriptor object.
     *
     * @throws InsightWizardException
     */
    private void buildParserTree() throws InsightWizardException {

        // A name is given an extension only when it has no dot anywhere. "main" becomes "main.xml"
        // when dynamic recompilation is available, and "main.pnl" otherwise. A dot in a directory
        // part also counts as an extension.
        if (sourceName.indexOf(".") < 0) {
            if (dynamicRecompile)
                sourceName += ".xml";

            else
                sourceName += ".pnl";
        }

        // The suffix test ignores case. A name ending in neither ".xml" nor ".pnl" loads nothing
        // and throws nothing, so root stays null.
        if (sourceName.toLowerCase().endsWith(".xml")) {
            String rFileName = sourceName;

            if (dynamicRecompile) {

                //first check for existence of a 'cached' descriptor
                compiledName = InsightWizardUtils.convertURIToFSPath(sourceName.substring(0, sourceName.length() - ".xml".length()) + ".pnl");
                File compiledFile = new File(compiledName);
                if (compiledFile.exists() && compiledFile.canRead()) {
                    readTree("file:\\" + compiledName);
                    InsightWizardUtils.logInfo("loaded compiled resource: " + compiledName);
                    return;
                }
                // A freshly parsed tree is not written out here, so the cached file is only
                // produced by a separate saveTree call.
                parseTree();
            } else {
                // An xml source can only be used when the runtime can recompile, so without that
                // it is refused outright.
                throw new InsightWizardException("unable to compile source panel due to environment restriction");

            }
        } else if (sourceName.toLowerCase().endsWith(".pnl")) {
            // For a ".pnl" name, sourceName itself is the URI of the compiled tree.
            readTree();
            InsightWizardUtils.logInfo("loaded compiled resource: " + sourceName);
        }
    }

    /**
     * Parses this <code>TreeDescriptor</code> object.<p>
     * <p/>
     * The parser uses this descriptor's allocator and validator
     * to generate the element hierarchy.
     *
     * @throws InsightWizardException If the requested source document doesn't
     *                                exist or cannot be read.
     */
    public void parseTree()
        throws InsightWizardException {

        // An existing root, whether read from a compiled file or parsed earlier, is kept. Repeated
        // calls never reparse.
        if (root != null)
            return;

        InsightWizardUtils.logInfo("compiling source document: " + sourceName);
        InsightWizardParser parser = loadParser();
        parser.parse(sourceName);
        root = parser.getRootElement();
    }

    /**
     * @return The element allocator used to allocate elements during parsing.
     */
    public ParserElementAllocator getElementAllocator() {
        return allocator;
    }

    /**
     * @return The element validator used to validate the root element during parsing.
     */
    public ParserElementValidator getElementValidator() {
        return validator;
    }

    /**
     * When parsing a panel using a theme, this returns
     * a reference to the root <code>ParserTreeElement</code>
     * generated from the theme.
     *
     * @return A reference to the root <code>TreeElement</code> for this
     *         descriptor, or <code>null</code> if this descriptor hasn't
     *         been parsed.
     */
    public ParserTreeElement getRootNode() {
        return root;
    }

    /**
     * When parsing a panel using a theme, this returns the theme (xml) document source name.
     *
     * @return the theme (xml) document source name.
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * @return <code>true</code> If parsing threw an exception, then this method will return <code>true</code>.
     */
    public boolean hadParsingError() {
        return parsingError != null;
    }

    /**
     * @return <code>Throwable</code> returned from parsing, or <code>null</code> if no exception occurred.
     */
    public Throwable getParsingError() {
        return parsingError;
    }

    /**
     * @return <code>long</code> denoting elapsed time (in milliseconds) for parsing.
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Writes the tree hierachy to the filesystem using an ObjectOuputStream
     *
     * @param fsURI the outbound filesystem path to the compiled tree representation
     * @throws InsightWizardException if any problems with the marshalling process occur.
     */
    public void saveTree(String fsURI) throws InsightWizardException {

        // The URI is turned into a plain filesystem path before a File is made from it.
        fsURI = InsightWizardUtils.convertURIToFSPath(fsURI);
        saveTree(new File(fsURI));
    }

    /**
     * Writes the tree hierachy to a file using an ObjectOuputStream
     *
     * @param ofile the outbound filesystem file handle to the compiled tree representation
     * @throws InsightWizardException if any problems with the marshalling process occur.
     */
    public void saveTree(File ofile) throws InsightWizardException {

        try {
            // Missing parent directories are created first. If that fails, opening the output
            // stream throws, and that error is wrapped below.
            File dir = ofile.getParentFile();
            if (dir != null && !dir.exists())
                dir.mkdirs();

            FileOutputStream fos = new FileOutputStream(ofile);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            // Only the root is written; the rest of the hierarchy is carried by Java serialization
            // of its references. A null root writes a null, and reading that back sets root to
            // null.
            os.writeObject(root);
            os.flush();
            os.close();
            InsightWizardUtils.logInfo("wrote compiled resource to: " + ofile.getCanonicalPath());
        } catch (Throwable ts) {
            // Every Throwable, Errors included, reaches the caller as an InsightWizardException.
            throw new InsightWizardException(ts);
        }

    }

    /**
     * Reads the compiled tree representation named by the source name using an ObjectInputStream.
     *
     * @throws InsightWizardException if any problems with the marshalling process occur.
     */
    public void readTree() throws InsightWizardException {
        readTree(sourceName);
    }

    /**
     * Reads a given compiled tree representation specified by URI using an ObjectInputStream.
     *
     * @param inUri The URI to the compiled tree representation
     * @throws InsightWizardException if any problems with the marshalling process occur.
     */
    public void readTree(String inUri) throws InsightWizardException {

        ObjectInputStream is;
        try {
            is =
                new ObjectInputStream(
                    new BufferedInputStream(InsightWizardUtils.readToBytes(inUri)));

            // Root is replaced only once readObject and the cast succeed. A stream holding some
            // other type fails with ClassCastException, which is logged and wrapped like any read
            // error.
            root = (ParserTreeElement) is.readObject();
            is.close();
        } catch (Throwable ts) {
            CoreUtilities.logWarning("ParserTreeDescriptor: " + ts.getLocalizedMessage());
            throw new InsightWizardException(ts);
        }
    }

    private InsightWizardParser parser = null;
    private Constructor theConstructor = null;

    /**
     * The parser is created on first use and reused for the life of this descriptor, so later
     * changes to allocator or validator do not reach it. BasicParser is looked up by name and must
     * have a public constructor taking (ParserElementAllocator, ParserElementValidator). Any
     * failure in lookup or construction becomes the same InsightWizardException.
     */
    private InsightWizardParser loadParser() throws InsightWizardException {

        if (parser == null) {
            try {
                if (theConstructor == null) {
                    Class dynClass =
                        Class.forName("com.talrabex.insight.core.insightwizard.parser.BasicParser");

                    theConstructor = dynClass.getConstructor(
                        new Class[]{ParserElementAllocator.class, ParserElementValidator.class});

                }
                parser =
                    (InsightWizardParser) theConstructor.newInstance(new Object[]{allocator, validator});
            } catch (Throwable ts) {
                throw new InsightWizardException("unable to dynamically load xml parser: com.talrabex.insight.core.insightwizard.parser.BasicParser");
            }
        }
        return parser;
    }
}
