package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.jpeg2000.JPEG2KCodec;
import com.talrabex.insight.core.util.CoreConstants;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.collectionmanagement.JPEGImageCreationSettings;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchProfileResolution;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Makes the media of batch elements, one file for each resolution of the batch's profile: a JPEG
 * (format 0) or, where the profile lists one (only with a licensed encoder), a JPEG2000 image
 * (format 13, by the kdu_compress of the current directory), scaled so that its longer side is at
 * most the resolution's size. Resolution 0 is the thumbnail, which stays on this computer once the
 * others are uploaded. The files go to the folder batch&lt;ID&gt; of the batch's destination folder,
 * named after their source. A source folder becomes a book: the resolutions of its first page, and
 * the book's files in a folder of its name, as LunaBookManager reads them (NAME_meta.xml,
 * NAME_jpg.zip with the pages, scandata.xml).
 */
public class MediaGenerator
{
	/** The longer side of each resolution, in pixels */
	public static final int[] RESOLUTION_SIZES = {96, 192, 384, 768, 1536, 2048, 4096, 8192, 16384};

	/**
	 * Resolutions with this format are written through the JPEG2000 encoder and named .jp2. Any
	 * other format gives a JPEG named .jpg.
	 */
	protected static final int JPEG2000_FORMAT = 13;

	protected static MediaGenerator instance = null;

	protected MediaGeneratorListener listener;
	protected boolean resampleDuringResize;
	protected boolean uploadSourceMedia;

	/**
	 * Created on first use. Synchronized so that callers racing on that first call share one
	 * instance.
	 */
	public static synchronized MediaGenerator getInstance()
	{
		if (instance == null)
		{
			instance = new MediaGenerator();
		}
		return instance;
	}

	public void setMediaGeneratorListener(MediaGeneratorListener listener)
	{
		this.listener = listener;
	}

	/** Whether images are scaled with bicubic (else bilinear) interpolation */
	public void setResampleDuringResize(boolean resample)
	{
		resampleDuringResize = resample;
	}

	/** Whether a copy of each source image is made, to be uploaded after the resolutions */
	public void setUploadSourceMedia(boolean upload)
	{
		uploadSourceMedia = upload;
	}

	/**
	 * Makes the media of the elements (MediaImportElements), telling the listener how it goes,
	 * and hands it the results before telling it that the processing is finished.
	 */
	public void generateDestinationMedia(List mediaImportElements)
	{
		int combos = 0;
		for (Iterator i = mediaImportElements.iterator(); i.hasNext(); )
		{
			// The total handed to the listener is the sum over all elements of the resolutions in
			// each one's profile.
			combos += ((MediaImportElement)i.next()).getMediaBatchElement().getMediaBatch().getBatchProfile().getResolutions().size();
		}
		// The listener must be set before this is called.
		listener.processingStarted(mediaImportElements.size(), combos);

		List results = new ArrayList();
		for (Iterator i = mediaImportElements.iterator(); i.hasNext(); )
		{
			SourceMediaItem item = new SourceMediaItem((MediaImportElement)i.next());
			listener.processingSourceStarted(item.getSourcePath());
			// generate catches every exception, so a failing element does not stop the rest.
			// Results hold one entry per element, in the order given.
			results.add(generate(item));
		}
		listener.setResults(results);
		try
		{
			listener.processingFinished();
		}
		catch (InsightWizardException e)
		{
			CoreUtilities.logException("MediaGenerator: processingFinished", e);
		}
	}

