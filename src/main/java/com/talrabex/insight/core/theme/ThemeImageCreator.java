package com.talrabex.insight.core.theme;

import com.talrabex.insight.core.util.CoreUtilities;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JFrame;

/**
 * Creates a theme image made up of multiple layers from
 * the passed in image. The layers can be stacked according
 * to their order and each layer can have a different color and alpha.<br><br>
 *
 *
 * @see ThemeImageLayerManager
 * @see ThemeImageTransparentBlend
 * @see ThemeImageUtilities
 * @see ThemeImageLayer
 */

public class ThemeImageCreator implements ThemeImageConstants
{

    /* Default transparency for a layer */
    protected static float defaultAlpha = 0.95f;

    /* True if an image updates should be performed. */
    private boolean mPerformUpdateAtNextPass = false;

    /* Image Variables */
    private ImagePlus bgImage = null;
    private boolean bgImgTrueColor = false;
    private Color bkgdColor = null;
    private String cnString = null;
    private ImagePlus gradiantBlend = null;
    private ImagePlus gradiantFill = null;
    private ImagePlus insightLNF = null;
    private Image  insightLNFImage= null;  //Insight logo icon used for transparent blending
    private ThemeImageLayerManager mIM = null;
    private SortedSet mThemeImageLayers = null;

     /* Color to draw background of browser if necessary **/
    private  Color blendColor = null;

    private String destinationDir = "";

    private boolean resampleDuringResize = true;


    /**
     * Creates the image creator.
     * @param resample true if images are resampled while being resized.
     */
    public ThemeImageCreator(boolean resample)
    {
    	this.resampleDuringResize = resample;
    	try
    	{
    	  Image ip = CoreUtilities.getIcon("images/theme-insight-icon.gif").getImage();
    	  insightLNFImage = CoreUtilities.getIcon("images/theme-insight-icon.gif").getImage();
    	  setInsightLNF(new ImagePlus("",insightLNFImage));
    	}catch(Exception e)
    	{
    		CoreUtilities.logError("Exception occured: " + e);

    	}
    }

/**
	 * Default constructor for this class.
	 */
	public ThemeImageCreator()
	{
		this(true);
	}

    /**
     * Setups all of the themeImageLayers.
     * Uses the background color and the default alpha value.
     * @param ip Image for layer.
     **/
    private void addThemeImageLayer(ImagePlus ip) {

        addThemeImageLayer(ip, bkgdColor, defaultAlpha);

    }


    /**
     * Setups all of the themeImageLayers.
     * Uses a custom alpha value.
     * @param ip Image for layer.
     * @param alpha alpha for layer.
     **/
    private void addThemeImageLayer(ImagePlus ip, float alpha) {

        addThemeImageLayer(ip, null, alpha);

    }


    /**
     * Setups all of the themeImageLayers.
     * Uses a custom color and the default alpha value.
     * @param ip Image for layer.
     * @param c Color to apply for layer.
     **/
    private void addThemeImageLayer(ImagePlus ip, Color c) {

        addThemeImageLayer(ip, c, defaultAlpha);

    }


    /**
     * Setups all of the themeImageLayers.
     * Uses a custom color and alpha
     * @param ip Image for layer.
     * @param c Color to apply for layer.
     * @param alpha alpha for layer.
     **/
    private void addThemeImageLayer(ImagePlus ip, Color c, float alpha) {

        ThemeImageLayer tiLayer = new ThemeImageLayer(ip);

        if (c == null) {
            tiLayer.setAlpha(alpha);
        }

        if (c != null) {
            tiLayer.setUseCustomColors(true);
            tiLayer.setColor1(c);
            tiLayer.setColor2(new Color(210, 210, 210));
            tiLayer.setAlpha(alpha);
        }

        TreeSet nSet = new TreeSet();

        if (mThemeImageLayers == null) {
            mThemeImageLayers = nSet;
        } else {
            // existing layers move one step down in the order
            Iterator itr = mThemeImageLayers.iterator();
            while (itr.hasNext()) {
                ThemeImageLayer tempTiLayer = ((ThemeImageLayer)itr.next()).incrementOrder();
                nSet.add(tempTiLayer);
            }
            mThemeImageLayers = nSet;

        }

        mThemeImageLayers.add(tiLayer);
        if (mIM == null)
        {
            mIM = new ThemeImageLayerManager(tiLayer);
        }


        mPerformUpdateAtNextPass = true;
    }

