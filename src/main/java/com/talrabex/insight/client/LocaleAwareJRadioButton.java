package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightResourceBundle;
import com.talrabex.insight.core.util.ResourceBundleString;

import java.awt.Graphics;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * LocaleAwareJRadioButton works just like it's super class (JRadioButton) except that
 * this class will respond to locale changes via setLocale() and subsequently update
 * the JRadioButton's text and tooltip text according to this classes current locale.
 */

public class LocaleAwareJRadioButton extends JRadioButton
	implements LocaleAware
{
		public static String COMPONENT_CODE = "LocaleAwareJRadioButton";


	//setup for resource boundles ////////////////////////////////////////////////////////////

		/** The resource bundle that was last used to update this component.*/
		protected InsightResourceBundle bundleUsed = null;

		/**
		* Set by setLocale().  If it's null the default bundle is used; otherwise this
		* class will use the bundle specified by that locale.
		*/
		protected Locale componentLocale = null;

		/** The text key to use for text labels.  This will get set to the correct locale.*/
		protected ResourceBundleString[] keys = null;

		/**
		* The tool tip text key to use for the tool tip text messages.  This will be set
		* according to the locale.
		*/
		protected ResourceBundleString[] toolTipKeys = null;

		/** A font key used to override the default font allocated by the JRE.*/
		protected String font = null;

		/**
		* Overrides the default height set by the JRE/Layout Manager.
		*/
		protected String height = null;

	//////////////////////////////////////////////////////////////////////////////////////////

	/**
	* Constructor.  Initializes this objects properties from the component's locale.
	*/
	public LocaleAwareJRadioButton()
	{
		this(new ResourceBundleString[0], null);
	}


	/**
	* Constructor.  Initializes this objects properties from the component's locale.
	*
	* @param icon A JRadioButton icon object.
	*/
	public LocaleAwareJRadioButton(Icon icon)
	{
		this(new ResourceBundleString[0], icon);
	}


	/**
	* Constructor.  Initializes this objects properties from the component's locale.
	*
	* @param key The text key to locate in the resource bundle for this text label.
	*/
	public LocaleAwareJRadioButton(ResourceBundleString key)
	{
		this(new ResourceBundleString[] {key});
	}


	/**
	* Constructor.  Initializes this objects properties from the component's locale.
	*
	* @param keys The text keys to locate in the resource bundle for this text label.
	*/
	public LocaleAwareJRadioButton(ResourceBundleString[] keys)
	{
		this(keys, null);
	}


	/**
	* Constructor.  Initializes this objects properties from the component's locale.
	*
	* @param key The text key to locate in the resource bundle for this text label.
	* @param icon A JRadioButton icon object.
	*/
	public LocaleAwareJRadioButton(ResourceBundleString key, Icon icon)
	{
		this(new ResourceBundleString[] {key}, icon);
	}



	/**
	* Constructor.  Initializes this objects properties from the component's locale.
	*
	* @param keys The text keys to locate in the resource bundle for this text label.
	* @param icon A JRadioButton icon object.
	*/
	public LocaleAwareJRadioButton(ResourceBundleString[] keys, Icon icon)
	{
		super(((keys != null) && (keys.length > 0) && (keys[0] != null) ?
			keys[0].getString() : null), icon);

		if (InsightConstants.USE_RESOURCE_BUNDLE) {
			this.keys = keys;
			updateResourceProperties();
		}
	}


	/**
	* Overrides JComponent's paint method.  If an instance of this class is outdated
	* it will get up to date with the latest locale setting before it is rendered.
	*
	* @param g the Graphics object to render the JRadioButton.
	*/
	public void paint(Graphics g)
	{
		if (InsightConstants.USE_RESOURCE_BUNDLE) {
			if (!getBundle().equals(bundleUsed))
			{
				updateResourceProperties();
			}
		}
		super.paint(g);
	}


	/** Changes the component's locale. */
	public void setLocale(Locale newLocale)
	{
		componentLocale = newLocale;
		updateResourceProperties();
	}


	/**
	* Returns the resource bundle for the component's locale, or the default bundle
	* if no locale has been set.
	*/
	protected InsightResourceBundle getBundle()
	{
		if (componentLocale == null) {
			return InsightResourceBundleManager.getInstance().getInsightResourceBundle();
		} else {
			return InsightResourceBundleManager
				.getInstance().getInsightResourceBundle(componentLocale);
		}
	}


	/**
	* Updates a components text and tool tip text according to the current locale and
	* resource bundle.  This method always checks to see if the localizable properties
	* match what is expected for the current setLocale and resource bundle.
	*/
	public void updateResourceProperties()
	{
		bundleUsed = getBundle();

		if (bundleUsed != null) {
			if (font != null) {
				setFont(bundleUsed.getFont(font));
			}

			if (height != null) {
				setSize(getWidth(), bundleUsed.getHeightValue(height));
			}

			if (keys != null) {
				String text = InsightResourceBundleManager.constructFinalString(keys, bundleUsed);
				if (text == null) {
					text = getText();
				}
				setText(text);
			}

			if (toolTipKeys != null) {
				String toolTipText = InsightResourceBundleManager.constructFinalString(toolTipKeys, bundleUsed);
				if (toolTipText == null) {
					toolTipText = getToolTipText();
				}
				setToolTipText(toolTipText);
			}
		}
	}


	/**
	* Override to change the component's font.
	*
	* @param font The font key to search for in the component's resource bundle.
	*/
	public void setFont(String font)
	{
		this.font = font;
		updateResourceProperties();
	}


	/**
	* Override to change the component's height.
	*
	* @param height The height key to search for in the component's resource bundle.
	*/
	public void setSize(int width, String height)
	{
		setBounds(getX(), getY(), width, height);
	}


	/**
	* Override to change the component's size.
	*
	* @param height The height key to search for in the component's resource bundle.
	*/
	public void setBounds(int x, int y, int width, String height)
	{
		this.height = height;
		setBounds(x, y, width, getHeight());
		updateResourceProperties();
	}


	/**
	* Changes this component's text.
	*
	* @param key The key to search for in the resource bundle.
	*/
	public void setText(ResourceBundleString key)
	{
		setText(new ResourceBundleString[] {key});
	}


	/**
	* Changes this component's text.
	*
	* @param keys A list of the keys to search for in the resource bundle.
	*/
	public void setText(ResourceBundleString[] keys)
	{
		this.keys = keys;
		updateResourceProperties();
	}


	/**
	* Changes this component's tool tip text.
	*
	* @param key The key to search for in the resource bundle.
	*/
	public void setToolTipText(ResourceBundleString key)
	{
		setToolTipText(new ResourceBundleString[] {key});
	}


	/**
	* Changes this component's tool tip text.
	*
	* @param keys A list of the keys to search for in the resource bundle.
	*/
	public void setToolTipText(ResourceBundleString[] keys)
	{
		toolTipKeys = keys;
		updateResourceProperties();
	}


	//debug function ///////////////////////////////////////////////////////////////////////

		/**
		* Prints the string to stdout along with COMPONENT-CODE as an identifier.
		*
		* @param s the message to print out to stdout
		*/
		public static void debugOut(String s) {
			debugOut(s, 2);
		}


		/**
		* Prints the string to stdout along with COMPONENT-CODE as an identifier.
		*
		* @param s the message to print out to stdout
		* @param msg_level the message level for the debug output
		*/
		public static void debugOut(String s, int msg_level) {
			Debug.debugOut(COMPONENT_CODE+": "+s, msg_level);
		}
}