	/** Makes the files of one source medium; if one fails, those made are removed. */
	protected ProcessedMediaResults generate(SourceMediaItem item)
	{
		IMediaBatchElement element = item.getImportElement().getMediaBatchElement();
		File source = new File(item.getSourcePath());
		List files = new ArrayList();
		try
		{
			getDerivativeFolder(element).mkdirs();
			// A folder's pages are sorted by name, and the first one is the image the resolutions
			// are made from.
			File[] pages = source.isDirectory() ? getPages(source) : new File[] {source};
			// ImageIO.read gives null for a format it cannot read. That case, or a folder with no
			// pages, fails the element.
			BufferedImage image = (pages.length == 0) ? null : ImageIO.read(pages[0]);
			if (image == null) throw new IOException("No image in " + source);

			List resolutions = element.getMediaBatch().getBatchProfile().getResolutions();
			for (int i = 0; i < resolutions.size(); i++)
			{
				int format = ((MediaBatchProfileResolution)resolutions.get(i)).getFormat();
				// Resolution i takes index i of RESOLUTION_SIZES and of the compressions, so both
				// arrays must have that index or the element fails. Resolutions are added first
				// and in order, so files[0] is always the thumbnail.
				files.add(write(scale(image, RESOLUTION_SIZES[i]), getDerivativePath(element, i, format), format,
					JPEGImageCreationSettings.DEFAULT_JPEG_COMPRESSIONS[i]));
			}
			if (source.isDirectory())
			{
				writeBook(source.getName(), pages, new File(getDerivativeFolder(element), source.getName()), files);
			}
			else if (uploadSourceMedia)
			{
				File copy = new File(getDerivativeFolder(element), source.getName());
				Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				// The copy is recorded with the source's full dimensions and format 0.
				files.add(new ProcessedMediaResolutionResults(new Dimension(image.getWidth(), image.getHeight()), copy.getPath(), 0, 0));
			}
			return new ProcessedMediaResults(item, ProcessedMediaResults.PROCESSED, toArray(files));
		}
		catch (Exception e)
		{
			CoreUtilities.logException("MediaGenerator: no media made from " + source, e);
			// On failure everything made so far goes, thumbnail included.
			removeGeneratedResolutions(toArray(files), true);
			return new ProcessedMediaResults(item, ProcessedMediaResults.FAILED, null);
		}
	}

