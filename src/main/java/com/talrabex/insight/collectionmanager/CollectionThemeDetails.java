package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.ExtensionFileFilter;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBasePaneModel;
import com.talrabex.insight.collectionmanager.util.CollectionTheme;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWColorChangeEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.ColorPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.CoreConstants;
import com.talrabex.insight.core.util.DefaultTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The model for collection themes.
 *
 */
public class CollectionThemeDetails extends PersonalCollectionsBasePaneModel implements CollectionConstants
{
    /**
     * This bracketed entry stands for "create a custom theme" in the list. selectTheme compares
     * names against it, so a stored theme with exactly this name would be treated as the custom
     * item.
     */
    static String THEME_NAME_LIT = "[" + CollectionManager.getDisplayResource("THEME_CUSTOM_LIST_NAME") + "]";
    static String THEME_PROPERTIES = CollectionManager.getDisplayResource("THEME_PROPERTIES");
    static String PROPERTY_LIT = CollectionManager.getDisplayResource("THEME_PROPERTY");
    static String VALUE_LIT = CollectionManager.getDisplayResource("THEME_VALUE");
    static String THEME_NAME = CollectionManager.getDisplayResource("THEME_NAME_LIT");
    static String THEME_DESCRIPTION = CollectionManager.getDisplayResource("THEME_DESCRIPTION");
    static String IMAGE_SIZE = CollectionManager.getDisplayResource("IMAGE_SIZE");
    static String EMPTY_THEME = CollectionManager.getDisplayResource("EMPTY_THEME");
    static String FILL_COLOR = CollectionManager.getDisplayResource("THEME_FILL_COLOR");
    static String THEME_BROWSE_TYPES = CollectionManager.getDisplayResource("THEME_BROWSE_TYPES");
    final static String THEME_PROGRESS_TITLE = CollectionManager.getDisplayResource("THEME_PROGRESS_TITLE");
    final static String THEME_FAILURE_TITLE = CollectionManager.getDisplayResource("THEME_PROGRESS_FAILURE_TITLE");
    final static String THEME_FAILURE_PROMPT = CollectionManager.getDisplayResource("THEME_PROGRESS_FAILURE_PROMPT");
    final static String THEME_PROGRESS_MSG = CollectionManager.getDisplayResource("THEME_PROGRESS_MSG");
    final static String THEME_SUCCESS_MSG = CollectionManager.getDisplayResource("THEME_PROGRESS_SUCCESS");
    final static String THEME_IMAGE_PROGRESS_TITLE = CollectionManager.getDisplayResource("THEME_IMAGE_PROGRESS_TITLE");
    final static String THEME_IMAGE_PROGRESS_MSG = CollectionManager.getDisplayResource("THEME_IMAGE_PROGRESS_MSG");

    /**
     * Static fields initialise in textual order, so THEME_BROWSE_TYPES must stay declared above
     * this line or the filter is built with a null description.
     */
    private final static ExtensionFileFilter mediaFileFilter = new ExtensionFileFilter(CoreConstants.SUPPORTED_FILE_TYPES, THEME_BROWSE_TYPES);

    /**
     * The currently selected theme.
     *
     */
    protected DefaultTheme theme = null;

    /**
     * The name of the theme that is currently selected in the theme list.
     *
     */
    protected String selectedTheme = null;

    /**
     * The name of the theme that was originally assigned to the collection being built.
     *
     */
    protected String originalTheme = null;

    /**
     * Whether or not the user has chosen to customize a theme.
     *
     */
    protected boolean customSelected;

    /**
     * Constructs a new CollectionThemeDetails as a model for the collection theme pane.
     *
     * @param uiNode a reference to the UINode that represents the data for this model.
     * @param parameters a reference to the IW parameter object.
     *
     */
    public CollectionThemeDetails(UINode uiNode, CollectionParameters parameters)
    {
        super(uiNode, parameters);
    }

