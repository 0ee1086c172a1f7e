/*
 * An unchecked exception that carries an error drawable, which callers can read back through
 * getErrorDrawable.
 */
package com.github.mivaza.glide;

import android.graphics.drawable.Drawable;

public class GlideLoaderException extends RuntimeException {

  private final Drawable mErrorDrawable;

  public GlideLoaderException(Drawable errorDrawable) {
    super();
    mErrorDrawable = errorDrawable;
  }

  public Drawable getErrorDrawable() {
    return mErrorDrawable;
  }
}
