package com.talrabex.insight.core.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Stack;

/**
 * Writes indented XML to a Writer, keeping track of the open elements.  Write errors
 * are reported by flush().
 */
public class XMLWriter implements XMLConstants
{
	protected PrintWriter out;
	protected String doctype;
	protected String system;
	protected String xmlns;

	/** The names of the open elements */
	protected Stack openElements = new Stack();

	/**
	 * @param writer the writer to write to
	 * @param doctype the root element named by the DOCTYPE of the header, or null for no DOCTYPE
	 * @param system the system file named by the DOCTYPE, or null
	 * @param xmlns the xmlns attribute of the root element, or null (or "") for none
	 */
	public XMLWriter(Writer writer, String doctype, String system, String xmlns)
	{
		this.out = new PrintWriter(writer);
		this.doctype = doctype;
		this.system = system;
		this.xmlns = xmlns;
	}

	/** Writes the XML header, with the DOCTYPE if one was given */
	public void appendHeader()
	{
		out.print(XML_HEADER_TAG + NEW_LINE);
		if (doctype != null)
		{
			out.print(START_TAG + DOCTYPE_ELEMENT + " " + doctype
				+ (system != null ? " " + SYSTEM_ELEMENT + " \"" + system + "\"" : "") + CLOSE_TAG + NEW_LINE);
		}
	}

	/** Writes a comment of one or more lines */
	public void appendComment(String[] lines)
	{
		indent();
		out.print("<!--" + NEW_LINE);
		for (int i = 0; i < lines.length; i++)
		{
			indent();
			out.print("  " + lines[i] + NEW_LINE);
		}
		indent();
		out.print("-->" + NEW_LINE);
	}

	/** Opens an element */
	public void appendElement(String name)
	{
		appendElement(name, null, null, null, false);
	}

	/**
	 * Writes an element.
	 * @param attrNames the names of its attributes, or null
	 * @param attrValues the values of its attributes
	 * @param text its text, or null
	 * @param close whether to close the element, or leave it open
	 */
	public void appendElement(String name, String[] attrNames, String[] attrValues, String text, boolean close)
	{
		indent();
		out.print(START_TAG + name);
		if (openElements.isEmpty() && CoreUtilities.isNonEmpty(xmlns))
		{
			out.print(" xmlns=\"" + escape(xmlns) + "\"");
		}
		for (int i = 0; attrNames != null && i < attrNames.length; i++)
		{
			out.print(" " + attrNames[i] + "=\"" + escape(attrValues[i]) + "\"");
		}
		if (close && text == null)
		{
			out.print("/" + CLOSE_TAG + NEW_LINE);
			return;
		}
		out.print(CLOSE_TAG);
		if (text != null)
		{
			out.print(escape(text));
		}
		if (close)
		{
			out.print(CLOSE_TAG_OPEN + name + CLOSE_TAG + NEW_LINE);
		}
		else
		{
			if (text == null)
			{
				out.print(NEW_LINE);
			}
			openElements.push(name);
		}
	}

	/** Writes an element holding the text (an empty element if it is null) */
	public void appendAndCloseElement(String name, String text)
	{
		appendElement(name, null, null, text, true);
	}

	public void appendAndCloseElement(String name, int value)
	{
		appendAndCloseElement(name, String.valueOf(value));
	}

	public void appendAndCloseElement(String name, boolean value)
	{
		appendAndCloseElement(name, String.valueOf(value));
	}

	/** Writes an empty element with attributes */
	public void appendAndCloseElement(String name, String[] attrNames, String[] attrValues)
	{
		appendElement(name, attrNames, attrValues, null, true);
	}

	public void appendAndCloseElement(String name, String[] attrNames, String[] attrValues, String text)
	{
		appendElement(name, attrNames, attrValues, text, true);
	}

	/** Closes the open elements up to and including the named one */
	public void closeElement(String name)
	{
		while (!openElements.isEmpty())
		{
			String open = (String) openElements.pop();
			indent();
			out.print(CLOSE_TAG_OPEN + open + CLOSE_TAG + NEW_LINE);
			if (open.equals(name))
			{
				return;
			}
		}
	}

	/** Closes the count most recently opened elements, or all of them if count is -1 */
	public void closeElements(int count)
	{
		for (int i = 0; !openElements.isEmpty() && (count == -1 || i < count); i++)
		{
			closeElement((String) openElements.peek());
		}
	}

	/** Flushes the writer; throws an IOException if any write has failed */
	public void flush() throws IOException
	{
		out.flush();
		if (out.checkError())
		{
			throw new IOException("Could not write the XML");
		}
	}

	protected void indent()
	{
		for (int i = 0; i < openElements.size(); i++)
		{
			out.print('\t');
		}
	}

	protected static String escape(String s)
	{
		if (s == null)
		{
			return "";
		}
		StringBuffer result = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': result.append("&amp;"); break;
				case '<': result.append("&lt;"); break;
				case '>': result.append("&gt;"); break;
				case '"': result.append("&quot;"); break;
				default: result.append(c);
			}
		}
		return result.toString();
	}
}