	/** The page images of a book folder, by name */
	protected static File[] getPages(File folder)
	{
		List pages = new ArrayList();
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			String name = files[i].getName().toLowerCase();
			// A name without a dot is taken whole as its suffix. "Scan.TIF" gives "tif".
			String suffix = name.substring(name.lastIndexOf('.') + 1);
			if (files[i].isFile() && Arrays.asList(CoreConstants.SUPPORTED_FILE_TYPES_FOR_BOOK_IMPORT).contains(suffix))
			{
				pages.add(files[i]);
			}
		}
		File[] sorted = (File[])pages.toArray(new File[pages.size()]);
		// Files sort by path as text, so "p10.jpg" comes before "p2.jpg".
		Arrays.sort(sorted);
		return sorted;
	}

	/** The image scaled to fit a square of the size, never enlarged, in RGB on white */
	protected BufferedImage scale(BufferedImage image, int size)
	{
		// The factor is capped at 1, so small images are never enlarged. A 4000x3000 image at size
		// 384 gets factor 0.096 and becomes 384x288.
		double factor = Math.min(1.0, (double)size / Math.max(image.getWidth(), image.getHeight()));
		// At least 1 pixel, so a very thin image still has a side after rounding.
		int width = Math.max(1, (int)Math.round(image.getWidth() * factor));
		int height = Math.max(1, (int)Math.round(image.getHeight() * factor));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, resampleDuringResize ?
			RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// TYPE_INT_RGB has no alpha, so transparent pixels are painted white instead.
		g.drawImage(image, 0, 0, width, height, Color.WHITE, null);
		g.dispose();
		return scaled;
	}

	/** Writes the image in the format, a JPEG with the compression (0-100) */
	protected ProcessedMediaResolutionResults write(BufferedImage image, String path, int format, int compression)
		throws Exception
	{
		if (format == JPEG2000_FORMAT)
		{
			File bitmap = new File(path + ".bmp");
			// The encoder reads a bitmap. The temporary .bmp sits next to the target and is
			// deleted even when encoding fails. Compression is not used for this format.
			ImageIO.write(image, "bmp", bitmap);
			try
			{
				JPEG2KCodec.createJPEG2KEncoder(path).encode(bitmap, JPEG2KCodec.getDefaultJPEG2KEncodeParam(image));
			}
			finally
			{
				bitmap.delete();
			}
		}
		else
		{
			OutputStream out = new FileOutputStream(path);
			try
			{
				writeJpeg(image, out, compression);
			}
			finally
			{
				out.close();
			}
		}
		return new ProcessedMediaResolutionResults(new Dimension(image.getWidth(), image.getHeight()), path, format, 0);
	}

	protected static void writeJpeg(BufferedImage image, OutputStream out, int compression)
		throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Compression is the inverse of quality: 0 gives quality 1.0, and 25 gives 0.75.
		param.setCompressionQuality(1f - compression / 100f);
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try
		{
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		finally
		{
			// Closing the image stream flushes into out but leaves out open. writeBook depends on
			// this to write several zip entries into one stream.
			ios.close();
			writer.dispose();
		}
	}

	/** Writes the book's files (pages in full size) into its folder and adds them to the files */
	protected void writeBook(String name, File[] pages, File folder, List files)
		throws IOException
	{
		folder.mkdirs();
		File zip = new File(folder, name + "_jpg.zip");
		StringBuffer pageData = new StringBuffer();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try
		{
			for (int i = 0; i < pages.length; i++)
			{
				// leaves are numbered from 1, each page named by its leaf number in four digits
				String leaf = "000" + (i + 1);
				// Integer.MAX_VALUE gives factor 1, so the page keeps its size and is only
				// converted to RGB on white. An unreadable page fails the whole element.
				BufferedImage page = scale(ImageIO.read(pages[i]), Integer.MAX_VALUE);
				// The entry name is the last four characters of "000" plus the leaf number: leaf 1
				// gives "0001.jpg", and leaf 12 gives "0012.jpg".
				out.putNextEntry(new ZipEntry(leaf.substring(leaf.length() - 4) + ".jpg"));
				writeJpeg(page, out, JPEGImageCreationSettings.DEFAULT_JPEG_COMPRESSIONS[0]);
				out.closeEntry();
				pageData.append("<page leafNum=\"" + (i + 1) + "\"><origWidth>" + page.getWidth() + "</origWidth><origHeight>"
					+ page.getHeight() + "</origHeight><pageNumber>" + (i + 1) + "</pageNumber></page>");
			}
		}
		finally
		{
			out.close();
		}
		File meta = new File(folder, name + "_meta.xml");
		// The ampersand is escaped first so that the ampersands of "&lt;" and "&gt;" are not
		// escaped again.
		Files.write(meta.toPath(), ("<metadata><title>" + name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			+ "</title></metadata>").getBytes("UTF-8"));
		File scandata = new File(folder, "scandata.xml");
		Files.write(scandata.toPath(), ("<book><bookData><leafCount>" + pages.length + "</leafCount></bookData><pageData>"
			+ pageData + "</pageData></book>").getBytes("UTF-8"));
		// Added after the resolutions, so those keep their indices and files[0] stays the
		// thumbnail.
		files.add(new ProcessedMediaResolutionResults(null, meta.getPath(), 0, 0));
		files.add(new ProcessedMediaResolutionResults(null, zip.getPath(), 0, 0));
		files.add(new ProcessedMediaResolutionResults(null, scandata.getPath(), 0, 0));
	}

	private static ProcessedMediaResolutionResults[] toArray(List files)
	{
		return (ProcessedMediaResolutionResults[])files.toArray(new ProcessedMediaResolutionResults[files.size()]);
	}

	/** The folder of the files made from the batch's elements */
	protected static File getDerivativeFolder(IMediaBatchElement element)
	{
		return new File(((MediaBatch)element.getMediaBatch()).getDestDir(), "batch" + element.getMediaBatch().getBatchID());
	}

	protected static String getDerivativePath(IMediaBatchElement element, int resolution, int format)
	{
		// For example, resolution 2 as a JPEG gives batch<ID>/<source filename>_2.jpg.
		return getDerivativeFolder(element) + File.separator + element.getSourceFilename() + "_" + resolution
			+ ((format == JPEG2000_FORMAT) ? ".jp2" : ".jpg");
	}

	/** Where the thumbnail (resolution 0) of the element's media is kept on this computer */
	public static String getThumbnailFilePath(IMediaBatchElement element)
	{
		// Format 0 is assumed, so this is the thumbnail's file only while resolution 0 is a JPEG.
		return getDerivativePath(element, 0, 0);
	}

	/**
	 * Deletes the files made (once uploaded, or after a failure).
	 * @param includeThumbnail whether the thumbnail (resolution 0) goes too
	 */
	public static void removeGeneratedResolutions(ProcessedMediaResolutionResults[] results, boolean includeThumbnail)
	{
		// Skipping index 0 relies on files[0] being the thumbnail. A null array or null entries
		// are passed over, and failed deletions are ignored.
		for (int i = (includeThumbnail ? 0 : 1); (results != null) && (i < results.length); i++)
		{
			if (results[i] != null)
			{
				new File(results[i].generatedFilepath).delete();
			}
		}
	}
}
