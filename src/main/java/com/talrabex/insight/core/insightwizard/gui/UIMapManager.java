package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * The table of element kinds. The nodes of an element of kind "xyz" with the class stem
 * "Xyz" are made of gui.controller.XyzController, gui.view.swing.XyzViewAdapter and
 * gui.model.XyzModel, and use the style registered under the kind's name.
 */
public class UIMapManager
{
	/** element kind, class stem */
	protected static final String[][] KINDS = {
		{"wizard", "Wizard"},
		{"pane", "Pane"},
		{"button", "Button"},
		{"buttongroup", "ButtonGroup"},
		{"buttonpane", "ButtonPane"},
		{"card", "Card"},
		{"cardpane", "CardPane"},
		{"checkbox", "CheckBox"},
		{"choicefield", "ChoiceField"},
		{"colorpicker", "ColorPicker"},
		{"column", "Column"},
		{"dialog", "Dialog"},
		{"dragpane", "DragPane"},
		{"droppane", "DropPane"},
		{"editfield", "EditField"},
		{"filepicker", "FilePicker"},
		{"htmlpane", "HTMLPane"},
		{"helppane", "HelpPane"},
		{"horizontalrule", "HorizontalRule"},
		{"image", "Image"},
		{"listpane", "ListPane"},
		{"menu", "Menu"},
		{"menubar", "MenuBar"},
		{"menuchoice", "MenuChoice"},
		{"navigationpane", "NavigationPane"},
		{"password", "Password"},
		{"popup", "Popup"},
		{"printpicker", "PrintPicker"},
		{"progresspane", "ProgressPane"},
		{"radiobutton", "RadioButton"},
		{"radiogroup", "RadioGroup"},
		{"separator", "Separator"},
		{"splitpane", "SplitPane"},
		{"statictextfield", "StaticTextField"},
		{"statuspane", "StatusPane"},
		{"tab", "Tab"},
		{"tabpane", "TabPane"},
		{"table", "Table"},
		{"taskview", "TaskView"},
		{"textfield", "TextField"},
		{"treepane", "TreePane"},
		{"wizardcheckpoint", "WizardCheckPoint"},
		{"wizarddesktoppane", "WizardDesktopPane"},
		{"wizardtask", "WizardTask"},
		{"wizardtaskpane", "WizardTaskPane"},
	};

	protected static final String GUI_PACKAGE = "com.talrabex.insight.core.insightwizard.gui.";

	/** the map nodes loaded so far, by kind */
	protected static Hashtable mapNodes = new Hashtable();

	/** the registered styles, by name */
	static Hashtable styles = new Hashtable();

	/** the style of names without a registered style: the look and feel's colors */
	protected static final Style DEFAULT_STYLE = new UIStyle(null);

	/**
	 * The classes and style of an element kind.
	 */
	public static class UIMapNode
	{
		public Class controller;
		public Class view;
		public Class model;
		public Style style;

		UIMapNode(String kind, String stem) throws ClassNotFoundException
		{
			controller = Class.forName(GUI_PACKAGE + "controller." + stem + "Controller");
			view = Class.forName(GUI_PACKAGE + "view.swing." + stem + "ViewAdapter");
			model = Class.forName(GUI_PACKAGE + "model." + stem + "Model");
			style = getStyle(kind);
		}

		/**
		 * The constructor taking the UINode, which every bean class has.
		 */
		public Constructor getConstructor(Class beanClass) throws NoSuchMethodException
		{
			return beanClass.getConstructor(new Class[] {UINode.class});
		}
	}

	/**
	 * A style of the registry.
	 */
	static class UIStyle implements Style
	{
		protected Color disabledForeground;

		UIStyle(Color disabledForeground)
		{
			this.disabledForeground = disabledForeground;
		}

		public Color getDisabledForeground()
		{
			return disabledForeground != null ? disabledForeground
				: javax.swing.UIManager.getColor("Label.disabledForeground");
		}
	}

	/**
	 * Returns the map node of an element kind, or null for an unknown kind.
	 */
	public static synchronized UIMapNode getMapNode(String kind) throws InsightWizardException
	{
		UIMapNode mapNode = (UIMapNode)mapNodes.get(kind);
		for (int i = 0; mapNode == null && i < KINDS.length; i++)
		{
			if (KINDS[i][0].equals(kind))
			{
				try
				{
					mapNodes.put(kind, mapNode = new UIMapNode(kind, KINDS[i][1]));
				}
				catch (ClassNotFoundException e)
				{
					throw new InsightWizardException(e);
				}
			}
		}
		return mapNode;
	}

	/**
	 * Returns the style registered under the name, or else the default style.
	 */
	public static Style getStyle(String name)
	{
		Style style = (Style)styles.get(name);
		return style != null ? style : DEFAULT_STYLE;
	}
}
