/*
 * Stands in for a printer's job (see FilePrintService): renders each page of the document at
 * 144 dpi and writes the pages, one under the other, as one PNG image.
 */
package standin.printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;

/**
 * Renders each page at SCALE pixels per point and stacks the pages, with gray gaps, into one PNG
 * in the next free file.
 */
public class FilePrintJob implements DocPrintJob
{
	/** Pixels per point of the pages written */
	public static final int SCALE = 2;

	protected PrintService service;

	public FilePrintJob(PrintService service)
	{
		this.service = service;
	}

	public PrintService getPrintService()
	{
		return service;
	}

	public PrintJobAttributeSet getAttributes()
	{
		return new HashPrintJobAttributeSet();
	}

	/**
	 * The listener is dropped, so no print job events are ever sent, unlike a DocPrintJob, which
	 * reports to its listeners.
	 */
	public void addPrintJobListener(PrintJobListener listener)
	{
	}

	public void removePrintJobListener(PrintJobListener listener)
	{
	}

	public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes)
	{
	}

	public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
	{
	}

	/** Renders the pages until the document has no more, and writes them to the next free file. */
	public void print(Doc doc, PrintRequestAttributeSet attributes)
		throws PrintException
	{
		// The request attributes are ignored here, so copies or page ranges asked for have no
		// effect.
		try
		{
			Object data = doc.getPrintData();
			Pageable pageable;
			if (data instanceof Pageable)
			{
				pageable = (Pageable)data;
			}
			else
			{
				Book book = new Book();
				book.append((Printable)data, new PageFormat());
				pageable = book;
			}

			Vector pages = new Vector();
			int width = 0;
			int height = 0;
			for (int i = 0; pageable.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < pageable.getNumberOfPages(); i++)
			{
				PageFormat format = pageable.getPageFormat(i);
				BufferedImage page = new BufferedImage((int)format.getWidth() * SCALE, (int)format.getHeight() * SCALE, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = page.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, page.getWidth(), page.getHeight());
				g.setColor(Color.black);
				g.scale(SCALE, SCALE);
				int result = pageable.getPrintable(i).print(g, format, i);
				g.dispose();
				if (result == Printable.NO_SUCH_PAGE) break;
				pages.add(page);
				width = Math.max(width, page.getWidth());
				height += page.getHeight() + SCALE;
			}

			BufferedImage sheet = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = sheet.createGraphics();
			g.setColor(Color.gray);
			g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
			int y = 0;
			for (int i = 0; i < pages.size(); i++)
			{
				BufferedImage page = (BufferedImage)pages.get(i);
				g.drawImage(page, 0, y, null);
				y += page.getHeight() + SCALE;
			}
			g.dispose();
			File file = nextFile();
			ImageIO.write(sheet, "png", file);
			System.out.println("FilePrintService: " + pages.size() + " page(s) written to " + file);
		}
		catch (Exception e)
		{
			throw new PrintException(e);
		}
	}

	protected static synchronized File nextFile()
	{
		File folder = new File(System.getProperty("insight.print.dir", System.getProperty("java.io.tmpdir")));
		folder.mkdirs();
		File file;
		for (int n = 1; (file = new File(folder, "insight-print-" + n + ".png")).exists(); n++)
		{
		}
		return file;
	}
}
