/*
 * Builds HTML fragments and whole pages that describe a collection building object and its catalog
 * template as nested tables, with localized labels looked up once when the class loads. The public
 * entry points append to a StringBuffer through small writers: writeTableTitle opens a table,
 * writeTableHeader and writeTableRow add rows, and writeTableFooter closes it, so every title call
 * needs a matching footer. A template report runs in a fixed order: properties, dependent
 * collections, a field summary by group, group and field property tables, then thumbnail, sort and
 * search-pick lists. The forWeb flag set in the constructor chooses between styled output with
 * in-page links keyed on element hash codes and plain escaped names. Mapping standards are cached
 * in static arrays filled by the first instance constructed.
 */
package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.BaseTemplateElement;
import com.talrabex.insight.core.catalog.iface.IFieldProfile;
import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.IntegerRange;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.collectionmanagement.MappingStandard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Formats collections and catalog templates as HTML tables.
 */

public class CatalogTemplateHTMLFormatter implements PersonalCollectionsConsts
{
	/**
	 * Labels are resolved once, when the class is first loaded, through
	 * PersonalCollectionsWizard.getDisplayResource, so these constants do not follow later changes
	 * to the display resources.
	 */
	protected static final String COLLECTION_PROPERTIES = PersonalCollectionsWizard.getDisplayResource("COLLECTION_PROPERTIES");
	protected static final String COLLECTION_NAME = PersonalCollectionsWizard.getDisplayResource("NAME");
	protected static final String COLLECTION_DESCRIPTION = PersonalCollectionsWizard.getDisplayResource("COLLECTION_DESCRIPTION");
	protected static final String COLLECTION_SELECTED_SORT_FIELDS = PersonalCollectionsWizard.getDisplayResource("SELECTED_SORT_FIELDS");
	protected static final String COLLECTION_SELECTED_THUMB_FIELDS = PersonalCollectionsWizard.getDisplayResource("SELECTED_THUMBNAIL_FIELDS");
	protected static final String TEMPLATE_FIELDS = PersonalCollectionsWizard.getDisplayResource("TEMPLATE_FIELDS");
	protected static final String THUMBNAIL_FIELDS = PersonalCollectionsWizard.getDisplayResource("THUMBNAIL_FIELDS");
	protected static final String TEMPLATE_GROUP_NAME = PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_GROUP_NAME");
	protected static final String TEMPLATE_NAME = PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_NAME");
	protected static final String TEMPLATE_PROPERTIES = PersonalCollectionsWizard.getDisplayResource("TEMPLATE_PROPERTIES");
	protected static final String WEBSITE_URL = PersonalCollectionsWizard.getDisplayResource("WEBSITE_URL");
	protected static final String SORT_FIELDS = PersonalCollectionsWizard.getDisplayResource("SORT_FIELDS");
	protected static final String SEARCH_PICKS = PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_SEARCH_PICKS");
	protected static final String ELEMENT_NAME = PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_NAME");
	protected static final String ELEMENT_TYPE = PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_TYPE");
	protected static final String ELEMENT_LIT = PersonalCollectionsWizard.getDisplayResource("ELEMENT_LIT");
	protected static final String PROPERTY_LIT = PersonalCollectionsWizard.getDisplayResource("PROPERTY");
	protected static final String VALUE_LIT = PersonalCollectionsWizard.getDisplayResource("VALUE");
	protected static final String MASTER_LIT = PersonalCollectionsWizard.getDisplayResource("MASTER_LIT");
	protected static final String VIRTUAL_LIT = PersonalCollectionsWizard.getDisplayResource("VIRTUAL_LIT");
	protected static final String COLLECTION_TYPE_LIT = PersonalCollectionsWizard.getDisplayResource("COLLECTION_TYPE");
	protected static final String COLLECTION_PARENT_LIT = PersonalCollectionsWizard.getDisplayResource("COLLECTION_PARENT");
	protected static final String COPYRIGHT_LIT = PersonalCollectionsWizard.getDisplayResource("COPYRIGHT_LIT");
	protected static final String THEME_LIT = PersonalCollectionsWizard.getDisplayResource("THEME");
	protected static final String TEMPLATE_LIT = PersonalCollectionsWizard.getDisplayResource("TEMPLATE");
	protected static final String PC_TEMPLATE_LIT = PersonalCollectionsWizard.getDisplayResource("PERSONAL_COLLECTIONS");
	/**
	 * Public so other code can show the same field display, layout, select-list and delimiter
	 * wording that the get...Type methods below return.
	 */
	public static final String LIT_FIELDDISP_CENTER = PersonalCollectionsWizard.getDisplayResource("FIELDDISP_CENTER");
	public static final String LIT_FIELDDISP_LJUST = PersonalCollectionsWizard.getDisplayResource("FIELDDISP_LJUST");
	public static final String LIT_FIELDDISP_EXPAND = PersonalCollectionsWizard.getDisplayResource("FIELDDISP_EXPAND");
		
	protected static final String LIT_DISP_LAYOUT_SINGLE = PersonalCollectionsWizard.getDisplayResource("DISP_LAYOUT_SINGLE");
	protected static final String LIT_DISP_LAYOUT_FIELDNAMES = PersonalCollectionsWizard.getDisplayResource("DISP_LAYOUT_FIELDNAMES");
	protected static final String LIT_DISP_LAYOUT_FIELDGROUPS = PersonalCollectionsWizard.getDisplayResource("DISP_LAYOUT_FIELDGROUPS");
	protected static final String LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS = PersonalCollectionsWizard.getDisplayResource("DISP_LAYOUT_FIELDGROUPS_FIELDS");
	public static final String LIT_FIRST_LETTER_WO = PersonalCollectionsWizard.getDisplayResource("FIRST_LETTER_WO");
	public static final String LIT_FIRST_LETTER = PersonalCollectionsWizard.getDisplayResource("FIRST_LETTER");
	public static final String LIT_AUTO_LIST = PersonalCollectionsWizard.getDisplayResource("AUTO_LIST");
	public static final String LIT_FIELD = PersonalCollectionsWizard.getDisplayResource("REPEAT_DELIM_FIELD");
	public static final String LIT_SINGLE = PersonalCollectionsWizard.getDisplayResource("REPEAT_DELIM_SINGLE");
	public static final String LIT_SEMI = PersonalCollectionsWizard.getDisplayResource("SEMI");
	public static final String LIT_COMMA = PersonalCollectionsWizard.getDisplayResource("COMMA");
	/**
	 * Shared by all instances; filled by the first constructor call and then read by
	 * getStandardsMapping for every field.
	 */
	private static MappingStandard[] MAPPING_STANDARDS;
	private static String[] MAPPING_STANDARD_NAMES;
	/**
	 * Supplies the mapping standards at construction and the dependent-collection lookup in
	 * writeDependentList.
	 */
	CollectionBuildingManager cbm;
	/**
	 * getTemplateHTMLText reads this object's searchable fields for the search-pick table, while
	 * getCBOHTMLText works on the object passed to it instead.
	 */
	CollectionBuildingObject cbo;
	/**
	 * True selects the styled web output with in-page links and wider padding; false gives plain
	 * names.
	 */
	boolean forWeb;
	
