/*
 * Drives the catalog template work of CollectionManager against one InsightServerStandIn shared by
 * the class. The bundle path and user.home are both pointed at the class folder, so anything the
 * wizards keep there lasts across tests. Almost every UI action runs through run(), which executes
 * a Step on the Swing event thread with invokeAndWait and returns its result. Widgets are found by
 * depth-first search of the main window: buttons by their text, lists and trees by their type.
 * Modal dialogs are answered by answer(), a thread started before the action that clicks the named
 * button once the dialog shows. The static wizard field holds the wizard opened last, and every
 * helper reads it.
 */
package com.talrabex.insight.collectionmanager;

import static org.junit.Assert.assertEquals;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.CollectionWriter;
import com.talrabex.insight.core.catalog.iface.IEntityType;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.gui.util.BasicTreeNode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

/**
 * The Collection Manager's new collection with a new catalog template, against the stand-in server.
 */
public class CollectionTemplateWizardTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static InsightServerStandIn server;
	private static CollectionManager manager;
	/**
	 * Static, because the static helpers and the Step bodies read it and assign it.
	 */
	private static InsightWizard wizard;

	@BeforeClass
	public static void start() throws Exception
	{
		ResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.getRoot().getPath();
		// Anything the wizards keep under the home folder stays inside the class folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		manager = new CollectionManager(server.getUserServerAddress());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.close();
	}

	@Test
	public void createsMapsWithANewTemplateOfTwoFieldsHoldingNextBackWithoutAName() throws Exception
	{
		final Object[] choices = manager.login("admin", "admin");
		final CollectionProperties props = (CollectionProperties)run(new Step() { Object run() throws Exception
		{
			// Index 3 of the admin's choices opens a wizard that starts on new_colprops.
			wizard = manager.open(choices[3]);
			return wizard.theWizard.getModelByID("root.desktop.tasks.new_colprops");
		} });
		// Next stays off until the collection has a name.
		assertEquals("false", run(new Step() { Object run() { return "" + button("Next").isEnabled(); } }));
		run(new Step() { Object run() throws Exception
		{
			props.setCollectionName("Maps");
			button("Next").doClick();
			button("New").doClick();
			CollectionFieldProperties fields = (CollectionFieldProperties)wizard.theWizard.getModelByID("root.desktop.tasks.tmpl_field_props");
			// The first onFieldCreate makes a field that is then named Title. The second makes
			// another field, whose name is typed below.
			fields.onFieldCreate(null);
			fields.setFieldName("Title");
			fields.onFieldCreate(null);
			// typed over the new field's name, key by key, and its Required ticked
			JTextField name = (JTextField)((SwingViewAdapter)wizard.theWizard.getViewByID(
				"root.desktop.tasks.tmpl_field_props.field_editor.field_cards.field_card.field_name", false)).getJComponent();
			// replaceSelection is fed one letter at a time, as typing would, so the field's
			// listeners see each key.
			for (int i = 0; i < "Place".length(); i++)
				name.replaceSelection("Place".substring(i, i + 1));
			button("Required").doClick();
			button("Next").doClick();
			return null;
		} });
		// Next from the field step lands on the thumbnail sort step.
		assertEquals("tmpl_thumbsort", wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
		final CollectionParameters params = props.getCollectionParameters();
		CollectionBuildingObject cbo = params.getCollectionBuildingObject();
		// Index 0 holds Place, the field created second and marked Required, and index 1 holds
		// Title.
		assertEquals("Maps|Place|true|Title|false", cbo.getCollectionName() + "|" + cbo.getCollectionTemplate().getThumbnailFields()[0].getDisplayName()
			+ "|" + cbo.getCollectionTemplate().getThumbnailFields()[0].isRequired()
			+ "|" + cbo.getCollectionTemplate().getThumbnailFields()[1].getDisplayName()
			+ "|" + cbo.getCollectionTemplate().getThumbnailFields()[1].isRequired());

		// the Save menu's writer publishes the new template with the collection
		run(new Step() { Object run() throws Exception
		{
			// Runs the writer the Save menu uses, on the event thread, and then logs in again to
			// see the new list.
			new CollectionWriter(wizard.theWizard.getUIManager(), params).createCollection();
			return null;
		} });
		String names = "";
		for (Object choice : manager.login("admin", "admin"))
			names += (choice instanceof TrinityCollectionInfo) ? ((TrinityCollectionInfo)choice).getCollectionName() + ";" : "";
		// Only TrinityCollectionInfo choices are named, so the commands drop out. After
		// publishing, the template no longer counts as new.
		assertEquals("Art Collection;Art Prints;Ada's Picks;Maps;|false", names + "|" + cbo.getCollectionTemplate().isNewTemplate());
		wizard.terminate();
	}

	@Test
	public void publishesAnExportedTemplateImportedBackRefusingABadFile() throws Exception
	{
		final Object[] choices = manager.login("admin", "admin");
		final File exported = new File(tmp.getRoot(), "exported.xml");
		final File bad = tmp.newFile("bad.xml");
		// The element is never closed, so the file cannot be read as a template.
		Files.write(bad.toPath(), "<template><name>Broken".getBytes("UTF-8"));
		// Started before the import, this watcher clicks No on the first showing dialog with such
		// a button within about ten seconds.
		answer("No");
		final CollectionCatalogTemplateSelect select = (CollectionCatalogTemplateSelect)run(new Step() { Object run() throws Exception
		{
			for (int i = 0; i < choices.length; i++)
				if (choices[i].toString().trim().equals("Manage Catalog Templates"))
					wizard = manager.open(choices[i]);
			return wizard.theWizard.getModelByID("root.desktop.tasks.select_catalog_template");
		} });
		run(new Step() { Object run() throws Exception
		{
			select.importSelectedTemplate(new File[] {bad});
			return null;
		} });
		// no template is made of it: the wizard stays on the choice
		assertEquals("select_catalog_template|null", wizard.getNavigationMap().getCurrentStep().getElement().getElementId()
			+ "|" + select.getCollectionBuildingObject().getCollectionTemplate());

		// Two OK watchers run at the same time, each clicking OK on a showing dialog, for the
		// export and then the import.
		answer("OK");
		answer("OK");
		run(new Step() { Object run() throws Exception
		{
			selectTemplate("Art Works");
			select.exportSelectedTemplate(new File[] {exported});
			select.importSelectedTemplate(new File[] {exported});
			// Four clicks on Next carry the imported template to the publish step.
			button("Next").doClick();
			button("Next").doClick();
			button("Next").doClick();
			button("Next").doClick();
			return null;
		} });
		TemplateCreationProgress publish = (TemplateCreationProgress)wizard.theWizard.getModelByID("root.desktop.tasks.template_publish");
		// Waits up to 50 polls of 100 ms while the status still shows the in-progress text.
		for (int i = 0; i < 50 && publish.getStatusString().equals(CollectionManager.getDisplayResource("TEMPLATE_PROGRESS")); i++)
			Thread.sleep(100);
		// the last step: Next is off
		assertEquals("The template has been published.|Art Works copy|false", publish.getStatusString() + "|"
			+ select.getCollectionBuildingObject().getCollectionTemplate().getTemplateName() + "|" + button("Next").isEnabled());
		wizard.terminate();
	}

	@Test
	public void reopensAnUnpublishedTemplateWithItsGroupAndFieldNames() throws Exception
	{
		final Object[] choices = manager.login("admin", "admin");
		run(new Step() { Object run() throws Exception
		{
			openTemplates(choices);
			button("New").doClick();
			CollectionFieldProperties fields = (CollectionFieldProperties)wizard.theWizard.getModelByID("root.desktop.tasks.tmpl_field_props");
			((JTree)find(wizard.getMainWizardWindow(), JTree.class)).setSelectionRow(0);
			fields.setTemplateName("Ship Register");
			fields.setPrimaryGroupName("Ship");
			fields.onFieldCreate(null);
			fields.setFieldName("Port");
			// Leaving with Previous and terminating without publishing leaves the template
			// unpublished.
			button("Previous").doClick();
			wizard.terminate();

			// read back from the file by a new wizard
			openTemplates(choices);
			// A new wizard lists it by its name with a leading '*'.
			selectTemplate("*Ship Register");
			button("Edit").doClick();
			return null;
		} });
		TreeNode root = (TreeNode)((JTree)find(wizard.getMainWizardWindow(), JTree.class)).getModel().getRoot();
		// The root's text is the group name and its first child is the field.
		assertEquals("Ship/Port", root + "/" + root.getChildAt(0));
		wizard.terminate();
	}

	@Test
	public void keepsAFieldSharingANameWithABlankedOneAndMovesAFieldToTheEndOfItsGroup() throws Exception
	{
		final Object[] choices = manager.login("admin", "admin");
		assertEquals("Place,Port|[Place, Port]|true", run(new Step() { Object run() throws Exception
		{
			openTemplates(choices);
			button("New").doClick();
			CollectionFieldProperties fields = (CollectionFieldProperties)wizard.theWizard.getModelByID("root.desktop.tasks.tmpl_field_props");
			JTree tree = (JTree)find(wizard.getMainWizardWindow(), JTree.class);
			BasicTreeNode root = (BasicTreeNode)tree.getModel().getRoot();
			tree.setSelectionRow(0);
			fields.setTemplateName("Harbour Log");
			fields.setPrimaryGroupName("Harbour");
			fields.onFieldCreate(null);
			fields.setFieldName("Port");
			// Two fields both get the name Port. Blanking the second and evaluating the tree must
			// keep the first, and the second is then named Place.
			fields.onFieldCreate(null);
			fields.setFieldName("Port");
			fields.setFieldName("");
			fields.evaluateTree();
			fields.setFieldName("Place");
			// Index getChildCount() lies past the last child, so child 0 moves to the end of its
			// group.
			fields.approveMoveRequest(root.getChildAt(0), root, root.getChildCount());
			return root.getChildAt(0) + "," + root.getChildAt(1) + "|" + ((IEntityType)root.getApplicationObject()).getElements()
				+ "|" + fields.isValid();
		} }));
		wizard.terminate();
	}

	@Test
	public void holdsPreviousOffOnTheFirstStepOnly() throws Exception
	{
		final Object[] choices = manager.login("admin", "admin");
		assertEquals("false|true|false", run(new Step() { Object run() throws Exception
		{
			openTemplates(choices);
			// Previous is off on the first step, on after Edit, and off again after going back.
			String enabled = "" + button("Previous").isEnabled();
			selectTemplate("Art Works");
			button("Edit").doClick();
			enabled += "|" + button("Previous").isEnabled();
			button("Previous").doClick();
			return enabled + "|" + button("Previous").isEnabled();
		} }));
		wizard.terminate();
	}

	/** Selects the template of the name in the template list */
	private static void selectTemplate(String name)
	{
		// Uses the first JList in the window. Each matching row is selected in turn, so the last
		// match wins, and with no match the selection is left as it was.
		JList list = (JList)find(wizard.getMainWizardWindow(), JList.class);
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (list.getModel().getElementAt(i).toString().equals(name))
				list.setSelectedIndex(i);
	}

	private static void openTemplates(Object[] choices) throws Exception
	{
		// Every matching choice is opened in turn, so the last one found is kept in wizard.
		for (int i = 0; i < choices.length; i++)
			if (choices[i].toString().trim().equals("Manage Catalog Templates"))
				wizard = manager.open(choices[i]);
	}

	/** Clicks the button of the text in the next dialog shown */
	private static void answer(final String text)
	{
		new Thread()
		{
			public void run()
			{
				// Up to 40 rounds of 250 ms, about ten seconds, looking in every showing JDialog
				// for a button with exactly this text.
				for (int t = 0; t < 40; t++)
				{
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
					{
						final AbstractButton b = (windows[i] instanceof JDialog && windows[i].isShowing()) ? find((Container)windows[i], text) : null;
						if (b != null)
						{
							// The watcher is off the event thread, so the click is posted there.
							// After one click the thread ends, and an interrupt also ends it.
							SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
							return;
						}
					}
					try { Thread.sleep(250); } catch (InterruptedException e) { return; }
				}
			}
		}.start();
	}

	/**
	 * A task body for run() that, unlike Runnable, may throw checked exceptions and return a
	 * value.
	 */
	private abstract static class Step
	{
		abstract Object run() throws Exception;
	}

	private static Object run(final Step step) throws Exception
	{
		// A one-slot array carries the Step's result out of the anonymous Runnable.
		final Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					result[0] = step.run();
				}
				catch (Exception e)
				{
					// The wrapped exception is rethrown by invokeAndWait wrapped in
					// InvocationTargetException, so a failing Step fails the test.
					throw new RuntimeException(e);
				}
			}
		});
		return result[0];
	}

	private static AbstractButton button(String text)
	{
		// The first button in the main window with exactly this text, or null.
		return find(wizard.getMainWizardWindow(), text);
	}

	private static Component find(Container container, Class kind)
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			// Only the children are tested, not the container passed in. A child that is not of
			// the kind but is a Container is searched in turn, and the first hit in depth-first
			// order is returned.
			Component found = kind.isInstance(c) ? c : (c instanceof Container) ? find((Container)c, kind) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static AbstractButton find(Container container, String text)
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			// A button is itself a Container, so a button whose text differs is still searched for
			// buttons inside it.
			AbstractButton found = (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) ? (AbstractButton)c
				: (c instanceof Container) ? find((Container)c, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
