package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.Splash;

import javax.swing.ImageIcon;

/**
 * Extends com.talrabex.insight.client.Splash and adds CollectionManager specific behavior.
 */
public class CollectionManagerSplash extends Splash
{
	/** Creates the Splash object */
	public CollectionManagerSplash(ImageIcon logoIcon, ImageIcon backgroundIcon, ImageIcon progressBackgroundIcon,
								   String logoText, String versionText)
	{
		super(logoIcon, backgroundIcon, progressBackgroundIcon, logoText, versionText, 1);
	}
	
	/** Returns the splash title */
	public String getSplashTitle()
	{
		return CollectionManager.getDisplayResource("PRODUCT");
	}
	
	/** Returns the splash prompt */
	public String getSplashPrompt()
	{
		return CollectionManager.getDisplayResource("CSELECT");
	}
}
