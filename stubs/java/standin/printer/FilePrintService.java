/*
 * Stands in for a printer (see FilePrintServiceLookup): a print service for the pages of Java 2D
 * print jobs (Pageable and Printable documents), with the paper sizes, orientations and copies a
 * print dialog offers. Each job is written as one PNG image, its pages one under the other, to
 * insight-print-N.png in the folder of the system property insight.print.dir (the temporary folder
 * if not set).
 */
package standin.printer;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.event.PrintServiceAttributeListener;
import java.util.Arrays;

public class FilePrintService implements PrintService
{
	public static final String NAME = "Insight file printer";

	protected static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
	protected static final Class[] CATEGORIES = {Copies.class, Media.class, OrientationRequested.class, JobName.class, RequestingUserName.class};
	protected static final Media[] MEDIA = {MediaSizeName.ISO_A4, MediaSizeName.NA_LETTER};
	protected static final OrientationRequested[] ORIENTATIONS = {OrientationRequested.PORTRAIT, OrientationRequested.LANDSCAPE};

	public String getName()
	{
		return NAME;
	}

	public DocPrintJob createPrintJob()
	{
		return new FilePrintJob(this);
	}

	/**
	 * The listener is dropped in this stub and is never called, whereas a PrintService may notify
	 * its listeners when its service attributes change.
	 */
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
	{
	}

	public PrintServiceAttributeSet getAttributes()
	{
		PrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();
		attributes.add(new PrinterName(NAME, null));
		attributes.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
		return attributes;
	}

	public PrintServiceAttribute getAttribute(Class category)
	{
		return (PrintServiceAttribute)getAttributes().get(category);
	}

	public DocFlavor[] getSupportedDocFlavors()
	{
		return FLAVORS.clone();
	}

	public boolean isDocFlavorSupported(DocFlavor flavor)
	{
		return Arrays.asList(FLAVORS).contains(flavor);
	}

	public Class[] getSupportedAttributeCategories()
	{
		return CATEGORIES.clone();
	}

	public boolean isAttributeCategorySupported(Class category)
	{
		return Arrays.asList(CATEGORIES).contains(category);
	}

	public Object getDefaultAttributeValue(Class category)
	{
		if (category == Copies.class) return new Copies(1);
		if (category == Media.class) return MEDIA[0];
		if (category == OrientationRequested.class) return ORIENTATIONS[0];
		if (category == JobName.class) return new JobName("Insight", null);
		if (category == RequestingUserName.class) return new RequestingUserName(System.getProperty("user.name", ""), null);
		return null;
	}

	/**
	 * The flavor is ignored in this stub, so an unsupported flavor still gets values, where the
	 * PrintService interface throws IllegalArgumentException for it.
	 */
	public Object getSupportedAttributeValues(Class category, DocFlavor flavor, AttributeSet attributes)
	{
		if (category == Copies.class) return new CopiesSupported(1, 99);
		if (category == Media.class) return MEDIA.clone();
		if (category == OrientationRequested.class) return ORIENTATIONS.clone();
		return isAttributeCategorySupported(category) ? getDefaultAttributeValue(category) : null;
	}

	/**
	 * The flavor is not checked here either, where the interface throws IllegalArgumentException
	 * for an unsupported one.
	 */
	public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes)
	{
		if (attribute instanceof Copies) return ((Copies)attribute).getValue() <= 99;
		if (attribute instanceof Media) return Arrays.asList(MEDIA).contains(attribute);
		if (attribute instanceof OrientationRequested) return Arrays.asList(ORIENTATIONS).contains(attribute);
		return isAttributeCategorySupported(attribute.getCategory());
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
	{
		return null;
	}

	public ServiceUIFactory getServiceUIFactory()
	{
		return null;
	}

	public String toString()
	{
		return NAME;
	}
}
