package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 * Basic constants defined in the dialog definition file and commonly used by the
 * generic Wizard infrastructure.
 *
 */
public interface DialogConsts
{
  public static final String DIALOG_XML = "panels/dialog";
  public static final String DIALOG_ROOT = "dialog_root";


  // These should align with the constants defined in the dialog widget.

  /**
   *  An error code that indicates that the Dialog failed, this is returned by the
   *  showConfirmDialog and showOptionDialog.
   */
  public static final int DIALOG_FAILED = -1;
  public static final int DEFAULT_OPTION = DIALOG_FAILED;
  public static final int YES_NO_OPTION = 0;
  public static final int YES_NO_CANCEL_OPTION = 1;
  public static final int OK_OPTION = 0;
  public static final int OK_CANCEL_OPTION = 2;
  public static final int YES_OPTION = 0;
  public static final int NO_OPTION = 1;
  public static final int CANCEL_OPTION = 2;
  public static final int CLOSED_OPTION = -1;
  public static final int ERROR_MESSAGE = 0;
  public static final int INFORMATION_MESSAGE = 1;
  public static final int WARNING_MESSAGE = 2;
  public static final int QUESTION_MESSAGE = 3;
  public static final int PLAIN_MESSAGE = -1;


  /**
   * System default vector value, used by showOptionDialog.
   */
  public static final int DIALOG_OK = 0;                // default button
  public static final int DIALOG_YES = 0;               // default button
  public static final int DIALOG_NO = 1;
  public static final int DIALOG_CANCEL = 2;

  // These should align with the constants defined in DialogPanel

  /**
   * Default Yes indices
   */
  public static final int DEFAULT_YES = 0;
  public static final int DEFAULT_NO = 1;

} // end interface DialogConsts
