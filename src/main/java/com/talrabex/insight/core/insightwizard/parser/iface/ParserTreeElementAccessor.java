package com.talrabex.insight.core.insightwizard.parser.iface;

import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

public interface ParserTreeElementAccessor 
{
	/**
	 * Returns the ParserTreeElement for this accessor (if any
	 * exists)
	 * 
	 * @return the ParserTreeElement for this accessor (if any
	 * exists)
	 */
	public ParserTreeElement getElement();
}
