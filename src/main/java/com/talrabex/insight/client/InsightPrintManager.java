package com.talrabex.insight.client;

import com.talrabex.insight.client.groupworkspace.GroupThumbnail;
import com.talrabex.insight.client.groupworkspace.GroupWindow;
import com.talrabex.insight.client.media.ImageWaiter;
import com.talrabex.insight.client.media.MediaLoadManager;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.FieldValue;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightJtipImage;
import com.talrabex.insight.server.InsightJtipTile;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This class contains methods for formatting and printing a selected Thumbnail or group of Thumbnails.
 */
public class InsightPrintManager
{

    public static void debugOut(String message)
    {
        debugOut(message, 2);
    }

    public static void debugOut(String message, int priority)
    {
        Debug.debugOut("InsightPrintManager: " + message, priority);
    }

    /**
     * Prints the given Thumbnail, including its field labels depending on showMappingLabels
     * and full text depending on showFullInfo, on an open PrintJob to the default printer.
     * Opens a standard Print dialog.
     */
    public static void printImage(Thumbnail thumbnail,
                                  int fileIndex,
                                  ImageFile[] imageFiles,
                                  FieldMapping[] labels,
                                  boolean showMappingLabels,
                                  boolean showFullInfo,
                                  Frame receiver)
    {

        try
        {
            if (thumbnail != null)
            {

                // Toolkit.getPrintJob throws NullPointerException for a null frame, so a temporary
                // parent is supplied.
                if (receiver == null) receiver = new Frame() ;  // supply a temp frame

                PrintJob pjob = Toolkit.getDefaultToolkit().getPrintJob(receiver , "Image Information" , InsightConstants.PRINT_PREFERENCES);
                // A null job means the print dialog was cancelled, and nothing is printed.
                if (pjob != null)
                {
                    int pageCount = 1;

                    debugOut("Printing page " + pageCount);

                    Dimension pageDim = pjob.getPageDimension();
                    pjob.getPageResolution();

                    Insets pmar = new Insets( (pageDim.height / 22) +10 , // top
                                              pageDim.width / 16,         // left
                                              Math.max(pageDim.height / 22, getCopyrightHeight()), // bottom
                                              pageDim.width / 16);        // right
                    Graphics pjgraphics = pjob.getGraphics() ;
                    int curX = pmar.left;
                    int curY = pmar.top;

                    pjgraphics.setFont(InsightResourceBundleManager.getInstance().getResourceFont("D_PRINT_HEADLINE_FONT", CollectionConfiguration.PRINT_HEADLINE, thumbnail.getThumbnailLocale()));
                    FontMetrics contentfm = pjgraphics.getFontMetrics();
                    int lineHeight = InsightUtilities.getFontHeight(contentfm) ;
                    String[] lines = thumbnail.getInformation();
                    // The label column is as wide as the widest "label: " among non-null labels.
                    // It is 0 when labels are hidden, so values then start at the left margin.
                    int maxLabelLength = 0;
                    int requiredLength, labelWidth;

                    //compute the size of the field name, but only if the label is expected to show up:
                    if (showMappingLabels)
                    {
                        for (int j = 0; (labels!=null && j<labels.length); j++)
                        {
                            if (labels[j]!=null)
                            {
                                requiredLength = contentfm.stringWidth(labels[j] + ": ");
                                if (requiredLength > maxLabelLength)
                                    maxLabelLength = requiredLength;
                            }
                        }
                    }
                    labelWidth = maxLabelLength;


                    // Lines and labels pair by index. Lines beyond the label array, or with a null
                    // label, print without one, and null lines still take a row.
                    for (int j=0;j<lines.length;j++)
                    {
                        curX = pmar.left;
                        if (showMappingLabels && labels!=null && j<labels.length && labels[j]!=null) {
                            pjgraphics.drawString(labels[j] + ":", curX, curY);
                            curX+=labelWidth;
                        }
                        if (lines[j]!=null) {
                            pjgraphics.drawString(lines[j], curX, curY);
                        }
                        curY += lineHeight ;
                    }

                    long mediaId = thumbnail.getImageID();
                    // A non-positive id means no media, so no image area is printed.
                    if (mediaId > 0)
                    {
                        Image image = null;
                        // An index of 0 or below skips the file lookup and prints the thumbnail
                        // image. Higher indexes try for that file, first from the supplied array,
                        // then from the server.
                        if (fileIndex > 0)
                        {
                            //properly display various image formats when printing:
                            ImageFile fileToUse = null;
                            if (InsightUtilities.isNonEmpty(imageFiles))
                            {
                                if (fileIndex < imageFiles.length)
                                    fileToUse = imageFiles[fileIndex];
                                else  // index beyond the array: fall back to the last file
                                    fileToUse = imageFiles[imageFiles.length-1];
                            }
                            if (fileToUse == null)
                            {
                                //request the image file from the server:
                                InsightSmartClient client = new InsightSmartClient(CollectionConfiguration.SELECTED_COLLECTIONS, thumbnail);
                                try
                                {
                                    if (client.areConnectionsGood())
                                    {
                                        fileToUse = client.getImageFile(mediaId, thumbnail, fileIndex);
                                    }
                                }
                                catch (Exception e) { debugOut("Exception in printImage():\n" + InsightUtilities.getStackTrace(e)); }
                                catch (Error err) { debugOut("Error in printImage():\n" + InsightUtilities.getStackTrace(err)); }
                                // Reached whether or not the request threw, since Exception and
                                // Error are both caught. A failed lookup leaves fileToUse null,
                                // and the thumbnail image is printed.
                                client.closeConnections();
                            }
                            if (fileToUse != null)
                            {
                                // Files of format 2 are cast to InsightJtipImage, and their tile
                                // data must be fetched before anything can be drawn.
                                if (fileToUse.format == 2)
                                {
                                    //jtip must load data to print:
                                    InsightJtipImage jtipImage = (InsightJtipImage) fileToUse;
                                    Vector tilesToUse = null;
                                    //pick an appropriate JTIP tile for display
                                    if(jtipImage.getTiles().size() > 1)
                                    {
                                        //log this possibly unexpected behavior and just use the first tile:
                                        debugOut("printImage(): Multiple tiles found for image '" + mediaId + "'.");
                                        tilesToUse = new Vector();
                                        tilesToUse.addElement(jtipImage.getTiles().firstElement());
                                    }
                                    else
                                    {
                                        tilesToUse = jtipImage.getTiles();
                                    }

                                    Vector tileData = null;

                                    //request the tile's data:
                                    InsightSmartClient client = new InsightSmartClient(CollectionConfiguration.SELECTED_COLLECTIONS, thumbnail);
                                    try {
                                        tileData = client.getJtipImageData(tilesToUse, null);
                                    }
                                    catch (Exception e) { debugOut("Exception in printImage():\n" + InsightUtilities.getStackTrace(e)); }
                                    catch (Error err) { debugOut("Error in printImage():\n" + InsightUtilities.getStackTrace(err)); }
                                    client.closeConnections();

                                    // The image comes from the first tile's JPEG bytes. With no
                                    // data the image stays null, and the thumbnail image is used
                                    // instead.
                                    if (tileData != null && tileData.size() > 0 &&
                                        ((InsightJtipTile)tileData.firstElement()).getJpegData() != null)
                                        image = Toolkit.getDefaultToolkit().createImage(((InsightJtipTile)tileData.firstElement()).getJpegData());
                                    else
                                        debugOut("printImage(): JTIP image '" + mediaId + "' data not loaded.");
                                }
                                else if (fileToUse.format == 0 ||
                                         fileToUse.format == 13 ||
                                         fileToUse.format == 1)
                                {
                                    // Formats 0, 13 and 1 load from the file's URL. Any other
                                    // format leaves image null, so the thumbnail image is printed.
                                    try
                                    {
                                        URL imageURL = InsightUtilities.getUrl(fileToUse.URL);

                                        // Let a Media Load Manager load the image:
                                        MediaLoadManager mlm = new MediaLoadManager();

                                        image = mlm.getImage("", imageURL, null, true, thumbnail, false);
                                    }
                                    catch (Exception e) { debugOut("Exception in printImage():\n" + InsightUtilities.getStackTrace(e)); }
                                }
                            }
                        }
                        //if no image was set yet, just use the Thumbnail image:
                        if (image == null)
                        {
                            ImageIcon ii = thumbnail.getThumbnailImage();
                            if (ii != null)
                                image = ii.getImage();
                        }

                        if (image != null) {
                            ImageWaiter iwaiter = new ImageWaiter() ;

                            int swidth = image.getWidth( iwaiter ) ; // populate a quick width attribute
                            int sheight = image.getHeight( iwaiter ) ;

                            // getWidth returns -1 until the size is known. The loop then polls
                            // every 100 ms with no time limit until the ImageWaiter reports done,
                            // and interrupts are ignored.
                            if (swidth < 0)  // must test to see if loaded yet...
                            {
                                while (iwaiter.isDone() == false)
                                {
                                    try
                                    {
                                        Thread.sleep(100) ;
                                    }
                                    catch (InterruptedException e) { }
                                }
                            }

                            // Read again after loading. The image is drawn at its natural size,
                            // not scaled to the page, and only its height advances curY.
                            int owidth = image.getWidth( iwaiter ) ;
                            int oheight = image.getHeight( iwaiter) ;

                            pjgraphics.drawImage( image,
                                                  pmar.left, curY,
                                                  iwaiter);

                            curY+=oheight;
                        }
                    }
                    else
                        debugOut("Record has no media. mediaID: " + mediaId);

                    // Fixed gap of 28 units between the image, or the header lines, and the
                    // full-info block.
                    curY+=28;

                    if ( showFullInfo ) {

                        // dataFont below is measured once from this font and reused on every later
                        // page, so the page-break code must set this same font again.
                        pjgraphics.setFont(InsightResourceBundleManager.getInstance().getResourceFont("D_PRINT_FONT", CollectionConfiguration.PRINT_FONT, thumbnail.getThumbnailLocale()));
                        lineHeight = InsightUtilities.getFontHeight(pjgraphics.getFontMetrics()) ;

                        List fullInfo = thumbnail.getFullInfo() ;

                        //initialize a fontMetrics for use in print loop
                        FontMetrics dataFont = pjgraphics.getFontMetrics();
                        boolean labelWasDrawn = false;

                        for (int j = 0; j < fullInfo.size(); j++)
                        {
                            FieldValue item = (FieldValue)fullInfo.get(j) ;
                            // Fields with a null field or an empty value are skipped, label
                            // included.
                            if (item.field != null &&
							    item.value != null && item.value.length() > 0 )
							{

                                curX = pmar.left;
                                labelWasDrawn = false;

								//parse the info into line-delimited chunks
                                String info = item.value;

                                //for setting a max allowable width on the page
                                int maxWidth = pageDim.width - pmar.right - curX;

                                // StringTokenizer drops empty tokens, so blank lines in a value
                                // take no space on the page.
                                StringTokenizer st = new StringTokenizer(info, "\n", false);
                                String[] lines1 = new String[st.countTokens()];
                                for (int i = 0; i < lines1.length; i++)
                                {
                                    lines1[i] = st.nextToken();

                                    // Each pass prints one width-limited chunk and removes it from
                                    // lines1[i]. A page break is checked before every chunk.
                                    while (lines1[i].length() > 0) {
	                                    //reset graphics object if we hit the end of page we're on
	                                    if (curY + lineHeight + pmar.bottom > pageDim.height)
	                                    {
	                                    	//add copyright statement to the current page
	                                    	addCopyrightStatement(pjgraphics, pageDim, pmar, thumbnail);

	                                        // Disposing a PrintJob graphics sends the page, so the
	                                        // footer must be drawn on it first.
	                                        pjgraphics.dispose() ;
	                                        pageCount++;

	                                        debugOut("Printing page "+pageCount);

	                                        pjgraphics = pjob.getGraphics() ;
                                            // A new page's graphics does not keep the previous
                                            // page's font. It must match the font dataFont was
                                            // measured with, since dataFont is not re-measured.
                                            pjgraphics.setFont(InsightResourceBundleManager.getInstance().getResourceFont("D_PRINT_FONT", CollectionConfiguration.PRINT_FONT, thumbnail.getThumbnailLocale()));
	                                        lineHeight = InsightUtilities.getFontHeight(pjgraphics.getFontMetrics());
	                                        curY = pmar.top;
	                                    }

	                                    // The label prints only with a field's first chunk. curX
	                                    // then stays 140 units in, so wrapped chunks line up under
	                                    // the first one and maxWidth shrinks to match.
	                                    if (showMappingLabels && !labelWasDrawn)
	                                    {
	                                        // Print the field label first:
	                                        pjgraphics.drawString(item.field.fieldDisplayName + ":", curX, curY);
	                                        labelWasDrawn = true;
	                                        curX += 140;

	                                        //set a max allowable width on the page
	                                        maxWidth = pageDim.width - pmar.right - curX;
	                                    }

	                                    //now we want to get straight to the print, and get it done
	                                    String tempInfo = lines1[i];
	                                    //test if our token exceeds the width of the page
	                                    while(dataFont.stringWidth(tempInfo) > maxWidth)
	                                    {
	                                        // Trim back to the last space until the chunk fits; a
	                                        // run with no spaces loses one character at a time.
	                                        // For example, a too-wide "alpha beta gamma" becomes
	                                        // "alpha beta", then "alpha".
	                                        int tempIndex = tempInfo.lastIndexOf(" ");

	                                        //if no space character exists, chop off the last
	                                        //character of the string and try again
	                                        if(tempIndex < 0)
	                                        {
	                                            tempInfo = tempInfo.substring(0, tempInfo.length() - 1);
	                                        }
	                                        else   //chop off the string after the last space
	                                             //character, and try again
	                                        {
	                                            tempInfo = tempInfo.substring(0, tempIndex);
	                                        }
	                                    }

	                                    //if after all this, our token is empty, just default
	                                    //to printing the entire string (can't do any other way)
	                                    if(tempInfo.length() == 0) tempInfo = lines1[i];

	                                    //set up this token for next iteration of the loop, if
	                                    //necessary; skip the separating space only if there is one
	                                    try
	                                    {
	                                        // Skip past the printed chunk and one following space,
	                                        // so "alpha beta gamma" printed as "alpha beta" leaves
	                                        // "gamma". When the whole rest was printed,
	                                        // charAt(length) throws and the catch empties the
	                                        // line, which ends the loop.
	                                        int next = tempInfo.length();
	                                        if (lines1[i].charAt(next) == ' ') next++;
	                                        lines1[i] = lines1[i].substring(next);
	                                    }
	                                    catch(Exception e)
	                                    {
	                                        lines1[i] = "";
	                                    }

	                                    pjgraphics.drawString(tempInfo, curX , curY);
	                                    curY+=lineHeight;
                                    }
								}
							}
						}
					}
                    //add copyright statement to the page
                    addCopyrightStatement(pjgraphics, pageDim, pmar, thumbnail);

                    // Disposing sends the last page after its footer, and end() then closes the
                    // job.
                    pjgraphics.dispose();

                    debugOut("Ending print job.");
                    pjob.end();
                }
            }
        }
        catch (Exception e) { debugOut("Exception in printImage():\n" + InsightUtilities.getStackTrace(e)); }
        catch (Error err) { debugOut("Error in printImage():\n" + InsightUtilities.getStackTrace(err)); }
    }

