/*
 * Saves a theme with a generated background image into the theme directory under the working
 * directory, then checks that it is listed among the available themes and loads back with a
 * background size and a preview image. The finally block removes the theme's folder and .thm file
 * whether or not the checks pass.
 */
package com.talrabex.insight.collectionmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.DefaultTheme;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollectionThemeTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedThemeIsListedAndLoads() throws Exception
	{
		File bg = tmp.newFile("bg.jpg");
		ImageIO.write(new BufferedImage(900, 650, BufferedImage.TYPE_INT_RGB), "jpg", bg);
		// The name carries the nanosecond clock because the theme directory belongs to the working
		// directory, so a theme with a fixed name could clash with one left there earlier.
		String name = "test-theme-" + System.nanoTime();
		CollectionTheme theme = new CollectionTheme(name, null);
		theme.setBackgroundImage(bg.getPath());
		// themes live in Theme-Templates of the current directory
		File dir = new File(DefaultTheme.THEME_DIR);
		try
		{
			theme.saveTheme(DefaultTheme.THEME_DIR, name, theme);
			assertTrue(Arrays.asList(DefaultTheme.getAvailableThemes(DefaultTheme.THEME_DIR)).contains(name));
			DefaultTheme loaded = (DefaultTheme) CollectionTheme.getTheme(DefaultTheme.THEME_DIR, name);
			assertEquals(new Dimension(803, 590), loaded.getBackgroundDimension());
			assertNotNull(loaded.getPreviewImage());
		}
		finally
		{
			CoreUtilities.cleanDirectory(new File(dir, name), true, true, true);
			new File(dir, name + ".thm").delete();
			// File.delete removes a directory only when it is empty, so a theme directory that
			// already held other themes stays in place.
			dir.delete();
		}
	}
}
