package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;

/**
 *	This interface is to be implemented by panes which accept dropped data.
 *
 **/
public interface DropPane
{
  public void setupDropTarget() throws InsightWizardException;

  public BaseModelAdapter getDropTarget() throws InsightWizardException;

  public TransferableFlavor[] getTransferableFlavors();

  public void setTransferableFlavors(TransferableFlavor[] pFlavors);

  public int[] getDragActions();

  public void setDragActions(int[] pActions);

  public void setDropTypes(Class[] pTypes);

  public void processDrops(Object pDrops);

} // end interface DropPane
