package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Dimension;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The view of a separator between the items of a menu, or between the components of a
 * pane (upright in a pane laid out horizontally).
 *
 */
public class SeparatorViewAdapter extends SwingViewAdapter
{
	public SeparatorViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		if (getParentView() instanceof MenuViewAdapter || getParentView() instanceof PopupViewAdapter)
			setJComponent(new JPopupMenu.Separator());
		else
		{
			boolean upright = "horizontal".equals(getParentView().getAttribute("layout"));
			JSeparator separator = new JSeparator(upright ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
			separator.setMaximumSize(upright ? new Dimension(separator.getPreferredSize().width, Integer.MAX_VALUE)
				: new Dimension(Integer.MAX_VALUE, separator.getPreferredSize().height));
			setJComponent(separator);
		}
		updateUIComponent();
	}
}
