package com.talrabex.insight.client.datawindow;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightDataAnchor;

import java.awt.Font;
import java.util.Vector;

/**
 * Splits text containing anchors into a header that fits a given width and a body.
 */

public class DataParser
{
	private String theText="";
	private int width=0;
	private Font theFont;

	private String headerString = "";
	private String dottedHeaderString = "";
	private String bodyString = "";
	private String trimmedBodyString = "";

	public DataParser(String theText, int width, Font theFont)
	{
		this.theText = theText;
		this.width = width;
		this.theFont = theFont;

		parseText();
	}

	public String getHeaderString()
	{
		return headerString;
	}

	public String getDottedHeaderString()
	{
		return dottedHeaderString;
	}

	public String getBodyString()
	{
		return trimmedBodyString;
	}

	private void parseText()
	{
		int dottedCharCount = 0;
		String dottedText = "";
		DataLink currLink = null;

		String htmlString = theText;

		Vector links = InsightDataAnchor.extractAnchors(htmlString);

		convertToDataLinks(links);

		//get text without anchors
		htmlString = (String)links.lastElement();

		//split string into a fittable chunk
		String visibleHeader = MultilineLabel.grabSubstringByPixelWidth(htmlString, theFont, width);

		//if string is too long
		if ( !((htmlString.length()) == (visibleHeader).length()) )
		{
			//see if it has a SLINK, get SLINK at end of string
			currLink = getDataLinkForPosition(links, visibleHeader.length());

			//add SLINK if found and set SLINKed string as visible header's hypertext
			if ( currLink != null)
			{
				String linkedText = visibleHeader.substring(currLink.getStartPosition());

				//get SLINKED text for the body string
				String linkedBodyText = htmlString.substring(visibleHeader.length(), currLink.getEndPosition()+1);

				headerString = theText.substring(0, currLink.getHtmlAnchorPosition()) +
					"<a" + " href=\"" + currLink.getWebAddress() + "\">" + linkedText +
					"</a>";
				bodyString= "<a href=\"" + currLink.getWebAddress() + "\">" + linkedBodyText + "</a>"
								+ theText.substring(currLink.getHtmlAnchorPosition() + currLink.getHtmlAnchorTag().length());
			}
			else // no slinks present in header
			{
				headerString = insertAnchors(links, visibleHeader);
				bodyString = theText.substring(headerString.length());
			}

			//create and store a dotted header
			//add one character to the string
			dottedCharCount = 0;

			//advance the current line width
			if (MultilineLabel.computeStringWidth(theFont, visibleHeader) < width)
			{
				while( (MultilineLabel.computeStringWidth(theFont, htmlString.substring(0,visibleHeader.length() + dottedCharCount))<width))
				{
					//add another character
					dottedCharCount++;

					//if next char is \n, take one back, stop advancing character
					if ((htmlString.charAt(visibleHeader.length() + dottedCharCount - 1))=='\n')
					{
						dottedCharCount--;
						break;
					}

					//if too many characters, take one back, stop advancing character
					if ( (visibleHeader.length() + dottedCharCount) > htmlString.length())
					{
						dottedCharCount--;
						break;
					}

					//if too far, take one back, stop advancing character
					//check the width up to and including the new character
					//if it is over, go back one char and get out of here
					if ( (MultilineLabel.computeStringWidth(theFont, htmlString.substring(0,visibleHeader.length() + dottedCharCount)) ) > width)
					{
						dottedCharCount--;
						break;
					}
				}
			}

			dottedText = htmlString.substring(0,visibleHeader.length() + dottedCharCount);

			//see if it has a SLINK, get SLINK at end of string
			currLink = getDataLinkForPosition(links, dottedText.length());

			//add SLINK if found and set SLINKed string as visible header's hypertext
			if ( currLink != null)
			{
				currLink.setHyperText(dottedText.substring(currLink.getStartPosition()));

				dottedHeaderString = theText.substring(0, currLink.getHtmlAnchorPosition()) +
					currLink.getHtmlAnchorTag();
			}
			else //add in links as Href's
			{
				dottedHeaderString = insertAnchors(links, dottedText);
			}


		}
		else	//string is short enough, no trimming required
		{
			headerString = theText;
			dottedHeaderString ="";
			bodyString = "";
		}

		trimmedBodyString = MultilineLabel.trimFront(bodyString);
		trimmedBodyString = MultilineLabel.trimNewlines(trimmedBodyString);
		trimmedBodyString = MultilineLabel.trimFront(trimmedBodyString);
	}

	/**
	* Replaces each InsightDataAnchor in the vector with a DataLink wrapping it,
	* for rollover use.
	*/
	public static void convertToDataLinks(Vector anchors)
	{
		DataLink link = null;

		if (anchors != null)
		{
			for (int i = 0; i < anchors.size(); i++)
			{
				Object obj = anchors.elementAt(i);

				if(obj instanceof InsightDataAnchor)
				{
					link = new DataLink((InsightDataAnchor)obj);
					anchors.setElementAt(link, i);
				}
			}
		}
	}

