/*
 * Describes a node in a tree of user-interface elements, each tied to a ParserTreeElement and
 * holding a view, a model and a controller adapter. Nodes navigate to parent, root, task pane and
 * indexed children. Subtrees are grafted from parser templates or existing nodes and pruned again,
 * and nodes, models, views and controllers are looked up by string ID. Lifecycle calls cover
 * initializing, laying out and building the child tree, activation and termination. Most building
 * and lookup calls can throw InsightWizardException.
 */
package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

public interface UINode
{
  /**
   * Returns underlying UIManager for this UINode tree.
   *
   * @return  UIManager which manages the UINode implementation.
   */
  public UIManager getUIManager();

  /**
   * Tear-down can fail with InsightWizardException, whereas activate and deActivate declare no
   * checked exception.
   */
  public void terminate()
                         throws InsightWizardException;

  /**
   * The node exposes both a boolean active state and a separate integer activation count.
   */
  public boolean isActive();

  public int getActivationCount();

  public void activate();

  public void deActivate();

  public void initializeUITree()
                               throws InsightWizardException;

  public void layoutUITree()
                           throws InsightWizardException;

  public void constructChildTree()
                                 throws InsightWizardException;

  public ParserTreeElement getParserTreeElement();

  public UINode getParent();

  /**
   * Unlike getParent, this search takes a string value and may throw InsightWizardException.
   */
  public UINode searchParent(String pValue)
                             throws InsightWizardException;

  public UINode getRoot();

  public UINode getTaskPane();

  public UINode getChild(int nIndex);

  /**
   * Lets callers tell nodes created by grafting apart from the others.
   */
  public boolean isGraftNode();

  /**
   * One of two graft overloads: this one takes a ParserTreeElement template, the other further
   * down an existing UINode; both return a UINode.
   */
  public UINode graft(ParserTreeElement pTemplate)
                      throws InsightWizardException;

  /**
   *  Grafts a dialog tree.  Tree is constructed independently from parent
   *  tree and does not follow normal parent/child tree semantics, since
   *  parent does not have reference to dialog tree, but does have a parent/
   *  child relationship.  De-referencing of created objects is done manually.
   *
   *
   */
  public UINode graftDialog(ParserTreeElement pTemplate)
                            throws InsightWizardException;

  /**
   * Counterpart to graftDialog; it takes no argument, unlike prune(UINode), because the parent
   * holds no reference to the dialog tree.
   */
  public void pruneDialog()
                          throws InsightWizardException;

  public UINode graft(UINode pNode)
                      throws InsightWizardException;

  /**
   * Takes the node as an argument and, unlike both graft overloads, declares no checked exception.
   */
  public void prune(UINode pNode);

  public BaseViewAdapter getBaseViewAdapter();

  public void setBaseViewAdapter(BaseViewAdapter pAdapter);

  public BaseModelAdapter getBaseModelAdapter();

  public void setBaseModelAdapter(BaseModelAdapter pAdapter);

  public BaseControllerAdapter getBaseControllerAdapter();

  public void setBaseControllerAdapter(BaseControllerAdapter pAdapter);

  public int getChildCount();

  /**
   * These arrays gather one adapter kind from the children, complementing getChild(int) and
   * getChildCount.
   */
  public BaseViewAdapter[] getChildBaseViews();

  public BaseModelAdapter[] getChildBaseModels();

  public BaseControllerAdapter[] getChildBaseControllers();

  /**
   * Each lookup kind has a Child-prefixed variant and a general one. Some general variants add a
   * bLookDownTree flag, and views are looked up only with that flag.
   */
  public UINode getChildUINodeByID(String pValue)
                                   throws InsightWizardException;

  public UINode getUINodeByID(String pValue)
                              throws InsightWizardException;

  public BaseModelAdapter getChildModelByID(String pValue)
                                            throws InsightWizardException;

  public BaseModelAdapter getModelByID(String pValue)
                                       throws InsightWizardException;

  /**
   * The bLookDownTree flag sets whether the search descends the tree. The single-argument overload
   * above leaves that choice to the implementation.
   */
  public BaseModelAdapter getModelByID(String pValue, boolean bLookDownTree)
                                       throws InsightWizardException;

  public BaseViewAdapter getChildViewByID(String pValue)
                                          throws InsightWizardException;

  public BaseViewAdapter getViewByID(String pValue, boolean bLookDownTree)
                                     throws InsightWizardException;

  public BaseControllerAdapter getChildControllerByID(String pValue)
      throws InsightWizardException;

  public BaseControllerAdapter getControllerByID(String pValue)
                                                 throws InsightWizardException;

  public BaseControllerAdapter getControllerByID(String pValue, boolean bLookDownTree)
                                                 throws InsightWizardException;

  public Style getStyle();
}
