package com.talrabex.insight.core.util;

import com.talrabex.insight.core.iface.Theme;
import com.talrabex.insight.core.theme.ThemeImageCreator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * A theme, and the store of themes.  A theme named N saved in directory D is the
 * serialized object D/N.thm plus its images in D/N/: the images made from its
 * background image by ThemeImageCreator, and its preview.  The methods without a
 * directory use THEME_DIR; subclasses with a directory of their own override them.
 */
public class DefaultTheme implements Theme, Serializable
{
	/**
	 * Must stay the same, or saved .thm files no longer read back.
	 */
	static final long serialVersionUID = 3931011786481580971L;

	/** Whether images are resampled while being resized */
	public static boolean resampleDuringResize = true;

	/** The directory of the themes */
	public static final String THEME_DIR = "Theme-Templates";

	protected static final String THEME_SUFFIX = ".thm";
	/**
	 * The size that ThemeImageCreator makes the background images at.
	 */
	protected static final int BACKGROUND_WIDTH = 803;
	protected static final int BACKGROUND_HEIGHT = 590;
	/**
	 * The preview size; 803x590 scaled to width 320 gives height 590*320/803 = 235.
	 */
	protected static final int PREVIEW_WIDTH = 320;
	protected static final int PREVIEW_HEIGHT = 235;

	protected String name;
	protected String description = "";
	protected String bgImageSource;
	protected Color blendColor = Color.lightGray;

	// The images live in files; these hold them once loaded or made
	protected transient ImageIcon backgroundImage;
	/**
	 * Transient, so a .thm file holds no images; they are read again from the theme's image files.
	 */
	protected transient ImageIcon previewImage;

	public DefaultTheme(String name, String bgImageSource)
	{
		this.name = name;
		this.bgImageSource = bgImageSource;
	}

	////////////////////////////////////////////////////
	// The store

	/** @return the names of the themes saved in dir, sorted */
	public static String[] getAvailableThemes(String dir)
	{
		String[] files = new File(dir).list(new FilenameFilter()
			{
				public boolean accept(File d, String fileName)
				{
					return fileName.endsWith(THEME_SUFFIX);
				}
			});
		// list gives null when dir is missing or cannot be read; that means no themes.
		if (files == null)
		{
			return new String[0];
		}
		for (int i = 0; i < files.length; i++)
		{
			// Strips the suffix: "Blue.thm" gives "Blue".
			files[i] = files[i].substring(0, files[i].length() - THEME_SUFFIX.length());
		}
		Arrays.sort(files);
		return files;
	}

	/** @return the theme saved in dir under name, or null if it cannot be read */
	public static Theme getTheme(String dir, String name)
	{
		return (Theme) CoreUtilities.loadSerializeableObjectFromFS(new File(dir), name + THEME_SUFFIX);
	}

	/**
	 * Saves a theme in dir under name: makes its images and preview, then writes it.
	 * @throws IllegalStateException if the theme cannot be written
	 */
	public void saveTheme(String dir, String name, Theme theme)
	{
		((DefaultTheme) theme).setName(name);
		// The images come first: the preview is made from the background image they load, and the
		// theme is written last.
		generateThemeImages(theme);
		generateThemePreview(dir, theme);
		if (!CoreUtilities.writeSerializeableObjectToFS(new File(dir), name + THEME_SUFFIX, theme, true))
		{
			throw new IllegalStateException("Could not save the theme " + name + " in " + dir);
		}
	}

	/** @return the directory of the theme's images in dir, created if asked */
	public String getThemeImagesDir(String dir, Theme theme, boolean create)
	{
		// The directory is named after the theme, so renaming a theme points it at a different
		// directory.
		File imagesDir = new File(dir, theme.getName());
		if (create)
		{
			imagesDir.mkdirs();
		}
		return imagesDir.getPath();
	}

	public String getThemeImagesDir(Theme theme, boolean create)
	{
		return getThemeImagesDir(THEME_DIR, theme, create);
	}

	/**
	 * Zips the theme's images (e.g. for upload).
	 * @return the path of the zip file, dir/name.zip, or null if it could not be written
	 */
	public String createThemeImagesZip(String dir, Theme theme)
	{
		File zipFile = new File(dir, theme.getName() + ".zip");
		// With no images directory, listFiles gives null and an empty zip is written.
		File[] files = new File(getThemeImagesDir(dir, theme, false)).listFiles();
		try
		{
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
			try
			{
				for (int i = 0; files != null && i < files.length; i++)
				{
					// Entries are flat file names, with no directory part.
					zip.putNextEntry(new ZipEntry(files[i].getName()));
					FileInputStream in = new FileInputStream(files[i]);
					try
					{
						in.transferTo(zip);
					}
					finally
					{
						in.close();
					}
					zip.closeEntry();
				}
			}
			finally
			{
				// Closing writes the zip's central directory, so the path is returned only after
				// it is closed.
				zip.close();
			}
			return zipFile.getPath();
		}
		catch (IOException e)
		{
			CoreUtilities.logException("createThemeImagesZip " + zipFile, e);
			return null;
		}
	}

	public String createThemeImagesZip(Theme theme)
	{
		return createThemeImagesZip(THEME_DIR, theme);
	}