	/**
	 * This function scans through the given string for slinks that can be found in the
	 * Vector of DataLinks.  It assumes that the DataLinks Vector is in increasing order by
	 * start position.
	 */
	public static String insertAnchors(Vector anchors, String targetString)
	{
		int startPos = 0;
		int currPos = 0;
		StringBuffer dottedString = new StringBuffer(targetString.length());
		DataLink nextLink;

		for (currPos = 0; currPos < targetString.length(); currPos = startPos)
    	{
			nextLink = getNextDataLink(anchors, currPos);

			if (nextLink != null)
			{
				if (nextLink.isValid())
				{
					//jump to the next tag if there is any
					if (nextLink.getStartPosition() < targetString.length())
					{
						dottedString.append(targetString.substring(currPos, nextLink.getStartPosition()));
						dottedString.append(nextLink.getHtmlAnchorTag());
						startPos = nextLink.getStartPosition() + nextLink.getHyperText().length();
					}
					else
					{
						 dottedString.append(targetString.substring(currPos));
						 break;
					}
				}
				else //invalid link found...add string and get out of here
				{
					dottedString.append(targetString.substring(currPos));
					break;
				}
			}
			else //no link, add the rest of the string and get out
			{
				dottedString.append(targetString.substring(currPos));
				break;
			}
    	}

    	return dottedString.toString();
	}


	/**
	 * Returns a DataLink object that can be used with the given position.
	 * This may return a DataLink object that has a start point beyond the given position.
	 */
	public static DataLink getNextDataLink(Vector anchors, int pos)
	{
		DataLink currDataLink = null;

		for (int i = 0; i < anchors.size(); i++)
		{
			try
			{
				currDataLink = (DataLink)(anchors.elementAt(i));

				if (pos <= currDataLink.getStartPosition())
				{
					return (currDataLink);
				}
			}
			catch (Exception e)
			{;}
		}

		return(null);
	}

	/**
	 * Returns a DataLink object that matches the given position.
	 * This can return null if none of the DataLinks match.
	 */
	public static DataLink getDataLinkForPosition(Vector anchors, int pos)
	{
		DataLink currDataLink = null;

		for (int i = 0; i < anchors.size(); i++)
		{
			try
			{
				currDataLink = (DataLink)(anchors.elementAt(i));

				if (currDataLink.isValid() && pos >= currDataLink.getStartPosition() && pos <= currDataLink.getEndPosition())
				{
					return (currDataLink);
				}
			}
			catch (Exception e)
			{;}
		}

		return(null);
	}

	/**
	 * This method wraps the collection configuration debugger for debug output at the default level.
	 * This method prepends an identifying string unique to this class on every outputted line.
	 * @param msg The message to output.
	 */
	public static void debugOut(String msg)
	{
		debugOut(msg, 2);
	}

	/**
	 * This method wraps the collection configuration debugger for debug output.
	 * This method prepends an identifying string unique to the this class on every outputted line.
	 * @param msg The message to output.
	 * @param debugLevel The debug level of the output.
	 */
	public static void debugOut(String msg, int debugLevel)
	{
    	Debug.debugOut("DataParser: " + msg, debugLevel);
	}

	/**
	* Main method for testing
	*/
	public static void main(String[] args)
	{
		String testString;
		String navBody;
		Vector anchors = null;
		String temp = null;
		DataLink tempDataLink = null;

		testString = "Male A link to <a href=http:\\\\www.msn.com\">msn</a> and then a link to <a href=\"http:\\\\hollywood.com\">hollywood</a>.";

		System.out.println("Test string is: " + testString);

		anchors = InsightDataAnchor.extractAnchors(testString);

		convertToDataLinks(anchors);
		navBody = (String)anchors.lastElement();

		System.out.println("anchorless string is: " + navBody);

		for ( int i=0; i < anchors.size()-1; i++ )
		{
			tempDataLink = (DataLink)anchors.elementAt(i);
			System.out.println("DataLink " + i +
			", anchorTag: " + tempDataLink.getHtmlAnchorTag() +
			", webAddress: " + tempDataLink.getWebAddress() +
			", Hypertext: " + tempDataLink.getHyperText() +
			", Link start position: " +  tempDataLink.getStartPosition() +
			", Link end position: " + tempDataLink.getEndPosition()+
			", HTML start pos: " + tempDataLink.getHtmlAnchorPosition());
		}

			temp = insertAnchors(anchors, navBody);
		System.out.println("\nanchor string is : " + temp);

		DataParser dataParser = new DataParser(testString, 127, CollectionConfiguration.TEXT_FONT);
		System.out.println("header string: " + dataParser.getHeaderString());
		System.out.println("body string: " + dataParser.getBodyString());
		System.out.println("dotted header string: " + dataParser.getDottedHeaderString());

		System.exit(0);
	}

}
