/*
 * Reads and writes image metadata by running the exiv2 command and keeping the tags in a cache.
 * Every read goes through print(), which runs exiv2 through run() and parses each output line into
 * a Tag. A parsed tag replaces any cached tag with the same key, and print() remembers the path so
 * that update() writes back to it. set() adds or changes cached tags and queues them in setTags;
 * update() writes the queued tags with one "-M" option each. The copy methods call init() before
 * reading, so only the source file's tags are written to the target.
 */
package com.talrabex.insight.server.util.metadata.exiv2;

import com.talrabex.insight.server.util.Exec;
import com.talrabex.insight.server.util.metadata.Tag;
import com.talrabex.insight.server.util.metadata.tool.MetadataTool;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MetadataTool that runs the exiv2 command. Tags are read with
 * "exiv2 -P[E|I]kyv" (key, type and plain value per line) and written with
 * "exiv2 -M 'set key type value'".
 */
public class Exiv2Exec extends Exec implements MetadataTool {

	/** Path of the exiv2 command. */
	protected String commandPath = null;

	/** Last command line run. */
	protected String command = null;

	/** File that update() writes to: the one set or last read. */
	protected String filePath = null;

	/** Cached tags. */
	protected List tagList = new Vector();

	/** Tags set since the last update(). */
	protected List setTags = new Vector();

	public Exiv2Exec(String commandPath) {
		this.commandPath = commandPath;
	}

	/** Runs exiv2 with the options on the file. */
	protected boolean run(String[] options, String path) {
		// The array is the command path, then the options, then the file path; options {"-de",
		// "rm"} on "a.jpg" give four elements.
		String[] cmd = new String[options.length + 2];
		cmd[0] = commandPath;
		System.arraycopy(options, 0, cmd, 1, options.length);
		cmd[cmd.length - 1] = path;
		// This space-joined string is only kept for getCommand() and the debug log.
		StringBuffer sb = new StringBuffer(commandPath);
		for (int i = 1; i < cmd.length; i++)
			sb.append(' ').append(cmd[i]);
		command = sb.toString();
		debugOut(command);
		return exec(cmd);
	}

	/**
	 * Reads the tags printed by "exiv2 -P&lt;families&gt;kyv [-K key] path" into the cache.
	 * @param onlyType  type of the tags kept, or null for all.
	 */
	protected boolean print(String families, String key, String path, String onlyType) {
		filePath = path;
		// When a key is given, "-K key" limits the output to that one tag.
		boolean ok = run(key == null ? new String[] { "-P" + families + "kyv" } : new String[] { "-P" + families + "kyv", "-K", key }, path);
		StringTokenizer lines = new StringTokenizer(getOutputString() == null ? "" : getOutputString(), "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			StringTokenizer st = new StringTokenizer(line);
			// A line with fewer than two whitespace tokens has no key and type, so it is skipped.
			if (st.countTokens() < 2)
				continue;
			String tagKey = st.nextToken();
			String type = st.nextToken();
			if (onlyType != null && !onlyType.equals(type))
				continue;
			// The search for the type starts after the key, so text inside the key is not matched;
			// "Exif.Image.Artist Ascii some text" yields "some text".
			String value = line.substring(line.indexOf(type, tagKey.length()) + type.length()).trim();
			// Removing the old entry keeps at most one cached tag per key.
			Tag tag = getTag(tagKey);
			if (tag != null)
				tagList.remove(tag);
			tagList.add(new Tag(tagKey, type, value));
		}
		return ok;
	}

	/** Writes the tags into the file with one "set" modify command each. */
	protected boolean write(List tags, String path) {
		// Each tag takes two options; a tag with a null type gives "set key value", with the type
		// left out.
		String[] options = new String[tags.size() * 2];
		for (int i = 0; i < tags.size(); i++) {
			Tag tag = (Tag)tags.get(i);
			options[2 * i] = "-M";
			options[2 * i + 1] = "set " + tag.getKey() + (tag.getType() != null ? " " + tag.getType() : "") + " " + tag.getValue();
		}
		return run(options, path);
	}

