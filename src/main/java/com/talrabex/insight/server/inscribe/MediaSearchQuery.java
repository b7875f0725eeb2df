package com.talrabex.insight.server.inscribe;

import java.io.Serializable;

/**
 * A search for the media files of the entities an EntitySearchQuery finds.
 */
public class MediaSearchQuery implements Serializable {
}
