/*
 * Callbacks reporting whether an ImageChanger's image change finished or failed.
 */
package com.talrabex.insight.client.media;

public interface ImageChangeListener {


    public void imageChangeFinished(ImageChanger changer);

    public void imageChangeFailed(ImageChanger changer);


}
