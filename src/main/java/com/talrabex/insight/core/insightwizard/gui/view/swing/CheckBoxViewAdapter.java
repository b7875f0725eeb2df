package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIMapManager;
import com.talrabex.insight.core.insightwizard.gui.iface.CheckBox;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A class that acts as an adapter between a WizardComponent and
 * a ViewController. Implements the CheckBox interface.
 *
 */
	
public class CheckBoxViewAdapter extends SelectableViewAdapter 
	implements CheckBox {

	JCheckBox localCB;
	
	static {
		UIManager.put("CheckBox.disabledText", UIMapManager.getStyle("checkbox").getDisabledForeground());
	}
		
	/**
	 * Constructs a CheckBoxViewAdapter with the specified UI Node.
	 *
	 */
	public CheckBoxViewAdapter(UINode parentNode) {
		super(parentNode);
	}

	protected JToggleButton createButton(String name) {
		localCB = new JCheckBox(name);
		localCB.getUI();
		return localCB;
	}
	
	
	/**
	 * Updates the MVC view component bound to this adapter.
	 *
	 */
	public void updateUIComponent()
		throws InsightWizardException
	{
		super.updateUIComponent();

	}

	/**
	* @see CheckBox#getJCheckBox
	*/
	 public JCheckBox getJCheckBox(int orientation) {
		return (JCheckBox) this.getJToggleButton(orientation);
	}

}
