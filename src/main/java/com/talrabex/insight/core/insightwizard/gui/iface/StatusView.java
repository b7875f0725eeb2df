package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 * This interface defines methods that can be used to set the status information
 * of the document.
 */
public interface StatusView
{
  public static final int STATUS_NULL = 0;
  public static final int STATUS_INFO = 1;
  public static final int STATUS_WARNING = 2;
  public static final int STATUS_ERROR = 3;

  public void setStatusTitle(String sTitle);

  public String getStatusTitle();

  public void setStatusMessage(int nStatus, String sMessage, Object[] pArgs);

  public String getStatusMessage();

  public int getStatusLevel();

  public void clearStatus();
}