	public CatalogTemplateHTMLFormatter(CollectionBuildingObject cbo,
			CollectionBuildingManager cbm, boolean forWeb) {
		this.cbo = cbo;
		this.cbm = cbm;
		this.forWeb = forWeb;
		// The null check fills the cache once per class, from the template of whichever manager
		// reaches here first; managers passed later do not change it.
		if (MAPPING_STANDARDS == null) {
			MappingStandard[] standards = (MappingStandard[]) cbm.getCollectionBuildingTemplate().getMappingStandardsList().toArray(new MappingStandard[0]);
			// The array has one slot, so getStandardsMapping consults a single standard.
			MAPPING_STANDARDS = new MappingStandard[1];
			MAPPING_STANDARD_NAMES = new String[MAPPING_STANDARDS.length];
			// keep only the standard with id 0
			for (int i = 0 ; i < standards.length; ++i) {
				if (standards[i].getStandardID() == 0) {
					MAPPING_STANDARDS[0] = standards[i];
					MAPPING_STANDARD_NAMES[0] = standards[i].getStandardName();
					break;
				}
			}
		}

	}
	
	/**
	 * Given a collection building object a HTML formatted string is returned.
	 * 
	 * @param cbo Collection Building Object to be formated.
	 * @return String containing the HTML data.
	 */
	public String getCBOHTMLText(CollectionBuildingObject cbo) {
		// A fresh buffer means the result holds only this object's markup.
		return getCBOHTMLText(cbo, new StringBuffer());
	}
	
	/**
	 * Calls getCBOHTMLText(CollectionBuildingObject) and embeds the result in to an
	 * html page.
	 * 
	 * @param title Page title.
	 * @param cbo Collection Building Object to be formatted.
	 * @return html page string.
	 */
	public String getCBOHTMLTextAsPage(String title, CollectionBuildingObject cbo) {
		// Wraps the fragment in a full HTML document whose title element is written only for a
		// non-blank title.
		return getHTMLTextAsPage(title, getCBOHTMLText(cbo));
	}
	
	/**
	 * Appends a one-table summary of a collection and returns the whole buffer contents, including
	 * anything the caller put there before. Unlike getCBOHTMLText it always writes the parent row,
	 * so the object is expected to have a parent, and it adds no template, thumbnail or sort
	 * tables.
	 */
	public String getVirtualCollectionHTMLText(CollectionBuildingObject cbo, StringBuffer buf) {
		buf.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">");
		buf.append("<p>");
		writeTableTitle(buf, COLLECTION_PROPERTIES, 3);
		writeTableHeader(buf, PROPERTY_LIT, VALUE_LIT);
		writeTableRow(buf, COLLECTION_NAME, escapeHtml(cbo.getCollectionName()));
		String colType;
		// Type value 1 is shown as master and every other value as virtual.
		if (cbo.getCollectionType().intValue() == 1) {
			colType = MASTER_LIT;
		} else {
			colType = VIRTUAL_LIT;
		}
		writeTableRow(buf, COLLECTION_TYPE_LIT, colType);
		writeTableRow(buf, COLLECTION_PARENT_LIT, escapeHtml(cbo.getCollectionParent().getCollectionName()));
		String desc = cbo.getDescription();
		// Optional properties get a row only when non-null and not blank after trimming, so a
		// value of only spaces is skipped.
		if (desc != null && !desc.trim().equals("")) {
			writeTableRow(buf, COLLECTION_DESCRIPTION, escapeHtml(desc));
		}
		String websiteUrl = cbo.getCollectionURL();
		if (websiteUrl != null && !websiteUrl.trim().equals("")) {
			writeTableRow(buf, WEBSITE_URL, escapeHtml(websiteUrl));
		}
		String copy = cbo.getCollectionCopyright();
		if (copy != null && !copy.trim().equals("")) {
			writeTableRow(buf, COPYRIGHT_LIT, escapeHtml(copy));
		}
		String theme = cbo.getCollectionTheme();
		if (theme != null && !theme.trim().equals("")) {
			writeTableRow(buf, THEME_LIT, escapeHtml(theme));
		}
		
		writeTableFooter(buf);
		
