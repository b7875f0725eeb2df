package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBaseTaskPaneModel;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.gui.view.swing.TableViewAdapter;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.collectionmanagement.MappingStandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Implements the view and interaction functionality behind the Metadata
 * Standards pane.
 */
public class CollectionMetadataStandards extends PersonalCollectionsBaseTaskPaneModel implements CellEditorListener
{
	public static final String MSG_ADDITIONAL_INFO = CollectionManager.getDisplayResource("MSG_ADDITIONAL_INFO");

	public static final String MSG_NO_ADDITIONAL_INFO = CollectionManager.getDisplayResource("MSG_NO_ADDITIONAL_INFO");

	protected MappingStandard selectedForInfo;

	protected boolean changingSelection;

	protected JTable table;

	/**
	 * These indices must match the row layout built in setupMappingStandardTable: {enabled
	 * Boolean, MappingStandard, Integer order}.
	 */
	protected int ENABLED_COL_IDX = 0;

	protected int STD_COL_IDX = 1;

	protected int ORDER_COL_IDX = 2;

	/**
	 * Constructs a new object.
	 *
	 * @param baseNode Node for this model.
	 * @param params The params.
	 */
	public CollectionMetadataStandards(UINode baseNode, CollectionParameters params)
	{
		super(baseNode, params);
	} // end constructor

	/**
	 * Access method for the mappingStandards property.
	 *
	 * @return Value of the mappingStandards property.
	 */
	public List getParamsMappingStandards()
	{
		return params.getCollectionMappingStandards();
	}

	/**
	 * Sets the value of the mappingStandards property.
	 *
	 * @param newMappingStandards Value to be put in the mappingStandards property.
	 */
	public void setParamsMappingStandards(List newMappingStandards)
	{
		params.setCollectionMappingStandards(newMappingStandards);
	}

	/**
	 * Sets up the table which controls mapping standards selection.  The
	 * standards associated with the current collection are listed first and
	 * enabled, followed by the other standards of the template.
	 *
	 * @param baseNode base node to set up the table in.
	 */
	protected void setupMappingStandardTable(UINode baseNode)
	{
		// Editor listeners are attached only on the first setup. Attaching them on every call
		// would deliver each edit to editingStopped more than once.
		if (table == null)
		{
			table = ((TableViewAdapter)baseNode.getBaseViewAdapter()).getJTable();

			// A single click starts editing number and boolean cells.
			table.getDefaultEditor(Number.class).addCellEditorListener(this);
			((DefaultCellEditor)table.getDefaultEditor(Number.class)).setClickCountToStart(1);

			table.getDefaultEditor(Boolean.class).addCellEditorListener(this);
			((DefaultCellEditor)table.getDefaultEditor(Boolean.class)).setClickCountToStart(1);
		}

		List newElements = new ArrayList();
		int standardIndex = 0;
		List collMappingStandards =
			params.getCollectionBuildingTemplate().getMappingStandards(
							params.getCollectionBuildingObject().getMappingStandards());

		for (Iterator standardItr = collMappingStandards.iterator();
			standardItr.hasNext();
			)
		{
			// Order numbers start at 1 and continue across both groups. With 2 associated and 3
			// other standards, rows get 1 and 2 (enabled) and then 3, 4 and 5 (disabled).
			Integer index = new Integer(++standardIndex);

			Object[] rowData = new Object[]{Boolean.TRUE, standardItr.next() , index};

			DefaultTableElement newElement = new DefaultTableElement(rowData, index);
			newElements.add(newElement);
		}

		// Membership relies on MappingStandard equality, so each associated standard is listed
		// only once.
		Set assocMappingStandards = new HashSet(collMappingStandards);

		for (Iterator stdItr = params.getCollectionBuildingTemplate().getMappingStandardsList().iterator();
			stdItr.hasNext();
			)
		{
			MappingStandard colMappingStandard = (MappingStandard)stdItr.next();

			if (!assocMappingStandards.contains(colMappingStandard))
			{
				Integer index = new Integer(++standardIndex);
				Object[] rowData = new Object[]{Boolean.FALSE, colMappingStandard, index};

				DefaultTableElement newElement = new DefaultTableElement(rowData, index);
				newElements.add(newElement);
			}
		}

		setParamsMappingStandards(newElements);

		selectedForInfo = null;
	}

