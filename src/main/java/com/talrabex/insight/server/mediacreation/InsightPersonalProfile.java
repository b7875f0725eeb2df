/*
 * Fixed default profile for personal collections, whose resolution list of five entries, all of
 * type 0, is built once in the static block and shared by every instance. It reports itself as a
 * default and not a custom profile, and it ignores the JPEG2000 licence flag.
 */
package com.talrabex.insight.server.mediacreation;

import java.util.ArrayList;
import java.util.List;

public class InsightPersonalProfile extends MediaBatchProfile {


  /**
   * The null initializer runs before the static block below, which then fills the list, so
   * constructors always receive the populated list.
   */
  private static List personalResolutions = null;

  public static final int[] RESOLUTION_TYPES = {0, 0, 0, 0, 0};

  public InsightPersonalProfile() {
    super(
            "Insight Personal Collections",
            -3,
            "",
            "",
            true,
            false,
            personalResolutions
    );
  }

  static {

    personalResolutions = new ArrayList();

    for (int i = 0; i < RESOLUTION_TYPES.length; i++) {
      MediaBatchProfileResolution mediaBatchProfileResolution = new MediaBatchProfileResolution(i, RESOLUTION_TYPES[i]);
      personalResolutions.add(mediaBatchProfileResolution);
    }
  }
    /**
     * Does nothing, so the resolution list stays the same whether or not a JPEG2000 encoder is
     * licensed.
     */
    public void setLicensedJp2kEncoder(boolean licensedForJPEG2000){

    }

    public boolean isDefaultProfile() {

      return true;
    }


    public boolean isCustomProfile() {
      return false;
    }
}
