package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.ExtensionFileFilter;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.collectionmanagement.BaseTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The purpose of this class is to provide basic management of 
 * PCM look and feel 'themes'. Themes are stored on the local hard
 * drive as serialized {@link com.talrabex.insight.server.collectionmanagement.BaseTheme} objects. 
 * 
 * <p>Theme files are read from and written to the
 * {@link #THEME_DIRECTORY} directory under the user's home directory.
 * This class cannot be used to install and update themes, only to store
 * and read theme info.
 * 
 *
 */
public class ThemeManager
{
	/**
	 * Default location of theme files, resolved against the user's
	 * home directory.
	 */
	public static final String THEME_DIRECTORY = InsightUtilities.getUserHomeDirFilepath("Theme-Files", "LunaImaging");

	/**
	 * The suffix assigned to all theme files.
	 */
	public static final String THEME_SUFFIX = ".thm" ;

	public static BaseTheme getInstance( String name ) {
		return new BaseTheme( false, name, "" ) ;
	}

	public static BaseTheme getInstance( boolean systemDefault ) {
		return new BaseTheme( systemDefault, "custom", "" ) ;
	}

	/**
	 * Lists available themes as a String array. All of the strings in the
	 * array will end with the file extension <code>.thm</code>, as this method
	 * does not strip file extensions.
	 * 
	 * @return an array of filenames--the ends of these names will be <code>.thm</code>--
	 * or <code>null</code> if an error occurs
	 */
	public static String[] listAvailableThemes() {
		File dir = new File( ThemeManager.THEME_DIRECTORY ) ;

		return dir.list( new ExtensionFileFilter( ThemeManager.THEME_SUFFIX.substring( 1 ) )) ;
	}

	public static void saveThemeObject( BaseTheme theme ) throws IOException {
		File ddir = new File( ThemeManager.THEME_DIRECTORY ) ;
		File dest = new File( ddir, theme.getName() + ThemeManager.THEME_SUFFIX ) ;
		FileOutputStream fos = new FileOutputStream( dest ) ;
		ObjectOutputStream oos = new ObjectOutputStream( fos ) ;

		oos.writeObject( theme ) ;
		oos.flush() ;
		oos.close() ;
	}

	public static BaseTheme readThemeObject( String name ) throws IOException, ClassNotFoundException {
		File ddir = new File( ThemeManager.THEME_DIRECTORY ) ;

		if ( !name.endsWith( ThemeManager.THEME_SUFFIX ) )
			name += ThemeManager.THEME_SUFFIX ;

		File src = new File( ddir, name ) ;
		FileInputStream fis = new FileInputStream( src ) ;
		ObjectInputStream ois = new ObjectInputStream( fis ) ;

		BaseTheme theme = (BaseTheme)ois.readObject() ;
		ois.close() ;

		return theme ;
	}

	/**
	 * Writes ten sample themes, then reads back and prints every available theme.
	 */
	public static void main( String[] args ) throws Throwable {
		BaseTheme theme = null ;

		for ( int q = 0; q < 10; q++ ) {
			theme = ThemeManager.getInstance( "Theme " + q ) ;
			theme.setBackgroundImage( "images/" + theme.getName() + ".jpg" ) ;
			ThemeManager.saveThemeObject( theme ) ;
		}

		String[] names = ThemeManager.listAvailableThemes() ;
		for ( int q = 0; q < names.length; q++ ) {
			BaseTheme another = ThemeManager.readThemeObject( names[ q ] ) ;
			System.out.println( "theme[" + q + "]: " + another.getName() + " bk: " + another.getBackgroundImage() ) ;
		}
	}
}