    /**
     * Called when the pane is actually activated.  Initializes the theme selection.
     *
     */
    public void onLateActivate(IWEventBase iWEventBase) throws InsightWizardException
    {
        super.onLateActivate(iWEventBase);

        // Are we replacing the collection theme? or creating one?
        if (getCollectionBuildingObject().isTemporary())
        {
            // An existing collection is being edited, so its current theme is preselected.
            // Otherwise every field is reset, so a selection from an earlier activation does not
            // carry over.
            originalTheme = getCollectionBuildingObject().getCollectionTheme();
            selectedTheme = originalTheme;
            theme = params.getSelectedTheme();
        }
        else
        {
            selectedTheme = null;
            originalTheme = null;
            theme = null;
        }

        // Reset before the select event fires, so validity and the status message start from a
        // fresh, unmodified pane.
        isModified = false;
        customSelected = false;

        // Setup the theme list
        IWSelectEvent e = (IWSelectEvent) createEvent(IWEventType.SELECT_EVENT, "event_select");

        if (theme == null)
        {
            e.setSelectedObjects(convertArrayToListElements(new String[] {}));
        }
        else
        {
            e.setSelectedObjects(convertArrayToListElements(new String[] {selectedTheme}));
        }

        e.fireEvent();
        // Evaluated after the event has fired, so it reflects whatever selection that event left
        // behind.
        setValid(isValid());
        fireApplyButtonEnableEvent(true);
    }

    /**
     * Queries the model for information about whether the data on the pane is good.
     *
     * @return false if no theme is selected.
     *
     */
    public boolean isValid()
    {
        // Whitespace-only names count as no selection. The custom item leaves selectedTheme null,
        // so the pane stays invalid until a custom theme is saved and selected.
        return selectedTheme != null && !selectedTheme.trim().equals("");
    }

    /**
     * Called to set whether or not data on the pane is good.  Enables or disables the
     * buttons depending on the value of <code>isValid</code>, and if true, fires an event to
     * clear out the invalid data status at the bottom of the pane.
     *
     * @param isValid whether or not data on the pane is good.
     *
     */
    public void setValid(boolean isValid) throws InsightWizardException
    {
        super.setValid(isValid);
        fireNextButtonEnableEvent(isValid);

        // Show the user an informative message about what to do next
        if (!isValid)
        {
            showInfoStatus(customSelected ? "cmm:MSG_INFO_CREATE_CUSTOM_THEME" : "cmm:MSG_INFO_SELECT_THEME");
        }
        else
        {
            clearStatus();
        }
    }

    /**
     * Called when a theme is selected from the list of themes.
     *
     * @param e the SelectEvent that was created from the selection change.
     *
     */
    public void onThemeSelect(IWEventBase e) throws InsightWizardException
    {
        onThemeSelect(CollectionTheme.THEME_DIR, e);
    }

    /**
     * Called when a theme is selected from the list of themes.
     *
     * @param themeDir the directory which contains theme infomation.
     * @param e the SelectEvent that was created from the selection change.
     *
     */
    public void onThemeSelect(String themeDir, IWEventBase e) throws InsightWizardException
    {
        List selectedNames = ((IWSelectEvent)e).getSelectedObjects();
        // Only the first selected name is used; the event must carry at least one.
        selectTheme(themeDir, selectedNames.get(0).toString());
    }

    /**
     * Factory Method.  Supplies a new, empty theme for a custom theme.
     *
     */
    protected DefaultTheme createTheme()
    {
    	// The name starts empty, so the Save button stays disabled until the user enters a
    	// non-blank name.
    	return new DefaultTheme("", "");
    }

    /**
     * Called when a theme is selected from the Theme list.
     *
     * @param themeDir the directory which contains theme infomation.
     * @param themeName the name of the selected theme.
     *
     */
    protected void selectTheme(String themeDir, String themeName)
    {
        selectTheme(themeDir, themeName, true);
    }

