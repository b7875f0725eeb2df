package com.talrabex.insight.client.datawindow;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.Debug;

import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is intended to be used with an InfoBox to provide expandable
 * sections in the InfoBox.
 */

public class DataExpander
	extends MouseAdapter
{
	public static final ImageIcon DATA_EXPAND_PASSIVE =
		CoreUtilities.getIcon("images/passive-data-expand.gif");
	public static final ImageIcon DATA_EXPAND_ROLLOVER =
		CoreUtilities.getIcon("images/rollover-data-expand.gif");
	public static final ImageIcon DATA_EXPAND_SELECTED =
		CoreUtilities.getIcon("images/selected-data-expand.gif");

	public static final ImageIcon DATA_COLLAPSE_PASSIVE =
		CoreUtilities.getIcon("images/passive-data-collapse.gif");
	public static final ImageIcon DATA_COLLAPSE_ROLLOVER =
		CoreUtilities.getIcon("images/rollover-data-collapse.gif");
	public static final ImageIcon DATA_COLLAPSE_SELECTED =
		CoreUtilities.getIcon("images/selected-data-collapse.gif");

	private MultilineLabel expansionLabel;
	private JPanel dataHolder;
	private JPanel insertAfterPanel;
	private String expansionText;
	private String replacementText;
	private String originalText = null;
	private int labelWidth;
	private boolean expanded = false;
	private Divider padd = null;
	private DataExpanderListener dataExpanderListener = null;

	public DataExpander(JPanel dataHolder, JPanel insertAfterPanel, String expansionText, String replacementText,
						Font font, int labelWidth, DataExpanderListener listener)
	{
		this(dataHolder, insertAfterPanel, expansionText, replacementText, font, labelWidth, null, listener);
	}

	public DataExpander(JPanel dataHolder, JPanel insertAfterPanel, String expansionText, String replacementText,
						Font font, int labelWidth, Divider padd, DataExpanderListener dataExpanderListener)
	{
		this.dataHolder = dataHolder;
		this.insertAfterPanel = insertAfterPanel;
		this.expansionText = expansionText;
		this.replacementText = replacementText;
		this.labelWidth = labelWidth;
		this.padd = padd;
		this.dataExpanderListener = dataExpanderListener;

		//create label to be inserted later
		expansionLabel = new MultilineLabel(expansionText, font, CollectionConfiguration.TEXT_COLOR, labelWidth);
	}

	public void mouseClicked(MouseEvent e)
	{
		if (e.isShiftDown())
		{
			if (dataExpanderListener != null)
			{
				dataExpanderListener.expandAllDataExpanders(!expanded);
			}
		}
		else if (e.getSource() instanceof JButton)
		{
			expand(!expanded, (JButton)e.getSource());
		}
	}

	public void expand(JButton expansionButton)
	{
		expand(true, expansionButton);
	}

	public void expand(boolean expandInfoBox, JButton expansionButton)
	{
		if (expandInfoBox)
		{

			int insertPos = findComponentPosition(dataHolder.getComponents(), insertAfterPanel);

			//insert the expansionLabel at the right position
			if (insertPos > -1)
			{
				expanded = true;



				if (insertPos == dataHolder.getComponentCount() - 1)
				{
					insertPos = -1;
				}
				else
				{
					insertPos++;
				}


				//set button to collapse type
				expansionButton.setIcon(DATA_COLLAPSE_PASSIVE);
				expansionButton.setRolloverIcon(DATA_COLLAPSE_ROLLOVER);
				expansionButton.setPressedIcon(DATA_COLLAPSE_SELECTED);

				//if replacement is a MultiLineLabel, lets replace last row of text with replacementText
				if (insertAfterPanel instanceof MultilineLabel)
				{
					if (originalText == null)
					{
						originalText = ((MultilineLabel)insertAfterPanel).getLastRowText();
					}
					((MultilineLabel)insertAfterPanel).setLastRow(replacementText);
				}

				//add spacer
				if (padd != null)
				{
					dataHolder.add(padd, insertPos);
					if (insertPos != -1)
					{
						insertPos++;
					}
				}

				//add expansionLabel
				dataHolder.add(expansionLabel, insertPos);

				//repack and scroll
				refreshData();
			}
			else
			{
				//this really shouldn't happen if you are inserting after the last component
				debugOut("expand(): insertAfterPanel not found in dataHolder.");
			}
		}
		else
		{
			expanded = false;
			//set button to expand type
			expansionButton.setIcon(DATA_EXPAND_PASSIVE);
			expansionButton.setRolloverIcon(DATA_EXPAND_ROLLOVER);
			expansionButton.setPressedIcon(DATA_EXPAND_SELECTED);

			//if replacement is a MultiLineLabel, lets insert orginal last row of text
			if (originalText != null && insertAfterPanel instanceof MultilineLabel)
			{
				((MultilineLabel)insertAfterPanel).setLastRow(originalText);
			}

			//remove spacer
			if (padd != null)
			{
				dataHolder.remove(padd);
			}

			//remove expansion label
			dataHolder.remove(expansionLabel);

			//repack and scroll
			refreshData();
		}
	}

	private void refreshData()
	{
		//repack and scroll
		dataHolder.doLayout();

		//find scrollpane, if any
		Container temp = dataHolder.getParent();

		while (!(temp instanceof JScrollPane) && temp != null)
		{
			temp = temp.getParent();
		}

		//validate and scroll to the expansion label
		if (temp instanceof JScrollPane)
		{
			((JScrollPane)temp).invalidate();
			((JScrollPane)temp).validate();
			((JScrollPane)temp).repaint();

			if (expanded)
			{
				Rectangle r = expansionLabel.getBounds();
				//want to scroll a little higher
				r.y = r.y - insertAfterPanel.getHeight();;
				r.height = r.height + insertAfterPanel.getHeight();;
				dataHolder.scrollRectToVisible(r);
			}
		}
	}

	/**
	* Finds the position of the specified component in the components array.
	* @param components The array of components.
	* @param component The component to find.
	* @return The position of the component, or -1 if it is not in the array.
	*/
	public static int findComponentPosition(Object[] components, Object component)
	{
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] == component)
			{
				return (i);
			}
		}

		return (-1);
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
    	Debug.debugOut("DataExpander: " + msg, debugLevel);
	}

}