	/**
	 * Returns a list of mapping standards for the template in use
	 *
	 * @return List of mapping stands
	 *
	 * @throws InsightWizardException
	 */
	public List getMappingStandardElements() throws InsightWizardException
	{
		// The list is rebuilt when the table is not set up yet, or after a failed apply cleared
		// it.
		if ((table == null) || (getParamsMappingStandards() == null))
		{
			setupMappingStandardTable(getMethodCaller("getMappingStandardElements"));
		}

		return getParamsMappingStandards();
	}

	/**
	 * Returns the attributes assigned to the selected standard
	 *
	 * @return attributes
	 */
	public String getMappingStandardAttributes()
	{
		StringBuffer output = new StringBuffer();

		if (selectedForInfo != null)
		{
			try
			{
				FieldStandard fieldStandard = params.getCollectionBuildingManager().getFieldStandard(
											 params.getCollectionBuildingObject(),
											 selectedForInfo.getStandardName());

				if (fieldStandard == null)
				{
					output.append("<h1>no such standard</h1>");
				}
				else
				{
					output.append("<h1>").append(fieldStandard.getStandardName()).append("</h1>");
					output.append("<hr noshade>");

					String descString = fieldStandard.getVersionInfo();
					String descURL = fieldStandard.getDescriptionUrl();

					// The no-info message appears only when both values are null. Empty strings
					// produce neither the message nor any text.
					if ((descString == null) && (descURL == null))
					{
						output.append("<br>").append(MSG_NO_ADDITIONAL_INFO);
					}

					if ((descString != null) && (!descString.equals("")))
					{
						output.append("<br>").append(descString);
					}

					if ((descURL != null) && (!descURL.equals("")))
					{
						output.append("<h2>");
						output.append(MSG_ADDITIONAL_INFO).append("</h2>");
						output.append("<a href=\"").append(descURL).append("\">");
						output.append(descURL).append("</a>");
					}
				}
			}
			catch (CollectionBuildingIOException cbe)
			{
				// this _is_ real bad if you get here.
			}
		}
		else
		{
			output.append("&nbsp;");
		}

		return output.toString();
	}

	/**
	 * Returns a list of all fields in the currently selected mapping standard
	 *
	 * @return List of fields
	 */
	public String getFieldList()
	{
		if (selectedForInfo != null)
		{
			StringBuffer buf = new StringBuffer("<table width=\"100%\">");

			for (Iterator mappingFields = selectedForInfo.getMappingFields().iterator();  mappingFields.hasNext(); )
			{
				FieldMapping fieldMap = (FieldMapping) mappingFields.next();

                String fieldLength = "";

                // field types: 1 = text, 2 = numeric, 3 = date
                if (fieldMap.getFieldType() == 1)
                {
                    int stringType = fieldMap.getStringType();

                    // For text fields, string type 0 or 2 shows as short text and any other type
                    // as long text. Field types other than 1, 2 and 3 get no suffix.
                    if ((stringType != 0) && (stringType != 2))
                    {
                        fieldLength = "(Long Text)";
                    }
                    else
                    {
                        fieldLength = "(Short Text)";
                    }
                }
                else if (fieldMap.getFieldType() == 2)
                {
                    fieldLength = "(Numeric)";
                }
                else if (fieldMap.getFieldType() == 3)
                {
                    fieldLength = "(Date)";
                }

				buf.append("<TR><TD>"+fieldMap+" "+fieldLength+"</TD></TR>");
			}

			buf.append("</table>");

			return buf.toString();
		}

		return "&nbsp;";
	} // end getFieldList()

	/**
	 * Updates the standard information when a new standard is selected
	 *
	 * @param baseEvent base event.
	 *
	 * @throws InsightWizardException
	 */
	public void onValueChanged(IWEventBase baseEvent) throws InsightWizardException
	{
		// Intermediate events are ignored while the selection is still being adjusted.
		if (((IWSelectEvent)baseEvent).getValueIsAdjusting())
		{
			return;
		}

		List mappingStandard = ((IWSelectEvent)baseEvent).getSelectedObjects();

		if ((mappingStandard != null) && (mappingStandard.size() > 0))
		{
			// The row's list object is the row array; the standard sits at STD_COL_IDX (1).
			DefaultTableElement tableEl = (DefaultTableElement)((SelectionItem)mappingStandard.get(0)).getListObject();
			Object[] tempListObject = (Object[])(tableEl.getListObject());

			selectedForInfo = (MappingStandard)tempListObject[1];
		}
		else
		{
			selectedForInfo = null;
		}

		IWSelectEvent newEvent = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, "event_select");
		// The forwarded event always carries a one-element list, which holds null when nothing is
		// selected.
		newEvent.setSelectedObjects(Arrays.asList(new Object[]{selectedForInfo}));

