/*
 * Command-line helper that builds one theme per argument, giving the i-th theme the i-th test
 * background and saving it under THEME_DIR with the argument as its name.
 */
package com.talrabex.insight.collectionmanager.util;

import com.talrabex.insight.core.util.DefaultTheme;

public class CollectionTheme extends DefaultTheme
{
    static final long serialVersionUID = 3931011786481580973L;
    
    /**
     * Indexed by argument position, so a fourth argument throws ArrayIndexOutOfBoundsException.
     */
    private static String[] testBGs = {
    	"images/cmm_splash.jpg", 
    	"images/cmm_about.jpg",
    	"images/about_cmm.jpg" 
    };
    
    public static void main(String[] args) {
    	for(int i = 0; i < args.length; i++) {
	    	DefaultTheme themes = new CollectionTheme(args[i], null);
	    	themes.setBackgroundImage(testBGs[i]);
	    	themes.saveTheme(THEME_DIR, args[i], themes);
	    	
    	}
    }

    public CollectionTheme(String name, String bgImageSource)
    {
		super(name, bgImageSource);
    }
    
}
