package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.UIConfiguration;
import com.talrabex.insight.core.util.BaseResourceBundle;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

/**
 * <pre>
 * The main wizard class for the Personal Collections Manager application. This class 
 * is responsible for running the UI and providing access to global-level parameters
 * that get referenced in many places.
 * 
 * All instance of this class get handed a reference to an instance of 
 * {@link CollectionParameters}, which is a object whose purpose is to provide a 
 * consolidated source of application information. The PersonalCollectionWizard
 * class creates a new instance of a CollectionParameters object when the class is 
 * instantiated.
 *
 */

public class PersonalCollectionsWizard
	extends InsightWizard
	implements PersonalCollectionsConsts
{
	/** The title of the Personal Collections Manager application window. */
	protected static String PCM_WIZARD_TITLE = "";

	/**
	* For storing a list of active wizard instances (useful should multiple instances
	*  be displayed as once).
	*/
	protected static List wizardList = new ArrayList();

	GroupWorkspace groupWorkSpace = null;

	/**
	 * Wrapper object for fetching resource objects
	 */
	public static BaseResourceBundle bundle = null;

	/**
	 * Fetches and returns a display resource with the given name.
	 *
	 * @param resourceName the name of the resource to fecth
	 * @return the requested display resource
	 */

	public static String getDisplayResource(String resourceName)
	{
		String result = null;

		try
		{
			if (bundle != null)
			{
				// The lookup key is the resource name with a "T_" prefix, so "EXIT_CONFIRM_TITLE"
				// is read as "T_EXIT_CONFIRM_TITLE", and any macro references in the value are
				// resolved.
				result = UIManager.getResourceManager().resolveMacroReferences(bundle.getString("T_" + resourceName));
			}
		}
		catch (MissingResourceException e) { }

		// If the bundle failed to load or the key is missing, the caller gets the resource name
		// back, so the UI shows the raw name instead of failing.
		return((result == null) ? resourceName : result);
	}

	private CollectionParameters params;

	/**
	 * This block must stay above the wizardSourceName field, because static initializers run in
	 * file order and that field copies PCM_WIZARD_TITLE.
	 */
	static
	{
		bundle = null;

		try
		{
			bundle = PersonalCollectionsUIConfiguration.getBaseResourceBundle("PCM", "PCMWizard");
			// If the bundle comes back null, the resulting exception is caught below, and the
			// title and source name stay "".
			PCM_WIZARD_TITLE = bundle.get("T_PRODUCT");
		}
		catch (Throwable t)
		{
			// Throwable is caught so that a resource failure is logged and does not stop the class
			// from loading.
			CoreUtilities.logException("pcm", t);
		}
	}

	/**
	*  Collection source name (for debugging/logging messages)
	*/
	static String wizardSourceName = PCM_WIZARD_TITLE;

	static
	{
		// the "pcmwizard" system property overrides the source name
		String sourceProperty = System.getProperty("pcmwizard");
		if (sourceProperty != null)
		{
			wizardSourceName = sourceProperty;
		}

		// Registers the VERSION macro that later resolveMacroReferences calls can expand.
		UIManager.getResourceManager().addDictionaryEntry("VERSION", InsightVersion.releaseName());
	}

	/**
	 * Static method for retrieving a collections wizard. The second parameter, <code>reuseExisting</code> 
	 * is used to specify whether an existing wizard should be reused if one is already running on the 
	 * given collection.  E.g., if the <code>reuseExisting</code> parameter set to true, and the
	 * same collection is already running in a previous wizard, then this instance is simply
	 * made visible and returned.  Otherwise, this instance is closed and a new one is started in its place.
	 * 
	 * @param key the source key which indicates which collection information to retrieve
	 * @param reuseExisting a flag indicating whether existing wizards should be reused
	 * 
	 * @return a <code>PersonalColllectionsWizard</code> which is reading and writing to the given collection's
	 * work directory, or null if the key is not a <code>TrinityCollectionInfo</code>
	 * 
	 * @throws InsightWizardException
	 */

	public static PersonalCollectionsWizard getPersonalCollectionsWizard ( CollectionKey key, boolean reuseExisting )
		throws InsightWizardException
	{
		try {
			// A null key, or one that is not a TrinityCollectionInfo, falls through and returns
			// null without touching the wizard list.
			if(key != null && key instanceof TrinityCollectionInfo ){
				PersonalCollectionsWizard wizard = null ;
				TrinityCollectionInfo tci = (TrinityCollectionInfo)key;
				for(Iterator iter=wizardList.iterator(); iter.hasNext();){
					wizard = (PersonalCollectionsWizard)iter.next();
					// Terminated wizards are pruned here so they are never reused or disposed
					// twice.
					if(wizard.isTerminated())
					{
						iter.remove();
						continue;
					}
					// This is an identity comparison, so only wizards holding the very manager
					// instance returned for this server address and port are affected.
					if(CollectionBuildingManager.getInstance(tci.getServerAddress(), tci.getServerPort()) == wizard.params.getCollectionBuildingManager()){
						if (reuseExisting)
						{ // then check to see whether we're opening the same one
							// The same collection is already open, so it is brought forward and no
							// new wizard is created. A different collection on the same manager is
							// closed instead.
							if (CollectionKeyDistributor.keysAgree(tci, wizard.params.getCollectionBuildingObject().getTCI()))
							{
								wizard.getMainWizardWindow().toFront();
								wizard.getMainWizardWindow().show();
								return wizard;
							}
							else
							{
								wizard.getMainWizardWindow().dispose();
								iter.remove();
							}
						}
						else
						{
							// When reuse is off, every live wizard on this manager is closed,
							// leaving the new one as the only wizard for that server.
							wizard.getMainWizardWindow().dispose();
							iter.remove();
						}
					}
				}
				// Reaching this line means no matching wizard was returned, so a fresh one is
				// always registered and executed.
				wizard = new PersonalCollectionsWizard((TrinityCollectionInfo) key, reuseExisting);				
				wizardList.add( wizard );
				wizard.execute();
				System.out.println("Working PC directory is: "+CollectionBuildingManager.getCollectionManagementDirectory());
				System.out.println("Resampling during resize mode is: "+CollectionBuildingManager.getResampleDuringResize());
				return wizard;
			}
		} catch (CollectionBuildingIOException exception ) {
			throw new InsightWizardException(exception);
		}
		return null;
	}

/** 
* Creates a new wizard instance.
* @param tci the key which identifies a set of collection information from the
*            server.
* @param isReuseMode a flag choosing the edit panels instead of the
*                    creation wizard panels.
* 
* @throws InsightWizardException thrown if there is an error with the wizard
* instance.
*/
	public PersonalCollectionsWizard( TrinityCollectionInfo tci, boolean isReuseMode ) throws InsightWizardException
	{
		// The order of the argument array is relied on in initializeWizard, which reads args[0] as
		// the key and args[1] as the mode flag.
		super((isReuseMode ? "com/talrabex/insight/client/pcm/panels/pcmedit" : "com/talrabex/insight/client/pcm/panels/pcmwizard"), new Object[] {tci, new Boolean(isReuseMode)});
	}

/**
* Initializes the wizard and its collection parameters
* @throws InsightWizardException thrown if there is an error initializing the wizard
*/
	protected void initializeWizard() throws InsightWizardException
	{
		try
		{

			// params is assigned before super.initializeWizard, so that createApplicationModel and
			// getUIConfiguration have it if they are called during that initialization.
			params = new CollectionParameters((TrinityCollectionInfo) args[0], ((Boolean) args[1]).booleanValue());
			params.getCollectionBuildingObject().setPersonalCollection(true);
		}
		catch (CollectionBuildingIOException e)
		{
			throw new InsightWizardException(e);
		}

		super.initializeWizard();
	}

	/**
	* Builds a model of the given class from the parent node and the collection parameters.
	*/
	public BaseModelAdapter createApplicationModel(Class modelClass, UINode parent) throws Throwable
	{
		// Each model class needs a public constructor taking (UINode, CollectionParameters), and
		// reflection errors propagate to the caller as Throwable.
		return (BaseModelAdapter) modelClass.getConstructor(
					new Class[] {UINode.class, CollectionParameters.class})
				.newInstance(new Object[] {parent, params});
	}


	public void setParentGroupWorkspace(GroupWorkspace groupWorkSpace)
	{
		this.groupWorkSpace = groupWorkSpace;
	}

/**
* @see InsightWizard#getApplicationTitle()
*/
	public String getApplicationTitle()
	{
		return(PCM_WIZARD_TITLE);
	}

/**
* @see InsightWizard#getApplicationRoot()
*/
	public String getApplicationRoot()
	{
		return ("PCM");
	}

/**
* @see InsightWizard#getApplicationPrefix()
*/
	public String getApplicationPrefix()
	{
		return("PCMWizard");
	}

/**
* @see InsightWizard#getApplicationIconName()
*/
	public String getApplicationIconName()
	{
		return("images/insight-icon.gif");
	}

	/**
	 * This is only valid after initializeWizard has assigned params.
	 */
	public UIConfiguration getUIConfiguration() {
		return params.getUIConfiguration() ;
	}

}
