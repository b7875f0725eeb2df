/*
 * Drives step-by-step navigation through a wizard whose tasks and steps come from a parsed
 * navigation tree. The constructor builds taskList from the tree's task children and flattens it
 * into stepMap, where each task entry is followed by the entries that task appends itself.
 * stepCursor indexes that list and is the state every seek method moves. Incoming wizard events
 * reach the on* handlers, which call the public moves; a move that finds a target step passes it
 * to deliverNavigationEvent, which fires a proxy navigation event that either accepts the move or
 * rolls stepCursor back. An accepted move into a flushable task can also remove earlier tasks from
 * both lists.
 */
package com.talrabex.insight.core.insightwizard;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.EventSink;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.NavigationListener;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.NavigationMap;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserTreeElementAccessor;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class InsightWizardNavigationMap implements EventSink, NavigationMap
{
	/**
	 * Index into stepMap of the current entry; Integer.MIN_VALUE, like any other out-of-range
	 * value, makes getCurrentStep return null, so a fresh map has no current step until first(),
	 * last() or a goto places the cursor.
	 */
	int stepCursor = Integer.MIN_VALUE;
	protected UINode wizardNode;
	protected InsightWizard parent;

	/**
	 * The tree element entry for this navmap
	 */
	protected ParserTreeElement navMap;
	protected UIManager uiMgr;
	protected boolean isTerminated;
	/**
	 * Flat navigation order: each task object followed by the entries it appended in
	 * populateStepMap; checkForTaskFlush relies on a task's getStepMapCount entries following its
	 * own entry directly.
	 */
	protected ArrayList stepMap;
	/**
	 * Tasks in the same order as their entries appear in stepMap; checkForTaskFlush walks both
	 * lists in step and throws if they drift apart.
	 */
	protected ArrayList taskList;
	/**
	 * Scratch reference reused by evaluateSeek for the current entry's switch child and then its
	 * branch child, so it holds only the last lookup.
	 */
	ParserTreeElement switchTree;

	public InsightWizardNavigationMap(InsightWizard parentWiz, UIManager uiMgrRef, ParserTreeElement navMap)
		throws InsightWizardException
	{
		parent = parentWiz;
		this.navMap = navMap;
		uiMgr = uiMgrRef;
		wizardNode = parentWiz.theWizard;
		stepMap = new ArrayList();
		taskList = new ArrayList();
		registerCallbacks();

		Iterator elementIter = navMap.getElementIterator();
		ParserTreeElement element;
		while (elementIter.hasNext()) {
			element = (ParserTreeElement)elementIter.next();
			// Only direct children named task become tasks; other children are ignored here.
			if (element.getQName().equals("task")) {
			  //tasks marked as test are only added when running in test run mode
				if(element.searchAttributeList("test") != null){
					// new Boolean gives true only for the text true, ignoring case, and false for
					// null or anything else, so an unset RUN_MODE counts as not running in test
					// mode.
					if(new Boolean(element.searchAttributeList("test")).booleanValue() && 
						!new Boolean(UIManager.getResourceManager().getDictionaryEntry("RUN_MODE")).booleanValue()){
					continue;
				}
				}
				taskList.add(new InsightWizardTask(this, element));
			}
		}
		// Must run after taskList is complete, since it flattens tasks in list order.
		populateStepMap();
	}

	/**
	 * Appends each task and then lets the task append its own entries, giving a layout such as [A,
	 * a1, a2, B, b1] if A adds two steps and B adds one.
	 */
	private void populateStepMap()
	{
		Object item;
		InsightWizardTask task;
		for (Iterator i = taskList.iterator(); i.hasNext();) {
			item = i.next();
			if (item instanceof InsightWizardTask) {
				task = (InsightWizardTask)item;
				stepMap.add(task);
				task.populateStepMap(stepMap);
			}
		}
	}

	public InsightWizard getWizard()
	{
		return parent;
	}

	/**
	 * Registers the proxy events first so their headers exist for addNavigationListener and for
	 * the events fired later, then binds the incoming event_* names to the on* handlers below by
	 * method name.
	 */
	public void registerCallbacks() throws InsightWizardException
	{
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_add");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_remove");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_reset");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_first");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_last");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_next");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_prev");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_goto_task");
		wizardNode.getBaseControllerAdapter().registerEvent("event_proxy_goto");
		wizardNode.getBaseControllerAdapter().registerEvent("event_btn_next");
		wizardNode.getBaseControllerAdapter().registerEvent("event_btn_prev");
		wizardNode.getBaseControllerAdapter().registerEvent("event_btn_apply");
		wizardNode.getBaseControllerAdapter().registerEvent("event_apply");
		this.registerCallbacks("event_prev_step", "onPreviousStep");
		this.registerCallbacks("event_next_step", "onNextStep");
		this.registerCallbacks("event_next_task", "onNextTask");
		this.registerCallbacks("event_prev_task", "onPreviousTask");
		this.registerCallbacks("event_next", "onNext");
		this.registerCallbacks("event_prev", "onPrevious");
		this.registerCallbacks("event_first", "onFirst");
		this.registerCallbacks("event_last", "onLast");
		this.registerCallbacks("event_goto", "onGoto");
	}

	/**
	 * Any out-of-range cursor, including the initial Integer.MIN_VALUE and the stepMap.size() set
	 * by last(), returns null instead of throwing.
	 */
	public InsightWizardTaskStepComponent getCurrentStep()
	{
		return (stepCursor >= 0 && stepCursor < stepMap.size() ?
		        (InsightWizardTaskStepComponent)stepMap.get(stepCursor)
		        : (InsightWizardTaskStepComponent)null);
	}

	/**
	 * Null whenever there is no current step.
	 */
	public InsightWizardTask getCurrentTask()
	{
		InsightWizardTaskStepComponent curStep = getCurrentStep();
		return (curStep != null ? curStep.getParentTask() : null);
	}

	public UINode getWizardNode()
	{
		return wizardNode;
	}

	/**
	 * Bound by name in registerCallbacks, so these method names must stay in step with those
	 * strings. onNext and onNextStep both run next(), and onPrevious and onPreviousStep both run
	 * previous(); the event argument is not read.
	 */
	public void onNext(IWEventBase wizEvent) throws InsightWizardException
	{
		next();
	}

	/**
	 * gotoStep only moves when the current entry has a branch child; otherwise this event changes
	 * nothing.
	 */
	public void onGoto(IWEventBase wizEvent) throws InsightWizardException
	{
		gotoStep();
	}

	public void onPrevious(IWEventBase wizEvent) throws InsightWizardException
	{
		previous();
	}

	public void onFirst(IWEventBase wizEvent) throws InsightWizardException
	{
		first();
	}

	public void onLast(IWEventBase wizEvent) throws InsightWizardException
	{
		last();
	}

	public void onNextStep(IWEventBase wizEvent) throws InsightWizardException
	{
		next();
	}

	public void onPreviousStep(IWEventBase wizEvent) throws InsightWizardException
	{
		previous();
	}

	public void onNextTask(IWEventBase wizEvent) throws InsightWizardException
	{
		nextTask();
	}

	public void onPreviousTask(IWEventBase wizEvent) throws InsightWizardException
	{
		previousTask();
	}

	/**
	 * Registers this navigation map as a listener on the event named by event, handled by the method named handler
	 * 
	 * @param event
	 * @param handler
	 * @throws InsightWizardException
	 */
	private void registerCallbacks(String event, String handler) throws InsightWizardException
	{
		wizardNode.getBaseControllerAdapter().registerEvent(event).registerEventListener(this, handler);
	}

	public InsightWizardTask[] getTaskList()
	{
		// Returns a new array, so callers cannot change taskList through it.
		return (InsightWizardTask[])taskList.toArray(new InsightWizardTask[0]);
	}

	IWNavigationEvent createNavigationEvent(IWEventHeader eventHeader, String eventName,
	                                        ParserTreeElementAccessor prevStep, ParserTreeElementAccessor nextStep)
		throws InsightWizardException
	{
		IWNavigationEvent evt;
		// Built by name as a NAVIGATION_EVENT; it carries the step being left and the step being
		// entered.
		evt = (IWNavigationEvent)(wizardNode.getBaseControllerAdapter().createEvent(IWEventType.NAVIGATION_EVENT,
		                                                                            eventName));
		evt.setNavigationParameters(prevStep, nextStep);
		return evt;
	}

	IWNavigationEvent createNavigationEvent(IWEventHeader eventHeader, String eventName,
	                                        ParserTreeElementAccessor prevStep, ParserTreeElementAccessor nextStep,
	                                        String message, int severity)
		throws InsightWizardException
	{
		IWNavigationEvent evt;
		evt = (IWNavigationEvent)(wizardNode.getBaseControllerAdapter().createEvent(IWEventType.NAVIGATION_EVENT,
		                                                                            eventName));
		evt.setNavigationParameters(prevStep, nextStep);
		// Same as the other overload plus a message and severity; the short deliverNavigationEvent
		// passes null and 0.
		evt.setMessage(message);
		evt.setSeverity(severity);
		return evt;
	}

	/**
	 * Scans from index 0 for a step whose element id equals target and leaves stepCursor on it. On
	 * no match, the old cursor is restored and null returned; unlike findTaskStep, it does not
	 * throw.
	 */
	public InsightWizardTaskStepComponent seekTarget(String target)
	{
		int prevCursor = stepCursor;
		stepCursor = 0;
		ParserTreeElementAccessor accessor;
		InsightWizardTaskStepComponent step;
		for (stepCursor = 0; stepCursor < stepMap.size(); stepCursor++) {
			accessor = (ParserTreeElementAccessor)stepMap.get(stepCursor);
			if (accessor instanceof InsightWizardTaskStepComponent) {
				step = (InsightWizardTaskStepComponent)accessor;
				if ((step.getElement()).getElementId().equals(target)) {
					return (step);
				}
			}
		}
		stepCursor = prevCursor;
		return null;
	}

	/**
	 * Evaluates any switch branches at the current step
	 * 
	 * @param forward -
	 *                : if null, a branch target is located directly. true seeks forward, while
	 *                false seeks backward.
	 * 
	 * @return the target step, or null if no switch or branch applies
	 * @throws InsightWizardException
	 */
	private InsightWizardTaskStepComponent evaluateSeek(Boolean forward) throws InsightWizardException
	{
		// An out-of-range cursor, as on a fresh map or after first() or last() moved it off the
		// list, means no switch or branch can apply.
		if (stepCursor < 0 || stepCursor >= stepMap.size()) {
			return null;
		}
		ParserTreeElementAccessor accessor = (ParserTreeElementAccessor)stepMap.get(stepCursor);
		// A switch is tried before a branch; the first case whose select matches decides the
		// result even when that result is null, so a matching case keeps the branch from being
		// read.
		switchTree = accessor.getElement().getChild("switch");
		ParserTreeElement element;
		if (switchTree != null) {
			String eval = switchTree.searchAttributeList("eval");
			// The key is eval without its first two characters and its last one, so an eval of
			// "${mode}" reads dictionary key "mode"; eval needs at least three characters.
			String rKey = eval.substring(2, eval.length()-1);
			String rVal = UIManager.getResourceManager().getDictionaryEntry(rKey);
			// An unset dictionary value skips the switch and falls through to the branch check.
			if (rVal != null) {
				Iterator childIter = switchTree.getElementIterator();
				String select, target, type;
				while (childIter.hasNext()) {
					element = (ParserTreeElement)childIter.next();
					select = element.searchAttributeList("select");
					target = element.searchAttributeList("target");
					type = element.searchAttributeList("type");
					// Every case checked before a match needs a select attribute, since it is
					// compared with equals.
					if (select.equals(rVal)) {
						if (forward != null) {
							if (forward.booleanValue()) {
								if (type.equals("next") || type.equals("any")) {
									return (seekNextStep(target));
								}
							} else {
								// Backward moves accept only type prev in a switch, while a branch
								// below also accepts any.
								if (type.equals("prev")) {
									return (seekPrevStep(target));
								}
							}
						}
						// Reached for a matching case in direct mode (forward null) or when its
						// type does not fit the direction.
						return null;
					}
				}
			}
		}
		switchTree = accessor.getElement().getChild("branch");
		// A branch has no condition: its target is taken whenever its type fits the direction.
		if (switchTree != null) {
			String target = switchTree.searchAttributeList("target");
			String type = switchTree.searchAttributeList("type");
			if (forward != null) {
				if (forward.booleanValue()) {
					if (type.equals("next") || type.equals("any")) {
						return (seekNextStep(target));
					}
				} else {
					if (type.equals("prev") || type.equals("any")) {
						return (seekPrevStep(target));
					}
				}
			} else {
				// Direct mode used by gotoStep searches the whole map from the start rather than
				// from the cursor.
				return (findTaskStep(target));
			}
		}
		return null;
	}

	/**
	 * Like seekTarget, but throws when target is not found, leaving stepCursor unchanged in that
	 * case; on success the cursor moves to the match.
	 */
	InsightWizardTaskStepComponent findTaskStep(String target) throws InsightWizardException
	{
		ParserTreeElementAccessor accessor;
		InsightWizardTaskStepComponent step;
		// idx starts at -1 and is pre-incremented, so index 0 is checked first and the last index
		// is stepMap.size() - 1.
		for (int idx = -1; idx + 1 < stepMap.size();) {
			accessor = (ParserTreeElementAccessor)stepMap.get(++idx);
			if (accessor instanceof InsightWizardTaskStepComponent) {
				step = (InsightWizardTaskStepComponent)accessor;
				if (step.getElement().getElementId().equals(target)) {
					stepCursor = idx;
					return (step);
				}
			}
		}
		throw new InsightWizardException("Invalid navigation seek: " + target);
	}

	/**
	 * Switch or branch targets of the current entry take priority; otherwise the cursor moves
	 * forward to the next entry that is an InsightWizardTaskStepComponent.
	 */
	private InsightWizardTaskStepComponent seekNextStep() throws InsightWizardException
	{
		InsightWizardTaskStepComponent seekResult = evaluateSeek(Boolean.TRUE);
		if (seekResult != null) {
			return (seekResult);
		}
		ParserTreeElementAccessor accessor;
		InsightWizardTaskStepComponent step;
		int prevCursor = stepCursor;
		for (; stepCursor + 1 < stepMap.size();) {
			accessor = (ParserTreeElementAccessor)stepMap.get(++stepCursor);
			if (accessor instanceof InsightWizardTaskStepComponent) {
				step = (InsightWizardTaskStepComponent)accessor;
				return (step);
			}
		}
		// No later step: the cursor is put back before throwing, so the map stays where it was.
		stepCursor = prevCursor;
		throw new InsightWizardException("Invalid navigation seek");
	}

	/**
	 * Starts at the entry after the cursor; a null target takes the first step found.
	 */
	private InsightWizardTaskStepComponent seekNextStep(String target) throws InsightWizardException
	{
		ParserTreeElementAccessor accessor;
		InsightWizardTaskStepComponent step;
		while (++stepCursor < stepMap.size()) {
			accessor = (ParserTreeElementAccessor)stepMap.get(stepCursor);
			if (accessor instanceof InsightWizardTaskStepComponent) {
				step = (InsightWizardTaskStepComponent)accessor;
				if (target == null || (step.getElement().getElementId().equals(target))) {
					return (step);
				}
			}
		}
		throw new InsightWizardException("Invalid navigation seek");
	}

	/**
	 * Stops before index 0, which populateStepMap fills with the first task, so entry 0 is never
	 * examined.
	 */
	private InsightWizardTaskStepComponent seekPrevStep(String target) throws InsightWizardException
	{
		ParserTreeElementAccessor accessor;
		InsightWizardTaskStepComponent step;
		while (--stepCursor > 0) {
			accessor = (ParserTreeElementAccessor)stepMap.get(stepCursor);
			if (accessor instanceof InsightWizardTaskStepComponent) {
				step = (InsightWizardTaskStepComponent)accessor;
				if (target == null || (step.getElement().getElementId().equals(target))) {
					return (step);
				}
			}
		}
		throw new InsightWizardException("Invalid navigation seek");
	}

	/**
	 * Backward counterpart of seekNextStep(): the cursor is decremented before each read, so the
	 * search starts just below the current entry.
	 */
	private InsightWizardTaskStepComponent seekPrevStep() throws InsightWizardException
	{
		InsightWizardTaskStepComponent seekResult = evaluateSeek(Boolean.FALSE);
		if (seekResult != null) {
			return (seekResult);
		}
		ParserTreeElementAccessor accessor;
		InsightWizardTaskStepComponent step;
		for (; stepCursor > 0;) {
			accessor = (ParserTreeElementAccessor)stepMap.get(--stepCursor);
			if (accessor instanceof InsightWizardTaskStepComponent) {
				step = (InsightWizardTaskStepComponent)accessor;
				return (step);
			}
		}
		throw new InsightWizardException("Invalid navigation seek");
	}

	/**
	 * Moves to the next task entry and then lets seekNextStep() pick the step from that task's
	 * position, which also applies any switch or branch on the task's own element.
	 */
	private InsightWizardTaskStepComponent seekNextTask() throws InsightWizardException
	{
		ParserTreeElementAccessor accessor;
		int prevCursor = stepCursor;
		while (stepCursor + 1 < stepMap.size()) {
			accessor = (ParserTreeElementAccessor)stepMap.get(++stepCursor);
			if (accessor instanceof InsightWizardTask) {
				return (seekNextStep());
			}
		}
		stepCursor = prevCursor;
		throw new InsightWizardException("Invalid navigation seek");
	}

	/**
	 * The first task met going backwards is the current task's own entry, so it is passed over and
	 * the second one is used; e.g. from b1 in [A, a1, a2, B, b1] the loop passes B, stops at A,
	 * and seekNextStep() starts from index 0.
	 */
	private InsightWizardTaskStepComponent seekPrevTask() throws InsightWizardException
	{
		ParserTreeElementAccessor accessor;
		for (boolean foundCur = false; stepCursor > 0;) {
			accessor = (ParserTreeElementAccessor)stepMap.get(--stepCursor);
			if (accessor instanceof InsightWizardTask) {
				if (!foundCur) {
					foundCur = true;
					continue;
				} else {
					return (seekNextStep());
				}
			}
		}
		throw new InsightWizardException("Invalid navigation seek");
	}

	/**
	 * Overload without message; forwards null and severity 0.
	 */
	public Object deliverNavigationEvent(int oldCursor, String evtName, 
			InsightWizardTaskStepComponent prevStep, InsightWizardTaskStepComponent nextStep) throws InsightWizardException{	    
	    return deliverNavigationEvent(oldCursor, evtName, prevStep, nextStep,null,0);
			}
	
	/**
	 * Callers compute nextStep before this call, so stepCursor already points at it. A vetoed
	 * event (fireEvent false) restores oldCursor and returns prevStep, while an accepted one may
	 * flush earlier tasks and returns nextStep.
	 */
	public Object deliverNavigationEvent(int oldCursor, String evtName, 
			InsightWizardTaskStepComponent prevStep, InsightWizardTaskStepComponent nextStep,String msg, int severity) throws InsightWizardException
	{
		IWNavigationEvent evt = createNavigationEvent(wizardNode.getBaseControllerAdapter().getEventHeader(evtName),
						  evtName, prevStep, nextStep,msg,severity);
		if (evt.fireEvent() == true) {
			checkForTaskFlush(nextStep);
			return (nextStep);
		} else {
			stepCursor = oldCursor;
		}
		return (prevStep);
	}

	/**
	 * Acts only when the entered step's task is a flushable boundary, and clears that flag first
	 * so the flush runs once. It walks taskList and stepMap together from the front, removing each
	 * earlier task whose remove event is accepted along with its entries. Example: [T0, a, b, T1,
	 * c, T2, d] with T2 active and both removals accepted gives removalOffset 3, then 5, so T2's
	 * map index 5 becomes 0.
	 */
	private ParserTreeElementAccessor checkForTaskFlush(InsightWizardTaskStepComponent targetStep)
		throws InsightWizardException
	{
		InsightWizardTask activeTask = targetStep.getParentTask();
		ParserTreeElementAccessor accessor = null;
		if (activeTask.isFlushableBoundary()) {
			activeTask.setFlushable(false);
			int removalOffset = 0;
			int stepIndex = 0;
			int taskIndex = 0;
			CoreUtilities.logInfo("flushing navigation map at " + activeTask.getTaskName());
			// Leaves only at the active task; an entry that is not the expected task throws, so
			// stepMap and taskList must stay aligned.
			while (true) {
				InsightWizardTask task = (InsightWizardTask)taskList.get(taskIndex);
				if (task == activeTask) {
					// Shifts the active task and every later task by the total removed; kept
					// earlier tasks were already shifted while being skipped.
					while (removalOffset > 0 && taskIndex < taskList.size()) {
						task = (InsightWizardTask)taskList.get(taskIndex++);
						task.adjustMapIndex(0 - removalOffset);
					}
					// Re-seats the cursor on the active task's entry and seeks forward from there,
					// because the removals shifted every later index.
					stepCursor = activeTask.getMapIndex();
					seekNextStep();
					// Listeners get event_proxy_reset only when entries were actually removed.
					if(removalOffset > 0){
						IWNavigationEvent reset = createNavigationEvent(wizardNode.getBaseControllerAdapter()
							.getEventHeader("event_proxy_reset"), "event_proxy_reset", null, null);
						reset.fireEvent();
					}
					return (targetStep);
				}
				accessor = (ParserTreeElementAccessor)stepMap.get(stepIndex);
				if (accessor.equals(task)) {
					int stepMapCount = task.getStepMapCount();
					int remaining = stepMapCount;
					IWNavigationEvent evt = createNavigationEvent(wizardNode.getBaseControllerAdapter()
							.getEventHeader("event_proxy_remove"), "event_proxy_remove", targetStep, accessor);
					// A veto of the task entry's remove event keeps the whole task; once it is
					// accepted, remove events for the task's following entries are fired but their
					// results are ignored.
					if (evt.fireEvent()) {
						stepMap.remove(stepIndex);
						removalOffset++;
						taskList.remove(taskIndex);
						while (remaining > 0) {
							remaining--;
							accessor = (ParserTreeElementAccessor)stepMap.get(stepIndex);
							evt = createNavigationEvent(wizardNode.getBaseControllerAdapter()
							  .getEventHeader("event_proxy_remove"),
							  "event_proxy_remove", targetStep, accessor);
							evt.fireEvent();
							stepMap.remove(stepIndex);
						}
						removalOffset += stepMapCount;
						CoreUtilities.logInfo("task removed during flush: " + task.getTaskName());
						// Indices are not advanced: the removals shifted the next task's entry
						// into stepIndex and the next task into taskIndex.
						continue;
					}
					task.adjustMapIndex(0 - removalOffset);
					stepIndex += stepMapCount + 1;
					taskIndex++;
					CoreUtilities.logInfo("skipping task during flush: " + task.getTaskName());
				} else {
					throw new InsightWizardException("navmap#taskflush logic error");
				}
			}
		}
		return (targetStep);
	}

	public void gotoTask(InsightWizardTask targetTask) throws InsightWizardException{
		this.gotoTask(targetTask, null, 0);	    
		
	}
	/**
	 * Takes prevStep before moving, then places the cursor on the task's entry and seeks forward
	 * for the step whose id matches the task's goto attribute, or the first step when that
	 * attribute is absent.
	 */
	public void gotoTask(InsightWizardTask targetTask,String msg, int severity) throws InsightWizardException
	{
		InsightWizardTaskStepComponent prevStep = getCurrentStep();
		int oldIdx = stepCursor;
		stepCursor = targetTask.getMapIndex();
		deliverNavigationEvent(oldIdx, "event_proxy_goto_task", prevStep,
				       seekNextStep(targetTask.getElement().searchAttributeList("goto")),msg,severity);
	}
	public void gotoTask(String targetTask) throws InsightWizardException{
	    this.gotoTask(targetTask,null,0);	
	}
	/**
	 * No-op when the current entry's parent task already has this name; otherwise the first task
	 * in list order whose getName matches is used, and none matching throws.
	 */
	public void gotoTask(String targetTask, String msg, int severity) throws InsightWizardException
	{
		InsightWizardTask curTask = null;
		if (stepCursor >= 0 && stepCursor < stepMap.size()) {
			curTask = ((InsightWizardTaskStepComponent)stepMap.get(stepCursor)).getParentTask();
		}
		if (curTask != null && curTask.getName().equals(targetTask)) {
			return;
		}
		InsightWizardTask candidate = null;

		// This local array shadows the field and is a copy, so the loop reads a snapshot of the
		// tasks.
		InsightWizardTask[] taskList = getTaskList();
		for (int i = 0; i < taskList.length; i++) {
			if (taskList[i].getName().equals(targetTask)) {
				candidate = taskList[i];
				break;
			}
		}
		if (candidate != null) {
			gotoTask(candidate,msg,severity);
		} else {
		throw new InsightWizardException("no task name found with the specified name: " + targetTask);
		}
	}

	/**
	 * The cursor is set to -1 before getCurrentStep runs, so the prevStep passed on is null;
	 * seekNextStep() then finds no switch at -1 and starts at index 0.
	 */
	public Object first() throws InsightWizardException
	{
		int oldIdx = stepCursor;
		stepCursor = -1;
		return (deliverNavigationEvent(oldIdx, "event_proxy_first", getCurrentStep(),
					       seekNextStep()));
	}

	/**
	 * stepMap.size() is just past the end, so getCurrentStep gives null and seekPrevStep() scans
	 * back from the last entry.
	 */
	public Object last() throws InsightWizardException
	{
		int oldIdx = stepCursor;
		stepCursor = stepMap.size();
		return (deliverNavigationEvent(oldIdx, "event_proxy_last", getCurrentStep(),
					       seekPrevStep()));
	}

	/**
	 * Java evaluates arguments left to right, so getCurrentStep reads the step being left before
	 * seekNextStep() moves the cursor; previous(), nextTask() and previousTask() depend on the
	 * same order.
	 */
	public Object next() throws InsightWizardException
	{
		return (deliverNavigationEvent(stepCursor, "event_proxy_next", getCurrentStep(),
					       seekNextStep()));
	}

	/**
	 * Returns null without firing any event when evaluateSeek finds no target; in this direct mode
	 * only a branch on the current entry can supply one.
	 */
	public Object gotoStep() throws InsightWizardException
	{
		int oldCursor = stepCursor;
		InsightWizardTaskStepComponent prevStep = getCurrentStep();
		InsightWizardTaskStepComponent nextComp = evaluateSeek(null);
		if (nextComp != null) {
			return (deliverNavigationEvent(oldCursor, "event_proxy_goto", prevStep,
						       nextComp));
		} else {
			return (null);
		}
	}

	public Object previous() throws InsightWizardException
	{
		return (deliverNavigationEvent(stepCursor, "event_proxy_prev", getCurrentStep(),
					       seekPrevStep()));
	}

	public Object nextTask() throws InsightWizardException
	{
		return (deliverNavigationEvent(stepCursor, "event_proxy_next_task", getCurrentStep(),
					       seekNextTask()));
	}

	public Object previousTask() throws InsightWizardException
	{
		return (deliverNavigationEvent(stepCursor, "event_proxy_prev_task", getCurrentStep(),
					       seekPrevTask()));
	}

	/**
	 * Ignores index and element and only fires event_add; a failure to create or fire it is
	 * logged, not thrown.
	 */
	public void add(int index, Object element)
	{
		try {
			IWNavigationEvent event = createNavigationEvent(wizardNode.getBaseControllerAdapter()
									.getEventHeader("event_add"), "event_add", null, null);
			event.fireEvent();
		} catch (InsightWizardException ex) {
			CoreUtilities.logException("navmap#add", ex);
		}
	}

	public synchronized boolean add(Object element)
	{
		return false;
	}

	public synchronized void addElement(Object element)
	{
	}

	public void clear()
	{
	}

	public synchronized Object firstElement()
	{
		return null;
	}

	public synchronized Object lastElement()
	{
		return null;
	}

	public synchronized Object remove(int index)
	{
		return null;
	}

	public boolean remove(Object element)
	{
		return true;
	}

	public synchronized boolean removeAll(Collection elements)
	{
		return true;
	}

	public synchronized void removeAllElements()
	{
	}

	public synchronized boolean removeElement(Object element)
	{
		return true;
	}

	public synchronized void removeElementAt(int index)
	{
	}

	public synchronized Object set(int index, Object element)
	{
		return null;
	}

	public synchronized void setElementAt(Object element, int index)
	{
	}

	/**
	 * Binds the listener's onNavigate handler to the nine proxy events registered in
	 * registerCallbacks; removeNavigationListener detaches from the same set.
	 */
	public synchronized void addNavigationListener(NavigationListener listener)
		throws InsightWizardException
	{
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_goto").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_goto_task").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_next").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_prev").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_first").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_last").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_add").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_remove").
			registerEventListener(listener, "onNavigate");
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_reset").
			registerEventListener(listener, "onNavigate");
	}

	/**
	 * Mirrors addNavigationListener event for event.
	 */
	public synchronized void removeNavigationListener(NavigationListener listener)
		throws InsightWizardException
	{
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_goto").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_goto_task").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_next").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_prev").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_first").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_last").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_add").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_remove").removeListener(listener);
		wizardNode.getBaseControllerAdapter().getEventHeader("event_proxy_reset").removeListener(listener);
	}

	public void clearNavigationListeners()
	{
	}
	/**
	 * Terminates every task before clearing taskList. Afterwards wizardNode, stepMap and taskList
	 * are null, so only isTerminated may still be called, and a second terminate would fail on
	 * stepMap.
	 */
	public void terminate() throws InsightWizardException{
		wizardNode = null;
		parent = null;
		clearNavigationListeners();
		navMap = null;
		stepMap.clear();
		stepMap = null;
		for(Iterator tm = taskList.iterator(); tm.hasNext();){
			((InsightWizardTask)tm.next()).terminate();
		}
		taskList.clear();
		taskList = null;
		isTerminated = true;
	
	}
	public boolean isTerminated() {
		return isTerminated;
	}
	
    /**
     * EventSink hook that returns true for every event without inspecting it;
     * postEventNotification likewise ignores its arguments.
     */
    public boolean preEventNotification(IWEventBase evt) {
	    return true;
    }
    public void postEventNotification(IWEventBase evt, boolean isVeto) {
    }
}
