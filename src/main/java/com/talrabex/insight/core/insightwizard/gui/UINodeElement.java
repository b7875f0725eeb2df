/*
 * Builds one node of a UI tree from a parsed wizard description, where each node holds a
 * controller, view and model adapter made by reflection from a UIMapManager.UIMapNode. After
 * construction, constructChildTree walks the parser element's children and creates dictionaries,
 * navigation maps, style and resource entries, and recursively adopts other elements as child
 * nodes. initializeUITree then creates components bottom-up and layoutUITree lays out this node's
 * view. At runtime subtrees can be grafted in or pruned, dialogs are kept on a stack whose top is
 * the active one, and dot-separated IDs are resolved from the root or the enclosing task pane.
 * childVect is null until constructChildTree runs, so that call must come before the methods that
 * read the child list.
 */
package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseControllerAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardTaskPane;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.Vector;

public class UINodeElement implements com.talrabex.insight.core.insightwizard.gui.iface.UINode
{
    /**
     * Child nodes in adoption order; created in constructChildTree, and graftDialog children are
     * never added to it.
     */
    protected Vector childVect;
    /**
     * Created lazily by graftDialog; its top is the active dialog and pruneDialog pops it.
     */
    protected Stack dialogStack;

    protected boolean isActive;
    /**
     * Set by either graft method and not cleared anywhere here, including by prune.
     */
    protected boolean isGraftPoint;

    /**
     * Counts activate calls; deActivate does not reset it.
     */
    protected int activationCount;

    /**
     * Taken from the map node, then replaced when the parser element has a "style" attribute.
     */
    protected Style style;

    protected UINodeElement parent;

    protected ParserTreeElement parserTree;

    protected UIManager uiMgr;


    protected BaseViewAdapter baseView;
    protected BaseModelAdapter baseModel;
    protected BaseControllerAdapter baseController;

    /**
     * Creates the node and builds its controller, view and model from the map node.
     * @param uiMgr
     * @param parserTree
     * @param mapNode
     * @throws com.talrabex.insight.core.insightwizard.InsightWizardException
     */
    public UINodeElement(UIManager uiMgr, ParserTreeElement parserTree, UIMapManager.UIMapNode mapNode)
            throws InsightWizardException
    {
        // The two-argument constructor only stores the manager and parser element; this one also
        // builds the three adapters.
        this(uiMgr, parserTree);

        constructNode(mapNode);
    }

    /**
     * Leaves the adapters, style and child list unset, so the caller must provide them before the
     * tree methods are used.
     */
    public UINodeElement(UIManager uiMgr, ParserTreeElement parserTree)
            throws InsightWizardException
    {
        this.uiMgr = uiMgr;
        this.parserTree = parserTree;
    }

    /**
     * Releases this node and then its children recursively; the adapters are terminated controller
     * first, then model, then view. Dialogs still on the stack are removed from the stack but not
     * terminated here.
     */
    public void terminate()
            throws InsightWizardException
    {
        uiMgr = null;
        parent = null;

        baseController.terminate();
        baseController = null;
        baseModel.terminate();
        baseModel = null;
        baseView.terminate();
        baseView = null;
        parserTree = null;

        // Requires childVect to exist, so constructChildTree must have run on this node.
        for (ListIterator childIter = childVect.listIterator(); childIter.hasNext();)
        {
            ((UINodeElement)childIter.next()).terminate();
        }

        childVect.clear();
        childVect = null;

        style = null;

        if (dialogStack != null)
        {
            dialogStack.clear();
            dialogStack = null;
        }
    }

    public int getChildCount()
    {
        return childVect.size();
    }

    public void setParent(UINodeElement uie)
    {
        parent = uie;
    }

    public UIManager getUIManager()
    {
        return uiMgr;
    }