    /* *********
     * Constructs the background images for the Insight Browser.
     * @param image Base image to be used.
     * @param blendColor color used for the cropped areas.
     ********* */
    private void makeBrowserBackground(ImagePlus image, Color blendColor) {

     ImagePlus blankImage = new ImagePlus("",CoreUtilities.getIcon("images/theme-browser-horz.gif").getImage());

     //---- Top 120 px's of the screen ----//

      ImageProcessor ip  = ThemeImageUtilities.crop(image, 0, 0, 2048, 135, blendColor);
      ip.insert(blankImage.getProcessor(),0,120);

     try {
      ThemeImageUtilities.writeImage(ip,getDestinationDir() + "gwtop_bg.jpg");

      //---- Left side for "menu_bg.jpg" ----//
      ip = ThemeImageUtilities.crop(image, 0, 135, 75, 2048, blendColor);
      ThemeImageUtilities.writeImage(ip,getDestinationDir() + "menu_bg.jpg");
      blankImage = new ImagePlus("",CoreUtilities.getIcon("images/theme-browser-vert.gif").getImage());
      ip = ThemeImageUtilities.crop(image, 281, 135, 241,  2048, blendColor);
      ip.insert(blankImage.getProcessor(), 33, 0);

     //Store GroupLeft in 2 different versions (_ns and plain)

      ThemeImageUtilities.writeImage(ip,getDestinationDir() + "groupleft_bg_ns.jpg");
      ip = ThemeImageUtilities.crop(image, 300, 135, 245,  2048, blendColor);
      ip.insert(blankImage.getProcessor(), 14, 0);
      ThemeImageUtilities.writeImage(ip,getDestinationDir() + "groupleft_bg.jpg");

     //Create Bottom Background
     ip = ThemeImageUtilities.crop(image, 0, 800, 2048,135, blendColor);
     ThemeImageUtilities.writeImage(ip,getDestinationDir() + "gwbottom_bg.jpg");
     ip = ThemeImageUtilities.crop(image, 0, 800, 135,2048, blendColor);
     ThemeImageUtilities.writeImage(ip,getDestinationDir() + "groupright_bg.jpg");

    }catch (IOException ie) {ie.printStackTrace();}

    }

    /**
     * Creates the background image file called 'insightbackground.jpg' in the
     * destination directory, together with the browser background images.
     * If there is no GradiantFill or Gradiantblend the background image is used
     * without layering.
     * @param bgWidth the background width
     * @param bgHeight the background height
     */
    public boolean create(int bgWidth,int bgHeight)
    {
        return create(bgWidth,bgHeight,true);
    }

    /**
     * Creates the background image file called 'insightbackground.jpg' in the destination directory.
     * @param bgWidth
     * @param bgHeight
     * @param makeBrowserBg true if the browser background images are also created
     * @return true
     */
    public boolean create(int bgWidth,int bgHeight,boolean makeBrowserBg)
    {
       return create(bgWidth,bgHeight,"insightbackground.jpg",makeBrowserBg);
    }

