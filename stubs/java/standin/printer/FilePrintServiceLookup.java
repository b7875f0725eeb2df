/*
 * Stands in for a printer, a device this machine may not have: the lookup of the one print
 * service FilePrintService, which writes the pages printed to image files. The JDK finds it through
 * META-INF/services/javax.print.PrintServiceLookup (stubs/resources) and takes it as the default
 * printer where the platform has none.
 */
package standin.printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FilePrintServiceLookup extends PrintServiceLookup
{
	protected static final PrintService SERVICE = new FilePrintService();

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
	{
		return (flavor == null || SERVICE.isDocFlavorSupported(flavor)) ? getPrintServices() : new PrintService[0];
	}

	public PrintService[] getPrintServices()
	{
		return new PrintService[] {SERVICE};
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
	{
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService()
	{
		return SERVICE;
	}
}