    /**
     * Called when a theme is selected from the Theme list.
     *
     * @param themeDir the directory which contains theme infomation.
     * @param newTheme the name of the selected theme.
     * @param replace <code>boolean</code> <code>true</code> if the selection should be
     * stored as the collection's theme, <code>false</code> otherwise.
     *
     */
    protected void selectTheme(String themeDir, String newTheme, boolean replace)
    {
        // Both flags are cleared first so every branch below starts from "nothing selected, not
        // custom".
        selectedTheme = null;
        customSelected = false;

        // A null name means the selection was cleared; the bracketed literal means the custom
        // item.
        if(newTheme != null && !newTheme.equals(THEME_NAME_LIT))
        {
            selectedTheme = newTheme;
            theme = (DefaultTheme)CollectionTheme.getTheme(themeDir, newTheme);
        }
        else if(newTheme != null) // must be the custom item
        {
            // customSelected was reset to false above, so this call always disables the Save
            // button, and the short-circuit in fireEnableSaveButtonEvent means the old theme is
            // never read here.
            fireEnableSaveButtonEvent();
            theme = createTheme();
            customSelected = true;
        }
        else
        {
            selectedTheme = null;
            theme = null;
        }

        if (replace)
        {
            // replace the theme.
            getCollectionBuildingObject().setCollectionTheme(theme == null ? null : selectedTheme);
        }

        // A custom theme does not count as a modification until it is saved. Clearing the
        // selection also leaves the pane unmodified.
        isModified = (theme != null && !customSelected);

        fireApplyButtonEnableEvent(true);
        // Browse (choosing a background image) is only offered while editing a custom theme.
        fireBrowseButtonEnableEvent(customSelected);

        refreshUI();
    }

    /**
     * Fires an event to the view adapter paired with this model.  Fires an event that enables
     * or disables the Browse button, depending on the truth of <code>enableButton</code>.
     *
     * @param enableButton whether or not to enable the browse button
     *
     */
    protected void fireBrowseButtonEnableEvent(boolean enableButton)
    {
        createAndFireEnableEvent("event_btn_browse", enableButton);
    }

    /**
     * Called when the "Save theme" button is pressed.  The currently selected theme is
     * written to the file system to reflect changes that the user has made via the
     * various controls on the pane.  Called from a button press event.
     *
     */
    public void onSaveTheme(IWEventBase e) throws InsightWizardException
    {
        onSaveTheme(CollectionTheme.THEME_DIR, e);
    }