    /**
     * Returns the most recently grafted dialog that has not been pruned, or null when none is
     * open.
     */
    public UINode getDialogChild()
    {
        if (dialogStack != null && !dialogStack.isEmpty())
            return (UINode)dialogStack.peek();
        else
            return null;
    }

    public boolean isActiveDialog(UINode dialog)
    {
        UINode d = getDialogChild();
        return (d != null && d.equals(dialog));
    }

    public Style getStyle()
    {
        return style;
    }

    /**
     * Element names that constructChildTree's second pass skips, so none of them becomes a child
     * node.
     */
    private static final List nodeTypeList = Arrays.asList(new String[]{
        "eventmap",
        "evaluate",
        "actionmap",
        "font",
        "keymap",
        "layout",
        "get",
        "set",
        "bean",
        "init",
        "editor",
        "occurs",
        "switch",
        "branch"
    });

    /**
     * Runs two passes over the parser element's children so that every dictionary is created
     * before any child node is built, wherever the dictionary appears among its siblings.
     */
    public void constructChildTree()
            throws InsightWizardException
    {
        childVect = new Vector(parserTree.getChildren().size());

        for (ListIterator peerIter = parserTree.getElementIterator(); peerIter.hasNext();)
        {
            ParserTreeElement peer = (ParserTreeElement)peerIter.next();

            if (peer.getLName().equals("dictionary"))
                uiMgr.getWizard().createDictionary(peer);
        }

        for (ListIterator peerIter = parserTree.getElementIterator(); peerIter.hasNext();)
        {
            ParserTreeElement childTree = (ParserTreeElement)peerIter.next();

            // Dictionaries were already handled in the first pass, so they are skipped here to
            // avoid creating them twice.
            if (nodeTypeList.contains(childTree.getLName()) || childTree.getLName().equals("dictionary"))
                continue;

            // handle the special cases
            if (childTree.getLName().equals("uiclasses"))
                uiMgr.updateStyleRegistry(childTree);
            else if (childTree.getLName().equals("navmap"))
                uiMgr.getWizard().createNavigationMap(childTree);
            else if (childTree.getLName().equals("resource"))
                uiMgr.createResourceMap(childTree);
            else
                adopt(childTree);
        }
    }

    private UINodeElement adopt(ParserTreeElement parserTree)
            throws InsightWizardException
    {
        return adopt(parserTree, true);
    }

    /**
     * Links the new node into the tree before building its subtree, so each grandchild's adapters
     * get parents that are already linked; onAdopt fires only once the whole subtree below the
     * child exists.
     */
    private UINodeElement adopt(ParserTreeElement parserTree, boolean addToList)
            throws InsightWizardException
    {
        UINodeElement child = (UINodeElement)uiMgr.createUINode(parserTree);

        adopt(child, addToList);
        child.constructChildTree();
        child.getBaseControllerAdapter().onAdopt(null);

        return child;
    }

    private UINodeElement adopt(UINodeElement child)
            throws InsightWizardException
    {
        return adopt(child, true);
    }

    /**
     * Sets the child's node parent and then the parent of each of its adapters to this node's
     * matching adapter, skipping any adapter the child lacks; addToList false keeps the child out
     * of childVect.
     */
    private UINodeElement adopt(UINodeElement child, boolean addToList)
            throws InsightWizardException
    {
        child.setParent(this);

        if (addToList)
            childVect.add(child);

        if (child.getBaseViewAdapter() != null)
            child.getBaseViewAdapter().setParent(getBaseViewAdapter());

        if (child.getBaseControllerAdapter() != null)
            child.getBaseControllerAdapter().setParent(getBaseControllerAdapter());

        if (child.getBaseModelAdapter() != null)
            child.getBaseModelAdapter().setParent(getBaseModelAdapter());

        return child;
    }

