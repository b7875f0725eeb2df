package com.talrabex.insight.server.util.metadata.tool;

import com.talrabex.insight.server.util.metadata.Tag;

import java.util.List;

/**
 * MetadataTool defines common metadata tool's API.
 */
public interface MetadataTool {

	/** Represents Exif Information Type */
	public static final String EXIF = "Exif";

	/** Represents Exif summary Information Type */
	public static final String EXIF_SUMMARY = "ExifSummary";

	/** Represents Iptc Informaton Type */
	public static final String IPTC = "Iptc";

	/** Represents XMP Information Type */
	public static final String XMP = "Xmp";

	/** Represents the error message when tag name does not exist. */
	public static final String TAG_NAME_DOES_NOT_EXIST = "Tag name does not exist:";

	/** Represents the error message when tag name is not valid. */
	public static final String INFORMATION_TYPE_DOES_NOT_EXIST = "Information Type does not exist:";

	/** Represents the error message when tag is not found in the stored tag list. */
	public static final String NO_TAG_FOUND = "No tag found: ";

	/** Represents the error message when no tags were read. */
	public static final String TAGS_NOT_READ = "No tags were read.";

	/** Represents the error message when no tags are specified. */
	public static final String NO_TAGS_SPECIFIED = "No tag(s) specified.";

	/** Represents the error message when key is not specified. */
	public static final String KEY_IS_NOT_SPECIFIED = "Key is not specified.";

	/** Represents the error message when value is not pecified. */
	public static final String VALUE_IS_NOT_SPECIFIED = "Value is not specified.";

	/**
	 * Reads all the Exif tags from specified file.
	 *
	 * @param filePath  Path of the file of which Exif tags to be read.
	 *
	 * @return true if "exiv2 -pa filePath" command is successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command. 
	 */
	public boolean readExifTags(String filePath) throws Exception;

	/**
	 * Reads Exif tag(s) from the file.
	 *
	 * @param filePath  Path of the file of which Exif tags to be read.
	 *
	 * @param readAllTags  true if all the Exif tags are to be read.
	 * Otherwise only the 'Exif ASCIT String' tags are read.
	 *
	 * @return true if "exiv2 -pa: filePath" or "exiv2 -pt: filePath" command is successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command.
	 */
	public boolean readExifTags(String filePath, boolean readAllTags) throws Exception;

	/**
	 * Reads all IPTC tag(s) from the file.
	 *
	 * @param filePath  Path of the file of which IPTC tags to be read.
	 *
	 * @return true if "exiv2 -pi: filePath" is successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command.
	 */
	public boolean readIptcTags(String filePath) throws Exception;

	/**
	 * Reads then gets the value of the tag.
	 *
	 * @param filePath  Path of the file of which Exif, Iptc, or XMP tag is to be read.
	 *
	 * @param tagName  Tag name of Exif, Iptc, or XMP which is to be read.
	 *
	 * @return true if "exiv2 -pa|pi:tag filePath" is successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command.
	 *
	 * @see #getValue(String tagName)
	 */
	public boolean read(String filePath, String tagName) throws Exception;

	/**
	 * Gets value of the cached Exif, IPTC, or XMP tag.
	 *
	 * @param tagName  Exif, IPTC, or XMP tag name.
	 *
	 * @return value of the Exif, IPTC, or XMP tag.
	 */
	public String getValue(String tagName);

	/**
	 * Gets type of the cached Exif, IPTC, or XMP tag.
	 *
	 * @param tagName  Exif, IPTC, of XMP tag name.
	 *
	 * @return type of the tag.
	 */
	public String getType(String tagName);

	/**
	 * Gets the Exif, IPTC, or XMP Tag object of the cached tag.
	 *
	 * @param tagName  Exif, IPTC, or XMP Tag name.
	 *
	 * @return Tag object of Exif, IPTC, or XMP tag.
	 */
	public Tag getTag(String tagName);

	/**
	 * Gets the cached Tag list.
	 *
	 * @return cached Tag list.
	 */
	public List getTagList();

	/**
	 * Initializes the stored tag list.
	 */
	public void init();

