/*
 * Handles the Luna variant of the collection theme details panel: it lists the themes found in the
 * Luna theme directory and enables the save button only for a theme with a preview image and a
 * non-blank name. afterSaveTheme then copies the theme's background image to a per-collection JPEG
 * in that directory. It then uploads that JPEG to the publisher under a session ID obtained from
 * the LAS login URL. Copy and upload run in that order, and a failure in either is logged rather
 * than thrown.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.collectionmanager.util.CollectionLunaTheme;
import com.talrabex.insight.collectionmanager.util.CollectionTheme;
import com.talrabex.insight.collectionmanager.util.LASClientCommunication;
import com.talrabex.insight.collectionmanager.util.LASClientFileUpload;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.DefaultTheme;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.ImageIcon;

/**
 *  The panel for the collection Details screen.
 */

    public class CollectionLunaThemeDetails extends CollectionThemeDetails {
        
        static final long serialVersionUID = 3931011786481580991L;
        
        /**
         * 	The constructor for the CollectionLunaThemeDetails object.
         */
        public CollectionLunaThemeDetails(UINode node, CollectionParameters params)
        {
            super(node, params);
            fireEnableSaveButtonEvent();
        }
        
        protected DefaultTheme createTheme()
    	{
    		return new CollectionLunaTheme("", "");
    	}
        
        /**
         * 	Gets a list of theme names for each theme available. This List is passed
         *  to the form and is used in tag interations. The first item of this list
         *  always represents the "Theme: " label. Where every subsequent element
         *  is a iteration of a themeName.
         */
        public List getThemeList()
            throws InsightWizardException
        {
            // Refreshes the panel's valid flag before the form reads the list.
            setValid(isValid());
            // The label goes in front of the scanned names so that element zero is always the
            // "Theme: " label and the theme names follow from index one.
            return convertListToListElements(prepend(CollectionTheme.getAvailableThemes(CollectionLunaTheme.LUNA_THEME_DIR), THEME_NAME_LIT));
        }
        
        public ImageIcon getPreviewImage()
        {
            return super.getPreviewImage();
        }
        
        protected void fireEnableSaveLunaButtonEvent(boolean value)
        {
            // With no theme nothing is fired and the button keeps its state; otherwise save is
            // enabled only when value is true, a preview image exists and the trimmed name is
            // non-empty, so a name of "  " disables it.
            if(theme != null)
                createAndFireEnableEvent("event_btn_save", value && theme.getPreviewImage() != null && !theme.getName().trim().equals(""));
        }
        
        public void onThemeSelect(IWEventBase e)
            throws InsightWizardException
        {
            // Same handling as the superclass, but theme lookup is pointed at the Luna directory.
            onThemeSelect(CollectionLunaTheme.LUNA_THEME_DIR, e);
        }
        
        /**
         * 	Selects a theme and sets it to the current theme.
         *  
         * @param themeDir The theme directory.
         * @param themeName The name of the theme.
         */
        protected void selectTheme(String themeDir, String themeName)
    	{
            selectTheme(themeDir, themeName, false);
            // This only requests enabling; the button still stays disabled if the selected theme
            // lacks a preview image or a name.
            fireEnableSaveLunaButtonEvent(true);
    	}
        
        protected void afterSaveTheme(DefaultTheme theme, String themeName)
        {
            // This path is used only in the log message below.
            File file = new File(theme.getThemeImagesDir(CollectionLunaTheme.LUNA_THEME_DIR, theme, false));
            
            CoreUtilities.logInfo("Accessing LUNA Publisher to upload the image of " + file.getAbsolutePath());
            
            try{
              // The copy must finish first because its returned path is the file that gets
              // uploaded.
              String uploadFile = copySelectedImageFile(theme.getBGImageSource());
            
              uploadLunaThemeFile(".", new String[]{uploadFile});
            }catch(Exception e){
              CoreUtilities.logError(e.getMessage());
              e.printStackTrace();
            }
        }
        
        protected String copySelectedImageFile(String imageSource) throws Exception {
          Object context = null;  
          TrinityCollectionInfo currentCollection = this.params.getCollectionBuildingObject().getTCI();
          String instutionId = currentCollection.getInstitutionID();
          String collectionId = currentCollection.getCollectionID();
          String variantCollectionId = currentCollection.getVCID();
          
          // For institution "A", collection "7" and variant "2" this gives the Luna theme
          // directory plus "luna-A-7-2.jpg", so each collection variant has one file and a later
          // copy overwrites it.
          String targetFileName = CollectionLunaTheme.LUNA_THEME_DIR +
                                  System.getProperty("file.separator") +
                                  "luna-" +
                                  instutionId +
                                  "-" +
                                  collectionId +
                                  "-" +
                                  variantCollectionId +
                                  ".jpg";
          
          FileInputStream fis = null;
          BufferedInputStream bis = null;
          FileOutputStream fos = null;
          BufferedOutputStream bos = null;
          
          try {
            fis = new FileInputStream(new File(imageSource));
            bis = new BufferedInputStream(fis);
            
            fos = new FileOutputStream(new File(targetFileName));
            bos = new BufferedOutputStream(fos);
            
            int available = 0;
            // Bytes move in 1024-byte chunks.
            byte[] fileByteArray = new byte[1024];
            
            CoreUtilities.logInfo("Start coping file from " + imageSource + " to " + targetFileName);
            
            while((available = bis.read(fileByteArray)) != -1){
              // Only the bytes actually read are written, so a short final chunk does not carry
              // leftover bytes from the previous read.
              bos.write(fileByteArray, 0, available);
            }
          
          } finally {
            // streams may not have been opened if an earlier step failed
            if (bos != null) bos.close();
            // The buffered stream is closed before the file stream it wraps, so its pending bytes
            // are flushed into the file first.
            if (fos != null) fos.close();
            
            if (bis != null) bis.close();
            if (fis != null) fis.close();
          }
          
          // The returned path already includes the Luna theme directory.
          return targetFileName;
        }
        
        public void onSaveLunaTheme( IWEventBase e ) throws InsightWizardException {
          // Delegates to the shared save logic with the Luna directory so the theme is stored
          // alongside the Luna themes.
          super.onSaveTheme(CollectionLunaTheme.LUNA_THEME_DIR, e);
        }
        
        protected void uploadLunaThemeFile(String path, String[] fileNames) throws Exception {
          
          // With no files there is nothing to send, so no login request is made.
          if(fileNames == null || fileNames.length == 0)
            return;
          
          TrinityCollectionInfo currentCollection = this.params.getCollectionBuildingObject().getTCI();
          String targetUrl = InsightConstants.LAS_LOGIN_URL;
          
          String sessionId = LASClientCommunication.getSessionIdFromLAS(targetUrl, currentCollection);
          // A missing session stops the upload here, before sessionId.trim() below would be called
          // on null.
          if (sessionId == null) {
            throw new Exception("No publisher session from " + targetUrl);
          }
          
          LASClientFileUpload file = new LASClientFileUpload();
          
          if(file == null) {
            CoreUtilities.logError("uploadLunaThemeFile: check if commons-httpclient-3.x.jar, commons-codec-1.3.jar and commons-logging.jar are in lib and are listed in the lax.");
          }
          
          // The session ID is passed as a query parameter on the theme upload URL, trimmed of
          // surrounding whitespace.
          file.setTargetURL(InsightConstants.LAS_THEME_UPLOAD_URL +
                            "?sessionId=" +
                            sessionId.trim());
          
          CoreUtilities.logInfo("Uploading file with URL: " + file.getTargetURL());
          
          // Sends the listed files relative to the given path to the URL set above.
          file.write(path, fileNames);
        }
        
        protected boolean applyChanges() {
        	return false;
        }
        
        /**
         *  Sends the string to Debug.debugOut, prefixed with a class name.
         */
        public static void debugOut(String s) {
          debugOut(s, 2);
        }
      
        /**
         *  Sends the string to Debug.debugOut at the given level, prefixed
         *  with a class name.
         */
        public static void debugOut(String s, int level) {
          // A null message is logged as the text "null" rather than failing on concatenation.
          if (s == null) {
            s = "null";
          }
          Debug.debugOut("CollectionIndexRequest: " + s,
                         level);
        }

    }