    /**
     * Prints the Thumbnails of the GroupThumbs from the given GrpWin, on an open PrintJob to
     * the default printer.  Opens a standard Print dialog.
     */
    public static void printThumbnails(GroupWindow grpwin, Frame receiver)
    {
        // A null or empty group opens no print dialog.
        if ((grpwin!=null) &&
            (grpwin.getShownElements() > 0))
        {

            PrintJob pjob = Toolkit.getDefaultToolkit().getPrintJob(receiver, "Image Thumbnails", InsightConstants.PRINT_PREFERENCES);
            if (pjob != null)
            {

                Dimension pageDim = pjob.getPageDimension();
                pjob.getPageResolution();

                Insets pmar = new Insets( (pageDim.height / 22) + 10,    // top
                                           pageDim.width / 16,           // left
                                           Math.max(pageDim.height / 22, getCopyrightHeight()),   // bottom
                                           pageDim.width / 16);           // right

                String rangeData = InsightResourceBundleManager.constructFinalString(grpwin.getRangeDataResourceBundleString());
                String groupname = grpwin.getGroupName();
                int s = grpwin.getShownElements(); // total elements

                int spacer = 20;

                // Get the fonts we need to use for rendering our title and our labels:
                Font titleFont = InsightResourceBundleManager.getInstance().getResourceFont("D_PRINT_FONT", CollectionConfiguration.PRINT_FONT);
                // The title font takes no locale, while the label font uses the first element's
                // locale for every thumbnail.
                int titleLineHeight = InsightUtilities.getFontHeight(titleFont);
                
                // Use the locale of the first element of the group for the label font
                Thumbnail actualThumb = grpwin.getElementAt(0);
                Font labelFont = InsightResourceBundleManager.getInstance().getResourceFont("D_PRINT_FONT", CollectionConfiguration.PRINT_FONT, actualThumb.getThumbnailLocale());
                int labelLineHeight = InsightUtilities.getFontHeight(labelFont);

                // Each grid box is one thumbnail plus a spacer gap and four label lines; a 100x80
                // thumbnail with 12-unit lines gives a 120x148 box. The fit tests subtract the
                // spacer, so the last box in a row or column needs no trailing gap.
                int boxheight = InsightConstants.SIZES[0].height + spacer + (4 * labelLineHeight) ;
                int boxwidth =  InsightConstants.SIZES[0].width + spacer ;
                GroupThumbnail tempthumb = null ;

                //pre-set the collectionKey to indicate whether or not all Thumbnails are from the same collection set
                CollectionKeyDistributor checker = new CollectionKeyDistributor();
                // The loop leaves tempthumb at the last element. It is kept as the footer key only
                // when the distribution has at most one entry; otherwise the footer uses
                // getCopyrightInfo(null).
                for (int j = 0; j < s; j++)
                {
                    tempthumb = grpwin.getElementAt(j);
                    checker.addCollectionKey(tempthumb);
                }

                Vector temp = checker.getDistribution();

                if (temp == null || temp.size() > 1)
                {
                    tempthumb = null;
                }

                // Loop counters:
                int currentIndex = 0;
                int pageCount = 0;
                int finalRight = 0;
                int curX, curY;

                // this routine finds the right side of the printable area
                // so we can figure out the margin numbers.. if it all fits
                // we get left and right margins are zero...
                while (currentIndex < s)
                {
                    // Dry run of the same layout as the printing loop. It counts pages for the
                    // "page X of Y" header and records finalRight, the right edge of the last row
                    // that ran out of width.
                    pageCount++;
                    curY = pmar.top + titleLineHeight + spacer; // make space for the header line
                    while (curY + boxheight - spacer <= (pageDim.height - pmar.bottom)
                           && currentIndex < s)
                    {
                        curX = pmar.left;
                        while (curX + boxwidth - spacer <= (pageDim.width - pmar.right)
                               && currentIndex < s)
                        {
                            currentIndex++;
                            curX += boxwidth;
                        } // end of inner loop
                        if ((curX + boxwidth - spacer) > (pageDim.width - pmar.right))
                        {
                            // Only rows stopped by the page width set finalRight. If every box
                            // fits in one partial row, it stays 0 and the side margins are left
                            // unchanged.
                            finalRight= curX - spacer;
                        }
                        curY += boxheight;
                    }
                }
                Insets pmartest = new Insets(pmar.top,pmar.left,pmar.bottom,pmar.right);
                if (finalRight > 0)
                {
                    // Both side margins become half the page width to the right of finalRight. For
                    // example, with page width 612, left margin 38 and box width 120, four boxes
                    // fit, finalRight is 498, and the margins become 57.
                    pmartest.left = (pageDim.width - finalRight)/2;
                    pmartest.right = pmartest.left ;
                }

                // totalPages comes from the dry run with pmar, so the printing pass with pmartest
                // must fit the same number of boxes per row for the header count to hold.
                int totalPages = pageCount;

                // Reset loop counters:
                currentIndex = 0;
                pageCount = 0;

                while (currentIndex < s)
                {

                    pageCount++;

                    debugOut("Printing page "+pageCount);

                    Graphics pjgraphics = pjob.getGraphics() ;

                    // The header starts at the top margin and pmar.left; only the grid uses the
                    // adjusted side margins.
                    curY = pmar.top;

                    // Draw the header:
                    pjgraphics.setFont(titleFont);
                    pjgraphics.drawString("\"" + groupname + "\"  " + rangeData + "  (" +
                                           InsightResourceBundleManager.getInstance().getResourceString("T_PAGE") +
                                           " " + pageCount + " " +
                                           InsightResourceBundleManager.getInstance().getResourceString("T_OF") + " " + totalPages + ")",
                                           pmar.left, curY);

                    // Move into the thumbnail drawing area:
                    curY += titleLineHeight + spacer;

                    // this sets up and prevents un-initialized var error

                    Thumbnail thumb = null;

                    pjgraphics.setFont(labelFont);

                    // Rows use pmar vertically and pmartest horizontally.
                    while (curY + boxheight - spacer <= (pageDim.height - pmar.bottom)
                           && currentIndex < s)
                    {
                        curX = pmartest.left;
                        while (curX + boxwidth - spacer <= (pageDim.width - pmartest.right)
                               && currentIndex < s)
                        {
                            thumb = (Thumbnail)grpwin.getElementAt(currentIndex);

                            ImageIcon ii = thumb.getThumbnailImage();
                            // Without an icon no image is drawn, but the text lines still print in
                            // the box.
                            if (ii != null)
                            {
                            Image image = ii.getImage();

                            try
                            {
                                // Wait until the whole of the image is loaded:
                                MediaTracker mt = new MediaTracker(new JLabel());
                                mt.addImage(image, 0);
                                mt.waitForAll();
                            }
                            catch (Exception e) { debugOut("Exception in printThumbnails():\n" + InsightUtilities.getStackTrace(e)); }

                            // Compute the size of the image when it's scaled down to fit
                            // inside a standard Thumbnail region:
                            Dimension scaleDim = InsightUtilities.getScaleDimension(ii.getIconWidth(),
                                                                                    ii.getIconHeight(),
                                                                                    InsightConstants.SIZES[0].width,
                                                                                    InsightConstants.SIZES[0].height);
                            int scaledWidth = scaleDim.width;
                            int scaledHeight = scaleDim.height;

                            // Compute where the image should be drawn (x, y) so that it is
                            // centered within the Thumbnail region:
                            int imagex = curX + (InsightConstants.SIZES[0].width - scaledWidth) / 2;
                            int imagey = curY + (InsightConstants.SIZES[0].height - scaledHeight) / 2;

                            ImageWaiter iwaiter = new ImageWaiter() ;

                            //draw the image scaled to fit the region
                            boolean bImgOK = pjgraphics.drawImage( image, imagex, imagey, scaledWidth, scaledHeight, iwaiter);

                            debugOut("Draw image ("+imagex+", "+imagey+", "+scaledWidth+", "+scaledHeight+"): "+
                                     bImgOK);
                            }

                            // Create a graphics context duplicate (for clipping information):
                            Graphics pjgraphics2 = pjgraphics.create();

                            // The clip is set on a copy so it does not carry over to later boxes.
                            // Text past the box edge or into the gap is cut off, not wrapped.
                            pjgraphics2.setClip(curX, curY, boxwidth-spacer, boxheight);

                            // Print the text information:
                            String[] lines = thumb.getInformation();

                            // The first baseline sits one label line below the thumbnail region,
                            // and each further line one label line lower; only about four lines
                            // fit in the box.
                            for (int i=0; i < lines.length; i++)
                            {
                                if (lines[i] != null)
                                {
                                    // skip null lines, else "null" is rendered as text
                                    pjgraphics2.drawString(lines[i],
                                                           curX,
                                                           (curY + InsightConstants.SIZES[0].height + labelLineHeight) +
                                                               (labelLineHeight * i));
                                }
                            }

                            pjgraphics2.dispose();

                            currentIndex++;
                            curX += boxwidth;
                        } // end of inner loop
                        curY += boxheight;
                    }

                    // Add the copyright statement to the page
                    addCopyrightStatement(pjgraphics, pageDim, pmar, tempthumb);

                    // Disposing the page graphics sends the page, so the footer is drawn just
                    // before.
                    pjgraphics.dispose();
                }

                pjob.end();
            }
        }
    }

