/*
 * Adapts a Fresco decoded-image data source to three callbacks (onProgress, onSuccess and onFail),
 * turning the final result into a Bitmap. Progress events are dropped once a failure has been
 * reported, and the image reference and data source are closed after a result is handled.
 */
package com.github.mivaza.fresco;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import java.lang.ref.SoftReference;

public abstract class ImageDownloadSubscriber
    extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

  /**
   * Set when a failure is reported; volatile because progress callbacks may run on other threads.
   */
  private volatile boolean mFinished;

  @Override
  public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
    if (mFinished) {
      return;
    }
    // Fresco reports progress from 0 to 1; it is scaled to a truncated percentage, so 0.457
    // becomes 45.
    onProgress((int) (dataSource.getProgress() * 100));
  }

  @Override
  protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
    // An intermediate result is skipped; a missing image counts as failure.
    if (!dataSource.isFinished()) {
      return;
    }
    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
    if (imageReference == null) {
      mFinished = true;
      onFail(new RuntimeException("dataSource isFinished = "
          + dataSource.isFinished()
          + ",dataSource.getResult() = "
          + imageReference));
      return;
    }

    Bitmap bitmap = null;
    try {
      CloseableImage image = imageReference.get();
      // Only CloseableBitmap images yield a bitmap; any other image type ends in onFail.
      if (image instanceof CloseableBitmap) {
        bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
      }
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap = new SoftReference<>(bitmap).get();
        onSuccess(bitmap);

      } else {
        onFail(new Throwable("get bitmap failed"));
      }
    } finally {
      // Runs even if onSuccess throws, releasing the image reference and then the source.
      imageReference.close();
      dataSource.close();
    }
  }

  @Override
  protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
    mFinished = true;
    if (dataSource != null) {
      onFail(dataSource.getFailureCause());
    } else {
      onFail(new RuntimeException("onFailureImpl"));
    }
    dataSource.close();
  }

  protected abstract void onSuccess(Bitmap bitmap);

  protected abstract void onProgress(int progress);

  protected abstract void onFail(Throwable throwable);
}
