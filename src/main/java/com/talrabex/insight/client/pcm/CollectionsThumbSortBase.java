package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The base of the panes choosing the four thumbnail and four sort fields of a collection or
 * template. The choices are the display names of the template's thumbnail and sort option
 * fields, CHOICE_NONE first. Each slot is a choicefield whose id ends in its number 1-4
 * (thumb_1..thumb_4, sort_1..sort_4), bound to getThumbnailField/setThumbnailField or
 * getSortField/setSortField. The choices are applied on Next (event_proxy_next) or on
 * event_apply; subclasses write thumbFields and sortFields where they belong.
 */
public abstract class CollectionsThumbSortBase extends PersonalCollectionsBasePaneModel
{
	/** The choice of an empty slot */
	public static final String CHOICE_NONE = "(none)";

	/** The display names chosen for the four slots, null for an empty one */
	protected List thumbFields = new ArrayList();
	protected List sortFields = new ArrayList();

	/** The choices of the slots */
	protected List thumbnailable = new ArrayList();
	protected List sortable = new ArrayList();

	public CollectionsThumbSortBase(UINode node, CollectionParameters params)
	{
		super(node, params);
	}

	/** @return the display names the thumbnail slots start with */
	protected abstract List getInitialThumbnailFields();

	/** @return the display names the sort slots start with */
	protected abstract List getInitialSortFields();

	/**
	 * Loads the choices from the collection's template and the slots as they are.
	 */
	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);

		BaseTemplate template = getCollectionBuildingObject().getCollectionTemplate();
		CollectionBuildingTemplate cbt = getCollectionBuildingTemplate();
		thumbnailable = createSelectList(cbt.getThumbnailOptionFieldNames(template));
		sortable = createSelectList(cbt.getSortOptionFieldNames(template));
		thumbFields = createSlots(getInitialThumbnailFields());
		sortFields = createSlots(getInitialSortFields());
		isModified = false;

		listenOnEvent("event_proxy_next", "onNext");
	}

	/** Shows the slots once their choicefields are active */
	public void onLateActivate(IWEventBase event) throws InsightWizardException
	{
		super.onLateActivate(event);
		refreshUI();
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		super.onDeactivate(event);
		deregisterEvent("event_proxy_next");
	}

	/** Applies the choices when the user goes on to the next step */
	public boolean preEventNotification(IWEventBase event)
	{
		if (!super.preEventNotification(event))
			return false;

		if (event.getEventID().equals("event_proxy_next") && isModified)
			applyChanges();

		return true;
	}

	/** @return the choices: CHOICE_NONE, then the names */
	protected List createSelectList(List names)
	{
		List returnVal = new ArrayList();
		returnVal.add(CHOICE_NONE);
		if (names != null)
			returnVal.addAll(names);
		return returnVal;
	}

	/** @return four slots of the names, an empty name as null */
	private List createSlots(List names)
	{
		List returnVal = new ArrayList();
		for (int i = 0; i < 4; i++)
		{
			Object name = (names != null && i < names.size()) ? names.get(i) : null;
			returnVal.add("".equals(name) ? null : name);
		}
		return returnVal;
	}

	/** @return the number (0-3) of the slot whose choicefield called the method */
	private int getSlot(String methodName)
	{
		String id = getMethodCaller(methodName).getParserTreeElement().getElementId();
		return id.charAt(id.length() - 1) - '1';
	}

	/** @return the choices with the slot's one selected */
	private List getChoices(List choices, List slots, int slot)
	{
		Object current = slots.get(slot);
		List returnVal = new ArrayList();
		for (Iterator i = choices.iterator(); i.hasNext();)
		{
			Object choice = i.next();
			returnVal.add(new SelectionItem(choice, (current == null) ? choice == CHOICE_NONE : choice.equals(current)));
		}
		return returnVal;
	}

	/** Puts the chosen name in the slot, none for CHOICE_NONE */
	private void setChoice(List slots, int slot, SelectionItem item)
	{
		String choice = (item != null) ? item.getSelectorString() : CHOICE_NONE;
		Object value = choice.equals(CHOICE_NONE) ? null : choice;
		Object current = slots.get(slot);
		if ((value == null) ? current != null : !value.equals(current))
		{
			slots.set(slot, value);
			isModified = true;
		}
	}

	public List getThumbnailField()
	{
		return getChoices(thumbnailable, thumbFields, getSlot("getThumbnailField"));
	}

	public void setThumbnailField(SelectionItem item)
	{
		setChoice(thumbFields, getSlot("setThumbnailField"), item);
	}

	public List getSortField()
	{
		return getChoices(sortable, sortFields, getSlot("getSortField"));
	}

	public void setSortField(SelectionItem item)
	{
		setChoice(sortFields, getSlot("setSortField"), item);
	}

	/**
	 * The subclasses write thumbFields and sortFields when this returns true: when the
	 * choices changed since they were loaded or last applied.
	 */
	protected boolean applyChanges()
	{
		boolean changed = isModified;
		isModified = false;
		return changed;
	}
}