    /**
     * Builds the controller, then the view, then the model, passing this node to each constructor.
     * Nothing here assigns the fields from the new instances, so baseController, baseView and
     * baseModel are set only if those constructors call the setters; the DefaultBase casts rely on
     * that.
     */
    private void constructNode(UIMapManager.UIMapNode mapNode)
            throws InsightWizardException
    {
        try
        {
            mapNode.getConstructor(mapNode.controller).newInstance(new Object[]{this});
            mapNode.getConstructor(mapNode.view).newInstance(new Object[]{this});

            String appModel;

            // A "model" attribute names an application model class to use instead of the map
            // node's default model class.
            if ((appModel = parserTree.searchAttributeList("model")) == null)
                mapNode.getConstructor(mapNode.model).newInstance(new Object[]{this});
            else
                createApplicationModel(appModel, mapNode);

            ((DefaultBase)baseController).setPeerObjects();
            ((DefaultBase)baseView).setPeerObjects();
            ((DefaultBase)baseModel).setPeerObjects();

            style = mapNode.style;

            if (parserTree.searchAttributeList("style") != null)
                style =  UIManager.getStyle(parserTree.searchAttributeList("style"));
        }
        catch (Throwable t)
        {
            // An InsightWizardException is rethrown as is, with its stack trace reset to this
            // point; any other Throwable is printed and wrapped.
            if (t instanceof InsightWizardException)
                throw (InsightWizardException)t.fillInStackTrace();

            t.printStackTrace();

            throw new InsightWizardException(t);
        }
    }

    /**
     * Loads the named class and rejects it unless it is the map node's model type or a subtype,
     * then asks the wizard to create it for this node. Any failure, including
     * ClassNotFoundException or the ClassCastException thrown here, is wrapped in
     * InsightWizardException.
     */
    private BaseModelAdapter createApplicationModel(String appModel, UIMapManager.UIMapNode mapNode)
            throws InsightWizardException
    {
        try
        {
            Class appModelClass = Class.forName(appModel);

            if (!mapNode.model.isAssignableFrom(appModelClass))
                throw new ClassCastException(appModel+" not instanceof "+mapNode.model.getName());

            return uiMgr.insightWizard.createApplicationModel(appModelClass, this);
        }
        catch (Throwable t)
        {
            throw new InsightWizardException(t);
        }
    }

    /**
     * Post-order: every child's component is created before this node's, so a view can rely on its
     * children's components when creating its own.
     */
    public void initializeUITree()
            throws InsightWizardException
    {
        for (ListIterator iter = childVect.listIterator(); iter.hasNext();)
        {
            UINodeElement uie = (UINodeElement) iter.next();
            uie.initializeUITree();
        }

        getBaseViewAdapter().createUIComponent();
    }

    /**
     * Lays out only this node's view; any recursion into children is left to the view adapter.
     */
    public void layoutUITree()
            throws InsightWizardException
    {
        getBaseViewAdapter().doLayout();
    }

    public UINode getParent()
    {
        return parent;
    }

    public UINode getRoot()
    {
        return (getParent() == null) ? (UINode)this : getParent().getRoot();
    }

    /**
     * Climbs the parent chain; for example a leaf under a task-pane node under the root returns
     * the task-pane node, and a chain with no task pane returns the root.
     */
    public UINode getTaskPane()
    {
        // stop at the first node whose controller is a WizardTaskPane, or at the root
        return (getParent() == null || baseController instanceof WizardTaskPane) ? (UINode)this : getParent().getTaskPane();
    }

    public UINode getChild(int ix)
    {
        return (UINode) childVect.get(ix);
    }

    /**
     * Checks this node first and then each ancestor by element ID; reaching the root without a
     * match throws.
     */
    public UINode searchParent(String nodeId)
            throws InsightWizardException
    {
        if (getParserTreeElement().getElementId().equals(nodeId))
            return (UINode) this;
        else if (getParent() == null)
            throw new InsightWizardException("unable to locate parent:"+nodeId);
        else
            return getParent().searchParent(nodeId);
    }

    public ParserTreeElement getParserTreeElement() {
        return parserTree;
    }