	/**
	 * Deletes Exif tag(s) specified by tagname(s).
	 *
	 * @param filePath  Path of the file of which Exif tag(s) is to be deleted.
	 *
	 * @return true if "exiv2 -ea(v)|(d) filePath" command is successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command.
	 */
	public boolean deleteExifTags(String filePath) throws Exception;

	/**
	 * Deletes IPTC tag(s) specified by tagname(s).
	 *
	 * @param filePath  Path of the file of which IPTC tag(s) is to be deleted.
	 *
	 * @return true if "exiv2 -ei(v)|(d) filePath" command is successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command.
	 */
	public boolean deleteIptcTags(String filePath) throws Exception;

	/**
	 * Copies all the metadata from one file to another.
	 *
	 * @param fromFilePath  Path of a file to be copied from.
	 *
	 * @param toFilePath  Path of a file to be copied to.
	 *
	 * @return true if the process was successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from the process of executing "exiv2" command or to create destination directory.
	 */
	public boolean copyAllTags(String fromFilePath, String toFilePath) throws Exception;

	/**
	 * Reads and store all the tags (Exif, IPTC, and other Types of tags) from the source file.
	 *
	 * @param filePath  Path of the file of which tags to be read.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command.
	 */
	public void readAllTags(String filePath) throws Exception;

	/**
	 * copies IPTC tag(s) from one file to antoher.
	 *
	 * @param fromFilePath  Path of a file to be copied from.
	 *
	 * @param toFilePath  Path of a file to be copied to.
	 *
	 * @return true if the process was successfully executed, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from the process of executing "exiv2" command or to create destination directory.
	 */
	public boolean copyIptcTags(String fromFilePath, String toFilePath) throws Exception;

	/**
	 * Copies tag(s) specified by tag name(s) to the destination directory. If the destination directory is not specified,
	 * the specified tag(s) is preserved only in the cached tag list.
	 *
	 * @param toFilePath  Path of the file or directory to be copied to.
	 *
	 * @return true if the tag(s) is successfully to the destination dir, otherwise false is returned.
	 *
	 * @throws Exception  Any exception that can arise from executing "exiv2" command or directory operation.
	 */
	public boolean copyTags(String toFilePath) throws Exception;

	/**
	 * Sets source File.
	 *
	 * @param filePath  File to which metadata to be set.
	 */
	public void setFilePath(String filePath);

	/**
	 * Sets value to the tag. If the tag does not exist, the tag is added with the specified key and value.
	 * Otherwise, the tag value is replaced with the value specified.
	 *
	 * @param itype  Information Type of Tag (Exif or IPTC).
	 *
	 * @param key  Tag (Key) to be set.
	 *
	 * @param value  Value to be set.
	 *
	 * @throws Exception  Exeption when an illegal item type are set is.
	 *
	 * @see #update()
	 */
	public void set(String itype, String key, String value) throws Exception;

	/**
	 * Updates the read Tag list. If the specified tag to be set does not exist, the tag is added with the specified key, type and value.
	 * Otherwise, the tag value is replaced with the value specified.
	 *
	 * @return true if all the tag(s) within the tag list is successfully updated or added, otherwise false.
	 *
	 * @throws Exception Any exception that can arise when unsupported or invalid Type of tag is specified.
	 *
	 * @see #set(String itype, String key, String value)
	 */
	public boolean update() throws Exception;

	/**
	 * Saves metadata tool command to be performed. 
	 *
	 * @param command  Metadata tool command. e.g.,"exiv2 -pa"
	 */
	public void setCommand(String command);

	/**
	 * Returns metadata tool command.
	 *
	 * @return String  metadata tool command.
	 */
	public String getCommand();

	/**
	 * Gets the Exif 'Orientation' Tag value from the specified file.
	 *
	 * @param fullBinaryPath  Full path of binary file of which Exif 'Orientation' Tag value is to be obtained.
	 *
	 * @return String  value of the Orientaion Tag.
	 *
	 * @exception Exception  Any exception that can arise in the process of obtaining Exif 'Orientation' Tag value from the binary file.
	 */
	public String getOrientation(String fullBinaryPath) throws Exception;

}
