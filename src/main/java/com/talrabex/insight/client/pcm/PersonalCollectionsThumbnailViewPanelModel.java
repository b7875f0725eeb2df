package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ListPaneViewAdapter;
import com.talrabex.insight.server.CriterionValue;
import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.inscribe.EntitySearchQuery;
import com.talrabex.insight.server.inscribe.EntitySearchResult;

import java.awt.Component;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The records step of a personal collection: a search (keywords in any field; none finds all
 * the records) through a PersonalCollectionsSearchView, its results shown as thumbnails by a
 * PersonalCollectionsThumbnailView, a page of 50 at a time, and the records the user picks,
 * kept over all pages in the parameters' selected entity list. The panel holds the text
 * field "search_text", the button firing event_search, the list "thumbnails" (select
 * event_thumb_select), the label "found" and the paging buttons firing event_page_prev and
 * event_page_next, enabled by event_page_enable.
 */
public class PersonalCollectionsThumbnailViewPanelModel extends PersonalCollectionsBasePaneModel
{
	/**
	 * A macro taking the result count, expanded in pagingControlSetResultCount.
	 */
	protected static final String RECORDS_FOUND = PersonalCollectionsWizard.getDisplayResource("RECORDS_FOUND");

	/**
	 * The thumbnails of the page shown.
	 */
	public class ThumbnailList extends Vector
	{
		/**
		 * Clears the page and has the panel show it empty.
		 */
		public void removeAllThumbnails()
		{
			removeAllElements();
			refreshThumbnails();
		}
	}

	/**
	 * The page shown (from 1) and the number of results on a page.
	 */
	public class PagePosition
	{
		/**
		 * 0 until the first page arrives. That keeps page offsets at 0 and the next button
		 * disabled.
		 */
		protected int pageSize;
		protected int page = 1;

		/**
		 * A new search restarts at page 1; paging keeps the page set by the buttons.
		 */
		public void setResultCount(int pageSize, boolean firstPage)
		{
			this.pageSize = pageSize;
			if (firstPage)
				page = 1;
		}

		public void setPage(int page)
		{
			this.page = page;
		}
	}

	public ThumbnailList tv = new ThumbnailList();
	public PagePosition tvPagePosition = new PagePosition();

	protected PersonalCollectionsSearchView searchView;
	protected PersonalCollectionsThumbnailView thumbnailView;
	/**
	 * An empty text finds all the records.
	 */
	protected String searchText = "";
	/**
	 * The total over all pages, not the count on this page.
	 */
	protected int resultCount;
	protected String found = "";

	public PersonalCollectionsThumbnailViewPanelModel(UINode node, CollectionParameters params)
	{
		super(node, params);
		thumbnailView = new PersonalCollectionsThumbnailView(this);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		listenOnEvent("event_search", "onSearch");
		listenOnEvent("event_thumb_select", "onThumbnailSelect");
		listenOnEvent("event_page_prev", "onPagePrevious");
		listenOnEvent("event_page_next", "onPageNext");
	}