    public BaseControllerAdapter getBaseControllerAdapter() {
        return baseController;
    }

    public void setBaseControllerAdapter(BaseControllerAdapter bca) {
        baseController = bca;
    }

    public void setBaseModelAdapter(BaseModelAdapter bma) {
        baseModel = bma;
    }

    public BaseModelAdapter getBaseModelAdapter() {
        return baseModel;
    }

    public BaseViewAdapter getBaseViewAdapter() {
        return baseView;
    }

    public void setBaseViewAdapter(BaseViewAdapter bva) {
        baseView = bva;
    }

    /**
     * Entries follow child order and are null for any child without a view adapter.
     */
    public BaseViewAdapter[] getChildBaseViews()
    {
        BaseViewAdapter[] baseArray = new BaseViewAdapter[childVect.size()];

        ListIterator i1 = childVect.listIterator();
        for (int i = 0; i < baseArray.length; i++)
            baseArray[i] = ((UINodeElement)i1.next()).getBaseViewAdapter();

        return baseArray;
    }

    public BaseModelAdapter[] getChildBaseModels()
    {
        BaseModelAdapter[] baseArray = new BaseModelAdapter[childVect.size()];

        ListIterator i1 = childVect.listIterator();
        for (int i = 0; i < baseArray.length; i++)
            baseArray[i] = ((UINodeElement)i1.next()).getBaseModelAdapter();

        return baseArray;
    }

    public BaseControllerAdapter[] getChildBaseControllers()
    {
        BaseControllerAdapter[] baseArray = new BaseControllerAdapter[childVect.size()];

        ListIterator i1 = childVect.listIterator();
        for (int i = 0; i < baseArray.length; i++)
            baseArray[i] = ((UINodeElement)i1.next()).getBaseControllerAdapter();

        return baseArray;
    }

    public boolean isGraftNode()
    {
        return isGraftPoint;
    }

    /**
     * Adopts and initializes a parsed subtree as a regular child; layout is not run here.
     */
    public UINode graft(ParserTreeElement ptc)
            throws InsightWizardException
    {
        isGraftPoint = true;
        UINodeElement child = adopt(ptc);

        child.initializeUITree();

        return child;
    }

    /**
     * The dialog gets parent links but stays out of childVect, so getChild and ID lookups do not
     * find it.
     */
    public UINode graftDialog(ParserTreeElement ptc)
            throws InsightWizardException
    {
        UINode child = adopt(ptc, false);

        if (dialogStack == null)
            dialogStack = new Stack();

        dialogStack.push(child);
        child.initializeUITree();

        return child;
    }

    /**
     * No-op when no dialog is open; otherwise the DEACTIVATE event is built by this node's
     * controller and sent to the dialog's controller before the dialog is terminated.
     */
    public void pruneDialog()
            throws InsightWizardException
    {
        if (dialogStack != null && !dialogStack.isEmpty())
        {
            UINodeElement dialog = (UINodeElement) dialogStack.pop();

            // notify the dialog's controller that it is being deactivated
            dialog.getBaseControllerAdapter().onDeactivate(getBaseControllerAdapter().createEvent(IWEventType.DEACTIVATE_EVENT, "event_dialog"));

            dialog.terminate();
            dialog.setParent(null);

            dialog = null;
        }
    }

    /**
     * Links an already built node without building its subtree, initializing components or calling
     * onAdopt.
     */
    public UINode graft(UINode graftNode)
            throws InsightWizardException
    {
        isGraftPoint = true;

        return adopt((UINodeElement)graftNode);
    }

    /**
     * Only removes the node from the child list; it is not terminated and its parent reference
     * stays set.
     */
    public void prune(UINode graftNode)
    {
        childVect.remove(graftNode);
    }

