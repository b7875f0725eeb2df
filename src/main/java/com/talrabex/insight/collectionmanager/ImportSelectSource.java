package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBasePaneModel;
import com.talrabex.insight.core.catalog.utils.CatalogTemplateWriter;
import com.talrabex.insight.core.dataimport.DataImportConstants;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 *  Handles selection of the source of data for import.<p>
 *
 *
 ************************************************************************/

public class ImportSelectSource extends PersonalCollectionsBasePaneModel
	implements CollectionConstants, DataImportConstants
{
    /**
     * Display labels come from the resource bundle, so they change with locale; selection logic
     * compares element ids and the SOURCE_FORMAT values, never these labels.
     */
    public static final String LIT_FORMAT_TEXT = CollectionManager.getDisplayResource("IMP_SOURCE_TYPE_CSV");

    public static final String LIT_FORMAT_XML = CollectionManager.getDisplayResource("IMP_SOURCE_TYPE_XML");

    private static final int MESSAGE_TYPE_INFO = 0;

    private static final int MESSAGE_TYPE_ERROR = 1;

    private static final SelectionItem[] FILE_FORMATS = new SelectionItem[] {
			new SelectionItem(
				ImportSelectSource.LIT_FORMAT_TEXT,
				true),
			new SelectionItem(
				ImportSelectSource.LIT_FORMAT_XML,
				false)};

    /**
     * The key under which the chosen format is stored in the shared resource manager dictionary;
     * the stored value is SOURCE_FORMAT_CSV or SOURCE_FORMAT_XML.
     */
    public static String SOURCE_FORMAT = "SOURCE_FORMAT";
    public static String SOURCE_FORMAT_CSV = "format_csv";
    public static String SOURCE_FORMAT_XML = "format_xml";


    /**
	 *  Constructor.<p>
	 *
	 * @param  node    The UI node with which to associate the model object.
	 * @param  parent  The collection parameters.
	 */
    public ImportSelectSource(UINode node, CollectionParameters parent)
    {
		super(node, parent);
    }


    /**
	 *  On activate handler.  Ensures proper delimiter UI state
	 *  and initializes source format to CSV.<p>
	 *
	 * @param  e                   The triggering event.
	 * @exception  InsightWizardException
	 */
    public void onActivate(IWEventBase e)
		throws InsightWizardException
    {
		super.onActivate(e);

		// The dictionary outlives this pane, so coming back to it keeps the earlier choice instead
		// of resetting to CSV.
		String source_format_type = UIManager.getResourceManager().getDictionaryEntry(SOURCE_FORMAT);

		// On first activation the format defaults to CSV. Later callers call equals on this entry
		// without a null check and rely on it being present.
		if ( source_format_type == null ) {

			UIManager.getResourceManager().addDictionaryEntry( ImportSelectSource.SOURCE_FORMAT, SOURCE_FORMAT_CSV );
			fireEventDelimiterEnable(true);

		}
		else {

			// A stored value that is neither CSV nor XML fires no enable event and leaves the
			// delimiter controls as they were.
			if ( source_format_type.equals(SOURCE_FORMAT_CSV) ) {
				fireEventDelimiterEnable(true);
			}
			else if ( source_format_type.equals( SOURCE_FORMAT_XML ) ) {
				fireEventDelimiterEnable(false);
			}
		}
    }


    /**
	 *  Retrieve the file name currently assigned to params.<p>
	 *
	 * @return                     The current import source filename.
	 * @exception  InsightWizardException
	 * @exception  IOException     If an error occurs accessing the file.
	 */
    public String getFileName()
		throws InsightWizardException, IOException
    {
		// With no file chosen this returns an empty string. getCanonicalPath can throw IOException
		// even for a file that does not exist.
		String file_name = (params.getDataImportSourceFile() == null ? "" :
			params.getDataImportSourceFile().getCanonicalPath());
		// Reading the name also refreshes the Next button and status line.
		setValid(
			isValid(),
			"cmm:IMP_SOURCE_INFO",
			ImportSelectSource.MESSAGE_TYPE_INFO);
		return file_name;
    }


    /**
	 *  Respond to a user action which specifies an import source "file" other
	 *  than via the file browser (via hitting return in the text field).<p>
	 *
	 * @param  file_name           The new filename for the source file.
	 * @exception  InsightWizardException
	 */
    public void setFileName(String file_name)
		throws InsightWizardException
    {
		logInfo("setFileName: " + file_name);
		// Any non-null string makes the model valid, even an empty one, because isValid only
		// checks for null. Readability is checked later, in preEventNotification.
		params.setDataImportSourceFile(new File(file_name));

		setValid(
			isValid(),
			"cmm:IMP_SOURCE_INFO",
			ImportSelectSource.MESSAGE_TYPE_INFO);
    }


    /**
	 *  Retrieves the initial prompt for the file picker.<p>
	 *
	 * @return    The prompt for the file picker.
	 */
    public String getPickerPrompt()
    {
		return ( UIManager.getResourceManager().getDictionaryEntry( ImportSelectSource.SOURCE_FORMAT ).equals( SOURCE_FORMAT_XML ) ? CollectionManager.getDisplayResource("IMP_CATALOG_EXPORT")
                                                                                                                                     : CollectionManager.getDisplayResource("IMP_CATALOG_EXPORT") );
    }


    /**
	 *  Fetches the list of file formats.<p>
	 *
	 * @return    The list of selection items for file formats.
	 */
    public List getFileFormats()
    {
		return Arrays.asList(ImportSelectSource.FILE_FORMATS);
    }


    /**
	 *  On file selected handler.<p>
	 *
	 * @param  e                   The triggering event.
	 * @exception  InsightWizardException
	 */
    public void onSourceFileSelected(IWEventBase e)
		throws InsightWizardException
    {
		File[] picks = ((IWFilePickEvent) e).getFilePicks();
		// Zero or several picks are ignored, leaving the current source file in place.
		if (picks.length == 1) {
			params.setDataImportSourceFile(picks[0]);
			refreshUI();
		}
    }

	/**
	 *  On export template handler.<p>
	 *
	 * @param  e  The triggering event.
	 */
    public void onExportTemplate(IWEventBase e) throws InsightWizardException
    {
		File[] picks = ((IWFilePickEvent)e).getFilePicks();
		if(picks.length == 1) {
			File templateFile = picks[0];
			// An extension is added only when the name has no dot at all, so "my.map" stays as it
			// is.
			if(templateFile.getName().lastIndexOf(".") == -1) {

				// The extension follows the dictionary format, but the writer below is chosen by
				// params source type. onFormatSelected sets both together.
				if ( UIManager.getResourceManager().getDictionaryEntry( ImportSelectSource.SOURCE_FORMAT ).equals( SOURCE_FORMAT_XML ) ) {
					templateFile = new File(templateFile.getParentFile(), templateFile.getName() + ".xml");
				}
				else {
                    // Delimiter code 0 (comma) gives ".csv"; every other delimiter gives ".txt",
                    // the same rule as getDefaultName.
                    if ( params.getDataImportCSVDelimiter() == 0 ) {

					   templateFile = new File(templateFile.getParentFile(),
											   templateFile.getName() + ".csv");
                    }
                    else {
							templateFile = new File(templateFile.getParentFile(),
											   templateFile.getName() + ".txt");
                    }
				}
			}
			Writer out = null;
			try {
				if(templateFile.isDirectory()) {
					getUINode().getUIManager().showMessageDialog("",
								CollectionManager.getDisplayResource("IMP_SELECT_FILE_PROMPT"),
								ImportSelectSource.MESSAGE_TYPE_INFO);
					return;
				}
				if(templateFile.exists()) {
					if(getUINode().getUIManager().showConfirmDialog(CollectionManager.getDisplayResource("IMP_OVERWRITE_PROMPT"),
									"",
									ImportSelectSource.MESSAGE_TYPE_INFO) != JOptionPane.YES_OPTION) {
						return;
					}
				}
				else {
					// Reached only when the file did not exist. FileWriter below truncates an
					// existing file once overwrite has been confirmed.
					if(!templateFile.createNewFile()) {
						getUINode().getUIManager().showMessageDialog("",
									CollectionManager.getDisplayResource("IMP_FILE_CREATE_ERROR"),
									ImportSelectSource.MESSAGE_TYPE_INFO);
						return;
					}

				}

				out = new BufferedWriter(new FileWriter(templateFile));

                // Source type 0 is CSV and uses the current delimiter as csv_sep; any other value
                // takes the XML writer path.
                if ( params.getDataImportSourceType() == 0 ) {

                    Map options = new HashMap();
                    options.put("csv_sep", getCSVDelimiter());

                    CatalogTemplateWriter
				        .getInstance(0, options)
					    .write(out, params.getCollectionBuildingObject().getCollectionTemplate());
                }
                else {

                    Map options = new HashMap();
                    options.put("xmlns", "http://www.vendor.example/xsd");

                    CatalogTemplateWriter
				        .getInstance(1, options)
					    .write(out, params.getCollectionBuildingObject().getCollectionTemplate());
                }

				getUINode().getUIManager().showMessageDialog("",
							CollectionManager.getDisplayResource("IMP_FILE_CREATED"),
							ImportSelectSource.MESSAGE_TYPE_ERROR);
			}
			catch(IOException ioe) {
				getUINode().getUIManager().showMessageDialog("",
							CollectionManager.getDisplayResource("IMP_FILE_CREATE_ERROR"),
							ImportSelectSource.MESSAGE_TYPE_INFO);
			}
			finally {

				// Close failures are swallowed, so the success dialog may already be showing.
				if(out != null) {
					try {
						out.flush();
						out.close();
					}
					catch(IOException e2) { }
				}
			}
		}
    }


    /**
	 *  Returns the current CSV delimiter as a string.<p>
	 *
	 * @return    The CSV delimiter string.
	 */

	public String getCSVDelimiter()
    {
		// 4 selects the user-supplied "other" delimiter
		if ( params.getDataImportCSVDelimiter() == 4 ) {
			// Code 4 is "other"; codes 0 to 3 index LIT_DELIMETER_VALUES. For example, semicolon
			// is stored as 3 and returns LIT_DELIMETER_VALUES[3].
			return  params.getDataImportOtherDelimiterValue();
		}
		else {
			return ImportFieldMappings.LIT_DELIMETER_VALUES[params.getDataImportCSVDelimiter()];
		}
    }


    /**
	 *  Returns the default name which should be shown in the FileBrowser's
	 *  "Name" field when exporting the importer map<p>
	 *
	 * @return    The string suitable for the "Name" field
	 */

	public String getDefaultName()
    {
		String defaultName = "";
		String templateName = getCollectionBuildingObject().getCollectionTemplate().getTemplateName();

		String ext = ".txt"; // .txt is default for csv and txt
		// For example, template "Books" gives "Books.xml" for XML, "Books.csv" for comma and
		// "Books.txt" for tab.
		if ( UIManager.getResourceManager().getDictionaryEntry( ImportSelectSource.SOURCE_FORMAT ).equals( SOURCE_FORMAT_XML ) ) {

			ext = ".xml";
		}
		else if  ( params.getDataImportCSVDelimiter() == 0 ) {

			ext = ".csv";
		}

		return templateName + ext;
    }



    /**
	 *  Selection handler for the encoding system. Alters the default encoding used based
	 *  on what is selected in the encoding system panel.<p>
	 *
	 * @param  e                          The triggering Event
	 */

	public void onEncodingSelected(IWEventBase e)
		throws InsightWizardException
    {
		// Only the final selection is acted on, so each user choice updates params once.
		if (((IWSelectEvent)e).getValueIsAdjusting()) return; // ignore events that signify guesture in progress

		// The following code determines what object the user selected: the system or utf-8 encoding
		String elemId = ((IWSelectEvent)e).getEventSource().getParserTreeElement().getElementId();

		// 0 means system encoding and 1 means UTF-8. Any other element id leaves the encoding
		// unchanged.
		if(elemId.equals("encoding_system")) {
			params.setDataImportFileEncoding(0);
		}
		else if(elemId.equals("encoding_utf8")) {
			params.setDataImportFileEncoding(1);
		}
    }


    /**
	 *  Selection handler for the format list<p>
	 *
	 *  @param  e               The triggering event
	 *
	 *  @throws InsightWizardException
	 */

	public void onFormatSelected(IWEventBase e)
		throws InsightWizardException
    {

		if (((IWSelectEvent)e).getValueIsAdjusting()) return; // ignore events that signify guesture in progress

		// The following code determines what object the user selected: csv or xml
		String elemId = ((IWSelectEvent)e).getEventSource().getParserTreeElement().getElementId();

		// Any element other than the CSV one is treated as XML.
		if ( elemId.equals( SOURCE_FORMAT_CSV ) ) {

            UIManager.getResourceManager().addDictionaryEntry( ImportSelectSource.SOURCE_FORMAT, SOURCE_FORMAT_CSV );

			// The numeric source type must stay in step with the dictionary string, because export
			// and file naming read different ones.
			params.setDataImportSourceType( 0 );
			fireEventDelimiterEnable(true);
		}
		else {

            UIManager.getResourceManager().addDictionaryEntry( ImportSelectSource.SOURCE_FORMAT, SOURCE_FORMAT_XML );

			params.setDataImportSourceType( 1 );
			fireEventDelimiterEnable(false);
		}

		refreshUI();
    }


    /**
	 *  Delimeter selection handler.<p>
	 *
	 * @param  e                   The triggering event.
	 * @exception  InsightWizardException
	 */
    public void onDelimiterSelected(IWEventBase e)
		throws InsightWizardException
    {
		// ignore events that signify guesture in progress
			if (((IWSelectEvent)e).getValueIsAdjusting()) return;

			String elemId = ((IWSelectEvent)e).getEventSource().getParserTreeElement().getElementId();

			// The codes do not follow the order of the controls: comma 0, space 1, tab 2,
			// semicolon 3, other 4. They must match the LIT_DELIMETER_VALUES indexes used by
			// getCSVDelimiter.
			if ( elemId.equals("delimiter_comma") ) {
				params.setDataImportCSVDelimiter(0);
			}
			else if ( elemId.equals("delimiter_semicolon") ) {
				params.setDataImportCSVDelimiter(3);
			}
			else if ( elemId.equals("delimiter_tab") ) {
				params.setDataImportCSVDelimiter(2);
			}
			else if ( elemId.equals("delimiter_space") ) {
				params.setDataImportCSVDelimiter(1);
			}
			else if ( elemId.equals("delimiter_other") ) {
				params.setDataImportCSVDelimiter(4);
		    }
    }


    /**
	 *  Sets the other value.<p>
	 *
	 * @param  value  The other value for the delimiter.
	 */
    public void setDelimiterOtherValue(String value)
    {
		params.setDataImportOtherDelimiterValue(value);
    }


    /**
	 *  Gets the delimiterOtherValue attribute of the ImportSelectSource object<p>
	 *
	 * @return    The delimiterOtherValue value
	 */
    public String getDelimiterOtherValue()
    {
		return params.getDataImportOtherDelimiterValue();
    }


    /**
	 *  Fires the event that enables or disables the delimiter controls.<p>
	 *
	 * @param  enable              Whether the delimiter controls are enabled
	 */
    private void fireEventDelimiterEnable(boolean enable)
    {
		createAndFireEnableEvent("event_delimiter_enable", enable);
    }


    /**
	 *  Alters the validity and status of the model based on the input.<p>
	 *
	 * @param  isValid             The new valid value
	 * @param  message             The message to display
	 * @param  messageType         The type of message, MESSAGE_TYPE_INFO or MESSAGE_TYPE_ERROR (0 or 1)
	 * @exception  InsightWizardException
	 */
    public void setValid(boolean isValid, String message, int messageType)
		throws InsightWizardException
    {
		super.setValid(isValid);
		// The Next button always mirrors the validity flag.
		fireNextButtonEnableEvent(isValid);

		// For the info type the fixed key "cmm:IMP_SOURCE_INFO" is shown whatever message is
		// passed; message is used only for the error type. A valid model clears the status line.
		if (isValid == false && message != null) {
			if (messageType == ImportSelectSource.MESSAGE_TYPE_INFO)
				showInfoStatus("cmm:IMP_SOURCE_INFO");
			else if (messageType == ImportSelectSource.MESSAGE_TYPE_ERROR)
				showErrorStatus(message);
		}
		else {
			clearStatus();
		}
    }


    /**
	 *  Returns current validity of the model.<p>
	 *
	 * @return    The value true if this model is valid, or false otherwise.
	 */
    private boolean isValid()
    {
		return (params.getDataImportSourceFile() != null);
    }


    /**
	 *  Event handler for before panel is about to switch.  If the next button was pushed then
	 *  we must make sure the import source file is readable, if it is not then we do not allow
	 *  them to switch to the next panel.<p>
	 *
	 * @param  e                   The triggering event.
	 * @return	boolean value that indicates if the event will be passed to the listener.
	 */
    public boolean preEventNotification(IWEventBase e)
    {
		if ( super.preEventNotification(e) == false) {

			return false;
		}

		// Only Next is gated; every other event passes once the superclass allows it.
		if (e.getEventID().equals("event_next")) {

			boolean isAccessible = false;

			if(params.getDataImportSourceFile().canRead()) {

				isAccessible = true;
			}

			if(isAccessible == true) {
				return true;
			}
			else {
				try {
					// They clicked next and the file was not there
					super.setValid(false);
					fireNextButtonEnableEvent(false);
					showErrorStatus("cmm:IMP_SOURCE_FILE_ERROR");
				}
				catch(InsightWizardException e2) { }

				// Returns false even if updating the UI failed, so the panel never switches to an
				// unreadable file.
				return false;
			}
		}
		else {
			return true;
		}
    }


    /**
	 *  Does nothing.<p>
	 *
	 * @param  e                   The event
	 * @exception  InsightWizardException
	 */
    public void onNext(IWEventBase e)
		throws InsightWizardException
    {
    }


	/**
	 *  On Apply handling, moves the wizard navigation to the switch task.<p>
	 *
	 * @param  e                   The event.
	 * @exception  InsightWizardException
	 */
    protected void processPostApply(IWEventBase e)
    	throws InsightWizardException
    {
		super.processPostApply(e);

		//update the wizard nav-panel
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
    }

}
