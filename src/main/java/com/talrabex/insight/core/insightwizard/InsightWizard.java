package com.talrabex.insight.core.insightwizard;

import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.controller.DefaultController;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.event.iface.NavigationListener;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.StatusView;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.swing.InsightWizardMainWindow;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardIF;
import com.talrabex.insight.core.insightwizard.iface.NavigationMap;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserTreeElementAccessor;
import com.talrabex.insight.core.util.ResourceBundleManager;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * A wizard built from a panel file. The root element becomes the wizard's UI tree, shown
 * in the main window; its &lt;dictionary&gt; fills the dictionary and its &lt;navmap&gt;
 * leads through the panes whose ids its steps name, one shown at a time. Subclasses give
 * the application's names and configuration and may build its models.
 */
public abstract class InsightWizard implements InsightWizardIF, NavigationListener
{
	protected String source;
	protected Object[] args;
	protected UIManager uiMgr;
	protected InsightWizardNavigationMap navMap;
	protected InsightWizardMainWindow mainWindow;
	protected StatusView statusView;
	protected boolean terminated;

	/** the panes of the navigation steps */
	protected Vector stepNodes = new Vector();

	/** the root node of the UI tree */
	public UINode theWizard;

	/**
	 * @param source the resource name of the panel file, without extension
	 * @param args   the application's arguments, for initializeWizard
	 */
	public InsightWizard(String source, Object[] args) throws InsightWizardException
	{
		this.source = source;
		this.args = args;
		initializeWizard();
	}

	/**
	 * Parses the panel file and builds the UI tree and the main window. Subclasses set up
	 * what their models need before calling this.
	 */
	protected void initializeWizard() throws InsightWizardException
	{
		setLookAndFeel();
		uiMgr = new UIManager(this);

		ParserTreeElement root = UIManager.getResourceManager().loadParserTree(source);
		if (root == null)
			throw new InsightWizardException("unable to load wizard panel " + source);

		theWizard = uiMgr.createUINode(root);
		theWizard.constructChildTree();
		theWizard.initializeUITree();
		theWizard.layoutUITree();
		mainWindow = new InsightWizardMainWindow(this);
	}

	/**
	 * Activates the UI tree, goes to the first step and shows the main window.
	 *
	 * @return 0 once the wizard is shown
	 */
	public int execute() throws InsightWizardException
	{
		activateTree();
		if (navMap != null)
			navMap.first();
		activate();
		return 0;
	}

	/**
	 * Hides the panes of the navigation steps, then activates the UI tree but for them.
	 */
	public void activateTree() throws InsightWizardException
	{
		InsightWizardTask[] tasks = (navMap != null ? navMap.getTaskList() : new InsightWizardTask[0]);
		stepNodes.clear();
		for (int i = 0; i < tasks.length; i++)
		{
			for (Iterator j = tasks[i].getElement().getElementIterator(); j.hasNext();)
			{
				ParserTreeElement step = (ParserTreeElement)j.next();
				UINode node = (step.getQName().equals("step") ? findNode(theWizard, step.getElementId()) : null);
				if (node != null)
				{
					stepNodes.add(node);
					((DefaultController)node.getBaseControllerAdapter()).setVisible(false);
				}
			}
		}
		theWizard.getBaseControllerAdapter().onActivate(
			theWizard.getBaseControllerAdapter().createEvent(IWEventType.ACTIVATE_EVENT, "event_activate"));
	}

	public void activate()
	{
		mainWindow.setVisible(true);
		mainWindow.toFront();
	}

	public void terminate() throws InsightWizardException
	{
		if (terminated)
			return;
		terminated = true;
		mainWindow.dispose();
		if (navMap != null)
			navMap.terminate();
		theWizard.terminate();
	}

	public boolean isTerminated()
	{
		return terminated;
	}

	/**
	 * Handles the main window's close box: fires event_exit, and closes the wizard if
	 * nothing listens to it.
	 *
	 * @return true if the wizard is closed
	 */
	public boolean windowClosing() throws InsightWizardException
	{
		IWEventBase exit = theWizard.getBaseControllerAdapter().createEvent(IWEventType.EXIT_EVENT, "event_exit");
		if (exit.fireEvent() && !exit.wasDelivered())
			uiMgr.closeWizardWindow();
		return isTerminated();
	}

	/**
	 * Builds the application model of the class named by a model attribute.
	 */
	public BaseModelAdapter createApplicationModel(Class modelClass, UINode node) throws Throwable
	{
		return (BaseModelAdapter)modelClass.getConstructor(new Class[] {UINode.class}).newInstance(new Object[] {node});
	}

	public void createNavigationMap(ParserTreeElement treeRoot) throws InsightWizardException
	{
		navMap = new InsightWizardNavigationMap(this, uiMgr, treeRoot);
		navMap.addNavigationListener(this);
		// heard before the Next button, which registers as it is activated
		theWizard.getBaseControllerAdapter().registerEvent("event_btn_next").registerEventListener(this, "onNextEnable");
	}

	/**
	 * Adds each child of &lt;dictionary&gt; to the dictionary: its id, and its value
	 * attribute or else its text, macros resolved.
	 */
	public void createDictionary(ParserTreeElement treeRoot)
	{
		for (Iterator i = treeRoot.getElementIterator(); i.hasNext();)
		{
			ParserTreeElement entry = (ParserTreeElement)i.next();
			UIManager.getResourceManager().addDictionaryEntry(entry.getElementId(),
				UIManager.getResourceManager().resolveMacroReferences(entry.searchAttributeList("value", entry.getValue())));
		}
	}

