package com.talrabex.insight.client;

import com.talrabex.insight.core.util.ResourceBundleString;
import com.talrabex.insight.server.InsightResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A modal dialog whose title, message and buttons come from the resource bundle of its locale
 * and follow locale changes.
 */
public class LocaleAwareJDialog extends JDialog
	implements LocaleAware, ActionListener
{
	/** The option pane icons of the JOptionPane message types 0 to 3; other types ask a question */
	protected static final String[] ICONS = {"error", "information", "warning", "question"};

	protected Locale componentLocale = null;
	protected ResourceBundleString[] titleKeys;
	protected ResourceBundleString[] messageKeys;
	protected ResourceBundleString[][] buttonKeys;
	protected JTextArea message = new JTextArea(4, 32);
	protected JButton[] buttons;

	/** The index of the button pressed, JOptionPane.CLOSED_OPTION if none was */
	protected int answer = JOptionPane.CLOSED_OPTION;

	public LocaleAwareJDialog(Component parent, ResourceBundleString[] messageKeys, ResourceBundleString[] titleKeys,
		ResourceBundleString[][] buttonKeys, int messageType)
	{
		super(JOptionPane.getFrameForComponent(parent), true);
		this.messageKeys = messageKeys;
		this.titleKeys = titleKeys;
		this.buttonKeys = buttonKeys;

		message.setEditable(false);
		message.setFocusable(false);
		message.setOpaque(false);
		message.setLineWrap(true);
		message.setWrapStyleWord(true);
		String icon = ICONS[(messageType >= 0 && messageType < ICONS.length) ? messageType : 3];

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons = new JButton[buttonKeys.length];
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i] = new JButton();
			buttons[i].addActionListener(this);
			buttonPanel.add(buttons[i]);
		}

		JPanel content = new JPanel(new BorderLayout(12, 12));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(new JLabel(UIManager.getIcon("OptionPane." + icon + "Icon")), BorderLayout.WEST);
		content.add(message, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		updateResourceProperties();
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Asks a question with the given buttons.
	 *
	 * @return the index of the button pressed (JOptionPane.YES_OPTION for the first),
	 *        JOptionPane.CLOSED_OPTION if the dialog was closed
	 */
	public static int showConfirmDialog(Component parent, ResourceBundleString[] messageKeys, ResourceBundleString[] titleKeys,
		ResourceBundleString[][] buttonKeys, int messageType)
	{
		LocaleAwareJDialog dialog = new LocaleAwareJDialog(parent, messageKeys, titleKeys, buttonKeys, messageType);
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.answer;
	}

	public void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			if (e.getSource() == buttons[i])
			{
				answer = i;
			}
		}
		setVisible(false);
	}

	/** Changes the dialog's locale (JDialog sets one while being built, before there is any text) */
	public void setLocale(Locale newLocale)
	{
		componentLocale = newLocale;
		if (buttons != null)
		{
			updateResourceProperties();
		}
	}

	public void updateResourceProperties()
	{
		InsightResourceBundle bundle = (componentLocale == null)
			? InsightResourceBundleManager.getInstance().getInsightResourceBundle()
			: InsightResourceBundleManager.getInstance().getInsightResourceBundle(componentLocale);

		setTitle(getText(titleKeys, bundle));
		message.setText(getText(messageKeys, bundle));
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setText(getText(buttonKeys[i], bundle));
		}
	}

	/** The text of the keys in the bundle; without a bundle, the keys themselves */
	protected static String getText(ResourceBundleString[] keys, InsightResourceBundle bundle)
	{
		String text = InsightResourceBundleManager.constructFinalString(keys, bundle);
		if (text == null)
		{
			text = "";
			for (int i = 0; keys != null && i < keys.length; i++)
			{
				text += keys[i].getString();
			}
		}
		return text;
	}
}
