package com.talrabex.insight.server.collectionmanagement;

/**
 * Provides accessors and mutators for {@link com.talrabex.insight.admin.theme.ThemeBean}s to use.
 */
public interface Theme
{
    /**
     * Gets the name of the theme.
     *
     * @return the theme's name
     */
    public String getName();

    /**
     * Sets whether this theme is editable or not.
     *
     * @param isEditable whether this theme is editable or not
     */
    public void setEditable(boolean isEditable);

    /**
     * Determines whether this theme is editable or not.
     *
     * @return {@code true} if this theme is editable, {@code false} otherwise
     */
    public boolean isEditable();

    /**
     * Sets the description of this theme.
     *
     * @param description the description to set
     */
    public void setDescription(String description);

    /**
     * Gets the description of this theme.
     *
     * @return the description of this theme, or {@code null} if none exists
     */
    public String getDescription();

    /**
     * Sets the background image to be used for this theme, either as base64 encoded
     * image data or as a path.
     *
     * @param backgroundImage the background image data to set
     */
    public void setBackgroundImage(String backgroundImage);

    /**
     * Returns the path to the background image that this theme uses, or the base64 encoded
     * image data that makes up the background of this theme.
     *
     * @return the aforementioned path or data, or {@code null} if none exists
     */
    public String getBackgroundImage();
}
