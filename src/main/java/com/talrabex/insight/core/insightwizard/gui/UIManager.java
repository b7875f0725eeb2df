package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.InsightWizardResourceManager;
import com.talrabex.insight.core.insightwizard.InsightWizardTaskStepComponent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogConsts;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardIF;
import com.talrabex.insight.core.insightwizard.iface.NavigationMap;
import com.talrabex.insight.core.insightwizard.iface.UIConfiguration;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.BaseResourceBundle;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.ResourceBundleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Builds the UI nodes of a wizard and serves them the wizard, the dictionary, styles,
 * display resources and dialogs.
 */
public class UIManager implements DialogConsts
{
	/**
	 * Shared by every UIManager.
	 */
	protected static InsightWizardResourceManager resMgr = new InsightWizardResourceManager();

	public InsightWizard insightWizard;

	/** the bundles named by &lt;resource&gt; elements */
	protected Vector resourceBundles = new Vector();

	/** the dialogs being shown, the innermost last */
	protected Stack dialogs = new Stack();

	public UIManager(InsightWizard wizard)
	{
		insightWizard = wizard;
	}

	public static InsightWizardResourceManager getResourceManager()
	{
		return resMgr;
	}

	public static Style getStyle(String name)
	{
		return UIMapManager.getStyle(name);
	}

	/**
	 * Puts the arguments in place of the $S1, $S2, ... macros of the text.
	 */
	public static String expandMacro(String text, Object[] args)
	{
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = String.valueOf(args[i]);
		return ResourceBundleManager.get(text, values);
	}

	public InsightWizardIF getWizard()
	{
		return insightWizard;
	}

	public UINode createUINode(ParserTreeElement element) throws InsightWizardException
	{
		UIMapManager.UIMapNode mapNode = UIMapManager.getMapNode(element.getLName());
		if (mapNode == null)
			throw new InsightWizardException("unknown element <" + element.getLName() + "> at " + element.getUniqueName());
		return new UINodeElement(this, element, mapNode);
	}

	/**
	 * Registers a style for each child of &lt;uiclasses&gt;, named by its id;
	 * attribute disabledfg: the disabled foreground color.
	 */
	public void updateStyleRegistry(ParserTreeElement uiClasses)
	{
		for (Iterator i = uiClasses.getElementIterator(); i.hasNext();)
		{
			ParserTreeElement style = (ParserTreeElement)i.next();
			// A later style with the same id replaces the earlier one.
			UIMapManager.styles.put(style.getElementId(),
				new UIMapManager.UIStyle(InsightWizardUtils.decodeColor(style.searchAttributeList("disabledfg"))));
		}
	}

	/**
	 * Adds the bundle of &lt;resource prefix="..." [root="..."]&gt; (root: the
	 * application's by default) to the sources of display resources.
	 */
	public void createResourceMap(ParserTreeElement resource)
	{
		resourceBundles.add(insightWizard.getUIConfiguration().getResourceBundle(
			resource.searchAttributeList("root", insightWizard.getApplicationRoot()), resource.searchAttributeList("prefix")));
	}

	/**
	 * Returns the text of T_key in the application's bundle or a &lt;resource&gt; bundle,
	 * macros resolved, or the key itself if none has it.
	 */
	public String getDisplayResource(String key)
	{
		if (key == null)
			return null;

		// The list is copied so that the application's bundle can go first without being added to
		// resourceBundles. It wins over <resource> bundles, which are searched in the order they
		// were added.
		Vector bundles = new Vector(resourceBundles);
		UIConfiguration config = insightWizard.getUIConfiguration();
		if (config != null)
			bundles.add(0, config.getResourceBundle(insightWizard.getApplicationRoot(), insightWizard.getApplicationPrefix()));
		for (Iterator i = bundles.iterator(); i.hasNext();)
		{
			BaseResourceBundle bundle = (BaseResourceBundle)i.next();
			String text = (bundle != null ? bundle.get("T_" + key) : null);
			if (text != null)
				return resMgr.resolveMacroReferences(text);
		}
		// A missing text gives the key back, so a non-null key never yields null.
		return key;
	}

	/**
	 * The help page of the current step: its "help" attribute, macros resolved.
	 */
	public String getF1HelpURL()
	{
		NavigationMap navMap = insightWizard.getNavigationMap();
		InsightWizardTaskStepComponent step = (navMap != null ? navMap.getCurrentStep() : null);
		// Null when there is no navigation map or current step.
		return step != null ? resMgr.resolveMacroReferences(step.getElement().searchAttributeList("help")) : null;
	}

	public void showAbout()
	{
		String version = resMgr.getDictionaryEntry("VERSION");
		showMessageDialog(insightWizard.getApplicationTitle(),
			insightWizard.getApplicationTitle() + (version != null ? " " + version : ""), INFORMATION_MESSAGE);
	}

	public void closeWizardWindow() throws InsightWizardException
	{
		insightWizard.terminate();
	}

	public void showMessageDialog(String title, String message, int messageType)
	{
		JOptionPane.showMessageDialog(insightWizard.getMainWizardWindow(), message, title, messageType);
	}

	public int showConfirmDialog(String message, String title, int optionType)
	{
		return JOptionPane.showConfirmDialog(insightWizard.getMainWizardWindow(), message, title, optionType);
	}

	/**
	 * Asks a yes or no question; defaultOption is the index of the default answer.
	 */
	public int showYesNoConfirmDialog(String title, String message, int messageType, int defaultOption)
	{
		// The buttons take Swing's own localized texts. defaultOption must be 0 (yes) or 1 (no).
		// The result is that index, or CLOSED_OPTION if the window is closed.
		Object[] options = {javax.swing.UIManager.getString("OptionPane.yesButtonText"),
			javax.swing.UIManager.getString("OptionPane.noButtonText")};
		return JOptionPane.showOptionDialog(insightWizard.getMainWizardWindow(), message, title,
			YES_NO_OPTION, messageType, null, options, options[defaultOption]);
	}

