/*
 * Builds a tree of elements from a panel document, acting as its own SAX content handler. parse
 * resets the shared state, reads the source fully into memory and runs the JAXP parser with this
 * object as handler. startElement asks the allocator for each element and links it under the
 * element on top of the open stack, endElement pops it, and characters appends text to the element
 * on top. After the SAX pass the validator is given the root, and the elapsed time and any error
 * stay readable through getters. parse is synchronized because the stack and root belong to the
 * instance.
 */
package com.talrabex.insight.core.insightwizard.parser;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.parser.iface.InsightWizardParser;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserElementAllocator;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserElementValidator;
import com.talrabex.insight.core.insightwizard.parser.iface.SAXParserConsts;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a panel document with the JAXP SAX parser into a tree of elements
 * made by the registered allocator; the validator is then given the root.
 */
public class BasicParser extends DefaultHandler implements InsightWizardParser, SAXParserConsts
{
	protected ParserElementAllocator allocator;
	protected ParserElementValidator validator;
	protected boolean verbose;
	protected ParserTreeElement root;
	/**
	 * Elements whose end tag has not been seen yet; its top is the parent of the next element and
	 * receives character data.
	 */
	protected Stack openElements = new Stack();
	protected long elapsedTime;
	protected Throwable parsingError;

	public BasicParser(ParserElementAllocator allocator, ParserElementValidator validator)
	{
		this.allocator = allocator;
		this.validator = validator;
	}

	public static void logAlways(String msg)
	{
		CoreUtilities.logAlways(msg);
	}

	public void setElementAllocator(ParserElementAllocator inAllocator)
	{
		allocator = inAllocator;
	}

	public ParserElementAllocator getElementAllocator()
	{
		return allocator;
	}

	public void setElementValidator(ParserElementValidator inValidator)
	{
		validator = inValidator;
	}

	public ParserElementValidator getElementValidator()
	{
		return validator;
	}

	/**
	 * Parses the named panel (a file or a classpath resource).
	 * Any failure is kept as the parsing error and thrown.
	 */
	public synchronized boolean parse(String inSource) throws InsightWizardException
	{
		long start = System.currentTimeMillis();
		ParserTreeElement tree;

		// Reset so that a failed earlier parse leaves no stale root, error or open elements
		// behind.
		root = null;
		parsingError = null;
		openElements.clear();
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(DEFAULT_NAMESPACES);
			factory.setValidating(DEFAULT_VALIDATION);

			InputSource in = new InputSource(InsightWizardUtils.readToBytes(inSource));
			in.setSystemId(inSource);
			factory.newSAXParser().parse(in, this);

			// the validator may load other panels with this same parser
			tree = root;
			if (validator != null)
				validator.validateParserElement(tree);
			// Puts the root back, since a nested parse by the validator overwrites the shared
			// field.
			root = tree;
		}
		catch (Throwable t)
		{
			parsingError = t;
			throw new InsightWizardException(t);
		}
		finally
		{
			// Set in the finally block so the time is kept whether parsing succeeds or fails.
			elapsedTime = System.currentTimeMillis() - start;
		}

		if (verbose)
			root.dumpContents();

		return true;
	}

	public void setVerbose(boolean toggle)
	{
		verbose = toggle;
	}

	public boolean isVerbose()
	{
		return verbose;
	}

	public ParserTreeElement getRootElement()
	{
		return root;
	}

	public long getElapsedTime()
	{
		return elapsedTime;
	}

	public Throwable getParsingError()
	{
		return parsingError;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
		throws SAXException
	{
		Vector attVect = new Vector(atts.getLength());
		for (int i = 0; i < atts.getLength(); i++)
		{
			String name = atts.getLocalName(i);
			// Falls back to the qualified name when the local name is empty, which it may be when
			// namespace processing is off.
			attVect.add(new AttributeEntry(name.length() > 0 ? name : atts.getQName(i), atts.getValue(i)));
		}

		try
		{
			ParserTreeElement element = allocator.allocateParserElement(uri, localName, qName, attVect);
			// The first element opened becomes the root; later ones hang under the innermost open
			// element.
			if (openElements.isEmpty())
			{
				root = element;
			}
			else
			{
				ParserTreeElement parent = (ParserTreeElement)openElements.peek();
				element.setParent(parent);
				parent.getChildren().add(element);
			}
			openElements.push(element);
		}
		catch (InsightWizardException e)
		{
			// Wrapped because SAX callbacks may only throw SAXException; parse catches it and
			// wraps it again as an InsightWizardException.
			throw new SAXException(e);
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		openElements.pop();
	}

	public void characters(char[] ch, int start, int length)
	{
		((ParserTreeElement)openElements.peek()).append(ch, start, length);
	}

	/**
	 * Serves entities registered with InsightWizardUtils.registerInputSourceMapping
	 * from the classpath.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
	{
		return InsightWizardUtils.getInputSource(systemId);
	}
}