	/**
	 * Hides and deactivates the pane of the step left, then shows and activates the pane
	 * of the step reached. Next and Previous are on there if a step follows or comes before it
	 * that they may reach, Next until its models say otherwise.
	 */
	public void onNavigate(IWEventBase event) throws InsightWizardException
	{
		String id = event.getEventID();
		if (id.equals("event_proxy_add") || id.equals("event_proxy_remove") || id.equals("event_proxy_reset"))
			return;

		showStep(((IWNavigationEvent)event).getSource(), false, event);
		showStep(((IWNavigationEvent)event).getDestination(), true, event);
	}

	protected void showStep(ParserTreeElementAccessor step, boolean show, IWEventBase event)
		throws InsightWizardException
	{
		UINode node = (step != null ? findNode(theWizard, step.getElement().getElementId()) : null);
		if (node == null)
			return;

		DefaultController controller = (DefaultController)node.getBaseControllerAdapter();
		if (show)
		{
			controller.setVisible(true);
			IWEnableEvent next = (IWEnableEvent)theWizard.getBaseControllerAdapter().createEvent(IWEventType.ENABLE_EVENT, "event_btn_next");
			next.setEnabledState(hasNextStep());
			next.fireEvent();
			IWEnableEvent prev = (IWEnableEvent)theWizard.getBaseControllerAdapter().createEvent(IWEventType.ENABLE_EVENT, "event_btn_prev");
			prev.setEnabledState(hasStepBeside(false));
			prev.fireEvent();
			controller.onActivate(event);
			// the nodes with getters show the data of the step reached
			controller.createEvent(IWEventType.REFRESH_EVENT, "event_refresh").fireEvent();
		}
		else
		{
			if (controller.isActive())
				controller.onDeactivate(event);
			controller.setVisible(false);
		}
	}

	/**
	 * Tells whether Next may leave the current step.
	 */
	protected boolean hasNextStep()
	{
		return hasStepBeside(true);
	}

	/**
	 * Tells whether Next (forward) or Previous may leave the current step: the step that
	 * follows or comes before it in the navigation map is one that mayStep lets them reach.
	 */
	protected boolean hasStepBeside(boolean forward)
	{
		for (int i = navMap.stepCursor + (forward ? 1 : -1); i > 0 && i < navMap.stepMap.size(); i += (forward ? 1 : -1))
		{
			if (navMap.stepMap.get(i) instanceof InsightWizardTaskStepComponent)
				return mayStep(navMap.getCurrentStep(), (ParserTreeElementAccessor)navMap.stepMap.get(i));
		}
		return false;
	}

	/**
	 * Tells whether Next or Previous may go from one step to another: within a task, or into a
	 * task not marked reach="goto", which only its name opens (gotoTask), as the tasks of an
	 * edit wizard, opened from its hub, and the page of a failed save.
	 */
	protected boolean mayStep(ParserTreeElementAccessor from, ParserTreeElementAccessor to)
	{
		InsightWizardTask task = ((InsightWizardTaskStepComponent)to).getParentTask();
		return from == null || ((InsightWizardTaskStepComponent)from).getParentTask() == task
			|| !"goto".equals(task.getElement().searchAttributeList("reach"));
	}

	/**
	 * Keeps Next off where no step may follow, whatever the models of the step fire.
	 */
	public void onNextEnable(IWEventBase event)
	{
		((IWEnableEvent)event).setEnabledState(((IWEnableEvent)event).getEnabledState() && hasNextStep());
	}

	private UINode findNode(UINode node, String id)
	{
		UINode found = (node.getParserTreeElement().getElementId().equals(id) ? node : null);
		for (int i = 0; found == null && i < node.getChildCount(); i++)
			found = findNode(node.getChild(i), id);
		return found;
	}

	/**
	 * Tells whether the node is the pane of a navigation step.
	 */
	public boolean isStep(UINode node)
	{
		return stepNodes.contains(node);
	}

	/**
	 * Lets Next and Previous go only where mayStep allows.
	 */
	public boolean preEventNotification(IWEventBase event)
	{
		String id = event.getEventID();
		return !(id.equals("event_proxy_next") || id.equals("event_proxy_prev"))
			|| mayStep(((IWNavigationEvent)event).getSource(), ((IWNavigationEvent)event).getDestination());
	}

	public void postEventNotification(IWEventBase event, boolean result)
	{
	}

	public StatusView getStatusView()
	{
		return statusView;
	}

	public void setStatusView(StatusView statusView)
	{
		this.statusView = statusView;
	}

	public NavigationMap getNavigationMap()
	{
		return navMap;
	}

	public InsightWizardMainWindow getMainWizardWindow()
	{
		return mainWindow;
	}

	/**
	 * The localized copy of a help file for the application and locale if there is one, else the name.
	 */
	public String generateHelpPath(String helpName)
	{
		return localize(ResourceBundleManager.getHelpFilePath(getApplicationPrefix(),
			Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()), helpName);
	}

	/**
	 * The localized copy of a panel for the application and locale if there is one, else the name.
	 */
	public String generatePanelPath(String panelName)
	{
		return localize(ResourceBundleManager.getPanelFilePath(getApplicationPrefix(),
			Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()), panelName);
	}

	private String localize(String dir, String name)
	{
		File file = (name != null ? new File(dir, name) : null);
		return file != null && file.isFile() ? file.getPath() : name;
	}

	public String getLocaleQualifier()
	{
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}

	/**
	 * Applies the application's look and feel; by default Swing's stays.
	 */
	public void setLookAndFeel()
	{
	}
}