	/** Makes the theme's images (background and browser images) from its background image source */
	protected void generateThemeImages(Theme theme)
	{
		ThemeImageCreator gen = new ThemeImageCreator(resampleDuringResize);
		gen.setDestinationDir(getThemeImagesDir(theme, true));
		gen.setBgImage(theme.getBGImageSource());
		gen.setBkgdColor(((DefaultTheme) theme).getBlendColor());
		gen.create(BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
		((DefaultTheme) theme).setBackgroundImage(loadIcon(((DefaultTheme) theme).getBackgroundImageFileName(THEME_DIR)));
	}

	/** Makes the theme's preview from its background image, and writes it if the theme's images directory exists */
	protected void generateThemePreview(String dir, Theme theme)
	{
		DefaultTheme t = (DefaultTheme) theme;
		// Made from the background image just loaded by generateThemeImages.
		t.setPreviewImage(theme.getBackgroundImage());
		// Without the images directory the preview is kept in memory only.
		if (t.previewImage != null && new File(getThemeImagesDir(dir, theme, false)).isDirectory())
		{
			try
			{
				// The cast holds because setPreviewImage always builds the preview from a
				// BufferedImage; being RGB with no alpha lets the JPEG writer take it.
				ImageIO.write((BufferedImage) t.previewImage.getImage(), "jpg", new File(t.getPreviewImageFileName(dir)));
			}
			catch (IOException e)
			{
				CoreUtilities.logException("generateThemePreview " + theme.getName(), e);
			}
		}
	}

	protected void generateThemePreview(Theme theme)
	{
		generateThemePreview(THEME_DIR, theme);
	}

	////////////////////////////////////////////////////
	// Images

	/** Loads an image file, or a classpath image where there is no such file; null for a null path */
	protected static ImageIcon loadIcon(String path)
	{
		if (path == null)
		{
			return null;
		}
		// read the bytes, so that a rewritten file is not taken from the image cache
		return (new File(path).isFile() ? new ImageIcon(CoreUtilities.importFileBytes(path)) : CoreUtilities.getIcon(path));
	}

	public String getBackgroundImageFileName(String dir)
	{
		return getThemeImagesDir(dir, this, false) + File.separator + "insightbackground.jpg";
	}

	/** @return the background image, read from the theme's images in dir if not yet at hand */
	public ImageIcon getBackgroundImage(String dir)
	{
		// Loaded lazily; while the file is missing this returns null and tries again on the next
		// call.
		if (backgroundImage == null && new File(getBackgroundImageFileName(dir)).isFile())
		{
			backgroundImage = loadIcon(getBackgroundImageFileName(dir));
		}
		return backgroundImage;
	}

	public ImageIcon getBackgroundImage()
	{
		return getBackgroundImage(THEME_DIR);
	}

	/** @return the size of the background image, or null if there is none */
	public Dimension getBackgroundDimension(String dir)
	{
		ImageIcon icon = getBackgroundImage(dir);
		return (icon == null ? null : new Dimension(icon.getIconWidth(), icon.getIconHeight()));
	}

	public Dimension getBackgroundDimension()
	{
		return getBackgroundDimension(THEME_DIR);
	}

	/** Sets the image file (or classpath image) the theme is made from, and makes the preview */
	public void setBackgroundImage(String path)
	{
		bgImageSource = path;
		backgroundImage = loadIcon(path);
		// The preview is made again, and written to THEME_DIR if this theme's images directory is
		// there.
		generateThemePreview(this);
	}

	public void setBackgroundImage(ImageIcon icon)
	{
		backgroundImage = icon;
	}

	public String getPreviewImageFileName(String dir)
	{
		return getThemeImagesDir(dir, this, false) + File.separator + "preview.jpg";
	}

	public String getPreviewImageFileName()
	{
		return getPreviewImageFileName(THEME_DIR);
	}

	/** @return the preview, read from the theme's images if not yet at hand, or null */
	public ImageIcon getPreviewImage()
	{
		if (previewImage == null && new File(getPreviewImageFileName()).isFile())
		{
			previewImage = loadIcon(getPreviewImageFileName());
		}
		return previewImage;
	}

	public void setPreviewImage(ImageIcon icon)
	{
		setPreviewImage(icon, PREVIEW_WIDTH, PREVIEW_HEIGHT);
	}

	/** Sets the preview to the image scaled to the width, showing its top part of the height */
	public void setPreviewImage(ImageIcon icon, int width, int height)
	{
		// An ImageIcon that failed to load reports a width of -1, which gives no preview.
		if (icon == null || icon.getIconWidth() <= 0)
		{
			previewImage = null;
			return;
		}
		BufferedImage preview = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = preview.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// The height follows the aspect ratio, so taller images are cut at the bottom and shorter
		// ones leave black below.
		g.drawImage(icon.getImage(), 0, 0, width, icon.getIconHeight() * width / icon.getIconWidth(), null);
		g.dispose();
		previewImage = new ImageIcon(preview);
	}

	////////////////////////////////////////////////////
	// Properties

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBGImageSource()
	{
		return bgImageSource;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Color getBlendColor()
	{
		return blendColor;
	}

	public void setBlendColor(Color color)
	{
		blendColor = color;
	}
}