		return buf.toString();
	}
	
	/**
	 * Appends the properties table and, for master collections, thumbnail and sort field tables
	 * and the full template report; returns everything in the buffer, not only what this call
	 * added.
	 */
	public String getCBOHTMLText(CollectionBuildingObject cbo, StringBuffer buf) {
		buf.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">");
		buf.append("<br>");
		writeTableTitle(buf, COLLECTION_PROPERTIES, 3);
		writeTableHeader(buf, PROPERTY_LIT, VALUE_LIT);
		writeTableRow(buf, COLLECTION_NAME, escapeHtml(cbo.getCollectionName()));
		String colType;
		if (cbo.getCollectionType().intValue() == 1) {
			colType = MASTER_LIT;
		} else {
			colType = VIRTUAL_LIT;
		}
		writeTableRow(buf, COLLECTION_TYPE_LIT, colType);

		// Only virtual collections get a parent row here, so a master object without a parent is
		// still handled.
		if (cbo.getCollectionType().equals(CollectionBuildingObject.VIRTUAL_TYPE)) {
			writeTableRow(buf, COLLECTION_PARENT_LIT, escapeHtml(cbo.getCollectionParent().getCollectionName()));
		}

		String desc = cbo.getDescription();
		if (desc != null && !desc.trim().equals("")) {
			writeTableRow(buf, COLLECTION_DESCRIPTION, escapeHtml(desc));
		}
		String websiteUrl = cbo.getCollectionURL();
		if (websiteUrl != null && !websiteUrl.trim().equals("")) {
			writeTableRow(buf, WEBSITE_URL, escapeHtml(websiteUrl));
		}
		String copy = cbo.getCollectionCopyright();
		if (copy != null && !copy.trim().equals("")) {
			writeTableRow(buf, COPYRIGHT_LIT, escapeHtml(copy));
		}
		String theme = cbo.getCollectionTheme();
		if (theme != null && !theme.trim().equals("")) {
			writeTableRow(buf, THEME_LIT, escapeHtml(theme));
		}

		// The properties table stays open until here so the template name can be added as its last
		// row on the master path.
		if (cbo.getCollectionType().equals(CollectionBuildingObject.MASTER_TYPE)) {
			String template;
			template = (cbo.getCollectionTemplate() != null) ? cbo.getCollectionTemplate().getTemplateName() : null;
			if (template != null && !template.trim().equals("")) {
				writeTableRow(buf, TEMPLATE_LIT, escapeHtml(template));
			}
			// Closes the properties table before the separate thumbnail and sort tables are
			// written.
			writeTableFooter(buf);
			buf.append("<p>");
			// Stored field display names are turned back into template elements by getFields,
			// which reads the object's template.
			writeFieldTableNoPicks(COLLECTION_SELECTED_THUMB_FIELDS, getFields(cbo, cbo.getThumbnailFields()).iterator(), buf);
			buf.append("<p>");
			writeFieldTableNoPicks(COLLECTION_SELECTED_SORT_FIELDS, getFields(cbo, cbo.getSortFields()).iterator(), buf);
			buf.append("<br>");
			
			// The template report is appended to the same buffer, so the returned string holds
			// collection and template together.
			if (cbo.getCollectionTemplate() != null) {
				buf.append("<hr>");
				getTemplateHTMLText(cbo.getCollectionTemplate(), buf);
				buf.append("<br>");
			}
		} else {
			// Non-master objects end with the properties table alone.
			writeTableFooter(buf);
		}
		
		return buf.toString();
	}
	
	public String getTemplateHTMLText(BaseTemplate template) {
		// Fresh buffer variant of the template report, returning only its markup.
		return getTemplateHTMLText(template, new StringBuffer());
	}
	
	/**
	 * Appends the report sections in a fixed order, each a closed table followed by a paragraph
	 * break, then returns the whole buffer.
	 */
	protected String getTemplateHTMLText(BaseTemplate template, StringBuffer buf) {
		// Web output gets the full style sheet from writeStyles; otherwise only the header text
		// colour is set.
		if (forWeb) {
			writeStyles(buf);
		} else {
			// the header cells are shaded light, so their text stays dark in a pane of light text
			buf.append("<style type=\"text/css\">th{color:#000000;}</style>" + CoreConsts.NL);
		}
		
		writeTableTitle(buf, escapeHtml(template.getTemplateName()), 3);
		
		// The heading carries the current date without a time, while the creation row below
		// includes the time.
		writeTableHeader(buf, TEMPLATE_PROPERTIES + " - " + getFormattedDate(new Date(), false), 3);
		writeTableHeader(buf, PROPERTY_LIT, VALUE_LIT);
		writeTableRow(buf, TEMPLATE_NAME, escapeHtml(template.getTemplateName()));
		// A new template has no creation date to show, so that row is omitted.
		if (!template.isNewTemplate()) {
			writeTableRow(buf, PersonalCollectionsWizard.getDisplayResource("HTML_CREATION_DATE"),
					getFormattedDate(template.getCreatedDate(), true));
		}
		
		// A blank or null description becomes empty so getExternalAnchor gets a string; a value
		// starting with http: becomes a link.
		String des = template.getDescriptionURL();
		if (des == null || des.trim().equals("")) des = "";
		writeTableRow(buf, PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_DESCRIPTION"), getExternalAnchor(des));
		
		String ver = template.getVersionInfo();
		if (ver == null || ver.trim().equals("")) ver = "";
		writeTableRow(buf, PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_VERSION_INFO"), escapeHtml(ver));
		
		boolean personalCollectionTemplate = template.isPersonalCollectionTemplate();
		writeTableRow(buf, PC_TEMPLATE_LIT, (personalCollectionTemplate ? PersonalCollectionsWizard.getDisplayResource("YES") :
			PersonalCollectionsWizard.getDisplayResource("NO")));
		
		String ver1 = template.getVersion();
		if (ver1 == null || ver1.trim().equals("")) ver1 = "" ; 

		writeTableFooter(buf);
		
		writeParagraph(buf);

		writeDependentList(template, buf);
		writeParagraph(buf);

		writeEntitySummary(template, buf);
		writeParagraph(buf);
		
		writeGroupTable(template, buf);
		writeParagraph(buf);
		
		writeFieldTable(template, buf);
		writeParagraph(buf);
		
		writeFieldTableNoPicks(THUMBNAIL_FIELDS, Arrays.asList(template.getThumbnailFields()).iterator(), buf);
		writeParagraph(buf);
		
		writeFieldTableNoPicks(SORT_FIELDS, Arrays.asList(template.getSortFields()).iterator(), buf);
		writeParagraph(buf);

		// Picks come from the constructor's object, not from the template argument, and the table
		// appears only when at least one searchable field is pickable.
		BaseEntityField[] cbFields = cbo.getSearchableFields();
		List pickFields = new ArrayList();
		boolean hasPicks = false;
		for (int i = 0; i < cbFields.length; i++) {
			if (cbFields[i].isPickable()) {
				pickFields.add(cbFields[i]);
				hasPicks = true;
			}
		}
		if (hasPicks) {
			writeFieldTableNoPicks(SEARCH_PICKS, pickFields.iterator(), buf);
		}
		
		return buf.toString();
	}
	
	/**
	 * Separates consecutive tables with a paragraph tag and a line ending.
	 */
	protected void writeParagraph(StringBuffer buf) {
		buf.append("<p>" + CoreConsts.NL);
	}
	
	/**
	 * Builds a new formatter per call in the default locale: weekday, month name, day and
	 * four-digit year, plus 12-hour time with seconds and an AM/PM marker when withTime is true.
	 */
	protected String getFormattedDate(Date date, boolean withTime) {
		SimpleDateFormat sdf = null;
		
		if (withTime) {
			sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy h:mm:ss a");
			return sdf.format(date);
		}
		
		sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy");
		
		return sdf.format(date);
	}
	
	/**
	 * Lists collections that depend on the template as name, formatted key and unique id; when
	 * there are none, a single full-width row says so.
	 */
	protected void writeDependentList(BaseTemplate template, StringBuffer buf) {
		// Any failure, such as one from the manager lookup, is logged under "templatehtml" and not
		// rethrown, so the remaining sections of the report still render.
		try {
			List depColl = cbm.getDependentCollections(template);
			
			writeTableTitle(buf, UIManager.expandMacro(
					PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_DEPENDENT_COLLECTIONS"),
					new Object[] {"<i>" + escapeHtml(template.getTemplateName()) + "</i>"}),
					3);
			if (depColl.size() > 0) {
				writeTableHeader(buf, new String[] {
						PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_COLLECTION_NAME"),
						PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_COLLECTION_KEY"),
						PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_COLLECTION_UNIQUEID")});
				
				for (Iterator i = depColl.iterator(); i.hasNext(); ) {
					// Each entry is read as an array holding the name at index 0, a CollectionKey
					// at index 1 and the unique id at index 2.
					Object[] coll = (Object[]) i.next();
					CollectionKey key = (CollectionKey) coll[1];
					String collKey = CoreUtilities.formatCollectionKey(key.getCollectionID(), key.getVCID(), key.getInstitutionID());
					// Entries whose key formats to an empty string are left out of the table.
					if (!collKey.equals("")) {
						writeTableRow(buf, new String[] {
								escapeHtml(coll[0].toString()),
								escapeHtml(collKey),
								escapeHtml(coll[2].toString())});
					}
				}
			} else {
				writeTableRow(buf, new String[] {
						PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_NO_DEPENDENTS")});
			}
			
			writeTableFooter(buf);
		} catch (Exception ex) {
			CoreUtilities.logException("templatehtml", ex);
		}
	}
	
	public String getTemplateHTMLTextAsPage(String title, BaseTemplate template) {
		// Full page version of the template report.
		return getHTMLTextAsPage(title, getTemplateHTMLText(template));
	}
	
	/**
	 * Wraps a fragment in an HTML 4.01 Transitional page declaring a UTF-8 content type.
	 */
	protected String getHTMLTextAsPage(String title, String htmlText) {
		// Capacity is the fragment length plus 4096, room for the wrapper; a 1000-character
		// fragment starts with 5096.
		StringBuffer buf = new StringBuffer(htmlText.length() + 1024 * 4);
		
		buf.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">" + CoreConsts.NL);
		buf.append("<html>" + CoreConsts.NL);
		buf.append("<head>" + CoreConsts.NL);

		if (title != null && !title.trim().equals("")) {
			buf.append("<title>" + escapeHtml(title) + "</title>" + CoreConsts.NL);
		}
			
		buf.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">" + CoreConsts.NL);
		buf.append("</head>" + CoreConsts.NL);
		
		buf.append("<body>" + CoreConsts.NL);
		buf.append(htmlText);
		buf.append("</body></html>" + CoreConsts.NL);
		
		return buf.toString();
	}
	
	/**
	 * Opens a boxed full-width table and writes its centered 14pt title row; the caller must close
	 * it with writeTableFooter.
	 */
	protected void writeTableTitle(StringBuffer buf, String title, int colSpan) {
		buf.append("<table border='1px' width='100%' rules='none' frame='box' >" + CoreConsts.NL);
		writeTableHeader(buf, title, " font-size: 14pt;", 3); 
	}

	/**
	 * Left-aligned variant with a margin, used for the per-group tables nested inside the field
	 * summary; it also leaves the table open.
	 */
	protected void writeTableTitle(StringBuffer buf, String title) {
		buf.append("<table border='1px' width='100%' rules='none' frame='box' style='margin:30px,30px,30px,30px;' >" + CoreConsts.NL);
		buf.append("<tr><th colspan='3'")
			.append(" align='left'")
			.append(" bgcolor='#e8e8e8'")
			.append(" style='font-variant: " +
					"font-family: Verdana, Helvetica, sans-serif; " +
					"font-size: 14pt;' >")
			.append(title)
			.append("</th></tr>" + CoreConsts.NL);
	}
	
	/**
	 * Writes a centered 12pt header row spanning three columns.
	 */
	protected void writeTableHeader(StringBuffer buf, String title, int colSpan) {
		writeTableHeader(buf, title, " font-size: 12pt;", 3);
	}
	
	/**
	 * Writes one shaded, centered header cell with the given style text added to its inline style,
	 * spanning colSpan columns.
	 */
	protected void writeTableHeader(StringBuffer buf, String title, String style, int colSpan) {
		buf.append("<tr><th colspan='").append("" + colSpan).append("'")
			.append(" align='center'")
			.append(" bgcolor='#e8e8e8'")
			.append(" style='font-variant: " +
					"font-family: Verdana, Helvetica, sans-serif; " + 
					style + "'>")
			.append(title)
			.append("</th></tr>" + CoreConsts.NL);
	}
	
	/**
	 * Writes one header cell per title, splitting 100 percent evenly and giving the remainder to
	 * the last cell: three titles get 33, 33 and 34 percent. The array must hold at least one
	 * title, since its length is a divisor.
	 */
	protected void writeTableHeader(StringBuffer buf, String[] titles) {
		int width = 100 / titles.length;
		int mod = 100 - (width * titles.length);
		buf.append("<tr>" + CoreConsts.NL);
		
		for (int i = 0; i < titles.length; ++i) {
			int w = (i == titles.length - 1) ? width + mod : width;
			buf.append("<th width='" + w + "%' align='left'");
			// A single title is left unshaded; with two or more every cell gets the grey
			// background and padding.
			if (titles.length > 1) {
				buf.append("bgcolor='#e8e8e8' style='padding-left: 6px;'");
			}
			buf.append(">").append(titles[i]).append("</th>" + CoreConsts.NL);
		}
		
		buf.append("</tr>" + CoreConsts.NL);
	}
	
	protected void writeTableHeader(StringBuffer buf, String col1, String col2) {
		// The empty third title keeps the header at three columns, matching the three-column rows
		// written below it.
		writeTableHeader(buf, new String[] {col1, col2, ""});
	}
	
	/**
	 * Closes whichever table the most recent title call opened.
	 */
	protected void writeTableFooter(StringBuffer buf) {
		buf.append("</table>" + CoreConsts.NL);
	}

	/**
	 * Writes a one-third-width header cell with the text and an empty two-column data cell beside
	 * it, used as the bold heading of each property block.
	 */
	protected void writeTableRow(StringBuffer buf, String col) {		
		buf.append("<tr><th")
			.append(" align='left'")
			.append(" width='33%' ")
			.append(" valign='top'")
			.append(" bgcolor='#f8f8f8'")
			.append(" style='font-variant: font-family: Verdana, Helvetica, sans-serif; 12pt;'>")
			.append(col)
			.append("</th>" + CoreConsts.NL);
			buf.append("<td")
			.append(" align='left'")
			.append(" colspan='2' ")
			.append(" valign='top'")
			.append(" bgcolor='#f8f8f8' >")
			.append("&nbsp;")
			.append("</td></tr>" + CoreConsts.NL);
	}

	protected void writeTableRow(StringBuffer buf, String col1, String col2) {
		writeTableRow(buf, new String[] {col1, col2});
	}
	
	protected void writeTableRow(StringBuffer buf, String[] cols) {
		String width;
		int col;
		
		// The cell count decides the layout through col, which is 3 minus that count. No cells
		// give an empty spacer row, one cell spans all three columns, two give a header plus a
		// data cell spanning two, and three give a header plus two data cells. For {"x","y"} col
		// is 1, so "y" lands in the colspan 2 cell.
		col = 3 - cols.length;
		
		buf.append("<tr>");
		// Empty spacer row; the else branch below then runs over zero cells and adds nothing more.
		if (col == 3) {
			buf.append("<th bgcolor='#f8f8f8'")
				.append(" width='33%' align='left'")
				.append(" valign='top'")
				.append(" style='font-family: Verdana, Helvetica, sans-serif; padding-left: 6px;'>")
				.append("</th>");
			buf.append("<td ")
				.append(" colspan='2' align='left'")
				.append(" width='67%' ")
				.append(" valign='top'")
				.append(" style='font-variant: small-caps; font-family: Verdana, Helvetica, sans-serif; padding-left: 6px;'>")
				.append("</td>");
		}
		if (col == 2) {
			buf.append("<td ")
				.append(" colspan='3' align='left'")
				.append(" width='100%' ")
				.append(" valign='top'")
				.append(" style='font-variant: small-caps; font-family: Verdana, Helvetica, sans-serif; padding-left: 6px;'>")
				.append(cols[0])
				.append("</td>");
		} else {
			// Reached for zero, two or more cells; the first cell is always a header cell.
			for (int i = 0; i < cols.length; ++i) {
				String c = cols[i];
				if (i == 0) {
					buf.append("<th bgcolor='#f8f8f8'")
						.append(" width='33%' align='left'")
						.append(" valign='top'")
						.append(" style='font-family: Verdana, Helvetica, sans-serif; padding-left: 6px;'>")
						.append(c)
						.append("</th>");
				} else if (col == 1) {
					buf.append("<td ")
						.append(" width='66%' align='left'")
						.append(" colspan='2'")
						.append(" valign='top'")
						.append(" style='font-variant: small-caps; font-family: Verdana, Helvetica, sans-serif; padding-left: 6px;'>")
						.append(c)
						.append("</td>");
				} else {
					if (i == 1) {
						width = " width='33%'";
					} else {
						width = " width='33%'";
					}
					buf.append("<td ")
						.append(width)
						.append(" align='left'")
						.append(" valign='top'")
						.append(" style='font-variant: small-caps; font-family: Verdana, Helvetica, sans-serif; padding-left: 6px;'>")
						.append(c)
						.append("</td>");
				}			
			}
		}
		buf.append("</tr>" + CoreConsts.NL);
	}

	/**
	 * Writes the outer field summary table: the primary group's fields in a nested block inside
	 * one row, then every other group through writeNestedGroups, and finally closes the outer
	 * table.
	 */
	protected void writeEntitySummary(BaseTemplate template, StringBuffer buf) {
		
		/*
		 * write the entire primary group with the long table formatted properly
		 */
		
	    if (forWeb == true) {
			writeTableTitle(buf, TEMPLATE_FIELDS + ":&nbsp;&nbsp;" + getAnchorRef(template.getPrimaryEntityType()), 1);
	    } else {
	    	writeTableTitle(buf, TEMPLATE_FIELDS + ":&nbsp;&nbsp;<i>" + getAnchorRef(template.getPrimaryEntityType()) + "</i>", 1);
	    }
	    
		// primary entity type
		BaseEntityType primaryEntity = template.getPrimaryEntityType();

		// write out the 'nesting' of the grid
		if (forWeb == true) {
			// Opens a row whose cell holds a padded block containing the primary group's own
			// table; both are closed after that table's footer.
			buf.append("<tr><td width='100%'><div style='padding: 15px 20px 20px 20px;' >");
			writeTableTitle(buf, TEMPLATE_GROUP_NAME + ":&nbsp;&nbsp;" + getAnchorRef(primaryEntity));
		} else {
			buf.append("<tr><td width='100%'><div style='padding: 15px 10px 5px 10px;' >");
			writeTableTitle(buf, TEMPLATE_GROUP_NAME + ":&nbsp;&nbsp;" + emphasize(getAnchorRef(primaryEntity)));
		}

		writeTableHeader(buf, new String[] {
				ELEMENT_NAME,
				ELEMENT_TYPE,
				PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_STANDARD_CDWA")});
		

		// Only fields whose parent group is the primary type are listed here; everything else is
		// left for writeNestedGroups.
		for (Iterator i = template.getLinkedElementList().iterator(); i.hasNext(); ) {
			BaseTemplateElement element = (BaseTemplateElement) i.next();
			if (element instanceof BaseEntityField) {
				if (element.getParentEntityType().isPrimaryType()) {
					BaseEntityField field = (BaseEntityField) element;
					String fieldName = getAnchorRef(field);
					String fieldType = translateFieldType(field);
					List mapping = getStandardsMapping(field);
					Iterator j = mapping.iterator();
					// A field with mappings gets one row per mapping, with name and type only on
					// the first: mappings A and B give rows (name, type, A) and (blank, blank, B).
					// Without mappings a two-cell row lets the type span two columns.
					if(mapping.size() > 0){
						while(j.hasNext()){
							writeTableRow(buf, new String[] {
									fieldName,
									fieldType, 
									escapeHtml(j.next().toString())});
							fieldType = "&nbsp;";
							fieldName = "&nbsp;";
						}
					} else {
						writeTableRow(buf, new String[] {
								fieldName,
								fieldType });
					}	
				}
			}
		}
		// Closes the nested primary-group table opened by the two-argument writeTableTitle.
		writeTableFooter(buf);
		/*
		 * end the sub table opened when the primary entity record was written
		 */
		buf.append("</div></td></tr>");

		/*
		 * now write out all the nested entity groups, each calling out fields they contain
		 */
		writeNestedGroups( template, buf);
		
		// Closes the outer table opened at the start of this method.
		writeTableFooter(buf);
	}

	/**
	 * Walks the linked elements, skipping primary-group fields, so that each entity type opens a
	 * new nested table and the fields after it fill that table until the next type appears.
	 */
	protected void writeNestedGroups(BaseTemplate template, StringBuffer buf){
		String fName, fType;
    	
		// Tracks whether a nested table is open, so it can be closed before the next group starts
		// and once more after the loop.
		boolean inSubSection = false;

		for (Iterator i = template.getLinkedElementList().iterator(); i.hasNext(); ) {

			BaseTemplateElement element = (BaseTemplateElement) i.next();

			boolean isSection = element instanceof BaseEntityType;
			if(!(element instanceof BaseEntityField) || !element.getParentEntityType().isPrimaryType()) { 

				fName = (element != null) ? getAnchorRef(element) : CollectionsThumbSortBase.CHOICE_NONE;
				// Entity types show the element label as their type; fields show their profile
				// name or custom type from translateFieldType.
				fType = (isSection) ? (element != null) ? ELEMENT_LIT : "" : translateFieldType((BaseEntityField)element);
					
				if(isSection){
					// we are in a new section...
					if (inSubSection == true) {
						// close the previous section's table
						writeTableFooter(buf);
						// Closes the block and row that held the previous group's table.
						buf.append("</div></th></tr>");
						inSubSection = false;
					}
					
					buf.append("</td></tr>");
					buf.append("<tr><td colspan=3>");

					if (forWeb == true) {
								buf.append("<tr><td width='100%'><div style='padding: 10px 20px 15px 20px;' >");
								writeTableTitle(buf, TEMPLATE_GROUP_NAME + ":&nbsp;&nbsp;" + getAnchorRef(element));
					} else {
								buf.append("<tr><td width='100%'><div style='padding: 0px 10px 5px 10px;' >");
								writeTableTitle(buf, TEMPLATE_GROUP_NAME + ":&nbsp;&nbsp;" + emphasize(getAnchorRef(element)));
					}

					writeTableHeader(buf, new String[] {
								ELEMENT_NAME,
								ELEMENT_TYPE,
								PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_STANDARD_CDWA")});
								inSubSection = true;
				} else {
					List mapping = getStandardsMapping((BaseEntityField)element);
					Iterator j = mapping.iterator();
					// Same row layout as the primary group: mapping names in the third column,
					// name and type only on the first row.
					if(mapping.size() > 0){
						while(j.hasNext()){
							writeTableRow(buf, new String[] {
									fName, fType, escapeHtml(j.next().toString())});
							fName = "&nbsp;";
							fType = "&nbsp;";
						}
					} else {
						writeTableRow(buf, new String[] {fName, fType});
					}
				}
			}
		}
		
		// Closes the table of the last group, which no following entity type has closed.
		if (inSubSection) {
			writeTableFooter(buf);
			buf.append("</div></th></tr>");
		}
	}
	
	/**
	 * Lists properties of the primary type first, then of every entity type in the linked element
	 * list, with a blank spacer row between groups.
	 */
	protected void writeGroupTable(BaseTemplate template, StringBuffer buf) {
		boolean first;
		
		writeTableTitle(buf, PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_GROUP_PROPERTIES"), 3);
		writeTableHeader(buf, new String[] {
				TEMPLATE_GROUP_NAME,
				PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_PROPERTY"),
				PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_VALUE")});
		writeEntityProperties(template.getPrimaryEntityType(), buf);
		// A zero-length array writes an empty spacer row; the first flag then keeps a second
		// spacer from being added before the first linked type.
		writeTableRow(buf, new String[]{});
		
		first = true;

		for (Iterator i = template.getLinkedElementList().iterator(); i.hasNext(); ) {
			BaseTemplateElement element = (BaseTemplateElement) i.next();
			if (element instanceof BaseEntityType) {
				if (!first) writeTableRow(buf, new String[]{});
				writeEntityProperties((BaseEntityType) element, buf);
				first = false;
			}
		}
		
		writeTableFooter(buf);
	}

	/**
	 * Writes the property block of every field in the linked element list, separated by blank
	 * spacer rows with none before the first.
	 */
	protected void writeFieldTable(BaseTemplate template, StringBuffer buf) {
		boolean first;
		
		writeTableTitle(buf, PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_PROPERTIES"), 3);
		writeTableHeader(buf, new String[] {
				PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_NAME"),
				PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_PROPERTY"),
				PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_VALUE")});
		
		first = true;

		for (Iterator i = template.getLinkedElementList().iterator(); i.hasNext(); ) {
			BaseTemplateElement element = (BaseTemplateElement) i.next();
			if (element instanceof BaseEntityField) {
				if (!first) writeTableRow(buf, new String[]{});
				writeFieldProperties((BaseEntityField) element, buf);
				first = false;
			}
		}
		
		writeTableFooter(buf);
	}

	/**
	 * Writes the field's bold anchored name followed by one labelled row per property, the label
	 * in the middle column and the value in the last.
	 */
	protected void writeFieldProperties(BaseEntityField field, StringBuffer buf) {

		String yes = PersonalCollectionsWizard.getDisplayResource("YES");
		String no = PersonalCollectionsWizard.getDisplayResource("NO");
		IFieldProfile profile = field.getFieldProfile();
		
		writeTableRow(buf, bold(getAnchor(field)));

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_PARENT_FG")),
				getAnchorRef((BaseEntityType) field.getParentEntityType()) });

		// The standard label appears only on the first mapping row and is blanked for the rest; a
		// field with no mappings gets no such row.
		String emphFieldStandard = emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_STANDARD_CDWA"));
		for(Iterator i = getStandardsMapping(field).iterator(); i.hasNext();){
			writeTableRow(buf, new String[] {
					"&nbsp;",
					emphFieldStandard, escapeHtml(i.next().toString())});
						emphFieldStandard = "";
		}
		
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_DISPLAY")),
				getFieldDisplayType(field.getDataDisplayType()) });
		
		// Without a profile, field type 2 reads as custom numeric and any other as custom text,
		// the same rule translateFieldType applies.
		String type;
		if (profile == null) {
			if (field.getFieldType() == 2) {
				type = PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_CUSTOM_NUMERIC");
			} else {
				type = PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_CUSTOM_TEXT");
			}
		} else {
			type = escapeHtml(profile.getProfileName());
		}
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_TYPE")),
				type });
		
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_DESCRIPTION_URL")),
				getExternalAnchor(field.getDescriptionUrl())});

		// Any non-zero hierarchy mode reads as yes.
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_HIERARCHY_MODE")),
				(field.getHierarchyMode() != 0) ? yes : no});

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_HIERARCHY")),
				escapeHtml(field.getHierarchy()) });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_SELECT_LIST_BEHAVIOR")),
				getFieldSelectType(field.getSelectListBehavior()) });

		
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_SEARCHABLE")),
				(field.isDataFieldSearchable()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_INDEXED")),
				(field.isKeywordSearchable()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_THUMBNAIL")),
				(field.isThumbnailOption()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_SORT_FIELD")),
				(field.isSortOption()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_DATA_DISPLAY")),
				(field.isDisplayedInData()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_REQUIRED")),
				(field.isRequired()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_UNIQUE")),
				(field.isUseUniqueValues()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_ALLOW_REPEAT")),
				(field.isAllowRepeatingValues()) ? yes : no });
	
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_VALUE_LIST_ALLOWED")),
				(field.isValueListAllowed()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FUZZY_DATES")),
				(field.isFuzzyDate()) ? yes : no });

		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_DELIMITER_TYPE")),
				getDelimiterType(field.getDelimiterType()) });

		IntegerRange iRange = field.getIntegerRange();
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_INTEGER_RANGE_ENFORCE")),
				(iRange != null) ? yes : no });

			// The range row is added only when the range is present, formatted as min .. max, for
			// example 1 .. 10.
			if (iRange != null) {
				writeTableRow(buf, new String[] {
						"&nbsp;",
						emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_INTEGER_RANGE")),
						"" + iRange.getMinValue() + " .. " + iRange.getMaxValue() });
		}
	}
	
	// collect the display names of the field's mappings in every mapping standard
	public List getStandardsMapping(BaseEntityField field){
		// Returns an empty list when the field has no mappings in the cached standard, which makes
		// callers fall back to their two-cell rows.
		List mappingList = new ArrayList();
		for (int i =0; i < MAPPING_STANDARDS.length; ++i) {
			FieldMapping[] fm = (FieldMapping[])field.getFieldMappings((MAPPING_STANDARDS[i]).getStandardID()).toArray(new FieldMapping[0]);
			for (int j = 0; j < fm.length; ++j) {
				mappingList.add(fm[j].getDisplayName());
			}
		}
		return mappingList;
	}
	
	protected String getAnchor(BaseTemplateElement element) {
		// With forWeb a named target made of "bt" and the element's hash code wraps the escaped
		// name; getAnchorRef builds the matching link, so both must be given the same element
		// object. Without forWeb only the escaped name is returned.
		if (forWeb == true) {
			return "<a name='bt" + element.hashCode() + "'>" + escapeHtml(element.getDisplayName()) + "</a>";
		} else {
			return escapeHtml(element.getDisplayName());
		}
	}
	
	protected String getExternalAnchor(String url) {
		// Only strings starting with http: in any letter case become links, the same escaped text
		// serving as address and label; anything else, including an https: address, is returned
		// escaped as plain text.
		if (url != null && url.toLowerCase().startsWith("http:")) {
			String text = escapeHtml(url);
			return "<a href='" + text + "'>" + text + "</a>";
		}
		
		return escapeHtml(url);
	}
	
	protected String getAnchorRef(BaseTemplateElement element) {
		// Produces an emphasized link to the target that getAnchor writes for the same element, or
		// the plain escaped name when not for the web.
		if (forWeb == true) {
			return "<a href='#bt" + element.hashCode() + "'>" + emphasize(escapeHtml(element.getDisplayName())) + "</a>";
		} else {
			return escapeHtml(element.getDisplayName());
		}
	}
	
	/**
	 * Replaces the five HTML-special characters with entities and keeps every other character; a
	 * null input returns null. For a<b & 'c' the result is a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Wraps text in em tags without escaping it, so callers escape first where the text comes from
	 * data.
	 */
	protected String emphasize(String s) {
		return "<em>" + s + "</em>";
	}

	protected String bold(String s) {
		return "<b>" + s + "</b>";
	}

	/**
	 * Writes the bold anchored type name, a parent row only when the type has a parent, and the
	 * type's layout label.
	 */
	protected void writeEntityProperties(BaseEntityType entityType, StringBuffer buf) {		
		// bold the entity type
		writeTableRow(buf, bold(getAnchor(entityType)));
		
		if (entityType.getParentEntityType() != null) writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_PARENT")),
				getAnchorRef((BaseEntityType) entityType.getParentEntityType()) });

		int t = entityType.getFieldGroupType();
		
		writeTableRow(buf, new String[] {
				"&nbsp;",
				emphasize(PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_DISPLAY_TYPE")),
				getEntityDisplayType(t) });
	}
	
	/**
	 * Maps layout codes 1 to 4 to their labels; any other code gives an empty string.
	 */
	public String getEntityDisplayType(int t) {
		switch(t) {
			case 1: return LIT_DISP_LAYOUT_SINGLE;
			case 2: return LIT_DISP_LAYOUT_FIELDNAMES;
			case 3: return LIT_DISP_LAYOUT_FIELDGROUPS;
			case 4: return LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS;
		}
		
		return "";
	}
	
	/**
	 * Codes 1 and 2 map to the first-letter and automatic list labels; any other value gives the
	 * first-letter-without label.
	 */
	public String getFieldSelectType(int t) {
		switch(t) {
			case 1: return LIT_FIRST_LETTER; 
			case 2: return LIT_AUTO_LIST;
		}
		
		return LIT_FIRST_LETTER_WO;
	}
	
	/**
	 * Codes 1 to 4 map to field, single, comma and semicolon labels; anything else returns the
	 * literal "None", which is not looked up as a display resource.
	 */
	public String getDelimiterType(int del) {
		switch (del) {
		case 1: return LIT_FIELD;
		case 2: return LIT_SINGLE;
		case 3: return LIT_COMMA;
		case 4: return LIT_SEMI;
		}
		return "None";
	}

	/**
	 * Code 1 is left-justified, 2 centered, and any other value expanded.
	 */
	protected String getFieldDisplayType(int t) {
		switch(t) {
			case 1: return LIT_FIELDDISP_LJUST;
			case 2: return LIT_FIELDDISP_CENTER;
		}
		
		return LIT_FIELDDISP_EXPAND;
	}
	
	/**
	 * Writes a one-column list of element names under a title; a null element is shown as
	 * CollectionsThumbSortBase.CHOICE_NONE.
	 */
	protected void writeFieldTableNoPicks(String title, Iterator iter, StringBuffer buf) {
		writeTableTitle(buf, title, 3);
		// The empty second title still yields a three-column header through the two-title
		// overload.
		writeTableHeader(buf, PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_FIELD_NAME"), "");
		while (iter.hasNext()) {
			BaseTemplateElement field = (BaseTemplateElement) iter.next();
			writeTableRow(buf,
					(field != null) ? getAnchorRef(field) : CollectionsThumbSortBase.CHOICE_NONE,
					"");
		}
		
		writeTableFooter(buf);
	}
	
	/**
	 * Returns the escaped profile name, or without a profile the custom numeric label for field
	 * type 2 and custom text otherwise.
	 */
	protected String translateFieldType(BaseEntityField field) {
		IFieldProfile profile = field.getFieldProfile();

		if (profile == null) {
			if (field.getFieldType() == 2) {
				return PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_CUSTOM_NUMERIC");
			} else {
				return PersonalCollectionsWizard.getDisplayResource("HTML_TEMPLATE_CUSTOM_TEXT");
			}
		} else {
			return escapeHtml(profile.getProfileName());
		}
	}

	/**
	 * Resolves each stored display name to a template field in input order, so the result has the
	 * same size as the input; whatever the lookup returns for a name goes in unchanged, and
	 * writeFieldTableNoPicks shows null entries as the none choice.
	 */
	protected List getFields(CollectionBuildingObject cbo, List fieldNames) {
		BaseTemplateElement[] teArray = new BaseTemplateElement[fieldNames.size()];
		
		int i = 0;
		for (Iterator iterator = fieldNames.iterator(); iterator.hasNext();) {
			String fieldName = (String) iterator.next();
			teArray[i++] =  cbo.getCollectionTemplate().getEntityFieldByDisplayName(fieldName);
		}
		
		// The returned list is fixed-size and backed by the array.
		return Arrays.asList(teArray);
	}

	/**
	 * Writes the style sheet used for the web presentation of the tables.
	 */
	@SuppressWarnings("unused")
	protected StringBuffer writeStyles(StringBuffer buf) {
		// Appends the style sheet and returns the same buffer so calls can be chained.
		buf.append
		(
"<style type=\"text/css\">" + CoreConsts.NL +

"body,table,tr,td,th,a,i,b{}"+CoreConsts.NL+
"ul{margin-bottom:8px;}" + CoreConsts.NL +
"html ul li{margin-left:-1.2em;padding-left:10px;list-style:none; no-repeat 0 .5em ;}" + CoreConsts.NL +
"body{font:small/122% arial;font:x-small;margin:25px;}" + CoreConsts.NL +
"body * {line-height:122%;}" + CoreConsts.NL +
"table{font-size:inherit;font:x-small; padding: 15px;}" + CoreConsts.NL +
"html>body{font:84.5%/122% arial;}" + CoreConsts.NL +
"table, pre, code, select, input, font{font-size:100%;}" + CoreConsts.NL +
".big{font-size:127%;font-weight: 900; font-variant: small-caps;}" + CoreConsts.NL +
".treven{background-color: #e0e0e0; height: 96px; }" + CoreConsts.NL +
".trodd{background-color: #fafafa; height: 96px; }" + CoreConsts.NL +
".tdurl{padding-left:20px; }" + CoreConsts.NL +

"small{font-size:92%;}" + CoreConsts.NL +
"a,a b{color:blue;}" + CoreConsts.NL +
"a:hover{color:blue;}" + CoreConsts.NL +
"a:visited{color:blue;}" + CoreConsts.NL +
"</style>" + CoreConsts.NL 
		);

		return buf ;
	}
}
