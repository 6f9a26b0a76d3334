/*
 * Declares a callback that receives a Context and a URL to load.
 */
package cn.gov.velsatia.gt4.bundle.smgoptimusprime.kit.webdoor;

import android.content.Context;

public class WebDoorManager {

  public interface WebDoorCallback {

    void overrideUrlLoading(Context context, String url);
  }
}
