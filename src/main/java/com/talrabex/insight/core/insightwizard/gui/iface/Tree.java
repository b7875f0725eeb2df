package com.talrabex.insight.core.insightwizard.gui.iface;

import java.util.Map;

import javax.swing.Icon;

/**
 *	This interface is to be implemented by the tree components.  Currently,
 *	it only serves as a definition for the different tree view types.
 *
 *
 */
public interface Tree
{
  public static final int SINGLE_SELECTION = 1;
  public static final int MULTIPLE_DISCONTIGUOUS_SELECTION = 4;
  public static final int MULTIPLE_CONTIGUOUS_SELECTION = 2;

  public int getSelectionMode();

  public Map getDisabledLeafMap();

  public Map getEnabledLeafMap();

  public Icon getOpenIcon();

  public Icon getDefaultLeafIcon();

  public Icon getClosedIcon();

  public Icon getExpandedIcon();

  public Icon getCollapsedIcon();

} // end interface tree