    /**
     * Called when the "Save theme" button is pressed.  The currently selected theme is
     * written to the file system to reflect changes that the user has made via the
     * various controls on the pane.  Called from a button press event.
     *
     * @param themeDir the directory which contains theme infomation.
     *
     */
    public void onSaveTheme(final String themeDir, IWEventBase e) throws InsightWizardException
    {
        // Saving runs off the event thread so the progress bar can repaint. Every UI update
        // afterwards is posted back with invokeLater. The worker reads the field theme when it
        // runs, not a copy taken at click time.
        new Thread("Theme Writer")
        {
            public void run()
            {
                UIManager.ProgressReporter pr = null;
                try
                {
                    pr = getUINode().getUIManager().showProgessBar(THEME_PROGRESS_TITLE, THEME_PROGRESS_MSG);

                    theme.saveTheme(themeDir, theme.getName(), theme);

                    afterSaveTheme(theme, themeDir);

                    // pr is cleared once removed, so the catch block never removes the progress
                    // bar a second time if a later step throws.
                    pr.removeProgressBar();
                    pr = null;

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            getUINode().getUIManager().showMessageDialog(THEME_PROGRESS_TITLE, THEME_SUCCESS_MSG, JOptionPane.INFORMATION_MESSAGE);
                            // This runs while customSelected is still true. The selectTheme call
                            // below resets it and loads the saved theme by name from themeDir.
                            fireEnableSaveButtonEvent();

                            // Select the new theme in the list
                            selectTheme(themeDir, theme.getName());

                            try
                            {
                                IWSelectEvent e = (IWSelectEvent) createEvent(IWEventType.SELECT_EVENT, "event_select");

                                if (e != null)
                                {
                                    // Failure here is ignored because the model has already
                                    // selected the theme by the call above. Only the list
                                    // highlight is lost.
                                    e.setSelectedObjects(Arrays.asList(new Object[] {new SelectionItem(theme.getName(), true)}));
                                    e.fireEvent();
                                }
                            }
                            catch (InsightWizardException ex)
                            {
                                // ignore, this wasn't critical.
                            }
                        }
                    });
                }
                catch(final Throwable e)
                {
                    if(pr != null)
                    {
                        pr.removeProgressBar();
                    }

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            getUINode().getUIManager().showMessageDialog(THEME_FAILURE_TITLE, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * This method is called after a theme has been saved via the theme browser.
     * It does nothing by default; derived classes may override it.
     *
     * @param theme the theme that was saved.
     * @param directory the theme directory the theme was saved to.
     *
     */
    protected void afterSaveTheme(DefaultTheme theme, String directory)
    {
        // do nothing
    }

    /**
     * Convert the given list of Strings to a list of SelectionItems, marking
     * the currently selected theme (or the custom item) as selected.
     *
     * @param elements The List of elements to convert to list elements.
     * @return List a list of SelectionItems from the given list.
     *
     */
    public List convertListToListElements(List elements)
    {
        List result = new ArrayList(elements.size());

        for (Iterator i = elements.iterator(); i.hasNext();)
        {
            String element = (String)i.next();

            // Exactly one entry is marked: either the named theme or, when customising, the custom
            // literal.
            boolean selected = (selectedTheme != null && element.equals(selectedTheme))
                || (customSelected && element.equals(THEME_NAME_LIT));

            result.add(new SelectionItem(element, selected));
        }

        return result;
    }

    /**
     * Called when a color is selected from the color picker in the Theme
     * pane.
     *
     * @param e The IWEventBase object which contains the newly selected color.
     *
     */
    public void onSelectColor(IWEventBase e) throws InsightWizardException
    {
        // Unlike setThemeFillColor there is no null check, so a theme must be selected when this
        // event fires.
        theme.setBlendColor(((IWColorChangeEvent)e).getColor());

        clearStatus();
        refreshUI();
    }


    /**
     * Called when the browse button is pressed.  Lets the user pick an image
     * file and sets it as the background image of the current theme.
     *
     * @param e The IWEventBase event.
     *
     */
    public void onBrowseTheme(IWEventBase e) throws InsightWizardException
    {
        clearStatus();

        final String[] selectedFiles = showFileBrowser(mediaFileFilter, false);

        // Only the first chosen file is used; cancelling returns an empty array and does nothing.
        if (selectedFiles.length > 0)
        {

            new Thread("Theme Image Processor")
            {
                public void run()
                {
                    UIManager.ProgressReporter pr = null;
                    try
                    {
                        pr = getUINode().getUIManager().showProgessBar(THEME_IMAGE_PROGRESS_TITLE, THEME_IMAGE_PROGRESS_MSG);
                        File file = new File(selectedFiles[0]);
                        // getCanonicalPath can throw IOException. That lands in the catch below,
                        // which shows the generic failure prompt instead of the message.
                        theme.setBackgroundImage(file.getCanonicalPath());
                        pr.removeProgressBar();
                        pr = null;

                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                fireEnableSaveButtonEvent();
                                refreshUI();
                            }
                        });
                    }
                    catch(final Throwable e)
                    {
                        // Cleanup
                        if(pr != null)
                        {
                            pr.removeProgressBar();
                            pr = null;
                        }

                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                getUINode().getUIManager().showMessageDialog(THEME_FAILURE_TITLE,
                                    THEME_FAILURE_PROMPT, JOptionPane.WARNING_MESSAGE);
                                System.runFinalization();
                                System.gc();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Fires an event to the view adapter paired with this model.  Fires an event that enables
     * the SAVE button only for a custom theme that has a preview image and a non-blank name.
     *
     */
    protected void fireEnableSaveButtonEvent()
    {
        // customSelected is tested first, so theme is only read for a custom theme. Both a preview
        // image and a non-blank name are required.
        createAndFireEnableEvent("event_btn_save",
            customSelected && theme.getPreviewImage() != null && !theme.getName().trim().equals(""));
    }

    /**
     * Called when the selection in the theme list has changed.  Gets the new selection and
     * retrieves the corresponding Theme object from the list of themes which were
     * pulled in from the Theme folder.  Disables the preview panel if there is no
     * selected theme.
     *
     * @param e the IWEventBase object which signals that the selection has changed.
     *
     */
    public void onValueChanged(IWEventBase e) throws InsightWizardException
    {
        onValueChanged(CollectionTheme.THEME_DIR, e);
    }

    /**
     * Called when the selection in the theme list has changed.  Gets the new selection and
     * retrieves the corresponding Theme object from the list of themes which were
     * pulled in from the given directory.  Disables the preview panel if there is no
     * selected theme.
     *
     * @param themeDir the directory to check in for themes.
     * @param e the IWEventBase object which signals that the selection has changed.
     */
    public void onValueChanged(String themeDir, IWEventBase e) throws InsightWizardException
    {
        // Intermediate events while the user drags through the list are ignored; only the settled
        // selection is acted on.
        if(((IWSelectEvent)e).getValueIsAdjusting())
        {
            return;
        }

        List selectedNames = ((IWSelectEvent)e).getSelectedObjects();

        // An empty selection clears the theme through the null branch of selectTheme.
        if(selectedNames.size() > 0)
        {
            selectTheme(themeDir, selectedNames.size() > 0 ? selectedNames.get(0).toString() : null);
        }
        else
        {
            selectTheme(themeDir, null);
        }

        setValid(isValid());
    }


    /**
     * Generates an ImageIcon from the image located at the fully-qualified pathname
     * pased into the method.
     *
     * @param fullImagePath the path of the image file.
     *
     */
    protected ImageIcon getImageFromFile(String fullImagePath)
    {
        return new ImageIcon(fullImagePath);
    }


    /**
     * Generates a String that can be displayed as HTML in a label.  Includes
     * the theme name, description and size.
     *
     */
    public String getThemeAttributes()
    {
        StringBuffer result = new StringBuffer();

        if(customSelected)
        {
            // A custom theme shows no attribute table while it is being edited.
            return "";
        }

        if(theme != null)
        {
            // start the table
            result.append("<table width=\"100%\">");

            // print the header
            result.append("<tr><th width=\"40%\" align=\"left\">").append(PROPERTY_LIT);
            result.append("</th><th width=\"60%\" align=\"left\">").append(VALUE_LIT).append("</th></tr>");

            // print the theme name
            result.append("<tr><td width=\"40%\">").append(THEME_NAME).append("</td><td width=\"60%\">");
            result.append(theme.getName()).append("</td></tr>");

            // print the theme description, if any
            String description = theme.getDescription();

            if(description != null && !description.trim().equals(""))
            {
                result.append("<tr><td width=\"40%\">").append(THEME_DESCRIPTION).append("</td><td width=\"60%\">");
                result.append(description);
                result.append("</td></tr>");
            }

            Dimension d = theme.getBackgroundDimension();

            // print the theme size
            if(d != null)
            {
                result.append("<tr><td width=\"40%\">").append(IMAGE_SIZE).append("</td><td width=\"60%\">");
                // A 640 by 480 background is shown as "w:640 h:480".
                result.append("w:").append(d.width).append(" h:").append(d.height);
                result.append("</td></tr>");
            }

            // close the table
            result.append("</table>");

            // and append a newline for good measure
            result.append("<p>");
        }
        else
        {
            result.append("<b>").append(EMPTY_THEME).append("</b>");
        }

        return result.toString();
   }

    /**
     * Utility method for generating the HTML bgcolor attribute for the
     * color of the theme.
     *
     */
    protected String generateFontString()
    {
        // The mask drops the alpha byte. For example, Color(255, 128, 0) gives getRGB 0xFFFF8000,
        // which becomes "ff8000".
        String s = "" + Integer.toHexString(theme.getBlendColor().getRGB() & 0x00ffffff);
        return "bgcolor=\"#" + s + "\"";
    }


    /**
     * Gets the preview image of the current theme.  If there is no
     * theme, returns null.
     *
     */
    public ImageIcon getPreviewImage()
    {
        return theme != null ? theme.getPreviewImage() : null;
    }

    /**
     * Returns a List of Strings which corresponds to the themes pulled from the
     * Theme folder, plus the custom theme selection element.
     *
     */
    public List getThemeList() throws InsightWizardException
    {
        // Validity is refreshed here as a side effect, since the list is requested whenever the
        // view rebuilds it.
        setValid(isValid());

        // The custom entry always comes first, ahead of the themes found in THEME_DIR.
        return convertListToListElements(prepend(CollectionTheme.getAvailableThemes(CollectionTheme.THEME_DIR), THEME_NAME_LIT));
    }

    /**
     * Builds a new array, leaving the input untouched. For example, {"A","B"} with "[x]" gives
     * ["[x]","A","B"], and an empty array gives a one-element list. The list is fixed-size, so add
     * or remove throws UnsupportedOperationException.
     */
    protected List prepend(String[] array, String element)
    {
        String[] temp = new String[array.length + 1];
        temp[0] = element;
        System.arraycopy(array, 0, temp, 1, array.length);
        return Arrays.asList(temp);
    }

    /**
     * Returns text that describes the selected theme and its height and width.
     *
     * @return a description of the theme image and its size.
     *
     */
    public String getImageStatistics()
    {
        StringBuffer buff = new StringBuffer();

        if(theme != null)
        {
            buff.append(theme.getName());

            if (theme.getDescription() != null)
            {
                // For example, "Ocean 'Blue waves' (800, 600)". The description is quoted even
                // when it is blank.
                buff.append(" '" + theme.getDescription() + "'");
            }

            Dimension d = theme.getBackgroundDimension();

            if (d != null)
            {
                buff.append(" (" + d.width + ", " + d.height + ")");
            }
        }

        return buff.toString();
   }

    /**
     * Queries the model to set the name of the theme.
     *
     * @param themeName the name to set onto the theme.
     *
     */
    public void setThemeName(String themeName)
    {
        if(theme != null)
        {
            theme.setName(themeName);
            fireEnableSaveButtonEvent();
        }
    }

    /**
     * Queries the model for the name of the theme.
     *
     * @return the name of the current theme.
     *
     */
    public String getThemeName()
    {
        return theme == null ? "" : theme.getName();
    }

    /**
     * Queries the model to set the description of the theme.
     *
     * @param description the description to set onto the theme.
     *
     */
    public void setThemeDescription(String description)
    {
        if(theme != null)
        {
            theme.setDescription(description);
        }
    }


    /**
     * Queries the model for the theme description.
     *
     * @return a description of the current theme.
     *
     */
    public String getThemeDescription()
    {
        // The result is "" with no theme, but a theme's own null description is passed through
        // unchanged.
        return theme != null ? theme.getDescription() : "";
    }

    /**
     * Queries the model to set the blend color of the theme.
     *
     * @param color the blend color to set onto the theme.
     */
    public void setThemeFillColor(Color color)
    {
        if (theme != null)
        {
            theme.setBlendColor(color);

            clearStatus();
            refreshUI();
        }
    }

    /**
     * Returns the blend color of the theme.
     *
     * @return the blend color of the theme.
     */
    public Color getThemeFillColor()
    {
        // With no theme, the picker falls back to its default color.
        return theme == null ? ColorPicker.DEFAULT_COLOR : theme.getBlendColor();
    }

    /**
     * Applies the changes on the pane.  Returns a boolean indication of
     * whether or not the changes were legal.
     *
     * @return false if the data returned by the pane is not legal, true
     * otherwise.
     *
     */
    protected boolean applyChanges()
    {
        // params is only updated when the base class accepts the changes. On failure the
        // previously selected theme stays in params.
        if (super.applyChanges())
        {
            // Save the theme into the collection
            params.setSelectedTheme(theme);

            // Enable the save block if this is an existing collection
            if (!getCollectionBuildingObject().isTemporary())
            {
                // Only existing collections expose the save menu, enabled to match the
                // collection's modified flag.
                fireMenuEnableEvent("f_save", getCollectionBuildingObject().isModified());
            }

            return true;
        }

        return false;
    }

    /**
     * Called after a successful Apply event has occured.  Goes to the actual switcher.
     *
     */
    protected void processPostApply(IWEventBase e) throws InsightWizardException
    {
        super.processPostApply(e);

        // Goto the switcher panel
        if (!getCollectionBuildingObject().isTemporary())
        {
            // A new collection stays in the wizard flow; only an existing one returns to the
            // switcher.
            getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
        }
    }
}
