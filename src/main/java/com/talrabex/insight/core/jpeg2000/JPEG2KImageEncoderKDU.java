/*
 * Produces JPEG2000 output by running an external kdu_compress executable, taken from the current
 * working directory, on a BMP input. The public encode overloads feed two private
 * encodeKduSimpleCompress variants, one for files and one for ImageJ images. Each variant makes
 * sure a BMP exists, writing a temporary or destPath-derived copy when the source is not already
 * BMP. When the level count is zero it fills it in from the image size, then stores a clone of the
 * parameters in currentParam. execKduCompress reads currentParam rather than its own argument, so
 * setJPEG2KEncodeParam must always run before it. execKduCompress then validates the slope list,
 * defaults the layer count, runs the process while draining its output, and turns a non-zero exit
 * into a JPEG2KException.
 */
package com.talrabex.insight.core.jpeg2000;

import com.talrabex.insight.core.util.CoreUtilities;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.media.jai.JAI;
import javax.media.jai.TileCache;

/** Encodes images as JPEG2000 images by invoking the external kdu_compress tool. */
public class JPEG2KImageEncoderKDU
	implements IJPEG2KImageEncoder
{
	
	
	/**
	 * Used memory is total minus free heap, divided by 1,000,000 rather than 1,048,576; for
	 * example, 250,000,000 bytes in use logs as 250Mb.
	 */
	public static void debugMemory(String label) {
		CoreUtilities.logInfo("Memory Usage: " 
			+ label
			+ " = "
			+ ( (Runtime.getRuntime().totalMemory() 
				 - Runtime.getRuntime().freeMemory()) / 1000000) + "Mb");
	}

	/**
	 * Passed to kdu_compress as the -o output path, and also used as the prefix of the
	 * intermediate BMP written for non-BMP ImageJ images.
	 */
	private String destPath = null;
	
	/** Currently active encoding parameters. */
	private IJPEG2KEncodeParam currentParam 	= null;

	protected static final int COLOR_TYPE_GRAY = 0;
	protected static final int COLOR_TYPE_RGB = 1;
	protected static final int COLOR_TYPE_BITONAL = 2;

    /** 
     *  Creates a JPEG2000 encoder writing to the specified destination path.
     *  @param destPath The destination path for encoded files.
     */
	public JPEG2KImageEncoderKDU ( String destPath )  {
		this.destPath = destPath;
	}
	
	/**
	 *  Creates a JPEG2000 encoder writing to the specified destination path.  When set, the 
	 *  optional IJPEG2KEncodeParam is cloned into the currentParam, and can be accessed
	 *  through the getter/setter methods.
	 */
	public JPEG2KImageEncoderKDU (String destPath, IJPEG2KEncodeParam param) {
		this.destPath = destPath;
		// A null argument leaves currentParam null; otherwise the encoder holds a clone instead of
		// the caller's object.
		currentParam 	= param != null ? (IJPEG2KEncodeParam) param.clone() : null;
	}
    
    @Override
    public void setJPEG2KEncodeParam ( IJPEG2KEncodeParam param ) {
        // Passing the object already held keeps it without cloning it again, while null clears the
        // held parameters.
        if ( param != currentParam )
            currentParam = param != null ? ( IJPEG2KEncodeParam )param.clone() : null;
    }
    
    @Override
    public IJPEG2KEncodeParam getJPEG2KEncodeParam()  { 
        // Hands out a clone instead of the held object, and null when no parameters are set.
        return currentParam != null ? ( IJPEG2KEncodeParam )currentParam.clone() : null;
    }
	
	@Override
	public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam() {
		return JPEG2KCodec.getDefaultJPEG2KEncodeParam();	            
	}
	
	@Override
	public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(BufferedImage im) {
		return JPEG2KCodec.getDefaultJPEG2KEncodeParam(im);	            
	}
	
	@Override
	public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(String srcPath) throws IOException, IOException  {
		return JPEG2KCodec.getDefaultJPEG2KEncodeParam(srcPath);	            
	}
	
	@Override
	public void encode(String srcPath) throws IOException, JPEG2KException {
		// currentParam may be null here; the private variants substitute the codec defaults in
		// that case.
		encode(srcPath, currentParam);
	}

	@Override
	public void encode(String srcPath, IJPEG2KEncodeParam params) throws IOException, JPEG2KException {
		// The image is opened through ImageJ and sent down the ImagePlus path with close=true, so
		// it is flushed once its BMP exists.
		encodeKduSimpleCompress(
                JPEG2KCodec.openImageJ(srcPath), params, true);
	}
	
	@Override
	public void encode(ImagePlus im,  IJPEG2KEncodeParam params) throws IOException, JPEG2KException  {
        // close=false, so the caller's image is left unflushed.
        encodeKduSimpleCompress(im, params, false);
	}
	
	@Override
	public void encode(File srcFile,  IJPEG2KEncodeParam params) throws IOException, JPEG2KException {
	    // A null dim means that, for a BMP source, the file must be decoded when the level count
	    // has to be computed.
	    encodeKduSimpleCompress(srcFile, params, null, true);
	}
	
	@Override
	public void encode(File srcFile,  IJPEG2KEncodeParam params, Dimension dim) throws IOException, JPEG2KException {
	    encodeKduSimpleCompress(srcFile, params, dim, true);
	}
	
	
	private void encodeKduSimpleCompress(
            File srcFile, IJPEG2KEncodeParam params, Dimension dim, boolean close) throws JPEG2KException{
		// Only the file name is used here, for the extension check; the file itself is read
		// through srcFile.
		String srcPath=srcFile.getName();
		BufferedImage im = null;
		int h=0;
		int w=0;
		if (params == null)
		  params = getDefaultJPEG2KEncodeParam();
		// The test is case-insensitive, so ".BMP" also takes the direct branch; any other
		// extension is converted into a temporary BMP first.
		if (!srcPath.toLowerCase().endsWith(".bmp") ) {
			String inFilename = srcPath.substring( 0, srcPath.lastIndexOf(".") ) + ".bmp" ;
			File currMediaFile;
			try {
			    im=null;
			    try {
			        	// Read failures are swallowed, and a null result from ImageIO (no reader
			        	// for the format) sends the code to the JAI fallback below.
			        	im=javax.imageio.ImageIO.read(srcFile);
			        	
			    } catch (Exception e) {}
				System.err.println(new Date().getTime()+" - image read");
				// The temporary BMP is created in the default temp directory and deleted in the
				// finally block after compression.
				currMediaFile = File.createTempFile( "kdu", ".bmp" );
				if (im!=null) {
				   
					javax.imageio.ImageIO.write(im,"bmp",currMediaFile);
					System.err.println(new Date().getTime()+" - image written");
					
					w=im.getWidth();
					h=   im.getHeight();
					
				}else {
					// Only the first image JAI returns is used, and the JAI tile cache is capped
					// at 1024*1024*32 = 33,554,432 bytes before writing.
					ImagePlus [] imp=net.sf.ij.jaiio.JAIReader.read(srcFile);
					TileCache imageCache = JAI.getDefaultInstance().getTileCache();
					imageCache.setMemoryCapacity ( 1024 * 1024 * 32 );
					net.sf.ij.jaiio.JAIWriter jai = new net.sf.ij.jaiio.JAIWriter();
					h=imp[0].getHeight();
					w=   imp[0].getWidth();
					jai.write( currMediaFile.getPath(), imp[0] );
					
				}
			} catch (Exception e) {
				CoreUtilities.logException(
						"exception generating bitmap input file for kdu_compress", e);
				throw new JPEG2KException(e);
			}
			System.err.println(new Date().getTime()+" - bmp created");
			// Zero means "not set": the level count is derived from the width and height found
			// above, and the caller's params object is modified in place.
			if(params.getLevels()==0)
			   params.setLevels(JPEG2KCodec.determineResolution(w, h));
			System.err.println(" params.get Levels = "+params.getLevels());
			// Must come before execKduCompress, which reads currentParam and not the params
			// argument.
			setJPEG2KEncodeParam(params);
			System.err.println(new Date().getTime()+" - going to compress");
			try {
				execKduCompress(currMediaFile.getPath(), currentParam);
			} finally {
				// The temporary BMP is removed whether or not kdu_compress succeeded.
				currMediaFile.delete();
			}
			
			
		} else {  // was already a bitmap
			// The BMP is passed straight to kdu_compress, and its size is only needed when levels
			// are zero; a supplied dim avoids decoding the file just to learn its size.
			if(params.getLevels()==0) {
				try {
					if (dim==null) {
						im=javax.imageio.ImageIO.read(srcFile);
						 w=im.getWidth();
						 h=   im.getHeight();
					 }else {
						 w=(int)dim.getWidth();
						 h=(int)dim.getHeight();
					 }
					params.setLevels(JPEG2KCodec.determineResolution(w, h));
				} catch (Exception e) {
					CoreUtilities.logException(
							"exception generating bitmap input file for kdu_compress", e);
					throw new JPEG2KException(e);
				}
			}
			setJPEG2KEncodeParam(params);
			execKduCompress(srcFile.getPath(), currentParam);
			
		}
		
	} 
	
	/**
	 * Same flow for an in-memory ImageJ image, taking its size from the ImagePlus itself.
	 */
	private void encodeKduSimpleCompress(ImagePlus srcim, 
			IJPEG2KEncodeParam params, boolean close)
			throws JPEG2KException {
                int w=srcim.getWidth();
           		int h=srcim.getHeight();
				if (params == null)
				  params = getDefaultJPEG2KEncodeParam();
				if(params.getLevels()==0)
					   params.setLevels(JPEG2KCodec.determineResolution(w, h));
				setJPEG2KEncodeParam(params);
		        // Prefers the file info the image was opened with, so an image loaded from a BMP
		        // on disk can be compressed from that file directly.
		        ij.io.FileInfo fi = srcim.getOriginalFileInfo();
				if (fi==null)
					fi = srcim.getFileInfo();
				
				// For non-BMP images the BMP is saved beside the output, for example destPath
				// "out/a.jp2" gives "out/a.jp2.bmp", and it is deleted in the finally block.
				if (fi.fileFormat != ij.io.FileInfo.BMP) {
					debugMemory("before before kdu_compress invoke");
					String inFilename = destPath + ".bmp" ;
				    try {
					    try {
				            ij.io.FileSaver fs = new ij.io.FileSaver(srcim);
					        fs.saveAsBmp(inFilename);
			            } catch (Exception e) {
				            CoreUtilities.logException(
						            "exception generating bitmap input file for kdu_compress", e);
				            throw new JPEG2KException(e);
			            }
					    
					    // Flushing releases the image's pixel data before the external process
					    // runs, but only when this encoder opened the image (close=true).
					    if (close && srcim!=null) { srcim.flush();	srcim = null;};
					    execKduCompress(inFilename, currentParam);
				    } finally {
					    new File(inFilename).delete();
				    }
				    			
				} else { 
					
					debugMemory("before before kdu_compress invoke");
					if (close && srcim!=null) { srcim.flush(); srcim = null;}
					// The source path is plain concatenation, so it relies on fi.directory ending
					// in a separator.
					execKduCompress(fi.directory+fi.fileName, currentParam);
				}
				
	}
	
	private void execKduCompress(String srcPath, IJPEG2KEncodeParam params) throws JPEG2KException{
		 						String inFilename = srcPath;
								String outFilename = destPath;

								Process p = null;
								int numSlopes = 0;

								// The slope string is a comma list of integers that must never
								// increase and must each lie in 0..65535. For example,
								// "51000,50000" passes, while "50000,51000" fails at i=1. A
								// non-numeric token throws NumberFormatException from parseInt,
								// not a JPEG2KException.
								if (currentParam.getSlope()!=null) { 
									java.util.StringTokenizer stk = new java.util.StringTokenizer(currentParam.getSlope(), ",");
								    numSlopes = stk.countTokens();			
								    CoreUtilities.logInfo("numSlopes=" + numSlopes);
								    int layerSprev = 0;
								    int layerSlopes[] = new int[numSlopes];
								    for (int i = 0; i < numSlopes; i++) {
							            layerSlopes[i] = Integer.parseInt( stk.nextToken() );
								            if ((i > 0) && (layerSlopes[i] > layerSprev)) {
													throw new JPEG2KException("The list of integer distortion-length slope values must be in decreasing sort order.");
								            }
									           
								            layerSprev = layerSlopes[i];
										           
								            if ((layerSlopes[i] < 0) ||                             (layerSlopes[i] > 65535)) {
										            throw new JPEG2KException("Each of integer distortion-length slope values must be in the range 0 to 65535, inclusive.");
										           }
												CoreUtilities.logInfo("layerSlopes[" + i + "]=" + layerSlopes[i]);		    	
								    
								    }
								    int lastLayerSlope = layerSlopes[numSlopes-1];
								    
							           	  
									// An explicit layer count must equal the number of slopes; for
									// example, 3 layers with 2 slopes is rejected.
									if ((currentParam.getLayers() > 0) && currentParam.getLayers() != numSlopes )  {
										   throw new JPEG2KException("Number of slopes do not match the specified Quality Layers.");
									}
		
								}
								
							     // An unset layer count becomes the slope count, or 1 when no
							     // slopes were given, and is written into currentParam.
							     if (currentParam.getLayers()==0) {
					                    if (numSlopes >0)
					                    	currentParam.setLayers(numSlopes);
					                   else currentParam.setLayers(1);
					                 CoreUtilities.logInfo("Number of Layers set to: "+currentParam.getLayers());
				                }
				                 
				                 // This string is only logged; the command actually run is the
				                 // argument list built below.
				                 String kdu_compress_params = " -i "+ inFilename+" -o "+ outFilename+" "+currentParam.toKduCompressArgs()
                                                            +" Cband_weights:C0={0.0901},{0.2758},{0.2758},{0.7018},{0.8378},{0.8378},{1}"
                                                            +" Cband_weights:C1={0.0263},{0.0863},{0.0863},{0.1362},{0.2564},{0.2564},{0.3346},{0.4691},{0.4691},{0.5444},{0.6523},{0.6523},{0.7078},{0.7797},{0.7797},{1}"
                                       			            +" Cband_weights:C2={0.0773},{0.1835},{0.1835},{0.2598},{0.4130},{0.4130},{0.5040},{0.6464},{0.6464},{0.7220},{0.8254},{0.8254},{0.8769},{0.9424},{0.9424},{1}";
					    
		
				        String 	testString = 	      "."     + File.separatorChar + "kdu_compress"
			                                + kdu_compress_params;
								        CoreUtilities.logInfo("kdu_compress command line is:  " + testString);	
								        CoreUtilities.logInfo("Note:  this command line is not actually executed, and is given only for information purposes.");
								        CoreUtilities.logInfo("       Executing this command line may require proper quoting.");
		                     try {
								
								// Each option is a separate array element, so no shell or quoting
								// is involved, and the executable is resolved relative to the
								// working directory.
								List kduCompressCmd = new ArrayList();
								kduCompressCmd.add ( "."  + File.separator + "kdu_compress" );
					
								kduCompressCmd.add( "-i" );
								kduCompressCmd.add( inFilename );
								kduCompressCmd.add( "-o" );
								kduCompressCmd.add( outFilename );
								
									kduCompressCmd.add( "Clayers=" + currentParam.getLayers() );
									kduCompressCmd.add( "Corder=" + currentParam.getProgressionOrder() );
							        kduCompressCmd.add( "Clevels=" + currentParam.getLevels() );
							        kduCompressCmd.add( "Creversible=" + (currentParam.getUseReversible() ? "yes" : "no") ); 
								   
								    kduCompressCmd.add( "Cprecincts=" +currentParam.getPrecincts());
		                            kduCompressCmd.add( "Cblk="+currentParam.getCodeBlockSize());

								    kduCompressCmd.add( "ORGtparts="+currentParam.getPacketDivision());
								    kduCompressCmd.add( "ORGgen_plt="+(currentParam.getInsertPLT()?"yes":"no"));
								    // The same comma-separated slope string that was validated
								    // above is passed as a single argument.
								    if (currentParam.getSlope()!=null) {
								        kduCompressCmd.add( "-slope" );
								        kduCompressCmd.add( currentParam.getSlope() );
								    }
							   
							
								
										    
								p = Runtime.getRuntime().exec(  (String[])kduCompressCmd.toArray(new String[0]) );
							
									  

									InputStream stderr = p.getErrorStream();
									InputStream stdout = p.getInputStream();

									Thread stderrReader = null, stdoutReader = null;
									
									// Copies a process stream, in chunks of up to 256 characters,
									// to a PrintStream until end of stream; an IOException
									// silently ends the copy.
									class SubStream implements Runnable {
										
										InputStreamReader in;
										PrintStream out;

										public SubStream(InputStream in, PrintStream out) {
											this.in = new InputStreamReader(in);
											this.out = out;
										}

										@Override
										public void run() {
											char[] buf = new char[256];
											int len;
											try {
												while ( (len = in.read(buf)) != -1 ) {
													out.print(new String(buf, 0, len));
												}
												// done reading .. the stream was probably closed
											} catch (IOException e) { }
										}
										
									}
									
									// start the stream readers for consuming the processes stdout and stderr
									// rather than waiting for process exit since there may be a lot
									// of output which could block the process while it is waiting
									// for its stdout and stderr streams to be emptied
									if (stderr!=null) {
										stderrReader = new Thread(new SubStream(stderr, System.err));
										stderrReader.start();
									}
									
									if (stdout!=null) {
										stdoutReader = new Thread(new SubStream(stdout, System.out));
										stdoutReader.start();
									}

									// wait for the stream readers to get to the end of their streams
									try {
										stderrReader.join();
									} catch (InterruptedException e) {}
									try {
										stdoutReader.join();
									} catch (InterruptedException e) {}
										
									// wait for the process to exit so we can get it's return value
									int rval = p.waitFor();
									
									// A non-zero exit status from kdu_compress is treated as
									// failure and produces no output-file check.
									if ( rval != 0 ) {
										throw new JPEG2KException ( "Error generating JPEG2000 file" );
									}
							
							} catch (Exception e) {
								// Every failure in this block is wrapped in a new JPEG2KException,
								// including the non-zero-exit exception above, which therefore
								// ends up nested inside another one.
								throw new JPEG2KException(e);
							}

	}
	
	

}
