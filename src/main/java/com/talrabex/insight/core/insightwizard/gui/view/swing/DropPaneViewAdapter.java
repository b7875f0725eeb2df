package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * The view of a drop pane. Once set up as a drop target it accepts data of the drop types
 * (by default file lists) dropped with one of the drag actions (by default copy), and hands
 * it to the drop target's model.
 *
 */
public class DropPaneViewAdapter extends PaneViewAdapter
	implements DropPane
{
	protected TransferableFlavor[] flavors = new TransferableFlavor[0];
	protected int[] dragActions = {DnDConstants.ACTION_COPY};
	protected Class[] dropTypes = {List.class};

	protected TransferHandler dropHandler = new TransferHandler()
	{
		public boolean canImport(TransferSupport support)
		{
			int actions = (support.isDrop() ? support.getSourceDropActions() : DnDConstants.ACTION_COPY);
			boolean allowed = false;
			for (int i = 0; i < dragActions.length; i++)
				allowed |= (actions & dragActions[i]) != 0;
			return allowed && getDropFlavor(support.getDataFlavors()) != null;
		}

		public boolean importData(TransferSupport support)
		{
			if (!canImport(support))
				return false;
			try
			{
				processDrops(support.getTransferable().getTransferData(getDropFlavor(support.getDataFlavors())));
				return true;
			}
			catch (Exception e)
			{
				logException("drop", e);
				return false;
			}
		}
	};

	public DropPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	/**
	 * The first flavor whose data is of a drop type, or null.
	 */
	protected DataFlavor getDropFlavor(DataFlavor[] offered)
	{
		for (int i = 0; i < offered.length; i++)
		{
			for (int j = 0; j < dropTypes.length; j++)
			{
				if (dropTypes[j].isAssignableFrom(offered[i].getRepresentationClass()))
					return offered[i];
			}
		}
		return null;
	}

	public void setupDropTarget()
	{
		getJPanel().setTransferHandler(dropHandler);
	}

	public BaseModelAdapter getDropTarget() throws InsightWizardException
	{
		return ((DropPane)getPeerController()).getDropTarget();
	}

	public TransferableFlavor[] getTransferableFlavors()
	{
		return flavors;
	}

	public void setTransferableFlavors(TransferableFlavor[] newFlavors)
	{
		flavors = newFlavors;
	}

	public int[] getDragActions()
	{
		return dragActions;
	}

	public void setDragActions(int[] actions)
	{
		dragActions = actions;
	}

	public void setDropTypes(Class[] types)
	{
		dropTypes = types;
	}

	public void processDrops(Object drops)
	{
		((DropPane)getPeerController()).processDrops(drops);
	}
}
