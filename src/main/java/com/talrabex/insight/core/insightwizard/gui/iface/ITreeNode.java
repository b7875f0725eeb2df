package com.talrabex.insight.core.insightwizard.gui.iface;

public interface ITreeNode
{
  public boolean isLeaf();

} // end interface ITreeNode
