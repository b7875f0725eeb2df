/*
 * Drives the personal collections wizard and its search view against an InsightServerStandIn,
 * started once for the class and logged into as admin through a CollectionManager. Wizard steps
 * run on the Swing event thread through onEventThread. They find models and views by ID under
 * root.desktop.tasks and fire the same action events as the Next and Back buttons. The first test
 * creates a collection and checks it through a fresh login; the second calls the search view
 * directly on a CollectionParameters. The server, manager and open wizard are static, and node,
 * choose and next need the wizard opened first.
 */
package com.talrabex.insight.client.pcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.collectionmanager.CollectionManager;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ChoiceFieldViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ListPaneViewAdapter;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.inscribe.EntitySearchResult;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

/**
 * The personal collections wizard's steps against the stand-in server, as admin.
 */
public class PersonalCollectionsWizardTest
{
	/**
	 * A class rule, so the folder exists before start() runs and lasts through both tests.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static InsightServerStandIn server;
	private static CollectionManager manager;
	private static InsightWizard wizard;

	@BeforeClass
	public static void start() throws Exception
	{
		ResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.getRoot().getPath();
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		manager = new CollectionManager(server.getUserServerAddress());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.close();
	}

	/** Runs the step on the event thread */
	private static void onEventThread(final Step step) throws Exception
	{
		// invokeAndWait passes a failure in the step back to the test thread as an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					step.run();
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Lets a step throw checked exceptions, which Runnable.run cannot.
	 */
	private interface Step
	{
		void run() throws Exception;
	}

	private static Object node(String id, boolean view) throws Exception
	{
		// true returns the node's Swing view, false its model.
		return view ? wizard.theWizard.getViewByID("root.desktop.tasks." + id, false) : wizard.theWizard.getModelByID("root.desktop.tasks." + id);
	}

	/** Chooses the choice of the index: (none), Creator, Medium, Source, Title, Year */
	private static void choose(String id, int index) throws Exception
	{
		JComboBox box = ((ChoiceFieldViewAdapter)node(id, true)).getJComboBox();
		box.setSelectedItem(box.getItemAt(index));
	}

	private static void next() throws Exception
	{
		wizard.theWizard.getBaseControllerAdapter().createEvent(IWEventType.ACTION_EVENT, "event_next").fireEvent();
	}

	@Test
	public void createsAPersonalCollectionFromRecordsFoundInAnotherCollection() throws Exception
	{
		// login returns the collections the user sees; the wizard is opened with the sixth of
		// them.
		final Object[] choices = manager.login("admin", "admin");
		onEventThread(new Step()
		{
			public void run() throws Exception
			{
				wizard = manager.open(choices[5]);
				PersonalCollectionsPropertiesModel properties = (PersonalCollectionsPropertiesModel)node("colprops", false);
				properties.setCollectionName("My Maps");
				properties.setGroupRead(Boolean.TRUE);
				properties.setGroupEdit(Boolean.TRUE);
				next();
				// the rights chosen are those shown again, and saved
				wizard.theWizard.getBaseControllerAdapter().createEvent(IWEventType.ACTION_EVENT, "event_prev").fireEvent();
				// Going back shows both group rights still set.
				assertEquals("true true", properties.getGroupRead() + " " + properties.getGroupEdit());
				next();
				((ListPaneViewAdapter)node("select_template.templates", true)).getJList().setSelectedIndex(0);
				next();
				// Title (4) goes into the first thumbnail slot and Year (5) becomes the first sort
				// field, which the sort fields checked below begin with.
				choose("thumb_sort.slots.thumb_slots.thumb_1", 4);
				choose("thumb_sort.slots.sort_slots.sort_1", 5);
				next();
				PersonalCollectionsThumbnailViewPanelModel records = (PersonalCollectionsThumbnailViewPanelModel)node("records", false);
				records.setSearchText("Hokusai");
				// The search completes off the event thread, so the test waits for it outside.
				records.onSearch(null);
			}
		});
		final PersonalCollectionsThumbnailViewPanelModel records = (PersonalCollectionsThumbnailViewPanelModel)node("records", false);
		// Polls up to 5 s for two results, then waits 300 ms more before reading the found count.
		for (int i = 0; i < 50 && records.tv.size() < 2; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		onEventThread(new Step()
		{
			public void run() throws Exception
			{
				assertEquals("2 records found", records.getRecordsFound());
				((ListPaneViewAdapter)node("records.thumbnails", true)).getJList().setSelectedIndex(1);
				next();
				next();
				CollectionParameters params = records.getCollectionParameters();
				// The record picked at index 1 two steps earlier.
				assertEquals("Fine Wind, Clear Morning", ((EntitySearchResult)params.getSelectedEntityList().get(0)).getCaptions()[0]);
				// Builds the collection; the progress page then shows the complete message.
				new CollectionWriter(wizard.theWizard.getUIManager(), params).createCollection();
				assertEquals(PersonalCollectionsWizard.getDisplayResource("COLLECTION_PROGRESS_COMPLETE"),
					((PersonalCollectionsCreationProgressModel)node("collection_creation", false)).getStatusMessage());
				CollectionBuildingObject cbo = params.getCollectionBuildingObject();
				// Checks the template, the sort fields and the count of the one record chosen, all
				// together.
				assertEquals("Art Works|[Year, null, null, null]|1", cbo.getFieldStandardTemplateName() + "|" + cbo.getSortFields()
					+ "|" + params.getCollectionBuildingManager().getRecordCount(cbo));
				wizard.terminate();
			}
		});
		// A new login lists the new collection at index 3, marked as personal.
		Object[] listed = manager.login("admin", "admin");
		assertEquals("My Maps", ((TrinityCollectionInfo)listed[3]).getCollectionName());
		assertTrue(((TrinityCollectionInfo)listed[3]).isPersonalCollection());
		assertEquals(3, ((TrinityCollectionInfo)listed[3]).getPcUsrGrpMemberPrivs());
	}

	@Test
	public void theSearchViewFindsAllWithoutCriteriaClearsTheChoiceAndNeedsATemplate() throws Exception
	{
		CollectionParameters params = new CollectionParameters((TrinityCollectionInfo)manager.login("admin", "admin")[0], false);
		PersonalCollectionsSearchView view = new PersonalCollectionsSearchView(params);
		// without a template there is no entity type to search
		view.executeSearch(false, view.buildEntitySearchQuery(new Vector()));
		// No query is kept when no template is set.
		assertNull(params.getEntitySearchQuery());

		params.getCollectionBuildingObject().setTemplate(params.getCollectionBuildingManager().getCatalogTemplate("Art Works", true, false), "Art Works");
		// A selection made before searching, which the next search clears.
		params.getSelectedEntityList().addAll(Arrays.asList(new Object[] {"a record chosen before"}));
		view.executeSearch(false, view.buildEntitySearchQuery(new Vector()));
		for (int i = 0; i < 50 && params.getAllSearchEntities().isEmpty(); i++)
			Thread.sleep(100);
		// With no criteria the search returns all 12 records.
		assertEquals(12, params.getAllSearchEntities().size());
		assertTrue(params.getSelectedEntityList().isEmpty());
	}
}
