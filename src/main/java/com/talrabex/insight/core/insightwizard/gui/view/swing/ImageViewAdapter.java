package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.iface.Image;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.util.CoreUtilities;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The view of an image: a label showing the image of the "icon" attribute (a resource
 * path, macros resolved) until another is set.
 *
 */
public class ImageViewAdapter extends SwingViewAdapter
	implements Image
{
	public ImageViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		setJComponent(new JLabel());
		if (getAttribute("icon") != null)
			setImage(UIManager.getResourceManager().resolveMacroReferences(getAttribute("icon")));
		updateUIComponent();
	}

	public void setImage(String resourcePath)
	{
		setImage(CoreUtilities.getIcon(resourcePath));
	}

	public void setImage(ImageIcon icon)
	{
		((JLabel)getJComponent()).setIcon(icon);
	}
}
