package com.talrabex.insight.collectionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.pcm.PersonalCollectionsWizard;
import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.AuthorizationException;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.TrinityCollectionInfo;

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
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static InsightServerStandIn server;
	private static CollectionManager manager;
	private InsightWizard wizard;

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
			manager.login("jdoe", "wrong");
			fail("wrong password accepted");
		}
		catch (AuthenticationException expected)
		{
		}
		try
		{
			manager.login("guest", "guest");
			fail("a user without the Studio privilege logged in");
		}
		catch (AuthorizationException expected)
		{
			assertEquals("This user may not use Insight Studio.", expected.getMessage());
		}

		assertEquals("Art Collection;Art Prints;Create New Collection;Manage Catalog Templates;Create New Personal Collection;",
			names(manager.login("jdoe", "secret")));
		assertEquals("jdoe", LunaClientBase.INSIGHT_USER.getLoginName());
	}

	@Test
	public void opensEachWizardOnItsFirstStep() throws Exception
	{
		final Object[] choices = manager.login("admin", "admin");
		assertEquals("Ada's Picks", ((TrinityCollectionInfo)choices[2]).getCollectionName());
		assertStep(choices[0], "switch");
		assertStep(choices[2], "colprops");
		assertStep(choices[3], "new_colprops");
		assertStep(choices[4], "select_catalog_template");
		assertStep(choices[5], "colprops");
	}

	/** Opens the wizard of the choice */
	private void assertStep(final Object choice, String step) throws Exception
	{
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
		assertEquals(step, wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
		assertTrue(wizard.getMainWizardWindow().isShowing());
		wizard.terminate();
	}
}
