/*
 * Lists a collection's fields as checkboxes and keeps each field's pickable flag in step with its
 * box. It also builds an HTML summary of the quick-search options. getFieldList loads the fields
 * into searchables and rebuilds activeSearchables from their pickable flags. onCheckBoxToggle then
 * updates both structures, and getSearchQuery renders activeSearchables. getFieldList must run
 * before any toggle, since searchables starts out null.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsTemplateEditBasePaneModel;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 *  Determines which fields are searchable or not.<p>
 *
 *
 ************************************************************************/

public class QuickSearchFields extends PersonalCollectionsTemplateEditBasePaneModel
	implements CollectionConstants
{
	public static final String LIT_SHOW_ALL =
		CollectionManager.getDisplayResource("SHOW_ALL");

	public static final String LIT_SHOW_BY_DATA =
		CollectionManager.getDisplayResource("SHOW_BY_DATA");

	public static final String LIT_SHOW_BY_KW =
		CollectionManager.getDisplayResource("SHOW_BY_KW");

	public static final String LIT_BY =
		CollectionManager.getDisplayResource("BY");

	/**
	 * Filled only by getFieldList and looked up by display name when a checkbox changes.
	 */
	BaseEntityField[] searchables = null;
	/**
	 * Display names of the pickable fields, in the order they were added.
	 */
	ArrayList activeSearchables = new ArrayList();

    /**
     *  Constructor.<p>
     *
     * @param  node                      The UI node with which to associate the model object.
     * @param  parent                    The collection parameters.
     */
    public QuickSearchFields(UINode node, CollectionParameters parent)
    {
		super(node, parent);
    }




	public void onCheckBoxToggle(IWEventBase e)
		throws InsightWizardException
	{
		IWSelectEvent evt = (IWSelectEvent)e;
		String name = ((JComponent)e.getEventObject().getSource()).getName();
		List values = evt.getSelectedObjects();

		// Only the first selected item is read, and its state becomes the field's new pickable
		// value.
		boolean value = ((SelectionItem)values.get(0)).isSelected();

		// The checkbox's component name is matched against field display names. The first match is
		// updated and the UI is refreshed, and the loop ends there.
		for(int i =0;i < searchables.length;i++) {
			if(searchables[i].getDisplayName().equals(name)) {
				searchables[i].setPickable(value);
				if(searchables[i].isPickable()) {
					activeSearchables.add(searchables[i].getDisplayName());
				}
				else {
					// Removes one equal name from the list, if one is present.
					activeSearchables.remove(searchables[i].getDisplayName());
				}
				refreshUI();
				break;
			}
		}
	}



	public List getFieldList()
	{
		ArrayList toRet = new ArrayList();
		// The fields are fetched fresh on each call, so activeSearchables is cleared and rebuilt
		// to mirror their current pickable flags.
		searchables = getCollectionBuildingObject().getFields();
		activeSearchables.clear();
		for(int i = 0;i < searchables.length;i++) {
			boolean toShow = searchables[i].isPickable();
			toRet.add(new SelectionItem(searchables[i].getDisplayName(), toShow));
			if(toShow) {
				activeSearchables.add(searchables[i].getDisplayName());
			}
		}
		return toRet;
	}

	public String getSearchQuery()
	{
		StringBuffer toRet = new StringBuffer();
		for(Iterator it = activeSearchables.iterator();it.hasNext();) {
			// With active fields A and B, the result begins "by A<br>by B<br>", followed by the
			// keyword, data and show-all lines.
			toRet.append("by " + it.next() + "<br>");
		}
		toRet.append(LIT_SHOW_BY_KW).append("<br>");
		toRet.append(LIT_SHOW_BY_DATA).append("<br>");
		toRet.append(LIT_SHOW_ALL).append("<br>");
		return toRet.toString();
	}
}
