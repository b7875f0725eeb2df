/*
 * A Luna-specific theme that fixes the folder name held in LUNA_THEME_DIR for most of the
 * directory-dependent operations inherited from CollectionTheme, mostly by passing that name to
 * superclass overloads. Generating images first resolves the theme's image directory with creation
 * enabled. It then copies the theme's background source file byte for byte to lunabackground.jpg
 * under LUNA_THEME_DIR/<theme name>. Finally it sets the theme's background image from the theme's
 * own getter.
 */
package com.talrabex.insight.collectionmanager.util;

import com.talrabex.insight.core.iface.Theme;
import com.talrabex.insight.core.theme.ThemeImageCreator;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.DefaultTheme;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;

public class CollectionLunaTheme extends CollectionTheme
{
	static final long serialVersionUID = 3931011786481580975L;
	
	/**
	 * Public, static and not final, so reassigning it redirects every later path this class
	 * builds, including the copy target.
	 */
	public static String LUNA_THEME_DIR = "LUNA-Theme-Templates";
	
	public CollectionLunaTheme(String name, String bgImageSource)
    {
		super(name, bgImageSource);
    }
	
    public Dimension getBackgroundDimension() {
    	return getBackgroundDimension(LUNA_THEME_DIR);
    }

    public String getBackgroundImageFileName(String name)
    {
		// Passes the caller's name, not LUNA_THEME_DIR, as the first argument, with creation
		// disabled; the file name matches the one written by copyImageFileToLunaThemeDir.
		return getThemeImagesDir(name, this, false) + File.separator + "lunabackground.jpg";
    }

    public ImageIcon getBackgroundImage()
    {
    	return getBackgroundImage(LUNA_THEME_DIR);
    }

    public String getThemeImagesDir(Theme theme, boolean create)
    {
        return super.getThemeImagesDir(LUNA_THEME_DIR, theme, create);
    }

    public String createThemeImagesZip(Theme theme)
    {
        return createThemeImagesZip(LUNA_THEME_DIR, theme);
    }

    public String getPreviewImageFileName() {
        return getPreviewImageFileName(LUNA_THEME_DIR);
    }

    protected void generateThemePreview(Theme theme) {
    	generateThemePreview(LUNA_THEME_DIR, theme);
    }

    public void setPreviewImage(ImageIcon icon) {
    	// Forwards the icon with the fixed values 754 and 65 to the superclass overload.
    	setPreviewImage(icon, 754, 65);
    }

    protected void generateThemeImages(Theme theme) {
    	// Creation is enabled here, so the image directory is requested to exist before the copy
    	// runs.
    	String folderPath = getThemeImagesDir(theme, true);
    	ThemeImageCreator gen = new ThemeImageCreator(DefaultTheme.resampleDuringResize);
    	gen.setDestinationDir(folderPath);
    	gen.setBgImage(theme.getBGImageSource());
    	// The background image is copied as-is into the Luna theme directory
    	try {
			// A failed copy (for example, a missing source file) is only printed, so the
			// background image is still set below.
			copyImageFileToLunaThemeDir(theme);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	((DefaultTheme)theme).setBackgroundImage(theme.getBackgroundImage());
    }
    
    /**
     * Builds the target path relative to the working directory, overwrites an existing target
     * file, and throws if the source is missing or the target folder does not exist.
     */
    protected void copyImageFileToLunaThemeDir(Theme theme) throws Exception 
	{  
		  
	    /*this is the file we want to transfer */  
		
	    String from  = theme.getBGImageSource();  
	  
	    /* this is the path where we need to copy */  
	  
	    String to  = LUNA_THEME_DIR + System.getProperty("file.separator") 
	    				+ theme.getName() + System.getProperty("file.separator")
	    						+ "lunabackground.jpg";  
	  
	    /* inputStream to read the file */  
	  
	    FileInputStream fin = null;  
	  
	    /* BufferedInputStream to handle lot of data flow */  
	  
	    BufferedInputStream bin  = null;  
	  
	    /* outputStream to write the file */  
	  
	    FileOutputStream fout = null;  
	  
	    /* BufferedOutputStream to handle lot of data flow */  
	  
	    BufferedOutputStream bout = null;  
	  
	    try {  
	        fin = new FileInputStream(new File(from));  
	  
	        bin = new BufferedInputStream(fin);  
	  
	        fout = new FileOutputStream(new File (to));  
	  
	        bout = new BufferedOutputStream(fout);  
	  
	        byte [] buffer  = new byte[1024];  
	  
	        int read  = 0;  
	  
	        int offset  = 0;  
	  
	        CoreUtilities.logInfo("Start coping file from " + from + " to " + to); 
	        /* read till end of the stream */  
	  
	        while ( (read  = bin.read(buffer)) != -1) {  
	            // offset stays 0, so each pass writes the first `read` bytes of the buffer; a
	            // 2500-byte file is written as 1024, 1024 and 452 bytes.
	            bout.write(buffer, offset, read);  
	  
	        } 
	    } finally {  
	        // Closing the buffered output stream first flushes its remaining bytes to the file.
	        if (bout != null) bout.close();  
	        if (fout != null) fout.close();  
	        if (bin != null) bin.close();  
	        if (fin != null) fin.close();  
	  
	    }  
	}

}
