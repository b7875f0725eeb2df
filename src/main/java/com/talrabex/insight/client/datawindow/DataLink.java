package com.talrabex.insight.client.datawindow;

import com.talrabex.insight.client.InsightHelper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightDataAnchor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * This handles a link for a given text
 */

public class DataLink
	implements MouseListener
{
	protected InsightDataAnchor dataAnchor;
	protected JComponent rolloverComponent = null;
	protected Divider underline = null;
	protected Color rolloverColor;
	protected Color passiveColor;

	public DataLink(InsightDataAnchor dataAnchor)
	{
		this.dataAnchor = dataAnchor;
	}

	/**
	 *Copy constuctor
	 */
	public DataLink(DataLink dataLink)
	{
		this.dataAnchor = new InsightDataAnchor(dataLink.getDataAnchor());
		this.rolloverComponent = dataLink.rolloverComponent;
		this.underline = dataLink.underline;
		this.rolloverColor = dataLink.rolloverColor;
		this.passiveColor = dataLink.passiveColor;
	}

	public InsightDataAnchor getDataAnchor()
	{
		return(dataAnchor);
	}

	public String getHtmlAnchorTag()
	{
		return(dataAnchor.getHtmlAnchorTag());
	}

	public String getWebAddress()
	{
		return(dataAnchor.getWebAddress());
	}

	public String getHyperText()
	{
		return(dataAnchor.getHyperText());
	}

	public int getStartPosition()
	{
		return(dataAnchor.getStartPosition());
	}

	public int getEndPosition()
	{
		return(dataAnchor.getEndPosition());
	}

	public int getHtmlAnchorPosition()
	{
		return(dataAnchor.getHtmlAnchorPosition());
	}

	public boolean isValid()
	{
		return(dataAnchor.isValid());
	}

	public void setHyperText(String hyperText)
	{
		dataAnchor.setHyperText(hyperText);
	}

	public void setWebAddress(String webAddress)
	{
		dataAnchor.setWebAddress(webAddress);
	}

	public void setLinkRollover(JComponent rolloverComponent, Color passiveColor, Color rolloverColor)
	{
		setLinkRollover(rolloverComponent, null, passiveColor, rolloverColor);
	}

	public void setLinkRollover(JComponent rolloverComponent, Divider underline, Color passiveColor, Color rolloverColor)
	{
		this.rolloverComponent = rolloverComponent;
		this.underline = underline;
		this.passiveColor = passiveColor;
		this.rolloverColor = rolloverColor;
	}

	public void mousePressed(MouseEvent e)
	{;}

	public void mouseReleased(MouseEvent e)
	{;}

	public void mouseClicked(MouseEvent e)
	{
		debugOut("DataLink: Link " + getHyperText() + " clicked, launching browser with address: " + getWebAddress());
		InsightHelper.launchBrowser(getWebAddress());
	}

	public void mouseEntered(MouseEvent e)
	{
		if (rolloverComponent != null)
		{
			rolloverComponent.setForeground(rolloverColor);
			if (underline != null)
			{
				underline.setBackground(rolloverColor);
			}
		}
	}

	public void mouseExited(MouseEvent e)
	{
		if (rolloverComponent != null)
		{
			rolloverComponent.setForeground(passiveColor);
			if (underline != null)
			{
				underline.setBackground(passiveColor);
			}
		}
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
    	Debug.debugOut("DataLink: " + msg, debugLevel);
	}
}
