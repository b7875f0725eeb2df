package com.talrabex.insight.core.insightwizard.gui.iface;

import java.io.File;

/**
 *	This interface is to be implemented by the file picker widget.
 *
 * @see Button
 * @see Enableable
 */
public interface FilePicker extends Button
{
  public File[] getFiles();

  public void setFileSuffixes(String[] pSuffixes);

} // end interface FilePicker
