/*
 * Callbacks consulted before moving or copying a source node to a target node; each returns a
 * boolean verdict.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

public interface TreeListener
{
  public boolean approveMoveRequest(Object pSourceNode, Object pTargetNode, int nIndex);

  /**
   * Unlike the two approve methods, this check takes no insertion index.
   */
  public boolean evaluateMoveRequest(Object pSourceNode, Object pTargetNode);

  public boolean approveCopyRequest(Object pSourceNode, Object pTargetNode, int nIndex);

} // end interface TreeListener
