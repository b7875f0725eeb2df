package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.PrintPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class  PrintPickerModel extends ButtonModel implements PrintPicker
{




    /**
     *  Constructor:
     *
     *
     *	@param	node	the button that is associated with this model
     *
     */
	public PrintPickerModel(UINode node)
	{
		super(node);
	}


	/**
     *  Pass the refresh on to the button model.
     *
	 */
	public void onRefresh(IWEventBase event)
		throws InsightWizardException
	{
		super.onRefresh(event);
	}


	
}
