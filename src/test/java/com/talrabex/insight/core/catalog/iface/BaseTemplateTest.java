/*
 * Tests two template operations on the shared sample. The first is getChangedValues, which
 * compares a template with an earlier deep copy and returns a list of edits. The second is
 * re-parenting an element to the type it already belongs to, which moves it to the end of that
 * type's children.
 */
package com.talrabex.insight.core.catalog.iface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.core.catalog.PersistentCatalogTemplate;
import com.talrabex.insight.core.catalog.PersistentCatalogTemplateTest;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.catalog.TemplateEntityType;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.List;

import org.junit.Test;

public class BaseTemplateTest
{
	@Test
	public void getChangedValuesFindsAFieldAddedAFieldRenamedAndATypeRemoved() throws Exception
	{
		PersistentCatalogTemplate t = PersistentCatalogTemplateTest.sample();
		TemplateEntityType.createTemplateEntityType(t, "Notes").setParentEntityType(t.getPrimaryEntityType());
		List elements = t.getLinkedElementList();
		// IDs from 1 upward are given in display order before the copy is taken, so the old and
		// new elements carry the same IDs.
		for (int i = 0; i < elements.size(); i++)
		{
			((ITemplateElement)elements.get(i)).setID(i + 1);
		}
		// Thumbnail and sort fields take an array of four slots; only the first one is filled
		// here.
		BaseEntityField[] title = new BaseEntityField[] {t.getEntityFieldByName("Title"), null, null, null};
		t.setThumbnailFields(title);
		t.setSortFields(title);
		// The deep copy is the baseline, and each change made after it is expected among the
		// edits.
		PersistentCatalogTemplate old = (PersistentCatalogTemplate)CoreUtilities.deepCopy(t);

		t.getEntityFieldByName("Year").setDisplayName("Date");
		assertTrue(t.removeElement(t.getEntityTypeByName("Notes")));
		TemplateEntityField.createTemplateEntityfield(t, null, "Place").setParentEntityType(t.getPrimaryEntityType());

		List edits = t.getChangedValues(old, false);
		// The edits come in this order: the renamed Year field, then the added Place field, then
		// the removed Notes type, each with its own change type code.
		assertEquals(3, edits.size());
		IEntityFieldEdit renamed = (IEntityFieldEdit)edits.get(0);
		assertEquals(7, renamed.getChangeType());
		assertEquals(1, renamed.getPropertyChanges().size());
		ITemplateEdit.ITemplatePropertyChange change = (ITemplateEdit.ITemplatePropertyChange)renamed.getPropertyChanges().get(0);
		assertEquals(1, change.getPropertyID());
		assertEquals("Date", change.getStringValue());
		assertEquals(4, ((IEntityFieldEdit)edits.get(1)).getChangeType());
		assertEquals("Place", ((IEntityFieldEdit)edits.get(1)).getTargetField().getName());
		assertEquals(2, ((IEntityTypeEdit)edits.get(2)).getChangeType());
		assertEquals("Notes", ((IEntityTypeEdit)edits.get(2)).getTargetEntityType().getName());
	}

	@Test
	public void reorderingAFieldAndATypeToTheEndOfTheirOwnTypeKeepsThemLast() throws Exception
	{
		PersistentCatalogTemplate t = PersistentCatalogTemplateTest.sample();
		BaseEntityType work = t.getPrimaryEntityType();
		// Title already belongs to Work; setting the same parent returns 0 and moves Title behind
		// Year.
		assertEquals(0, t.getEntityFieldByName("Title").setParentEntityType(work));
		// Passing work.getSize() as the position puts Creator last under Work, after both of its
		// fields.
		assertEquals(0, t.getEntityTypeByName("Creator").setParentEntityType(work.getSize(), work));
		assertEquals("Work Year<Work/f Title<Work/f Creator<Work/e Name<Creator/f Role<Creator/f", PersistentCatalogTemplateTest.describe(t));
	}
}