    /** Adds the copyright statement to the page */
    protected static void addCopyrightStatement(Graphics pjgraphics, Dimension pageDim, Insets pmar, CollectionKey tempthumb)
    {
        // Any null argument makes this a no-op. A null key gives the footer for the current
        // collection selection.
        if (pjgraphics != null && pageDim != null && pmar != null)
        {
            // Save the "old" font:
            Font origFont = pjgraphics.getFont();

            String[] copyrightInfo = getCopyrightInfo(tempthumb);

            String collectionInfo = null;
            String copyrightStatement = null;

            if (copyrightInfo != null)
            {
                if (copyrightInfo.length >= 1) collectionInfo = copyrightInfo[0];
                if (copyrightInfo.length >= 2) copyrightStatement = copyrightInfo[1];
            }

            // Update the font for rendering the boilerplate:
            pjgraphics.setFont(getCopyrightFont());
            int copyrightLineHeight = InsightUtilities.getFontHeight(getCopyrightFont());


            if (collectionInfo != null && collectionInfo.length() > 0)
            {
                int startX = pmar.left;
                // The footer fills the getCopyrightHeight() band at the page bottom: a rule, then
                // up to two text baselines. With 12-unit lines the band is 39 units, with the rule
                // 39 above the page bottom and baselines 27 and 15 above it.
                int startY = pageDim.height - getCopyrightHeight();

                pjgraphics.drawLine(startX, startY, startX + pageDim.width - pmar.left - pmar.right, startY);

                startY += copyrightLineHeight;

                // Print the collection info:
                pjgraphics.drawString(InsightResourceBundleManager.getInstance().
                                       getResourceString("T_PRINT_FOOTER_COLLECTION", collectionInfo, "Collection: $S1"),
                                       startX, startY);

                if (copyrightStatement != null && copyrightStatement.length() > 0)
                {
                    startY += copyrightLineHeight;

                    // Print the copyright statement:
                    pjgraphics.drawString(InsightResourceBundleManager.getInstance().
                                           getResourceString("T_PRINT_FOOTER_COPYRIGHT_STATEMENT", copyrightStatement, "Copyright: $S1"),
                                           startX , startY);
                }
            }

            // Restore the "old" font:
            pjgraphics.setFont(origFont);
        }
    }