	public ProgressReporter showProgessBar(String title, String message)
	{
		return new ProgressReporter(title, message);
	}

	/**
	 * A window with a running progress bar, shown (on the event thread) until removed.
	 */
	public class ProgressReporter implements Runnable
	{
		protected String title;
		protected String message;
		protected JDialog dialog;

		ProgressReporter(String title, String message)
		{
			this.title = title;
			this.message = message;
			// Showing and disposing are both queued on the event thread, so a removal always runs
			// after the show it follows.
			SwingUtilities.invokeLater(this);
		}

		public void removeProgressBar()
		{
			SwingUtilities.invokeLater(this);
		}

		/**
		 * Shows the window the first time, disposes of it the second.
		 */
		public void run()
		{
			if (dialog != null)
			{
				dialog.dispose();
				return;
			}
			// The dialog is modeless, so setVisible returns and the queued dispose can run later.
			dialog = new JDialog(insightWizard.getMainWizardWindow(), title);
			JProgressBar bar = new JProgressBar();
			bar.setIndeterminate(true);
			dialog.getContentPane().add(new JLabel(message), BorderLayout.NORTH);
			dialog.getContentPane().add(bar, BorderLayout.CENTER);
			dialog.pack();
			dialog.setLocationRelativeTo(insightWizard.getMainWizardWindow());
			dialog.setVisible(true);
		}
	}

	/**
	 * A dialog being shown: its window, the node it is grafted on and its prompter.
	 */
	protected class OpenDialog extends WindowAdapter
	{
		JDialog dialog;
		UINode node;
		DialogPane.Prompter prompter;
		/**
		 * Stays DEFAULT_OPTION until the dialog ends. It is read after a modal setVisible returns.
		 */
		int result = DEFAULT_OPTION;

		public void windowClosing(WindowEvent e)
		{
			endDialog(this, CLOSED_OPTION);
		}
	}

	public int createAndShowDialog(UINode node, String panel, String title, DialogPane.Prompter prompter,
		boolean modal, boolean resizable, int width, int height)
		throws InsightWizardException
	{
		return createAndShowDialog(node, panel, title, prompter, null, modal, resizable, width, height);
	}

	/**
	 * Grafts the panel (macros resolved) on the node as a dialog and shows it over the
	 * owner's window (the main window if null). The dialog ends with removeDialog.
	 *
	 * @return the status the dialog ended with (a DialogConsts option), or DEFAULT_OPTION
	 *         for a dialog that is not modal
	 */
	public int createAndShowDialog(UINode node, String panel, String title, DialogPane.Prompter prompter,
		Component owner, boolean modal, boolean resizable, int width, int height)
		throws InsightWizardException
	{
		ParserTreeElement tree = resMgr.loadParserTree(resMgr.resolveMacroReferences(panel));
		if (tree == null)
			throw new InsightWizardException("unable to load dialog " + panel);

		UINode dialogNode = node.graftDialog(tree);
		dialogNode.layoutUITree();

		Window window = (owner != null ? SwingUtilities.getWindowAncestor(owner) : insightWizard.getMainWizardWindow());
		OpenDialog open = new OpenDialog();
		// This is the node the dialog was grafted on, whose pruneDialog removes it again.
		open.node = node;
		open.prompter = prompter;
		open.dialog = new JDialog(window, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		open.dialog.getContentPane().add(((SwingViewAdapter)dialogNode.getBaseViewAdapter()).getJComponent());
		open.dialog.setSize(width, height);
		open.dialog.setResizable(resizable);
		open.dialog.setLocationRelativeTo(window);
		// Closing the window goes through endDialog, so the prompter can keep the dialog open.
		open.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		open.dialog.addWindowListener(open);
		// Pushed before showing, so that removeDialog called from the dialog's own handlers finds
		// it on top.
		dialogs.push(open);

		// Activated and refreshed before showing, because a modal setVisible blocks until the
		// dialog ends.
		dialogNode.getBaseControllerAdapter().onActivate(dialogNode.getBaseControllerAdapter().createEvent(IWEventType.ACTIVATE_EVENT, "event_dialog"));
		// the nodes with getters show the data the dialog opens with
		dialogNode.getBaseControllerAdapter().createEvent(IWEventType.REFRESH_EVENT, "event_refresh").fireEvent();
		// A modal dialog blocks here until endDialog disposes of it, and then result holds its
		// status.
		open.dialog.setVisible(true);
		return open.result;
	}

	/**
	 * Ends the innermost dialog with the status, unless its prompter keeps it open.
	 */
	public void removeDialog(int status)
	{
		// With no dialog open, peek throws EmptyStackException.
		endDialog((OpenDialog)dialogs.peek(), status);
	}

	/**
	 * Ends the given dialog with the status, unless its prompter keeps it open.
	 */
	private void endDialog(OpenDialog open, int status)
	{
		if (open.prompter != null && !open.prompter.canDialogExit(status))
			return;

		// Removed by identity rather than popped, because closing a window can end a dialog that
		// is not the innermost.
		dialogs.remove(open);
		open.result = status;
		open.dialog.dispose();
		try
		{
			// A failure to prune is only logged. By then the dialog is disposed and off the stack.
			open.node.pruneDialog();
		}
		catch (InsightWizardException e)
		{
			CoreUtilities.logException(e);
		}
	}
}