    /** Creates the background image file called fileName
     * in the destination directory.
     * If there is no GradiantFill and no gradiantBlend the background image
     * is used without layering.

     * @param bgWidth the background width
     * @param bgHeight the background height
     * @param fileName name of the file to write
     * @param makeBrowserBg true if the browser background images are also created.
     */
    public boolean create(int bgWidth,int bgHeight,String fileName,boolean makeBrowserBg)
    {
        ImagePlus image = null;


        if ( getGradiantFill() != null || getGradiantBlend() != null )
        {
            addThemeImageLayer(getGradiantFill());

            if (getBgImage() != null)
            {
                if (isBgImgTrueColor() == true)
                {
                    addThemeImageLayer(getBgImage(), 0.30f);
                } else {
                    addThemeImageLayer(getBgImage(), bkgdColor, 0.6f);
                }
            }

            if ( getGradiantFill() != null )
            {
                 addThemeImageLayer( getGradiantFill(), bkgdColor, 0.95f);

            }

            if ( getGradiantBlend() != null )
            {
                addThemeImageLayer( getGradiantBlend(), bkgdColor, 0.95f);

            }
            updateImage();
            image = getMIM().getIP();
        }else
        {//Only using the background image.
         image = getBgImage();
        }

      //Create an image that has the Insight icon transparently blended against
      //the image set previously
      ThemeImageTransparentBlend tiBlend = new ThemeImageTransparentBlend(image.getImage() ,insightLNFImage,bgWidth,bgHeight);
      BufferedImage bImg = tiBlend.bImg;

      //Bimg is the background image that we need to write to a file
      //The rest of theme code is related to eliminating background of that image
      //so that it can be pasted onto Insight browser background.


       //When a png background annd insight icon are drawn into an Image the underlying image,html or whatever background of
       //that this image is being drawn on may not have exactly the same similar pixels.
       //So we assume that we can safely pick up the color from (width-10,height-10) pixel in the bImg.
       int blendValue =  bImg.getRGB(bImg.getWidth() -10,bImg.getHeight() - 10);


      CoreUtilities.logInfo("Blend Pixel Value = " + blendValue);

       blendColor  = new Color(blendValue);

       ImagePlus ip = new ImagePlus("BrowserBackground",bImg);

       //
       // This Image now contains blended icon against gradient but doesen't
       // have the border.

        if (cnString != null) {
            ip.setColor(Color.white);
            ip.getProcessor().setFont(new Font("Arial", Font.BOLD, 20));
            ip.getProcessor().setAntialiasedText(true);
            ip.getProcessor().drawString(cnString, 400, 100);
        }

        //
        // Draw the border lines
        ip.getProcessor().setColor(blendColor);
        ip.getProcessor().drawLine(0, 0, 0, 803);        //Left Line
        ip.getProcessor().drawLine(0, 0, 803, 0);
        ip.getProcessor().setColor(new Color(134, 134, 134));
        ip.getProcessor().drawLine(314, 0, 314, 308);  //Right Line
        ip.getProcessor().drawLine(0, 120, 803, 120);

        // Build the browser background images if requested
        if (makeBrowserBg)
             makeBrowserBackground(ip, blendColor);

      //Now write the ImageProcessor Object to a Jpeg file
       if (bImg != null)
       {	try
			{
          	// [Legal compression values go from 0-100, 0 being the
          	// best quality and therefore largest size]
          	int compressionPercentage = 15;
          	if (compressionPercentage < 0) compressionPercentage = 0;
          	else if (compressionPercentage > 100) compressionPercentage = 100;
          	//.. convert the compression % to a quality value
          	float compressionQuality = 1.0f - ((float) compressionPercentage / 100.0f);
          	CoreUtilities.logInfo("ThemeImageCreator(..): ip width = "  + ip.getWidth() + ", height = " + ip.getHeight());
          	ThemeImageUtilities.writeImage(ip.getProcessor(), getDestinationDir() + fileName , compressionQuality);
         } catch (IOException ie) {ie.printStackTrace();}
       }
       return true;
    }


    /**
     * Returns the bgImage property value.
     * @return Returns an ImagePlus.
     **/
     public ImagePlus getBgImage() {
        return bgImage;
    }

   /**
    * Returns the bkgdColor property value.
    * @return Returns a java.awt.Color
    **/
    public Color getBkgdColor() {
      return bkgdColor;
    }

   /**
    * Returns the cnString property value.
    * @return Returns a String.
    **/
    public String getCnString() {
        return cnString;
    }

    /**
    * Returns the gradiantBlend property value.
    * @return Returns an ImagePlus.
    **/
    public ImagePlus getGradiantBlend() {
        return gradiantBlend;
    }

    /**
     * Returns the gradiantFill property value.
     * @return Returns an ImagePlus.
     **/
    public ImagePlus getGradiantFill() {
        return gradiantFill;
    }

    /**
     * Returns the insightLNF property value.
     * @return Returns an ImagePlus.
     **/
    public ImagePlus getInsightLNF() {
     return insightLNF;
    }

    /**
    * Returns the mIM property value.
    * @return Returns a ThemeImageLayerManager.
    **/
    public ThemeImageLayerManager getMIM() {
      return mIM;
    }

   /**
    * Returns the mThemeImageLayers property value.
    * @return Returns a Sorted Set.
    **/
    public SortedSet getMThemeImageLayers() {
        return mThemeImageLayers;
    }