	public boolean readExifTags(String filePath) throws Exception {
		return readExifTags(filePath, true);
	}

	public boolean readExifTags(String filePath, boolean readAllTags) throws Exception {
		// When readAllTags is false, only Exif tags of type "Ascii" are kept.
		return print("E", null, filePath, readAllTags ? null : "Ascii");
	}

	public boolean readIptcTags(String filePath) throws Exception {
		return print("I", null, filePath, null);
	}

	public boolean read(String filePath, String tagName) throws Exception {
		// The empty family string gives "-Pkyv", which covers every family.
		return print("", tagName, filePath, null);
	}

	public void readAllTags(String filePath) throws Exception {
		print("", null, filePath, null);
	}

	public String getValue(String tagName) {
		Tag tag = getTag(tagName);
		return tag != null ? tag.getValue() : null;
	}

	public String getType(String tagName) {
		Tag tag = getTag(tagName);
		return tag != null ? tag.getType() : null;
	}

	public Tag getTag(String tagName) {
		for (int i = 0; i < tagList.size(); i++) {
			Tag tag = (Tag)tagList.get(i);
			if (tag.getKey().equals(tagName))
				return tag;
		}
		return null;
	}

	public List getTagList() {
		return tagList;
	}

	public void init() {
		tagList.clear();
		setTags.clear();
	}

	public boolean deleteExifTags(String filePath) throws Exception {
		return run(new String[] { "-de", "rm" }, filePath);
	}

	public boolean deleteIptcTags(String filePath) throws Exception {
		return run(new String[] { "-di", "rm" }, filePath);
	}

	public boolean copyAllTags(String fromFilePath, String toFilePath) throws Exception {
		init();
		readAllTags(fromFilePath);
		return copyTags(toFilePath);
	}

	public boolean copyIptcTags(String fromFilePath, String toFilePath) throws Exception {
		init();
		readIptcTags(fromFilePath);
		return copyTags(toFilePath);
	}

	public boolean copyTags(String toFilePath) throws Exception {
		if (toFilePath == null)
			return true;
		// An empty cache means nothing was read, so there would be nothing to copy.
		if (tagList.isEmpty())
			throw new Exception(TAGS_NOT_READ);
		return write(tagList, toFilePath);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void set(String itype, String key, String value) throws Exception {
		if (!EXIF.equals(itype) && !IPTC.equals(itype) && !XMP.equals(itype))
			throw new Exception(INFORMATION_TYPE_DOES_NOT_EXIST + itype);
		if (key == null || key.length() == 0)
			throw new Exception(KEY_IS_NOT_SPECIFIED);
		if (value == null)
			throw new Exception(VALUE_IS_NOT_SPECIFIED);
		Tag tag = getTag(key);
		if (tag == null) {
			// The null type makes write() leave the type out, so exiv2 uses the key's default
			// type.
			tag = new Tag(key, null, value);
			tagList.add(tag);
		} else {
			tag.setValue(value);
		}
		// getTag returns the cached object, so setting one key twice still queues it only once.
		if (!setTags.contains(tag))
			setTags.add(tag);
	}

	public boolean update() throws Exception {
		if (setTags.isEmpty())
			throw new Exception(NO_TAGS_SPECIFIED);
		boolean ok = write(setTags, filePath);
		// If the write fails, the queue is kept so that update() can be called again.
		if (ok)
			setTags.clear();
		return ok;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public String getOrientation(String fullBinaryPath) throws Exception {
		// Dropping any cached orientation first means a failed read returns null, not a stale
		// value.
		tagList.remove(getTag("Exif.Image.Orientation"));
		read(fullBinaryPath, "Exif.Image.Orientation");
		return getValue("Exif.Image.Orientation");
	}
}
