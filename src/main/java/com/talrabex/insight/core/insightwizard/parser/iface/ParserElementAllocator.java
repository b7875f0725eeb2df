package com.talrabex.insight.core.insightwizard.parser.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.util.Vector;

/**
 * An object that allocates elements for parsed document nodes.
 */
public interface ParserElementAllocator
{
	/**
	 * Translates a parsed node into an object subclassed from ParserTreeElement
	 * 
	 * @param namespaceAtt the namespace of this element
	 * @param localAtt the type of this element
	 * @param qualifiedAtt the fully qualified representitive name.
	 * @param atts the list of attributes supplied to this element.
	 * @return the allocated ParserTreeElement object.
	 * @throws InsightWizardException any internal allocation problem.
	 */
	public ParserTreeElement allocateParserElement(String namespaceAtt, String localAtt, String qualifiedAtt, Vector atts)
		throws com.talrabex.insight.core.insightwizard.InsightWizardException;
}
