/*
 * Supplies a tree-node icon chosen from the node's selected, expanded, leaf and focus states.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

import javax.swing.Icon;

public interface TreeIconSource
{
  public Icon getIcon(boolean bSelected, boolean bExpanded, boolean bLeaf, boolean bHasFocus);

} // end interface TreeIconSource