    /**
     * @return Color returns blendColor.
     */
     public Color getBlendColor() {
         return blendColor;
    }


    public String getDestinationDir() {
        return destinationDir;
    }

    public void setDestinationDir(String destinationDir) {
        if (!destinationDir.endsWith(File.separator)) {
            destinationDir += File.separator;
        }
        this.destinationDir = destinationDir;
    }

    /**
     * Returns the bgImgTrueColor property value.
     * @return Boolean
     **/
    public boolean isBgImgTrueColor() {
        return bgImgTrueColor;
    }

    /**
     * Sets a image for all theme image layer components.
     * @param filename path
     */
    public void setBgImage(String filename)
    {
        ImageProcessor ip = ThemeImageUtilities.crop(ThemeImageUtilities.openImageResized(filename,resampleDuringResize),0,0,803,590);
        bgImage = new ImagePlus(null,ip);
    }


    /**
     * Sets a image for all theme image layer components.
     * @param bImg ImagePlus to use.
     */
    public void setBgImage(ImagePlus bImg)
    {
      bgImage = bImg;
    }

    /**
     * Sets the bgImgTrueColor property value.
     * @param bgImgTrueColor a Boolean value that expresses whether the
     *   images is to be loaded as a "True Color" image or not.
     * .. default is false
     **/
    public void setBgImgTrueColor(boolean bgImgTrueColor) {
        this.bgImgTrueColor = bgImgTrueColor;
    }


   /**
    * Sets the bkgdColor property value.
    * @param bkgdColor - a java.awt.Color
    **/
    public void setBkgdColor(Color bkgdColor) {
        this.bkgdColor = bkgdColor;
    }

    /**
     * Sets the cnString property value.
     * @param cnString - a string
     **/
    public void setCnString(String cnString) {
        this.cnString = cnString;
    }

     /**
     * Sets the gradiantBlend property value.
     * @param bImg ImagePlus to use.
     **/
    public void setGradiantBlend(ImagePlus bImg)
    {
        gradiantBlend = bImg;

    }

    /**
     * Sets the gradiantFill property value.
     *
     **/

    public void setGradiantFill(ImagePlus bImg) {
        gradiantFill = bImg;
    }


    public void setInsightLNF(ImagePlus bImg)
    {
        insightLNF = bImg;
    }


    /**
     * @param COLOR sets blendColor.
     */
     public void setBlendColor(Color COLOR) {
         blendColor = COLOR;
    }

    /**
     * @param manager sets mIM.
     */
     public void setMIM(ThemeImageLayerManager manager) {
         mIM = manager;
    }


    /**
     * @param treeSet sets mThemeImageLayers.
     */
     public void setMThemeImageLayers(SortedSet treeSet) {
         mThemeImageLayers = treeSet;
    }


    /**
     * Called whenever a ThemeImageLayer parameter changes.
     **/
    private void updateImage()
    {
        if (mIM != null)
        {
            mIM.updateThemeImageLayers(mThemeImageLayers);
            mPerformUpdateAtNextPass = false;
        }
    }



    public static void main(String argv[])
    {

     String bkimgLocation = "bkimg2.jpg";
     Color blendColor = new Color(100, 136, 206);
     String cnString = "Sample Collection";

     if(argv.length == 0)
     {
      javax.swing.JFrame frame = new javax.swing.JFrame();
      FileDialog fd = new FileDialog(frame, "Select an image..");
      fd.setMode(FileDialog.LOAD);
      fd.show();
      bkimgLocation = fd.getDirectory() + fd.getFile();
     }

     try {
     long startTime = System.currentTimeMillis();
     ThemeImageCreator tiCreator = new ThemeImageCreator();
     tiCreator.setDestinationDir("./output/");
     tiCreator.setBgImage(bkimgLocation);
     tiCreator.create(803,590);
     tiCreator.getBlendColor().getRed();
     tiCreator.getBlendColor().getGreen();
     tiCreator.getBlendColor().getBlue();
     long endTime = System.currentTimeMillis();

     CoreUtilities.logInfo("Processing Time:" + (endTime -startTime)/1000.0);

     } catch(Exception e) {e.printStackTrace();}
     System.exit(0);
     }




}