    /**
     * Returns an array of length two. The first element is the collection name, the second
     * element is the copyright statement. Pass in null to get the info for "All Collections"
     */
    public static String[] getCopyrightInfo(CollectionKey colKey)
    {
        // Always two entries, either of which may be null.
        String[] result = new String[2];
        TrinityCollectionInfo tci = null;

        if (colKey == null)
        {
            // With exactly one selected collection, its own name and statement are used. With none
            // or several, the name is the multiple-collections text and the statement comes from
            // the first selected collection, or stays null when none is selected.
            if (CollectionConfiguration.SELECTED_COLLECTIONS.size() == 1)
            {
                tci = (TrinityCollectionInfo) CollectionConfiguration.SELECTED_COLLECTIONS.get(0);
            }
            else
            {
                result[0] = InsightResourceBundleManager.getInstance().getResourceString("T_MULTIPLE_COLLECTIONS_SELECTED");

                if (CollectionConfiguration.SELECTED_COLLECTIONS.size() > 0)
                {
                    result[1] = ((TrinityCollectionInfo) CollectionConfiguration.SELECTED_COLLECTIONS.get(0)).
                                 getCopyrightStatement();
                }
            }
        }
        else
        {
            // If getTci returns null, both entries stay null and the footer is omitted.
            tci = TrinityCollectionInfo.getTci(CollectionConfiguration.SELECTED_COLLECTIONS, colKey);
        }

        if (tci != null)
        {
            result[0] = tci.getCollectionName();
            result[1] = tci.getCopyrightStatement();
        }

        return result;
    }

    /** Return the font to use for displaying the copyright statement */
    protected static Font getCopyrightFont()
    {
        return InsightResourceBundleManager.getInstance().getResourceFont("D_PRINT_FONT", CollectionConfiguration.PRINT_FONT);
    }

    /** Return the height reserved for the copyright statement at the bottom of the page */
    protected static int getCopyrightHeight()
    {
        return (InsightUtilities.getFontHeight(getCopyrightFont()) * 3) + 3;
    }

}
