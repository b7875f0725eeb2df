package com.talrabex.insight.core.insightwizard;

import com.talrabex.insight.core.insightwizard.parser.ParserTreeDescriptor;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserElementAllocator;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserElementValidator;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The wizard's dictionary (key to value, used by ${KEY} macros) and the cache
 * of loaded parser trees. It allocates and validates the parsed elements.
 */
public class InsightWizardResourceManager extends Hashtable
	implements ParserElementAllocator, ParserElementValidator
{
	/** loaded parser trees, by panel name */
	protected Hashtable parserTrees = new Hashtable();

	protected ParserElementValidator baseValidator;

	public String getDictionaryEntry(String key)
	{
		return (String)get(key);
	}

	public void addDictionaryEntry(String key, String value)
	{
		put(key, value);
	}

	/**
	 * Replaces each ${KEY} by its dictionary entry; unknown keys are left as they are.
	 */
	public String resolveMacroReferences(String text)
	{
		if (text == null)
			return null;

		StringBuffer buf = new StringBuffer();
		int from = 0, start, end;
		while ((start = text.indexOf("${", from)) >= 0 && (end = text.indexOf('}', start)) > 0)
		{
			String value = getDictionaryEntry(text.substring(start + 2, end));
			buf.append(text.substring(from, start)).append(value != null ? value : text.substring(start, end + 1));
			from = end + 1;
		}
		return buf.append(text.substring(from)).toString();
	}

	/**
	 * Returns the root of the named panel, parsing it on first use; null if it cannot be loaded.
	 */
	public ParserTreeElement loadParserTree(String name)
	{
		ParserTreeElement tree = (ParserTreeElement)parserTrees.get(name);
		if (tree == null)
		{
			try
			{
				tree = new ParserTreeDescriptor(this, name, this, this).getRootNode();
				if (tree != null)
					parserTrees.put(name, tree);
			}
			catch (InsightWizardException e)
			{
				CoreUtilities.logException("unable to load panel " + name, e);
			}
		}
		return tree;
	}

	public ParserTreeElement allocateParserElement(String uri, String localName, String qName, Vector atts)
	{
		return new ParserTreeElement(uri, localName, qName, atts);
	}

	/**
	 * Loads the panels and bundles a parsed tree refers to.
	 */
	public void validateParserElement(ParserTreeElement element) throws InsightWizardException
	{
		element.resolveDependencies(this);
		if (baseValidator != null)
			baseValidator.validateParserElement(element);
	}

	public void setBaseValidator(ParserElementValidator validator)
	{
		baseValidator = validator;
	}

	public void signalException(Throwable t)
	{
		CoreUtilities.logException("panel validation", t);
	}
}
