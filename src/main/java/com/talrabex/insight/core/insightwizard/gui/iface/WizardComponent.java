package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 *	This interface is to be implemented to allow Wizards to use
 *  machine-generated java bean information classes that install
 *  custom cursors.
 */
public interface WizardComponent
{
  /** The DEFAULT_CURSOR type. */
  public static final int CURSORTYPE_DEFAULT_CURSOR = 0;

  /** The CROSSHAIR_CURSOR type. */
  public static final int CURSORTYPE_CROSSHAIR_CURSOR = 1;

  /** The TEXT_CURSOR type. */
  public static final int CURSORTYPE_TEXT_CURSOR = 2;

  /** The WAIT_CURSOR type. */
  public static final int CURSORTYPE_WAIT_CURSOR = 3;

  /** The SW_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_SW_RESIZE_CURSOR = 4;

  /** The SE_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_SE_RESIZE_CURSOR = 5;

  /** The NW_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_NW_RESIZE_CURSOR = 6;

  /** The NE_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_NE_RESIZE_CURSOR = 7;

  /** The N_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_N_RESIZE_CURSOR = 8;

  /** The S_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_S_RESIZE_CURSOR = 9;

  /** The W_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_W_RESIZE_CURSOR = 10;

  /** The E_RESIZE_CURSOR type. */
  public static final int CURSORTYPE_E_RESIZE_CURSOR = 11;

  /** The HAND_CURSOR type. */
  public static final int CURSORTYPE_HAND_CURSOR = 12;

  /** The MOVE_CURSOR type. */
  public static final int CURSORTYPE_MOVE_CURSOR = 13;


  /**
   *	Sets the type of cursor to display for this view.
   *	@param  nCursorType the constant for the cursor type
   *
   */
  public void setCursor(int nCursorType);

} // end interface WizardComponent
