package com.talrabex.insight.core.insightwizard.gui.iface;

import javax.swing.ImageIcon;

/**
 *
 * This is an interface to allow objects to have an image set on them
 *
 */
public interface Image
{
  public void setImage(String sResourcePath);

  public void setImage(ImageIcon pIcon);

} // end interface Image
