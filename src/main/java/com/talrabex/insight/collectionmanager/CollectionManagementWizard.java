package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.iface.EventConsts;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.UIConfiguration;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses InsightWizard and implements the specific app
 * framework and functionality for the collection management wizard.
 */
public class CollectionManagementWizard extends InsightWizard 
										implements CollectionManagementConsts, 
										CollectionConstants, EventConsts
{
	protected static List wizardList = new ArrayList();
	protected static final String CMM_WIZARD_TITLE = CollectionManager.getDisplayResource(PRODUCT_NAME);

	private CollectionParameters params;
	private String wizardSource;

	/**
	 * Returns a collection management wizard based on the given ServerKey.
	 *
	 * @param key A ServerKey for wich a wizard should be returned.
	 *
	 * @throws InsightWizardException for problems creating the wizard.
	 */
	public static CollectionManagementWizard getCollectionManagementWizard(CollectionKey key, String wizardSource, boolean editMode)
				throws InsightWizardException
	{
		try
		{
			// A null key or a key of any other type yields null and no wizard.
			if (key != null && key instanceof TrinityCollectionInfo)
			{
				CollectionManagementWizard cmw = null;
				TrinityCollectionInfo tci = (TrinityCollectionInfo)key;

				Iterator i = wizardList.iterator();
				while (i.hasNext())
				{
					cmw = (CollectionManagementWizard)i.next();

					// instances of same manager
					if (CollectionBuildingManager.getInstance(tci.getServerAddress(), tci.getServerPort()) ==
						cmw.params.getCollectionBuildingManager())
					{
						// An existing wizard is reused only in edit mode and only for the same
						// collection. Any other wizard on the same manager is disposed, so at most
						// one stays open per manager.
						if (editMode &&
							CollectionKeyDistributor.keysAgree(tci, cmw.params.getCollectionBuildingObject().getTCI()))
						{
							cmw.getMainWizardWindow().toFront();
							cmw.getMainWizardWindow().show();

							return cmw;
						}
						else
						{
							cmw.getMainWizardWindow().dispose();
							// Removing through the iterator keeps the loop valid while the list
							// shrinks.
							i.remove();
						}
					}
				}

				cmw = new CollectionManagementWizard((TrinityCollectionInfo)key, wizardSource, editMode);
				UINode mainNode = cmw.getMainWizardWindow().getWizardNode();

				// hook up exit listeners
				if (!editMode)
				{
					// Only non-edit wizards exit the JVM on event_exit.
					mainNode.getBaseControllerAdapter().listenOnEvent(mainNode, "event_exit", "onExit");
				}

				// Registered before execute so that later calls and windowClosing can find it.
				wizardList.add(cmw);

				cmw.execute();
				return cmw;
			}
			else
			{
				return null;
			}
		}
		catch(CollectionBuildingIOException e)
		{
			// The checked building error is rethrown as the wizard's own exception type.
			throw new InsightWizardException(e);
		}
	}
	
	/**
	 * Invoked for event_exit; exits the JVM.
	 */
	public void onExit(IWEventHeader event)
	{
		System.exit(0);
	}

	/**
	 * Static Initializer
	 * Load version resource into resource map.
	 */
	static
	{
		UIManager.getResourceManager().addDictionaryEntry("VERSION", InsightVersion.releaseName());
	}

	/** Constructor */
	public CollectionManagementWizard(TrinityCollectionInfo key, String wizardSource, boolean editMode)
							throws InsightWizardException
	{
		super(wizardSource,  new Object[]{key, new Boolean(editMode)});
		this.wizardSource = wizardSource;
		
		// params is assigned only in initializeWizard, so this line relies on that method having
		// run during super(...). Catalog template mode is on only when the wizard source equals
		// CMM_CATALOG_NAME.
		params.setCatalogTemplateMode(this.wizardSource.equals(CMM_CATALOG_NAME));
	}

	/**
	 * Initializes the wizard.
	 *
	 * @throws InsightWizardException indicates problem during
	 * initialization.
	 */
	protected void initializeWizard() throws InsightWizardException
	{
		 // controlling TrinityCollectionInfo
		try
		{
			// args holds the key at index 0 and the edit flag at index 1, in the order the
			// constructor passes them to super; changing either side alone breaks these casts.
			params = new CollectionParameters((TrinityCollectionInfo)args[0], ((Boolean)args[1]).booleanValue());
			params.getCollectionBuildingObject().setPersonalCollection(false); // not a personal collection.
		}
		catch (CollectionBuildingIOException e)
		{
			throw new InsightWizardException(e);
		}

		// params is built before the superclass initialization so that models created through
		// createApplicationModel receive a non-null CollectionParameters.
		super.initializeWizard();
	}

	/** Pulls up models and instantiates proper object */
	public BaseModelAdapter createApplicationModel(Class modelClass, UINode uiNode)
		throws Throwable
	{
		// Each model class must declare a public (UINode, CollectionParameters) constructor; any
		// reflection failure propagates as a Throwable.
		return (BaseModelAdapter)
			modelClass.getConstructor(
					new Class[] {UINode.class, CollectionParameters.class}).
						newInstance(new Object[] {uiNode, params});
	}
	
	/** Indicates that this is embedded in GroupWorkspace */
	GroupWorkspace groupWorkSpace = null;
	public void setParentGroupWorkspace(GroupWorkspace gWorkSpace)
	{
		groupWorkSpace = gWorkSpace;
	}

	/** Returns the application icon name */
	public String getApplicationIconName()
	{
		return CMM_WIZARD_ICON;
	}

	/**  Returns the UI configuration for this wizard */
	public UIConfiguration getUIConfiguration() { return params.getUIConfiguration(); }

	/**
	 * Overridden to do what normal InsightWizard does and also maintain the list of
	 * CollectionManagementWizards in wizardList.  Removes this wizard on true.
	 */
	public boolean windowClosing() throws InsightWizardException
	{
		boolean closing = super.windowClosing();

		if (closing)
		{
			synchronized (wizardList)
			{
				wizardList.remove(this);
			}
		}

		return closing;
	}

	/** Returns the preferences root */
	public String getApplicationPrefix() { return "CMMWizard"; }

	/** Returns the root for this application */
	public String getApplicationRoot()
	{
		return "CMM";
	}

	/** Returns the title for this application */
	public String getApplicationTitle()
	{
		return CMM_WIZARD_TITLE;
	}

	/** Applies the collection manager look and feel */
	public void setLookAndFeel()
	{
		CollectionManager.setLookAndFeel();
	}
}
