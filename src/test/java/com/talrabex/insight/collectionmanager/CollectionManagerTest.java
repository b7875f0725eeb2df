/*
 * Drives CollectionManager through login, the choice list and the wizards each choice opens,
 * against one InsightServerStandIn that all tests in the class share. start() sets the resource
 * bundle path to the class folder and builds the server and the manager, and stop() closes the
 * server. Each test logs in to get the choices, then calls open(), which builds the wizard on the
 * Swing event thread and keeps it in the wizard field for the helpers to read. Each test or helper
 * that opens a wizard terminates it once its assertions pass.
 */
package com.talrabex.insight.collectionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.pcm.PersonalCollectionsPropertiesModel;
import com.talrabex.insight.client.pcm.PersonalCollectionsWizard;
import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.AuthorizationException;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

/**
 * The Collection Manager's login, collection choice and wizards, against the stand-in server.
 */
public class CollectionManagerTest
{
	/**
	 * A class rule, so one folder serves every test and is removed after the last one.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * server and manager are static and made once in start(), while wizard belongs to the instance
	 * JUnit creates for each test.
	 */
	private static InsightServerStandIn server;
	private static CollectionManager manager;
	private InsightWizard wizard;

	@BeforeClass
	public static void start() throws Exception
	{
		// Set before the server and manager are built, so any code that reads RESOURCE_BUNDLE_PATH
		// afterwards finds the temporary folder.
		ResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.getRoot().getPath();
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		manager = new CollectionManager(server.getUserServerAddress());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.close();
	}

	/**
	 * Joins the choices with a ';' after each: a TrinityCollectionInfo gives its collection name,
	 * any other choice its trimmed toString. For example, two collections and one command give
	 * "A;B;Create New Collection;".
	 */
	private static String names(Object[] choices)
	{
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < choices.length; i++)
		{
			names.append((choices[i] instanceof TrinityCollectionInfo)
				? ((TrinityCollectionInfo)choices[i]).getCollectionName() : choices[i].toString().trim()).append(';');
		}
		return names.toString();
	}

	@Test
	public void logsInAndListsTheCollectionsAndCommandsRefusingAWrongPasswordAndANonStudioUser() throws Exception
	{
		try
		{
			// A wrong password must end in AuthenticationException; fail is reached only if login
			// returns.
			manager.login("jdoe", "wrong");
			fail("wrong password accepted");
		}
		catch (AuthenticationException expected)
		{
		}
		try
		{
			// Valid credentials without the Studio privilege must end in AuthorizationException
			// instead, with its message checked word for word.
			manager.login("guest", "guest");
			fail("a user without the Studio privilege logged in");
		}
		catch (AuthorizationException expected)
		{
			assertEquals("This user may not use Insight Studio.", expected.getMessage());
		}

		// A good login lists the collections before the commands, and afterwards
		// LunaClientBase.INSIGHT_USER holds the user who logged in.
		assertEquals("Art Collection;Art Prints;Create New Collection;Manage Catalog Templates;Create New Personal Collection;",
			names(manager.login("jdoe", "secret")));
		assertEquals("jdoe", LunaClientBase.INSIGHT_USER.getLoginName());
	}

	@Test
	public void opensEachWizardOnItsFirstStep() throws Exception
	{
		// The admin sees three collections, so the commands start at index 3. Each assertStep
		// opens a fresh wizard for one choice and checks the id of its first step.
		final Object[] choices = manager.login("admin", "admin");
		assertEquals("Ada's Picks", ((TrinityCollectionInfo)choices[2]).getCollectionName());
		assertStep(choices[0], "switch");
		assertStep(choices[2], "colprops");
		assertStep(choices[3], "new_colprops");
		assertStep(choices[4], "select_catalog_template");
		assertStep(choices[5], "colprops");
	}

	@Test
	public void opensThePersonalCollectionWithItsPropertiesAndTheOwnersRights() throws Exception
	{
		open(manager.login("admin", "admin")[2]);
		// Models are looked up by their full dotted id in the wizard tree.
		PersonalCollectionsPropertiesModel props = (PersonalCollectionsPropertiesModel)wizard.theWizard.getModelByID("root.desktop.tasks.colprops");
		// Fields are joined by '|' in this order: name, description, group, group read, world
		// read.
		assertEquals("Ada's Picks|Ada's favourite paintings|owners|true|false", props.getCollectionName() + "|"
			+ props.getCollectionDescription() + "|" + props.getCollectionGroup() + "|" + props.getGroupRead() + "|" + props.getWorldRead());
		// only the group may see it, so only the owner or the group may change it
		assertEquals("Only me=true;My group=true;Everyone=true;Only me=true;My group=true;Everyone=false;", editRights(wizard.getMainWizardWindow(), new StringBuffer()).toString());
		wizard.terminate();
	}

	@Test
	public void showsTheTypeOfEachCollectionReadFromTheServer() throws Exception
	{
		Object[] choices = manager.login("admin", "admin");
		assertEquals("Art Collection - Insight Studio|Master", type(choices[0]));
		assertEquals("Art Prints (Virtual) - Insight Studio|Virtual", type(choices[1]));
	}

	/** The title of the collection's wizard and the type its properties step shows */
	private String type(Object choice) throws Exception
	{
		open(choice);
		// The task change runs on the event thread, and invokeAndWait returns only after it is
		// done, so the title and the model read below already reflect edit_colprops.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					wizard.getNavigationMap().gotoTask("edit_colprops");
				}
				catch (Exception e)
				{
					// Runnable.run cannot throw checked exceptions, so they are wrapped, and
					// invokeAndWait passes the failure back to the test.
					throw new RuntimeException(e);
				}
			}
		});
		String type = wizard.getMainWizardWindow().getTitle() + "|"
			+ ((CollectionIndexRequest)wizard.theWizard.getModelByID("root.desktop.tasks.colprops")).getCollectionType();
		wizard.terminate();
		return type;
	}

	/** The enabled states of the radio buttons, "Seen by" then "Changed by" */
	private static StringBuffer editRights(Container container, StringBuffer states)
	{
		// Walks the component tree depth first in child order, so the buttons come out in layout
		// order. A JRadioButton is matched before the Container branch is tried, so its own
		// children are never visited.
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			if (c instanceof JRadioButton)
			{
				states.append(((JRadioButton)c).getText()).append('=').append(c.isEnabled()).append(';');
			}
			else if (c instanceof Container)
			{
				editRights((Container)c, states);
			}
		}
		return states;
	}

	private void assertStep(Object choice, String step) throws Exception
	{
		open(choice);
		assertEquals(step, wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
		// The first step must also be on screen, not only reached in the navigation map.
		assertTrue(wizard.getMainWizardWindow().isShowing());
		wizard.terminate();
	}

	/** Opens the wizard of the choice */
	private void open(final Object choice) throws Exception
	{
		// Opening runs on the event thread because it builds Swing windows. invokeAndWait returns
		// only after wizard has been assigned.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					wizard = manager.open(choice);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}
}