    /**
     * returns the descendant node for a dot-separated ID path,
     * searching the children of this node.
     */
    public UINode getChildUINodeByID(String parentID)
            throws InsightWizardException
    {
        int indx;

        String myName, forwardID;

        // cleave self and forward
        if ((indx = parentID.indexOf(".")) >= 0)
        {
            myName = parentID.substring(0, indx);
            forwardID = parentID.substring(indx+1);
        }
        else
        {
            // Making both parts equal marks the last segment, which the equality test below uses
            // to stop recursing.
            myName = parentID;
            forwardID = parentID;
        }

        if (myName.length() != 0)
        {
            UINodeElement child;

            // find our self
            for (ListIterator iter = childVect.listIterator(); iter.hasNext();)
            {
                child = (UINodeElement)iter.next();

                if (child.getParserTreeElement().getElementId().equals(myName))
                {
                    if (myName.equals(forwardID))
                    {
                        CoreUtilities.logInfo("getChildNodeByID("+forwardID+") returned: "+child.getParserTreeElement().getUniqueName());
                        return child;
                    }
                    else
                        return child.getChildUINodeByID(forwardID);
                }
            }
        }

        throw new InsightWizardException("invalid node specified: "+forwardID);
    }

    public UINode getUINodeByID(String _ref)
            throws InsightWizardException
    {
        return getUINodeByID(_ref, false);
    }

    // Resolves the ID relative to the task pane instead of the root when
    // _searchInTaskPane is set, for nodes named under the task pane.

    public UINode getUINodeByID(String _ref, boolean _searchInTaskPane)
            throws InsightWizardException
    {
        // Drops everything up to and including the first dot before resolving, so
        // "root.panel.field" is looked up as "panel.field"; with no dot, indexOf gives -1 and the
        // whole string is used.
        return (_searchInTaskPane ? getTaskPane().getChildUINodeByID(_ref.substring(_ref.indexOf(".")+1)) :
                                    getRoot().getChildUINodeByID(_ref.substring(_ref.indexOf(".")+1))
               );
    }

    public BaseModelAdapter getChildModelByID(String parentID)
            throws InsightWizardException
    {
        return getChildUINodeByID(parentID).getBaseModelAdapter();
    }

    public BaseModelAdapter getModelByID(String parentID)
            throws InsightWizardException
    {
        return getUINodeByID(parentID).getBaseModelAdapter();
    }

    public BaseModelAdapter getModelByID(String parentID, boolean _searchInTaskPane)
            throws InsightWizardException
    {
        return getUINodeByID(parentID, _searchInTaskPane).getBaseModelAdapter();
    }


    public BaseViewAdapter getChildViewByID(String parentID)
            throws InsightWizardException
    {
        return getChildUINodeByID(parentID).getBaseViewAdapter();
    }

    public BaseViewAdapter getViewByID(String parentID)
            throws InsightWizardException
    {
        return getUINodeByID(parentID).getBaseViewAdapter();
    }

    public BaseViewAdapter getViewByID(String parentID, boolean _searchInTaskPane)
            throws InsightWizardException
    {
        return getUINodeByID(parentID, _searchInTaskPane).getBaseViewAdapter();
    }

    public BaseControllerAdapter getChildControllerByID(String parentID)
            throws InsightWizardException
    {
        return getChildUINodeByID(parentID).getBaseControllerAdapter();
    }

    public BaseControllerAdapter getControllerByID(String parentID)
            throws InsightWizardException
    {
        return getUINodeByID(parentID).getBaseControllerAdapter();
    }

    public BaseControllerAdapter getControllerByID(String parentID, boolean _searchInTaskPane)
            throws InsightWizardException
    {
        return getUINodeByID(parentID, _searchInTaskPane).getBaseControllerAdapter();
    }


    public boolean isActive() {
        return isActive;
    }

    /**
     * Every call increments the count, even when the node is already active.
     */
    public void activate() {
        isActive = true;
        activationCount++;
    }

    public void deActivate() {
        isActive = false;
    }

    public int getActivationCount() {
        return activationCount;
    }
}
