/*
 * Builds a wizard whose one step holds every kind of element in the UI map. It checks that each
 * node got the mapped controller, view and model, and that each kind moves data and events between
 * its Swing component, its model and the step model. StepModel supplies the bound values and keeps
 * the last event of each recorded ID, which the tests read through its static current instance.
 * Each test body runs on the Swing event thread through onEdt, which hands failures back to JUnit.
 * Dialogs and file pickers are opened with invokeLater and then found by polling the open windows.
 */
package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.CardPaneModel;
import com.talrabex.insight.core.insightwizard.gui.model.ChoiceFieldModel;
import com.talrabex.insight.core.insightwizard.gui.model.DialogModel;
import com.talrabex.insight.core.insightwizard.gui.model.FilePickerModel;
import com.talrabex.insight.core.insightwizard.gui.model.ListPaneModel;
import com.talrabex.insight.core.insightwizard.gui.model.PasswordModel;
import com.talrabex.insight.core.insightwizard.gui.model.SelectableModel;
import com.talrabex.insight.core.insightwizard.gui.model.SplitPaneModel;
import com.talrabex.insight.core.insightwizard.gui.model.TabModel;
import com.talrabex.insight.core.insightwizard.gui.model.TabPaneModel;
import com.talrabex.insight.core.insightwizard.gui.model.TableModel;
import com.talrabex.insight.core.insightwizard.gui.model.TextFieldModel;
import com.talrabex.insight.core.insightwizard.gui.model.WizardTaskPaneModel;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;
import com.talrabex.insight.core.insightwizard.iface.UIConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ElementKindsTest
{
	/** the model of the step holding the kinds: it binds their data and records their events */
	public static class StepModel extends WizardTaskPaneModel
	{
		/**
		 * Set by the constructor, so it holds the last StepModel made, which is the one in the
		 * wizard opened before each test.
		 */
		static StepModel current;
		/**
		 * Keyed by event ID; a later event with the same ID replaces the earlier one.
		 */
		Hashtable events = new Hashtable();
		String name = "Grace";
		List items = Arrays.asList(new Object[] {new SelectionItem("alpha"), new SelectionItem("beta")});
		/**
		 * green is created preselected, and the choice field shows it at start.
		 */
		List choices = Arrays.asList(new Object[] {new SelectionItem("red"), new SelectionItem("green", true)});
		/**
		 * Each table row is an Object array of a text and a Boolean, and the table edits these
		 * arrays in place.
		 */
		List rows = Arrays.asList(new Object[] {new DefaultTableElement(new Object[] {"one", Boolean.TRUE}),
			new DefaultTableElement(new Object[] {"two", Boolean.FALSE})});

		public StepModel(UINode node)
		{
			super(node);
			current = this;
		}

		public void onActivate(IWEventBase event) throws InsightWizardException
		{
			super.onActivate(event);
			// Every recorded event ID is routed to onRecord when the step activates.
			String[] ids = {"event_button", "event_check", "event_radio", "event_choice", "event_list",
				"event_table", "event_tree", "event_tab", "event_file"};
			for (int i = 0; i < ids.length; i++)
				listenOnEvent(ids[i], "onRecord");
		}

		public void onRecord(IWEventBase event)
		{
			events.put(event.getEventID(), event);
		}

		/**
		 * The name text field starts from this value, and its edits reach it, as textAndPassword
		 * checks.
		 */
		public String getName() { return name; }
		public void setName(String newName) { name = newName; }
		public List getItems() { return items; }
		public List getChoices() { return choices; }
		public List getRows() { return rows; }
	}

	static class KindsWizard extends InsightWizard
	{
		KindsWizard() throws InsightWizardException
		{
			super("com/talrabex/insight/core/insightwizard/gui/allkinds", new Object[0]);
		}

		public UIConfiguration getUIConfiguration() { return null; }
		public String getApplicationIconName() { return "images/theme-insight-icon.gif"; }
		public String getApplicationPrefix() { return "KindsWizard"; }
		public String getApplicationRoot() { return "KINDS"; }
		public String getApplicationTitle() { return "Every kind"; }
	}

	/** a test body run on the event thread */
	abstract static class OnEdt implements Runnable
	{
		/**
		 * Holds whatever the body threw; thrown straight out of run, it would reach the test
		 * thread only wrapped by invokeAndWait.
		 */
		Throwable failure;

		abstract void test() throws Exception;

		public void run()
		{
			try
			{
				test();
			}
			catch (Throwable t)
			{
				failure = t;
			}
		}
	}

	KindsWizard wizard;

	@Before
	public void openWizard() throws Exception
	{
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				wizard = new KindsWizard();
				wizard.execute();
				// as the application models do with refreshUI
				node("step1").getBaseControllerAdapter().createEvent(IWEventType.REFRESH_EVENT, "event_refresh").fireEvent();
			}
		});
	}

	@After
	public void closeWizard() throws Exception
	{
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				// Each test gets its own wizard, so the one it opened is terminated on the event
				// thread afterwards.
				wizard.terminate();
			}
		});
	}

	@Test
	public void everyKindIsMadeAndBound() throws Exception
	{
		Set kinds = new HashSet();
		// The walk records the element name of each node in the wizard tree.
		checkNode(wizard.theWizard, kinds);
		// The dialog kind is opened separately in dialogsAndPickers rather than built with the
		// step, so it is added by hand.
		kinds.add("dialog"); // dialogsAndPickers
		// Every walked kind must have a map entry, since checkNode reads it, so an equal count
		// means the description uses every kind in the map.
		assertEquals(UIMapManager.KINDS.length, kinds.size());
		assertTrue(wizard.getMainWizardWindow().isShowing());
	}

	void checkNode(UINode node, Set kinds) throws Exception
	{
		String kind = node.getParserTreeElement().getLName();
		UIMapManager.UIMapNode map = UIMapManager.getMapNode(kind);
		// Controller and view classes must match the map exactly, while the model only has to be
		// an instance of the mapped class, because models such as StepModel extend it.
		assertEquals(map.controller, node.getBaseControllerAdapter().getClass());
		assertEquals(map.view, node.getBaseViewAdapter().getClass());
		assertTrue(map.model.isInstance(node.getBaseModelAdapter()));
		// Node, view and controller must point at each other: the view back to its node, and the
		// controller to the view as its peer.
		assertSame(node, node.getBaseViewAdapter().getUINode());
		assertSame(node.getBaseViewAdapter(), ((DefaultBase)node.getBaseControllerAdapter()).getPeerView());
		assertNotNull(((SwingViewAdapter)node.getBaseViewAdapter()).getJComponent());
		kinds.add(kind);
		for (int i = 0; i < node.getChildCount(); i++)
			checkNode(node.getChild(i), kinds);
	}

	@Test
	public void buttonsAndSelection() throws Exception
	{
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				((AbstractButton)component("radio_two")).doClick();
				// Clicking the radio button selects its model and records an event with that node
				// as source and a selected element.
				assertTrue(((SelectableModel)model("radio_two")).isSelected());
				assertSame(node("radio_two"), event("event_radio").getEventSource());
				assertTrue(((ListElement)event("event_radio").getSelectedObjects().get(0)).isSelected());
				((SelectableModel)model("radio_one")).setSelected(true);
				assertFalse(((SelectableModel)model("radio_two")).isSelected());

				((AbstractButton)component("check")).doClick();
				assertTrue(((ListElement)event("event_check").getSelectedObjects().get(0)).isSelected());
				((AbstractButton)component("button")).doClick();
				assertTrue(StepModel.current.events.containsKey("event_button"));

				// The visibility of check_a and check_b is set by the description.
				assertTrue(component("check_a").isVisible());
				assertFalse(component("check_b").isVisible());

				// The event names menu items in its item list; after it fires with only open
				// listed, open is disabled while quit stays enabled.
				IWMenuEnableEvent menuEnable = (IWMenuEnableEvent)node("menus").getBaseControllerAdapter().createEvent(IWEventType.MENU_ENABLE_EVENT, "event_menu_enable");
				menuEnable.setItemList(new String[] {"open"});
				menuEnable.fireEvent();
				assertFalse(component("open").isEnabled());
				assertTrue(component("quit").isEnabled());
			}
		});
	}

	@Test
	public void textAndPassword() throws Exception
	{
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				JTextField name = (JTextField)component("name");
				assertEquals("Grace", name.getText());
				name.setText("Ada");
				// Typing in the field writes straight through to the step model's name.
				assertEquals("Ada", StepModel.current.name);
				((TextFieldModel)model("name")).setText("Bob");
				assertEquals("Bob", name.getText());
				// Setting text through the field model changes the component but not the step
				// model's name.
				assertEquals("Ada", StepModel.current.name);

				((PasswordModel)model("password")).setText("secret");
				assertEquals("secret", ((PasswordModel)model("password")).getText());

				ChoiceFieldModel choice = (ChoiceFieldModel)model("choice");
				assertEquals("green", choice.getSelectedItem().toString());
				((JComboBox)component("choice")).setSelectedIndex(0);
				// The event carries the very SelectionItem from choices, and picking red clears
				// green's selected flag.
				assertSame(StepModel.current.choices.get(0), event("event_choice").getSelectedObjects().get(0));
				assertFalse(((ListElement)StepModel.current.choices.get(1)).isSelected());
			}
		});
	}

	@Test
	public void listsTablesAndTrees() throws Exception
	{
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				((JList)((JScrollPane)component("list")).getViewport().getView()).setSelectedIndex(1);
				List items = StepModel.current.items;
				// The list selection shows in three places: in the event, in the list model and in
				// the item's own selected flag.
				assertEquals(items.subList(1, 2), event("event_list").getSelectedObjects());
				assertEquals(items.subList(1, 2), ((ListPaneModel)model("list")).getSelectedElements());
				assertTrue(((ListElement)items.get(1)).isSelected());

				JTable table = (JTable)((JScrollPane)component("table")).getViewport().getView();
				table.setRowSelectionInterval(1, 1);
				List rows = StepModel.current.rows;
				assertEquals(rows.subList(1, 2), ((TableModel)model("table")).getSelectedElements());
				// The table model returns the row itself, while the event wraps the row in a
				// SelectionItem.
				assertEquals(rows.get(1), ((SelectionItem)event("event_table").getSelectedObjects().get(0)).getListObject());
				// Editing the Boolean column writes into index 1 of the row's own array.
				table.setValueAt(Boolean.FALSE, 0, 1);
				assertEquals(Boolean.FALSE, ((Object[])((ListElement)rows.get(0)).getListObject())[1]);

				// The tree component is a container whose first child is the scroll pane.
				JTree tree = (JTree)((JScrollPane)((Container)component("tree")).getComponent(0)).getViewport().getView();
				tree.setSelectionRow(0);
				assertEquals("root", ((ListElement)event("event_tree").getSelectedObjects().get(0)).getListObject().toString());
			}
		});
	}

	@Test
	public void cardsFollowTheListAndTheModel() throws Exception
	{
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				CardPaneModel cards = (CardPaneModel)model("cards");
				((JList)((JScrollPane)component("list")).getViewport().getView()).setSelectedIndex(1);
				assertEquals(1, cards.getActivePane());
				assertTrue(component("card_b").isVisible());
				assertFalse(component("card_a").isVisible());
				// The model can also pick a card by name; "alpha" shows card_a again.
				cards.selectPane("alpha");
				assertTrue(component("card_a").isVisible());
				assertFalse(component("card_b").isVisible());
			}
		});
	}

	@Test
	public void tabsAndSplitPanes() throws Exception
	{
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				TabModel text = (TabModel)model("tab_text");
				// Selecting a tab through its model clears the other tab, and the tab pane then
				// reports index 1.
				text.setSelected(true);
				assertTrue(text.isSelected());
				assertFalse(((TabModel)model("tab_buttons")).isSelected());
				assertEquals(1, ((TabPaneModel)model("tabs")).getSelectedTab());
				assertSame(text, ((ListElement)event("event_tab").getSelectedObjects().get(0)).getListObject());

				SplitPaneModel split = (SplitPaneModel)model("split");
				// Each toggle flips whether the pane holding the table is visible.
				split.togglePane();
				assertFalse(component("table").isVisible());
				split.togglePane();
				assertTrue(component("table").isVisible());
			}
		});
	}

	@Test
	public void dialogsAndPickers() throws Exception
	{
		final UINode step = node("step1");
		// Integer.MIN_VALUE marks a dialog call that has not returned yet.
		final int[] result = {Integer.MIN_VALUE};
		// The dialog call doesn't return until the dialog closes, as the polling below shows, so
		// it is posted with invokeLater, leaving the test thread free to find and press OK.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					result[0] = step.getUIManager().createAndShowDialog(step,
						"com/talrabex/insight/core/insightwizard/gui/testdialog", "Question", null, true, false, 300, 150);
				}
				catch (InsightWizardException e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		// showingWindow polls until the dialog is showing before its OK button is searched for.
		final AbstractButton ok = (AbstractButton)find(showingWindow(JDialog.class), AbstractButton.class, "OK");
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				DialogModel dialog = (DialogModel)((UINodeElement)step).getDialogChild().getBaseModelAdapter();
				// The OK button follows the dialog model's valid flag.
				dialog.setValid(false);
				assertFalse(ok.isEnabled());
				dialog.setValid(true);
				ok.doClick();
			}
		});
		// Waits for the dialog's return value for up to 100 times 50 ms, that is 5 seconds.
		for (int tries = 0; result[0] == Integer.MIN_VALUE && tries < 100; tries++)
			Thread.sleep(50);
		// OK yields 0, and once the dialog is closed the step no longer has a dialog child.
		assertEquals(0, result[0]);
		assertNull(((UINodeElement)step).getDialogChild());

		final File picked = File.createTempFile("picked", ".txt");
		picked.deleteOnExit();
		// The file button opens a chooser that waits for the user, so it is clicked with
		// invokeLater too.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				((AbstractButton)component("file")).doClick();
			}
		});
		final JFileChooser chooser = (JFileChooser)find(showingWindow(JDialog.class), JFileChooser.class, null);
		onEdt(new OnEdt()
		{
			void test() throws Exception
			{
				chooser.setSelectedFile(picked);
				chooser.approveSelection();
			}
		});
		// The pick event arrives after approval, so the test polls for it for up to 5 seconds
		// before checking the files.
		for (int tries = 0; !StepModel.current.events.containsKey("event_file") && tries < 100; tries++)
			Thread.sleep(50);
		assertEquals(Arrays.asList(new File[] {picked}), Arrays.asList(((FilePickerModel)model("file")).getFiles()));
		assertEquals(picked, ((IWFilePickEvent)StepModel.current.events.get("event_file")).getFilePicks()[0]);
	}

	UINode node(String id)
	{
		UINode found = findNode(wizard.theWizard, id);
		// A missing ID fails with the ID as its message, instead of a later NullPointerException.
		assertNotNull(id, found);
		return found;
	}

	static UINode findNode(UINode node, String id)
	{
		// Depth-first in preorder: a node is checked before its children, and the loop stops at
		// the first match; the result is null if no node has the ID.
		UINode found = (node.getParserTreeElement().getElementId().equals(id) ? node : null);
		for (int i = 0; found == null && i < node.getChildCount(); i++)
			found = findNode(node.getChild(i), id);
		return found;
	}

	Object model(String id)
	{
		return node(id).getBaseModelAdapter();
	}

	Component component(String id)
	{
		return ((SwingViewAdapter)node(id).getBaseViewAdapter()).getJComponent();
	}

	static IWSelectEvent event(String id)
	{
		// Returns null if no event with that ID has been recorded yet.
		return (IWSelectEvent)StepModel.current.events.get(id);
	}

	static void onEdt(OnEdt body) throws Exception
	{
		SwingUtilities.invokeAndWait(body);
		// Errors such as failed assertions are rethrown as they are, and anything else is rethrown
		// as an Exception.
		if (body.failure instanceof Error)
			throw (Error)body.failure;
		if (body.failure != null)
			throw (Exception)body.failure;
	}

	/** waits for a showing window of the type */
	static Window showingWindow(Class type) throws Exception
	{
		// Up to 100 passes, sleeping 100 ms after each miss, so about 10 seconds before the test
		// fails.
		for (int tries = 0; tries < 100; tries++, Thread.sleep(100))
		{
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
			{
				if (type.isInstance(windows[i]) && windows[i].isShowing())
					return windows[i];
			}
		}
		fail("no " + type.getName() + " shown");
		// Not reached, since fail throws.
		return null;
	}

	/** the first component of the type (with the text, if given) in the container */
	static Component find(Container container, Class type, String text)
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			// When a text is given, the type must be AbstractButton or a subclass, because the
			// match casts to it. The search is depth-first and returns the first hit.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
				return c;
			Component found = (c instanceof Container ? find((Container)c, type, text) : null);
			if (found != null)
				return found;
		}
		return null;
	}
}
