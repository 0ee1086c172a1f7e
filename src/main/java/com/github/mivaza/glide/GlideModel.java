/*
 * Contract for an object that accepts a base image URI.
 */
package com.github.mivaza.glide;

import android.net.Uri;

public interface GlideModel {

  void setBaseImageUrl(Uri uri);
}
