package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * The view of static text: text the user reads but cannot edit, wrapping at words.
 *
 */
public class StaticTextFieldViewAdapter extends TextFieldViewAdapter
{
	public StaticTextFieldViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	protected JComponent createTextComponent()
	{
		JTextArea area = new JTextArea()
		{
			// as high as its lines, however wide
			public Dimension getMaximumSize()
			{
				return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
			}

			// as narrow as its row needs: wrapped, it would keep the widest width it was given
			public Dimension getMinimumSize()
			{
				return new Dimension(0, super.getMinimumSize().height);
			}
		};
		area.setEditable(false);
		area.setFocusable(false);
		area.setOpaque(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		return textComponent = area;
	}
}