	/** Shows the thumbnails with their captions below them, in rows */
	public void onLateActivate(IWEventBase event) throws InsightWizardException
	{
		JList list = ((ListPaneViewAdapter)getUINode().getChildViewByID("thumbnails")).getJList();
		// With HORIZONTAL_WRAP and a row count of -1, the cells fill rows as wide as the list,
		// with as many rows as needed.
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(-1);
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus)
			{
				// The item's data is {icon, caption}, as built in populate.
				Object[] thumbnail = (Object[])((SelectionItem)value).getApplicationData();
				// The caption goes through the default renderer so the label gets the text and
				// selection colours. The icon is set afterwards.
				JLabel label = (JLabel)super.getListCellRendererComponent(l, thumbnail[1], index, selected, focus);
				label.setIcon((ImageIcon)thumbnail[0]);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
				label.setVerticalTextPosition(SwingConstants.BOTTOM);
				return label;
			}
		});
		// The paging buttons come back only if an earlier search found something.
		pagingControlSetEnabled(resultCount > 0);
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		super.onDeactivate(event);
		deregisterEvent("event_search");
		deregisterEvent("event_thumb_select");
		deregisterEvent("event_page_prev");
		deregisterEvent("event_page_next");
	}

	public String getSearchText() { return searchText; }
	/**
	 * Trimmed, so text of only spaces searches for all records.
	 */
	public void setSearchText(String text) { searchText = text.trim(); }
	public String getRecordsFound() { return found; }

	/** The thumbnails of the page, those chosen selected */
	public List getThumbnails()
	{
		List items = new Vector();
		for (Iterator i = tv.iterator(); i.hasNext();)
		{
			SelectionItem item = (SelectionItem)i.next();
			// The selection comes from the parameters' list, so records picked on other pages stay
			// picked.
			item.setSelected(getSelectionVector().contains(item.getListObject()));
			items.add(item);
		}
		return items;
	}

	/**
	 * Handles event_search: the words typed are looked for in any field of the records; with
	 * none, all the records are found.
	 */
	public void onSearch(IWEventBase event) throws InsightWizardException
	{
		// Created on the first search. The thumbnail view is registered only here, once, so it is
		// not added as a listener again on later searches.
		if (searchView == null)
		{
			searchView = new PersonalCollectionsSearchView(params);
			searchView.entitySearchController.addSearchListener(thumbnailView);
		}
		if (searchText.length() == 0)
		{
			searchView.executeFindAllSearch();
		}
		else
		{
			FieldCriterion criterion = new FieldCriterion();
			criterion.setRelationship(2);
			criterion.setEquivalence(new CriterionValue(searchText));
			Vector criteria = new Vector();
			criteria.add(criterion);
			searchView.executeSearch(false, searchView.buildEntitySearchQuery(criteria));
		}
		// A search without a template leaves no query in the parameters.
		if (params.getEntitySearchQuery() == null)
			updateStatus(STATUS_ERROR, "pcm:MSG_ERROR_NO_TEMPLATE", null);
	}

	/** Handles event_thumb_select: the records picked on this page replace those of it chosen before */
	public void onThumbnailSelect(IWEventBase event)
	{
		List picked = ((IWSelectEvent)event).getSelectedObjects();
		for (Iterator i = tv.iterator(); i.hasNext();)
		{
			SelectionItem item = (SelectionItem)i.next();
			// Removed, then added back if picked. Each record is in the list at most once, and
			// records on other pages are untouched.
			getSelectionVector().remove(item.getListObject());
			if (picked.contains(item))
				getSelectionVector().add(item.getListObject());
		}
	}

	public void onPagePrevious(IWEventBase event)
	{
		// No bounds check here; the buttons are enabled only where a page exists. Page 3 at 50 a
		// page starts at (3 - 1) * 50 = 100.
		tvPagePosition.setPage(tvPagePosition.page - 1);
		thumbnailView.goToPage((tvPagePosition.page - 1) * tvPagePosition.pageSize);
	}

	public void onPageNext(IWEventBase event)
	{
		tvPagePosition.setPage(tvPagePosition.page + 1);
		thumbnailView.goToPage((tvPagePosition.page - 1) * tvPagePosition.pageSize);
	}

	/**
	 * Shows a page of results (called on the searching thread): their thumbnails with the
	 * values of the thumbnail fields.
	 */
	public void populate(EntitySearchResult[] results, int totalResults)
	{
		Vector thumbnails = new Vector();
		// Null results give an empty page.
		for (int i = 0; results != null && i < results.length; i++)
		{
			ImageIcon icon = null;
			try
			{
				// A result with no thumbnail, or with an unreadable URL, is shown without an icon;
				// the error is logged.
				if (results[i].getThumbnail() != null)
					icon = new ImageIcon(new URL(results[i].getThumbnail().getUrl()));
			}
			catch (Exception e)
			{
				logException(e);
			}
			String[] captions = results[i].getCaptions();
			// Captions are centred, one per line: {"A", "B"} becomes "<html><center>A<br>B".
			StringBuffer caption = new StringBuffer("<html><center>");
			for (int c = 0; c < captions.length; c++)
				caption.append((c > 0) ? "<br>" : "").append(captions[c]);
			thumbnails.add(new SelectionItem(results[i], false, new Object[] {icon, caption.toString()}));
		}
		// tv is emptied and refilled in place rather than replaced.
		tv.removeAllElements();
		tv.addAll(thumbnails);
		pagingControlSetResultCount(totalResults);
		// Still limited to the pages that exist; see pagingControlSetEnabled.
		pagingControlSetEnabled(true);
		// populate runs on the searching thread, so the panel is refreshed later on the event
		// thread.
		refreshThumbnails();
	}

	/** The records chosen, over all pages */
	public SelectedEntityList getSelectionVector()
	{
		return params.getSelectedEntityList();
	}

	/** The query of the last search, run again for each page */
	public EntitySearchQuery getEntitySearchQuery()
	{
		return params.getEntitySearchQuery();
	}

	public void pagingControlReset()
	{
		tvPagePosition.setPage(1);
	}

	/** Enables the paging buttons where there is a page to go to, or disables them */
	public void pagingControlSetEnabled(boolean enabled)
	{
		createAndFireEnableEvent("event_page_prev_enable", enabled && tvPagePosition.page > 1);
		// Next is on while the pages so far fall short of the total. At 50 a page with 120
		// results, page 2 reaches 100 (on) and page 3 reaches 150 (off).
		createAndFireEnableEvent("event_page_next_enable", enabled && tvPagePosition.page * tvPagePosition.pageSize < resultCount);
	}

	public void pagingControlSetResultCount(int count)
	{
		resultCount = count;
		found = UIManager.expandMacro(RECORDS_FOUND, new Object[] {new Integer(count)});
	}

	/** Has the thumbnail view hear of the progress of the searches */
	public void addResultsController()
	{
		// Needs searchView, which exists only after the first onSearch.
		searchView.entitySearchController.addResultsProgressListener(thumbnailView);
	}

	/** Shows the thumbnails and the count as they now are, on the event thread */
	protected void refreshThumbnails()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				refreshUI();
			}
		});
	}
}
