package com.talrabex.insight.core.catalog;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.util.CoreUtilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

/**
  * Manager class for keeping track of templates(s)
  */
public class TemplateManager
{
	/** The file suffix of stored template files */
	public static String TEMPLATE_SUFFIX = ".tmpl";

	/** The directory for storing template files */
	public static final String TEMPLATE_DIR = ".Template-Files";

	/** The path of the directory where template files are stored */
	public static String TEMPLATE_WORK_PATH = CoreUtilities.getUserHomeDirFilepath(TEMPLATE_DIR, "LunaImaging");

	/**
	  * Saves an (unpublished) PersistentCatalogTemplate object to the filesystem.
	  * @param template the PersistentCatalogTemplate object to be serialized
	  * @return whether a file was (absolutely) successfully written
	  */
	public static boolean saveUnpublishedTemplate(BaseTemplate template)
	{
		String fileName = template.getTemplateName() + TEMPLATE_SUFFIX;

		if (template instanceof PersistentCatalogTemplate)
		{
			PersistentCatalogTemplate pcTemplate = (PersistentCatalogTemplate)template;

			boolean isDifferentTemplateName =
				pcTemplate.getFileName() != null && !pcTemplate.getFileName().equals(fileName);

			if (isDifferentTemplateName)
			{
				File lastTemplateFile = new File(TEMPLATE_WORK_PATH, pcTemplate.getFileName());

				if (isDifferentTemplateName && lastTemplateFile.exists())
				{
					lastTemplateFile.delete();
				}
			}

			pcTemplate.setFileName(fileName);
		}

		return CoreUtilities.writeSerializeableObjectToFS(new File(TEMPLATE_WORK_PATH), fileName, template, true);
	}



	/**
	  * Delete saved (unpublished) template
	  * @param template the BaseTemplate object to be deleted
	  * @return whether a file was successfully deleted
	  */
	public static boolean deleteUnpublishedTemplate(BaseTemplate template)
	{
		String fileName = template.getTemplateName() + TEMPLATE_SUFFIX;

		return CoreUtilities.removeSerializeableObjectFromFS(new File(TEMPLATE_WORK_PATH), fileName, template);
	}

	/**
	  * Deletes a saved (unpublished) template file by its name (without suffix).
	  * @param tempTemplateFilename name of the file to delete
	  * @return whether the file was successfully deleted
	  */
	public static boolean deleteUnpublishedTemplate(String tempTemplateFilename)
	{
		String fileName = tempTemplateFilename + TEMPLATE_SUFFIX;

		return new File(TEMPLATE_WORK_PATH, fileName).delete();
	}

	/**
	  * Load a saved (unpublished) template.
	  */
	public static PersistentCatalogTemplate loadUnpublishedTemplate(String fileName)
	{
		if (fileName == null || fileName.trim().equals(""))
			return null;

		if (!fileName.endsWith(TEMPLATE_SUFFIX))
			fileName += TEMPLATE_SUFFIX;

		PersistentCatalogTemplate template = (PersistentCatalogTemplate)
			CoreUtilities.loadSerializeableObjectFromFS(new File(TEMPLATE_WORK_PATH), fileName);

		if (template != null)
		{
			template.setNewTemplate(true);
			template.setFileName(fileName);
		}

		return template;
	}

	/**
	  * Check to see if the templateName has already been used as a filename
	  */
	public static boolean doesTemplateExist(String templateName)
	{
		return new File(TEMPLATE_WORK_PATH, templateName + TEMPLATE_SUFFIX).exists();
	}

	/**
	  * Return all saved (unpublished) templates
	  */
	public static Map getUnpublishedTemplates()
	{
		Map result = new HashMap();

		File workDir = new File(TEMPLATE_WORK_PATH);

		// We were just created
		if (workDir.mkdirs())
			return result;

		String[] fileList = workDir.list(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return name.endsWith(TEMPLATE_SUFFIX);
				}
			});

		for (int i = 0; i < fileList.length; i++)
		{
			String templateName = fileList[i].substring(0, fileList[i].indexOf(TEMPLATE_SUFFIX));

			if (!result.containsKey(templateName))
				result.put(templateName, null);
		}

		return result;
	}
}
