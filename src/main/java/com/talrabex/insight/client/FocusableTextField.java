/*
 * A JTextField that returns the caret to the start whenever text is set, reports that it does not
 * manage focus, and sends itself a focus-gained event when focus is requested. A static
 * initializer builds a keymap named by DEFAULT_KEYMAP once, when the class loads.
 */
package com.talrabex.insight.client;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class FocusableTextField extends JTextField
{

	public FocusableTextField()
	{
		super();
	}

	public FocusableTextField(String text)
	{
		super(text);
		setCaretPosition(0);
	}

	public FocusableTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
		setCaretPosition(0);
	}

	public void requestFocus()
	{
		super.requestFocus();
		dispatchEvent(new FocusEvent(this.getParent(), FocusEvent.FOCUS_GAINED, false));
	}

	static public final String DEFAULT_KEYMAP = "default";

	public boolean isManagingFocus()
	{
		return false;
	}


	/**
	 * Each binding maps a key to an action name; loadKeymap finds the matching action among the
	 * editor kit's actions, giving Delete, Right and Left their standard editing moves.
	 */
	static final JTextComponent.KeyBinding [] defaultBindings = {
		new JTextComponent.KeyBinding(
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
			DefaultEditorKit.deleteNextCharAction),
		new JTextComponent.KeyBinding(
			KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
			DefaultEditorKit.forwardAction),
		new JTextComponent.KeyBinding(
			KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
			DefaultEditorKit.backwardAction)
	};

	// provide the default keymap for this class
	static
	{
		try
		{
			// With a null parent, this keymap resolves keys only through its own bindings and its
			// default action.
			Keymap map = JTextComponent.addKeymap(DEFAULT_KEYMAP, null);
			map.setDefaultAction(new DefaultEditorKit.DefaultKeyTypedAction());
			EditorKit kit = new DefaultEditorKit();
			Action[] actions = kit.getActions();
			JTextComponent.loadKeymap(map, defaultBindings, actions);
		}
		catch(Throwable th)
		{
			// Any failure is printed and swallowed, so a keymap problem never stops the class from
			// loading.
			th.printStackTrace();
		}
	}

	public void setText(String text)
	{
		super.setText(text);
		setCaretPosition(0);
	}

}
