package com.talrabex.insight.client;

import com.talrabex.insight.server.TrinityCollectionInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The window a program starts in: its logo, name and version over a background, and in turn
 * the login, the progress of the start and the choice of what to open.  The show methods
 * wait for the user, so they are called from the program's own thread, not the event thread.
 */
public class Splash extends JFrame
	implements ActionListener, ListSelectionListener
{
	protected JLabel background;
	protected ImageIcon loginBackground;
	protected ImageIcon progressBackground;
	/** How many choices may be chosen at once */
	protected int maxSelections;

	protected JLabel message = new JLabel(" ", SwingConstants.CENTER);
	protected JPanel step = new JPanel(new BorderLayout());
	protected JTextField username = new JTextField(16);
	protected JPasswordField password = new JPasswordField(16);
	protected JPanel loginFields = new JPanel(new GridLayout(2, 2, 6, 6));
	protected JPanel login = new JPanel();
	protected JProgressBar progress = new JProgressBar();
	protected JList choices = new JList();
	protected JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	protected JButton ok = new JButton(getString("T_OK"));
	protected JButton cancel = new JButton(getString("T_CANCEL"));

	/** The user's answer: null while waiting, TRUE for OK, FALSE for cancel */
	protected Boolean answer = null;

	public Splash(ImageIcon logoIcon, ImageIcon backgroundIcon, ImageIcon progressBackgroundIcon,
		String logoText, String versionText, int maxSelections)
	{
		super();
		setTitle(getSplashTitle());
		this.loginBackground = backgroundIcon;
		this.progressBackground = progressBackgroundIcon;
		this.maxSelections = maxSelections;

		background = new JLabel(backgroundIcon);
		background.setLayout(new BorderLayout());
		background.setOpaque(true);
		background.setBackground(CollectionConfiguration.SPLASH_BACKGROUND);
		background.setBorder(BorderFactory.createEmptyBorder(16, 24, 12, 24));
		setContentPane(background);

		JLabel logo = createLabel(logoText, CollectionConfiguration.TITLE_FONT);
		logo.setIcon(logoIcon);
		background.add(logo, BorderLayout.NORTH);
		background.add(createLabel(versionText, CollectionConfiguration.SMALL_FONT), BorderLayout.SOUTH);

		loginFields.setOpaque(false);
		loginFields.add(createLabel(getString("T_USERNAME"), CollectionConfiguration.TEXT_FONT));
		loginFields.add(username);
		loginFields.add(createLabel(getString("T_PASSWORD"), CollectionConfiguration.TEXT_FONT));
		loginFields.add(password);
		login.setOpaque(false);
		login.add(loginFields);
		password.addActionListener(this);
		progress.setIndeterminate(true);
		choices.setSelectionMode((maxSelections == 1) ? ListSelectionModel.SINGLE_SELECTION
			: ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		choices.addListSelectionListener(this);
		choices.setCellRenderer(new DefaultListCellRenderer()
		{
			// collections by their names
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				return super.getListCellRendererComponent(list, (value instanceof TrinityCollectionInfo)
					? ((TrinityCollectionInfo)value).getCollectionName() : value, index, selected, focus);
			}
		});

		message.setForeground(CollectionConfiguration.TEXT_COLOR);
		message.setFont(CollectionConfiguration.TEXT_FONT);
		buttons.setOpaque(false);
		buttons.add(cancel);
		buttons.add(ok);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		JPanel center = new JPanel(new BorderLayout(8, 8));
		center.setOpaque(false);
		center.setBorder(BorderFactory.createEmptyBorder(16, 0, 8, 0));
		center.add(message, BorderLayout.NORTH);
		step.setOpaque(false);
		center.add(step, BorderLayout.CENTER);
		center.add(buttons, BorderLayout.SOUTH);
		background.add(center, BorderLayout.CENTER);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				answer(Boolean.FALSE);
			}
		});
		setSize(Math.max(backgroundIcon.getIconWidth(), 480), Math.max(backgroundIcon.getIconHeight(), 340));
		setLocationRelativeTo(null);
	}

	/** The window's title */
	public String getSplashTitle()
	{
		return getString("T_SPLASH_TITLE");
	}

	/** The prompt over the choices */
	public String getSplashPrompt()
	{
		return getString("T_SPLASH_PROMPT");
	}

	/**
	 * Shows the login with a message (why the last try failed, or null) and waits for the user.
	 *
	 * @return the user name and password entered, or null if the user cancelled
	 */
	public String[] showLogin(String loginMessage)
	{
		password.setText("");
		showStep(loginBackground, loginMessage, login, true);
		if (!waitForAnswer())
		{
			return null;
		}
		return new String[] {username.getText(), new String(password.getPassword())};
	}

	/** Shows a message with a running progress bar */
	public void showProgress(String progressMessage)
	{
		showStep(progressBackground, progressMessage, progress, false);
	}

	/**
	 * Shows the prompt over the choices (shown by their toString) and waits for the user to
	 * choose from one up to the most allowed.
	 *
	 * @return the choices made, or null if the user cancelled
	 */
	public Object[] showChoice(Object[] choiceArray)
	{
		choices.setListData(choiceArray);
		showStep(progressBackground, getSplashPrompt(), new JScrollPane(choices), true);
		ok.setEnabled(false);
		if (!waitForAnswer())
		{
			return null;
		}
		return choices.getSelectedValuesList().toArray();
	}

	protected void showStep(ImageIcon stepBackground, String stepMessage, JComponent content, boolean answerable)
	{
		background.setIcon(stepBackground);
		message.setText((stepMessage == null) ? " " : stepMessage);
		step.removeAll();
		step.add(content, BorderLayout.CENTER);
		buttons.setVisible(answerable);
		ok.setEnabled(true);
		answer = null;
		validate();
		repaint();
		setVisible(true);
	}

	protected synchronized boolean waitForAnswer()
	{
		while (answer == null)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				answer = Boolean.FALSE;
			}
		}
		return answer.booleanValue();
	}

	protected synchronized void answer(Boolean value)
	{
		answer = value;
		notifyAll();
	}

	public void actionPerformed(ActionEvent e)
	{
		answer(Boolean.valueOf(e.getSource() != cancel));
	}

	/** Allows OK when from one up to the most allowed choices are chosen */
	public void valueChanged(ListSelectionEvent e)
	{
		int chosen = choices.getSelectedIndices().length;
		ok.setEnabled(chosen > 0 && (maxSelections < 1 || chosen <= maxSelections));
	}

	protected JLabel createLabel(String text, Font font)
	{
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setFont(font);
		label.setForeground(CollectionConfiguration.TEXT_COLOR);
		return label;
	}

	protected static String getString(String key)
	{
		return InsightResourceBundleManager.getInstance().getResourceString(key);
	}
}
