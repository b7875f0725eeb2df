/*
 * Drives a two-step wizard loaded from a test description on the Swing event thread. It steps
 * forward and back with the next and previous buttons, checking which step pane is current,
 * showing and active. A vetoing model on step one refuses the next event while its static flag is
 * set, so a click then leaves the wizard on step one.
 */
package com.talrabex.insight.core.insightwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.PaneModel;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ButtonViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.PaneViewAdapter;
import com.talrabex.insight.core.insightwizard.iface.UIConfiguration;

import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class InsightWizardTest
{
	/** the model of step one; it vetoes leaving the step while veto is set */
	public static class VetoingPaneModel extends PaneModel
	{
		/**
		 * Static, so the test can set it without reaching the model instance the wizard created.
		 */
		static boolean veto;

		public VetoingPaneModel(UINode node)
		{
			super(node);
		}

		public void onActivate(IWEventBase event) throws InsightWizardException
		{
			super.onActivate(event);
			// The listener is added on activation and removed on deactivation, so step one hears
			// next only while it is the current step.
			listenOnEvent("event_proxy_next", "onNext");
		}

		public void onDeactivate(IWEventBase event) throws InsightWizardException
		{
			super.onDeactivate(event);
			deregisterEvent("event_proxy_next");
		}

		public boolean preEventNotification(IWEventBase event)
		{
			// Returning false refuses the event, which keeps the wizard on this step.
			return !veto;
		}
	}

	static class TestWizard extends InsightWizard
	{
		TestWizard() throws InsightWizardException
		{
			// The wizard description is loaded from this resource path, with no start arguments.
			super("com/talrabex/insight/core/insightwizard/testwizard", new Object[0]);
		}

		public UIConfiguration getUIConfiguration() { return null; }
		public String getApplicationIconName() { return "images/test_icon.gif"; }
		public String getApplicationPrefix() { return "TestWizard"; }
		public String getApplicationRoot() { return "TEST"; }
		public String getApplicationTitle() { return "Test Wizard"; }
	}

	TestWizard wizard;

	@Test
	public void stepsForwardAndBackAndStaysOnVeto() throws Exception
	{
		// invokeAndWait returns only after the wizard is built and shown, so the checks below see
		// it; the checked exception is wrapped because run cannot throw it.
		onEventThread(new Runnable()
		{
			public void run()
			{
				try
				{
					wizard = new TestWizard();
					wizard.execute();
				}
				catch (InsightWizardException e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(wizard.getMainWizardWindow().isShowing());
		assertEquals("Step one done, step two",
			((TitledBorder)pane("step2").getJPanel().getBorder()).getTitle());
		assertStep("step1", "step2");

		click("next");
		assertStep("step2", "step1");
		click("prev");
		assertStep("step1", "step2");

		VetoingPaneModel.veto = true;
		click("next");
		assertStep("step1", "step2");

		wizard.terminate();
	}

	void assertStep(String shown, String hidden) throws Exception
	{
		assertEquals(shown, wizard.getNavigationMap().getCurrentStep().getElement().getElementId());
		assertTrue(pane(shown).getJPanel().isShowing());
		assertTrue(pane(shown).isActive());
		assertFalse(pane(hidden).getJPanel().isShowing());
		assertFalse(pane(hidden).isActive());
	}

	PaneViewAdapter pane(String id) throws InsightWizardException
	{
		// Views are looked up by their dotted path under the root.
		return (PaneViewAdapter)wizard.theWizard.getViewByID("root.desktop." + id, false);
	}

	void click(String id) throws Exception
	{
		final ButtonViewAdapter button = (ButtonViewAdapter)wizard.theWizard.getViewByID("root.buttons." + id, false);
		onEventThread(new Runnable()
		{
			public void run()
			{
				button.getJButton().doClick();
			}
		});
	}

	static void onEventThread(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}
}
