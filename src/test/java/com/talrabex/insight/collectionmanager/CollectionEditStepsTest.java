/*
 * Drives the cmmedit wizard's steps as admin through their Swing components, against an
 * InsightServerStandIn and a PublisherStandIn. The publisher's URLs replace the LAS login,
 * schedule and theme upload URLs in InsightConstants. Each test opens a fresh wizard through step,
 * which goes to task_switch and then to the task, and checks the step it lands on. Clicks, combo
 * choices and events run on the event thread. Dialogs are answered by a daemon thread that answer
 * starts before the action that shows them. Outcomes are checked by writing the collection with
 * save and fetching it again with reread. Publisher requests and uploads are polled for up to five
 * seconds.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.client.pcm.CollectionWriter;
import com.talrabex.insight.collectionmanager.util.CollectionLunaTheme;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;
import standin.PublisherStandIn;

/**
 * The steps of the wizard editing a collection (cmmedit) that its task_switch hub leads to, against
 * the stand-in server and the publisher stand-in.
 */
public class CollectionEditStepsTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static InsightServerStandIn server;
	private static PublisherStandIn publisher;
	private static CollectionManager manager;
	private static Object[] choices;
	/**
	 * Set by step for each test and read by every helper that looks for components.
	 */
	private InsightWizard wizard;

	@BeforeClass
	public static void start() throws Exception
	{
		ResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.getRoot().getPath();
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		publisher = new PublisherStandIn(0, InsightServerStandIn.DEFAULT_DATA, tmp.newFolder("uploads"));
		// Redirected so that the login, schedule and theme upload requests reach the publisher's
		// base URL.
		InsightConstants.LAS_LOGIN_URL = publisher.getBaseUrl() + "/login";
		InsightConstants.LAS_SCHEDULE_URL = publisher.getBaseUrl() + "/schedule/";
		InsightConstants.LAS_THEME_UPLOAD_URL = publisher.getBaseUrl() + "/themeupload";
		manager = new CollectionManager(server.getUserServerAddress());
		// Logged in once for the class. Most tests edit choices[0], and only the delete test uses
		// choices[1].
		choices = manager.login("admin", "admin");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		publisher.close();
		server.close();
	}

	@Test
	public void savesTheEditedPropertiesAndAsksThePublisherToScheduleTheIndex() throws Exception
	{
		CollectionIndexRequest props = (CollectionIndexRequest)step(choices[0], "edit_colprops", "colprops");
		props.setCollectionDescription("Paintings, prints and drawings");
		apply(props);
		save();
		assertEquals("Paintings, prints and drawings", reread(choices[0]).getDescription());

		// The test polls up to 50 times at 100 ms for the publisher to record a request. Only the
		// login POST is expected.
		props.onScheduleIndex(null);
		for (int i = 0; i < 50 && publisher.getRequests().isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[POST /login]", publisher.getRequests().toString());
	}

	@Test
	public void savesTheChosenThumbnailAndSortFields() throws Exception
	{
		step(choices[0], "edit_thumbsort", "thumbsort");
		// Slots 0 to 3 are thumbnail fields and 4 to 7 are sort fields. After saving, the
		// thumbnail fields start with Title, Creator, Year and the sort fields with Creator,
		// Title.
		choose(2, "Year");
		choose(5, "Title");
		apply(model("thumbsort"));
		save();
		CollectionBuildingObject saved = reread(choices[0]);
		assertEquals(Arrays.asList(new String[] {"Title", "Creator", "Year", null}), saved.getThumbnailFields().subList(0, 4));
		assertEquals(Arrays.asList(new String[] {"Creator", "Title", null, null}), saved.getSortFields().subList(0, 4));
	}

	@Test
	public void savesAThemeAndUploadsThePublisherThemeBackground() throws Exception
	{
		File background = tmp.newFile("bg.jpg");
		// An 80 by 60 JPEG is written so that the uploaded copy can be compared by length.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", background);
		try
		{
			CollectionThemeDetails theme = (CollectionThemeDetails)step(choices[0], "edit_theme", "theme");
			saveTheme(theme, "Theme-Templates", background, "Studio Test");
			assertTrue(Arrays.asList(CollectionLunaTheme.getAvailableThemes("Theme-Templates")).contains("Studio Test"));

			// next moves on to the luna_theme step, where saving the theme also uploads the
			// background to the publisher.
			wizard.getNavigationMap().next();
			saveTheme((CollectionThemeDetails)model("luna_theme"), CollectionLunaTheme.LUNA_THEME_DIR, background, "Studio Test");
			File upload = new File(tmp.getRoot(), "uploads/luna-TALRABEX-ART-ART.jpg");
			// Polls for up to five seconds for the uploaded file, then compares its length with
			// the background's.
			for (int i = 0; i < 50 && !upload.exists(); i++)
				Thread.sleep(100);
			assertEquals(background.length(), upload.length());
		}
		finally
		{
			// The theme folders are relative to the working directory, so they are removed whether
			// the test passes or fails.
			delete(new File("Theme-Templates"));
			delete(new File(CollectionLunaTheme.LUNA_THEME_DIR));
		}
	}

	@Test
	public void importsThreeRecordsOfASemicolonFileAndExportsTheBlankTemplate() throws Exception
	{
		ImportSelectSource source = (ImportSelectSource)step(choices[0], "import_data", "import_source");
		// Counted before the import, so the check after saving can expect exactly three more
		// records.
		long records = manager(choices[0]).getRecordCount(reread(choices[0])).longValue();
		chooseSource(source, "Title;Creator;Year;Medium\nThe Scream;Edvard Munch;1893;Tempera\nThe Gleaners;Jean-Francois Millet;1857;Oil\nIrises;Vincent van Gogh;1889;Oil\n");
		File template = new File(tmp.getRoot(), "blank");
		// The pick names "blank", and the exported file is blank.txt, starting with the source's
		// header row. answer is started before fire so that the OK dialog is clicked once it
		// shows.
		IWFilePickEvent pick = (IWFilePickEvent)source.createEvent(IWEventType.FILE_PICK_EVENT, "event_import_template");
		pick.setFilePicks(new File[] {template});
		answer("OK");
		fire(pick);
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "blank.txt").toPath())).startsWith("Title;Creator;Year;Medium"));
		click("Next");
		assertEquals("import_mappings", wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
		// Done on the complete mapping: the hub keeps File > Save on, and the save imports the rows
		click("Done");
		// After Done the wizard is back on switch with Save enabled. The rows are added only when
		// save writes the collection.
		assertEquals("switch|true", wizard.getNavigationMap().getCurrentStep().getElement().getElementId() + "|" + CollectionMediaTest.menuItem(wizard, "Save").isEnabled());
		save();
		assertEquals(records + 3, manager(choices[0]).getRecordCount(reread(choices[0])).longValue());
	}

	@Test
	public void refusesAnImportWithAColumnLinkedToNoField() throws Exception
	{
		ImportSelectSource source = (ImportSelectSource)step(choices[0], "import_data", "import_source");
		long records = manager(choices[0]).getRecordCount(reread(choices[0])).longValue();
		// The Artist column matches no field, so after Next the mapping is incomplete and Next
		// stays off. Saving then adds no records.
		chooseSource(source, "Title;Artist\nThe Scream;Edvard Munch\n");
		click("Next");
		assertFalse(button("Next").isEnabled());
		save();
		assertEquals(records, manager(choices[0]).getRecordCount(reread(choices[0])).longValue());
	}

	@Test
	public void holdsNextOffAtTheEndOfATaskAndAClickInIt() throws Exception
	{
		ImportSelectSource source = (ImportSelectSource)step(choices[0], "import_data", "import_source");
		chooseSource(source, "Title;Creator\nThe Scream;Edvard Munch\n");
		click("Next");
		// the mapping is complete, but the next task in the panel file is not this one: Next is off, and
		// a click, were it on, stays in the task
		final boolean enabled = button("Next").isEnabled();
		// Next is forced on and clicked in the same event-thread task, to check that the click
		// still leaves the wizard on import_mappings.
		SwingUtilities.invokeAndWait(new Runnable() { public void run()
		{
			button("Next").setEnabled(true);
			click("Next");
		} });
		assertEquals("import_mappings|false", wizard.getNavigationMap().getCurrentStep().getElement().getElementId() + "|" + enabled);
	}

	@Test
	public void deletesTheCollectionAndShowsNoCollection() throws Exception
	{
		// Works on choices[1], so the collection it deletes is not the one the other tests edit,
		// whatever order they run in.
		step(choices[1], "task_switch", "switch");
		answer("Delete");
		// The Delete confirmation is clicked by the thread started just before. The wizard then
		// shows no_collection, and a new admin login no longer lists Art Prints.
		fire(((CollectionManagementModel)wizard.theWizard.getBaseModelAdapter()).createEvent(IWEventType.BUTTON_EVENT, "event_delete"));
		assertEquals("no_collection", wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
		assertFalse(Arrays.asList(manager.login("admin", "admin")).toString().contains("Art Prints"));
	}

	/** Opens the wizard of the choice on the task; @return the model of the step */
	private BaseModelAdapter step(final Object choice, final String task, String step) throws Exception
	{
		// Opening and navigation run inside one event-thread task. Going to task_switch first puts
		// the wizard on the hub, and the task is reached from there.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					wizard = manager.open(choice);
					wizard.getNavigationMap().gotoTask("task_switch");
					wizard.getNavigationMap().gotoTask(task);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		// The step id is also the pane's id, so it both checks where navigation landed and locates
		// the model.
		assertEquals(step, wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
		return model(step);
	}

	private BaseModelAdapter model(String step) throws Exception
	{
		return wizard.theWizard.getUINodeByID("root.desktop.tasks." + step).getBaseModelAdapter();
	}

	private void apply(final BaseModelAdapter model) throws Exception
	{
		// Apply is clicked on the event thread, and the wizard must then return to the switch hub.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				click("Apply");
			}
		});
		assertEquals("switch", wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
	}

	/** What File > Save does once confirmed */
	private void save() throws Exception
	{
		// Takes the collection parameters from the switch step's CollectionEditMenuSwitcher, so it
		// works whichever step is showing.
		new CollectionWriter(wizard.theWizard.getUIManager(), ((CollectionEditMenuSwitcher)model("switch")).getCollectionParameters()).createCollection();
	}

	private static CollectionBuildingManager manager(Object choice) throws Exception
	{
		TrinityCollectionInfo tci = (TrinityCollectionInfo)choice;
		// Looks up the CollectionBuildingManager for the host and port of the choice's collection
		// server.
		return CollectionBuildingManager.getInstance(tci.getServerAddress(), tci.getServerPort());
	}

	private static CollectionBuildingObject reread(Object choice) throws Exception
	{
		return manager(choice).getCollectionBuildingObject((TrinityCollectionInfo)choice, LunaClientBase.INSIGHT_USER);
	}

	/** The custom theme with the background, named, saved in the folder */
	private void saveTheme(final CollectionThemeDetails model, final String dir, File background, String name) throws Exception
	{
		// Only the theme selection runs on the event thread. The background, the name and the save
		// are set from the test thread.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				model.selectTheme(dir, CollectionThemeDetails.THEME_NAME_LIT);
			}
		});
		model.theme.setBackgroundImage(background.getCanonicalPath());
		model.setThemeName(name);
		// The save dialog is answered OK. The loop then waits up to five seconds for selectedTheme
		// to become the new name, and returns even if it never does.
		answer("OK");
		model.onSaveTheme(dir, null);
		for (int i = 0; i < 50 && !name.equals(model.selectedTheme); i++)
			Thread.sleep(100);
	}

	/** The file, semicolon-delimited UTF-8 text, chosen as the source */
	private void chooseSource(final ImportSelectSource source, String text) throws Exception
	{
		// Writes the text to a new temporary file. The format buttons and the file name are then
		// set in one event-thread task.
		final File file = tmp.newFile();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					click("Delimited text");
					click("Semicolon");
					click("UTF-8");
					source.setFileName(file.getPath());
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Fires the event on the event thread, as the views do, so that a dialog it shows is answered only once it waits */
	private static void fire(final IWEventBase event) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { event.fireEvent(); } });
	}

	/** Clicks the button on the event thread */
	private void click(String text)
	{
		final AbstractButton button = button(text);
		Runnable doClick = new Runnable() { public void run() { button.doClick(); } };
		try
		{
			// click may be called from inside another event-thread task, where invokeAndWait would
			// throw an Error, so the click runs directly there.
			if (SwingUtilities.isEventDispatchThread())
				doClick.run();
			else
				SwingUtilities.invokeAndWait(doClick);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private AbstractButton button(String text)
	{
		// Searches the main wizard window and returns null when no showing button has the text.
		return (AbstractButton)find(wizard.getMainWizardWindow(), text);
	}

	/** Chooses the item in the n-th choice (thumbnail slots 0-3, sort slots 4-7) */
	private void choose(final int n, final String item) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Collects the showing combo boxes in depth-first component order and picks the
				// n-th. Every item whose text matches is selected in turn, so among duplicates the
				// last one wins.
				JComboBox combo = (JComboBox)combos(wizard.getMainWizardWindow(), new ArrayList()).get(n);
				for (int i = 0; i < combo.getItemCount(); i++)
				{
					if (combo.getItemAt(i).toString().equals(item))
						combo.setSelectedIndex(i);
				}
			}
		});
	}

	/** The button of the text showing in the container */
	private static Component find(Container container, String text)
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			// Depth-first search: a showing button whose text matches exactly is returned,
			// otherwise the component's children are searched. The first match in component order
			// wins.
			Component found = (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton)c).getText())) ? c
				: (c instanceof Container) ? find((Container)c, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Adds the combo boxes showing in the container */
	private static List combos(Container container, List found)
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			// A showing combo box is added without looking inside it. A hidden one is searched as
			// an ordinary container.
			if (c instanceof JComboBox && c.isShowing())
				found.add(c);
			else if (c instanceof Container)
				combos((Container)c, found);
		}
		return found;
	}

	/** Answers the next dialog shown with its button of the text */
	private static void answer(final String text)
	{
		Thread answerer = new Thread()
		{
			public void run()
			{
				// Polls every 100 ms, for up to 100 tries (about ten seconds), for a showing
				// JDialog with the button. The click goes through invokeLater, so the event
				// thread, held by the dialog's modal wait, performs it. The thread gives up
				// without error after the last try or when interrupted.
				for (int tries = 0; tries < 100; tries++)
				{
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
					{
						final Component button = (windows[i] instanceof JDialog && windows[i].isShowing()) ? find((JDialog)windows[i], text) : null;
						if (button != null)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									((AbstractButton)button).doClick();
								}
							});
							return;
						}
					}
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		// Daemon, so a poll that never finds its dialog does not keep the JVM running after the
		// tests.
		answerer.setDaemon(true);
		answerer.start();
	}

	private static void delete(File file)
	{
		// Removes a folder's contents depth-first before the folder itself. listFiles returns null
		// for a plain file or a missing path, which ends the recursion.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}
}
