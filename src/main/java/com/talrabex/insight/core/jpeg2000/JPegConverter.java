/*
 * Static helpers that copy or convert images to JPEG and to JPEG2000 using encoders from
 * JPEG2KCodec. The static initializer configures the codec and loads one default parameter set
 * that every JPEG2000 conversion shares and mutates. getImageDimension reads only the image header
 * through ImageIO and falls back to a full JAI read. convertToJpeg returns the image size, and
 * convertToJpeg2000 accepts such a size so that the encoder can skip decoding a BMP source.
 * convertToJpeg2000Insight takes a different route, opening the image with ImageJ or JAI and
 * encoding it in memory.
 */
package com.talrabex.insight.core.jpeg2000;

import com.talrabex.insight.core.util.CoreUtilities;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JPegConverter {
	/**
	 * Stays false if the codec configuration in the static block throws; setJpeg2000Enabled can
	 * override it afterwards.
	 */
	private static  boolean isJpeg2000Enabled;
	/**
	 * Shared by every conversion in this class, and left null when configuration failed.
	 */
	private static IJPEG2KEncodeParam params;
	
	static {
		try{
			JPEG2KCodec.configure();
			params = JPEG2KCodec.getDefaultJPEG2KEncodeParam();
			isJpeg2000Enabled=true;
		}catch(Exception e){
			System.out.println("Jpeg2000 is not available");
		}
	}
	
	/**
	 * Reads the dimensions of an image file, falling back to JAI when no
	 * ImageIO reader can handle it.
	 * @param file
	 * @return the image dimensions, or null if they could not be read
	 */
	public static Dimension getImageDimension(File file) {
		Dimension result = null;
		ImageInputStream iis = null;
		try {
			// Only the header is read, because getWidth(0) and getHeight(0) do not decode pixels;
			// the reader and the stream are always released.
			iis = ImageIO.createImageInputStream(file);
			Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
			if (iter.hasNext()) {
				ImageReader reader = iter.next();

				try {
					reader.setInput(iis);
					result = new Dimension(reader.getWidth(0),reader.getHeight(0));
					System.out.println("w=" + result.width + ", h=" + result.height);
				} finally {
					reader.dispose();
				}
			} 
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(ex.toString());
		}finally{
			try {
				if (iis != null)
					iis.close();
			} catch (Exception ex) {
			}
		}
		
		// Fallback when no ImageIO reader exists or reading failed: decodes the file fully with
		// JAI and takes the first image.
		if (result==null){
			try{
				 ImagePlus [] im=net.sf.ij.jaiio.JAIReader.read(file);
				result = new Dimension(im[0].getWidth(),im[0].getHeight());
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println(ex.toString());
			}
		}
		return result;
	}

	/**
	 * Convert the image to .jpg
	 * 
	 * @param sourceDir
	 * @param fileName
	 * @param destDir
	 * @return the image dimensions, or null if they are unknown
	 * @throws Exception
	 */
	public static Dimension convertToJpeg(String sourceDir,String fileName, String destDir  )  throws Exception {

		BufferedImage im = null;
		String srcPath=fileName ;
		int h = 0;
		int w = 0;
		Dimension dim=null;
		// Case-insensitive ".jpg" check, so ".jpeg" files go through conversion; for example,
		// "scan.TIF" becomes "scan.jpg" in destDir.
		if (!srcPath.toLowerCase().endsWith(".jpg")) {
			String inFilename = srcPath.substring(0, srcPath.lastIndexOf("."))
					+ ".jpg";
			File srcFile=new File(sourceDir,fileName);
			try {
				// A null result means ImageIO has no reader for the format, so JAI reads the file
				// and writes it with format name "jpg".
				im = javax.imageio.ImageIO.read(srcFile);
				System.err.println(new Date().getTime() + " - image read");
				File currMediaFile  = new File(destDir, inFilename);
				if (im != null) {
					javax.imageio.ImageIO.write(im, "jpg", currMediaFile );
					System.err.println(new Date().getTime()
							+ " - image written");
					w = im.getWidth();
					h = im.getHeight();
				} else {
					net.sf.ij.jaiio.JAIWriter jai = new net.sf.ij.jaiio.JAIWriter();
					ImagePlus[] imp = net.sf.ij.jaiio.JAIReader.read(srcFile);

					h = imp[0].getHeight();
					w = imp[0].getWidth();
					jai.setFormatName("jpg");
					jai.write(currMediaFile.getPath(), imp[0]);

				}
				// A size is returned only when both sides are positive; otherwise the result is
				// null.
				if(h>0 && w>0)
					dim=new Dimension(w,h) ;
			} catch (Exception e) {
				CoreUtilities.logException(
						"exception generating bitmap input file for kdu_compress",
						e);
				throw new JPEG2KException(e);
			}

		} else { // was already a jpeg
			
			// Byte copy in 1024-byte chunks, with the size read from the original. A missing file
			// is rethrown, while other IOExceptions are printed and return null.
			try {
				File originalFile=new File(sourceDir,fileName);
	            File newFile=new File(destDir,fileName);
	            
	        	InputStream in = new FileInputStream(originalFile);
	        	OutputStream out = new FileOutputStream(newFile);
	         
	        	byte[] buf = new byte[1024];
	        	int len;
	        	while ((len = in.read(buf)) > 0){
	        		out.write(buf, 0, len);
	        	}  
	        	in.close();
	        	out.close();
	        	System.out.println("File copied.");
	        	dim=getImageDimension(originalFile);
			}catch (FileNotFoundException e) {
				System.out.println(e.getMessage() + " in the specified directory.");
				throw e;
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
		return dim;
	}
	
	public static void convertToJpeg2000(String sourceDir,String fileName, String destDir, Dimension dim)
	      throws Exception {
	  
		BufferedImage im = null;
		// Swaps the extension for ".jp2" inside destDir; for example, "0001.tif" becomes
		// destDir/0001.jp2.
		String outputFileName=destDir+ File.separator+fileName.substring(0, fileName.lastIndexOf(".")) + ".jp2";
		System.err.println(new Date().getTime());
		try {
			System.out.println(new Date().getTime());
			
			IJPEG2KImageEncoder imgEncoder = JPEG2KCodec.createJPEG2KEncoder(outputFileName);
			System.err.println(new Date().getTime());
			// Resets levels because the encoder writes the computed level count back into this
			// shared object, and without the reset the previous image's value would be reused.
			params.setLevels(0);
			// dim may be null; it is only consulted for BMP sources with unset levels.
			imgEncoder.encode(new File(sourceDir+ File.separator+fileName), params, dim);
		
			}catch (IOException ioe) {
				// Each failure is printed and rethrown unchanged; IOException is matched before
				// the broader Exception clause.
				String errorMessage = "PROCESSED_FAIL_OTHER";
				System.out.println("JP2 creation failed: " + ioe);
				throw ioe;
			} catch (Exception e) {
				String errorMessage = "PROCESSED_FAIL_NODECODER";
				System.out.println("JP2 creation failed: " + e);
				throw e;
			} catch (OutOfMemoryError ooe) {
				String errorMessage = "PROCESSED_FAIL_OUTOFMEMORY";
				System.out.println("JP2 creation failed due to memory limitation: "	+ ooe);
				throw ooe;
			}
	 }
	
	
	
	public static void convertToJpeg2000Insight(String sourceFileName)
        throws Exception {

	    String failureMessage = null;
        ImagePlus im=null;
        ij.io.Opener opener = new ij.io.Opener();
        // ImageJ is tried first; a null result means it cannot open the format, so JAI is used.
        im = opener.openImage(sourceFileName);
       
        if (im==null) {
			try{
				File srcFile=new File(sourceFileName);
				im=net.sf.ij.jaiio.JAIReader.read(srcFile)[0];
				// JAI-loaded images may carry no original file info, so the directory and name are
				// filled in for the encoder's BMP branch, which builds its input path from them.
				if (im.getOriginalFileInfo() == null) {
					ij.io.FileInfo fi = im.getFileInfo();
					fi.directory = srcFile.getParent();
					fi.fileName = srcFile.getName();
					im.setFileInfo(fi);
				}
			} catch (Throwable t) {
				failureMessage = "PROCESSED_FAIL_OTHER";
				System.err.println("JAI Failed too...\n" + t.getStackTrace()); 
				System.runFinalization();
				System.gc();
			}
			
		}
        
        // Appends "1" before the new extension; for example, "a/0001.tif" becomes "a/00011.jp2".
        String outputFileName = sourceFileName.substring(0,sourceFileName.lastIndexOf(".")) + "1.jp2";
       
    	
    	JPEG2KCodec.configure();		
    	try {
    		IJPEG2KImageEncoder enc = JPEG2KCodec.createJPEG2KEncoder(outputFileName);
        	// Levels are not reset here, so a non-zero level count left in the shared params by an
        	// earlier conversion is kept.
        	enc.encode( im,  params);
        	System.out.println("JP2 creation done");
        	
        }catch (IOException ioe) {
        	String errorMessage = "PROCESSED_FAIL_OTHER";
        	System.out.println("JP2 creation failed: " + ioe);
        	throw ioe;
        } catch (Exception e) {
        	String errorMessage = "PROCESSED_FAIL_NODECODER";
        	System.out.println("JP2 creation failed: " + e);
        	throw e;
        } catch (OutOfMemoryError ooe) {
        	String errorMessage = "PROCESSED_FAIL_OUTOFMEMORY";
        	System.out.println("JP2 creation failed due to memory limitation: " + ooe);
        	throw ooe;
        } 
	}
	
    /**
     * Takes an optional directory and file name, runs both JPEG2000 routes on the same file, and
     * prints each duration in milliseconds.
     */
    public static void main(String[] args) {
    	
    	try {
    		String dir=args.length > 0 ? args[0] : "C:\\Documents and Settings\\user\\workspace\\SampleProject\\bookSrcFolder";
    		String fileName=args.length > 1 ? args[1] : "0001.tif";
    		String sourceFile = dir+ File.separator+fileName;
    		ImagePlus im = ij.IJ.openImage(sourceFile);
    		Date start_IJ = new Date();
    		// Writes into the source directory, and a null dim makes the encoder read the size
    		// itself when needed.
    		convertToJpeg2000(dir,fileName,dir,null);
    		Date end_IJ = new Date();
    		System.err.println("Total time for conversion "+(end_IJ.getTime()-start_IJ.getTime()));
    		Date start_jai = new Date();
    		convertToJpeg2000Insight(sourceFile);
    		Date end_jai = new Date();
    		System.err.println("Total time for conversion (traditional way) "+(end_jai.getTime()-start_jai.getTime()));		
    	}
    	catch (FileNotFoundException fnfe) {
    		fnfe.printStackTrace();
		 System.out.println("Error:" + fnfe.toString());	
		
    	} catch (IOException ioe) {
    		ioe.printStackTrace();
		 System.out.println("Error:" + ioe.toString());	
	
    	}
    	catch (Exception e) {
    		e.printStackTrace();
		 System.out.println(e.toString());	
	
    	} 
    	
    }

	public static boolean isJpeg2000Enabled() {
		return isJpeg2000Enabled;
	}
	
	/**
	 * Replaces the flag set by the static initializer, whatever configuration reported.
	 */
	public static void setJpeg2000Enabled(boolean enabled){
		isJpeg2000Enabled = enabled;
	}
    
}
