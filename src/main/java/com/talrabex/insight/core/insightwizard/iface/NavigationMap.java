/*
 * Declares the wizard's navigation model: it exposes the current task and step, moves between
 * items, holds an editable item list and registers NavigationListener objects. It extends ONNext,
 * ONPrev and EventConsts and adds string event names for each move. Its first, last, next and
 * previous methods repeat InsightWizardNavigator's signatures, but it does not extend that
 * interface, so one cannot be used as the other by type.
 */
package com.talrabex.insight.core.insightwizard.iface;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.InsightWizardTask;
import com.talrabex.insight.core.insightwizard.InsightWizardTaskStepComponent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.EventConsts;
import com.talrabex.insight.core.insightwizard.gui.event.iface.NavigationListener;
import com.talrabex.insight.core.insightwizard.gui.event.iface.ONNext;
import com.talrabex.insight.core.insightwizard.gui.event.iface.ONPrev;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.Collection;

public interface NavigationMap extends ONNext, ONPrev, EventConsts
{

	/**
	 * Each value is the constant's name in lower case behind an event_ prefix, so NAV_PREV_STEP is
	 * event_prev_step.
	 */
	public static final String	NAV_EXIT = "event_exit";
	public static final String	NAV_FIRST = "event_first";
	public static final String	NAV_LAST = "event_last";
	public static final String	NAV_NEXT = "event_next";
	public static final String	NAV_PREV = "event_prev";
	public static final String	NAV_ADD = "event_add";
	public static final String	NAV_REMOVE = "event_remove";
	public static final String	NAV_RESET = "event_reset";
	public static final String	NAV_PREV_STEP = "event_prev_step";
	public static final String	NAV_NEXT_STEP = "event_next_step";
	public static final String	NAV_NEXT_TASK = "event_next_task";
	public static final String	NAV_PREV_TASK = "event_prev_task";
	public static final String	NAV_GOTO = "event_goto";
	/**
	 * The proxy set mirrors the plain set with an event_proxy_ prefix, but it has no exit event
	 * and adds NAV_PROXY_GOTO_TASK alongside NAV_PROXY_GOTO.
	 */
	public static final String	NAV_PROXY_FIRST = "event_proxy_first";
	public static final String	NAV_PROXY_LAST = "event_proxy_last";
	public static final String	NAV_PROXY_NEXT = "event_proxy_next";
	public static final String	NAV_PROXY_PREV = "event_proxy_prev";
	public static final String	NAV_PROXY_ADD = "event_proxy_add";
	public static final String	NAV_PROXY_REMOVE = "event_proxy_remove";
	public static final String	NAV_PROXY_RESET = "event_proxy_reset";
	public static final String	NAV_PROXY_PREV_STEP = "event_proxy_prev_step";
	public static final String	NAV_PROXY_NEXT_STEP = "event_proxy_next_step";
	public static final String	NAV_PROXY_NEXT_TASK = "event_proxy_next_task";
	public static final String	NAV_PROXY_PREV_TASK = "event_proxy_prev_task";
	public static final String	NAV_PROXY_GOTO_TASK = "event_proxy_goto_task";
	public static final String	NAV_PROXY_GOTO = "event_proxy_goto";

    public InsightWizardTaskStepComponent getCurrentStep();
    public InsightWizardTask getCurrentTask();
	public UINode getWizardNode();
	public InsightWizardTask[] getTaskList();
    /**
     * Each move returns the reached item as Object, so callers must cast it, and any move may fail
     * with InsightWizardException.
     */
    public Object first() throws InsightWizardException;
    public Object last() throws InsightWizardException;
    public Object next() throws InsightWizardException;
	public Object previous() throws InsightWizardException;
    /**
     * The list operations copy java.util.Vector's signatures, so add(int, Object) returns nothing
     * while add(Object) returns boolean.
     */
    public void add(int index, Object object);
    public boolean add(Object object);
    public void addElement(Object object);
    public void clear();
    public Object firstElement();
    public Object lastElement();
    public Object remove(int index);
    public boolean remove(Object object);
    public boolean removeAll(Collection c);
    public void removeAllElements();
    public boolean removeElement(Object object);
    public void removeElementAt(int index);
    /**
     * Argument order differs, as in Vector: set takes the index then the object, and setElementAt
     * takes the object then the index.
     */
    public Object set(int index, Object object);
    public void setElementAt(Object object, int index);
	/**
	 * Adding or removing a listener may throw InsightWizardException, while
	 * clearNavigationListeners declares no checked exception.
	 */
	public void addNavigationListener(NavigationListener newListener) throws InsightWizardException;
	public void removeNavigationListener(NavigationListener oldListener) throws InsightWizardException;
	public void clearNavigationListeners();
    public void terminate() throws InsightWizardException;
    /**
     * A task can be reached by the task object, by its name, or by its name together with a target
     * task ID and an indent level.
     */
    public void gotoTask(InsightWizardTask task) throws InsightWizardException;
    public void gotoTask(String taskName) throws InsightWizardException;
    public void gotoTask(String taskName, String targetTaskID, int indentLevel) throws InsightWizardException;
}