		newEvent.fireEvent();
	}

	/**
	 * Method called when cell editing is canceled.  Does nothing.
	 *
	 * @param e event.
	 */
	public void editingCanceled(ChangeEvent e)
	{
	}

	/**
	 * Method called when a change is entered into a selected cell.  Updates the
	 * list with the new metadata standard selection information.
	 *
	 * @param e event.
	 */
	public void editingStopped(ChangeEvent e)
	{
		Object srcValue = ((TableCellEditor)e.getSource()).getCellEditorValue();
		DefaultTableElement tableEl = null;

		// Checkbox edits only mark the pane as modified; no value is copied here.
		if (srcValue instanceof Boolean)
		{
			this.isModified = true;
			return;
		}
		else
		{
			// The table's selected row index must match the position in the mapping standards
			// list.
			tableEl = (DefaultTableElement)getParamsMappingStandards().get(table.getSelectedRow());
		}

		Integer orderNum = (Integer)srcValue;

		// The application data is updated, and the pane marked modified, only when the order
		// number actually changed.
		if (!((Integer)tableEl.getApplicationData()).equals(orderNum))
		{
			this.isModified = true;
			tableEl.setApplicationData(orderNum);
		}
	}

	/**
	 * Applies the enabled mapping standards, sorted by their order numbers,
	 * to the collection.
	 *
	 * @return boolean value.
	 */
	protected boolean applyChanges()
	{
		// Standards are applied only when the base class accepts the changes.
		boolean ret = super.applyChanges();
		if (ret)
		{
			List selectedElements = new ArrayList();

			for (Iterator elItr = getParamsMappingStandards().iterator();
			   elItr.hasNext();
			   )
			{
				DefaultTableElement mappingEl = (DefaultTableElement)elItr.next();

				if (((Object[])(mappingEl.getListObject()))[ENABLED_COL_IDX] == Boolean.TRUE)
				{
					selectedElements.add(mappingEl);
				}
			}

			// Enabled rows are sorted ascending by order number. The sort is stable, so rows with
			// equal numbers keep their table order: orders 3, 1, 1 become the two 1s in row order,
			// then 3.
			Collections.sort(selectedElements, new Comparator()
													{
														public int compare(Object obj1, Object obj2)
														{
															DefaultTableElement object1 = (DefaultTableElement)obj1;
															DefaultTableElement object2 = (DefaultTableElement)obj2;

															return ((Integer)((Object[])(object1.getListObject()))[ORDER_COL_IDX]).
																		compareTo((Integer)((Object[])(object2.getListObject()))[ORDER_COL_IDX]);
														}
													});
			List finalElements = new ArrayList();

			for (Iterator selEls = selectedElements.iterator(); selEls.hasNext(); )
			{
				DefaultTableElement nextEl = (DefaultTableElement)selEls.next();

				finalElements.add( ((Object[])(nextEl.getListObject()))[STD_COL_IDX]);
			}

			// The collection receives only the MappingStandard objects, in sorted order.
			params.getCollectionBuildingObject().setMappingStandards(finalElements);

			fireMenuEnableEvent("f_save", getCollectionBuildingObject().isModified());
		}
		else
		{
			// After a failed apply the list is dropped, so the next getMappingStandardElements
			// call rebuilds it from the collection.
			setParamsMappingStandards(null);
		}

		return ret;
	}

	/**
	 * Method that is called right after the apply button is pressed.  Moves
	 * on to the switch task.
	 *
	 * @param baseEvent Base event.
	 *
	 * @throws InsightWizardException
	 */
	protected void processPostApply(IWEventBase baseEvent) throws InsightWizardException
	{
		super.processPostApply(baseEvent);
		// Temporary collections advance to the next step; other collections go to task_switch.
		if (getCollectionBuildingObject().isTemporary())
			getUINode().getUIManager().getWizard().getNavigationMap().next();
		else
			getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
	}
}
