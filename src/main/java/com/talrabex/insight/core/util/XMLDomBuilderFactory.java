package com.talrabex.insight.core.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Makes the DOM parsers of the application.
 */
public class XMLDomBuilderFactory
{
	protected static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	/**
	 * @return a new DOM parser
	 * @throws FactoryConfigurationError if no parser can be made
	 */
	public static synchronized DocumentBuilder getDocumentBuilder()
	{
		try
		{
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new FactoryConfigurationError(e);
		}
	}
}
