/*
 * Loads images into ImageViews and prepares local photos for display. Images come from Base64
 * data, a URL through Glide, or the app's injected image loader. Download progress for a URL is
 * shown on a progress bar. For photos, readPictureDegree returns degrees in the form rotateBitmap
 * takes, and getCompressBitmap decodes a file scaled to fit a bounding box. The methods share no
 * state and can be called in any order.
 */
package com.garnoza.ajz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jess.arms.http.imageloader.glide.ImageConfigImpl;
import com.jess.arms.utils.ArmsUtils;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.garnoza.ajz.PApplication;

import java.io.IOException;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * <pre>
 *     desc   : utils about image
 * </pre>
 */
public class ImageUtils {

  public static void loadImageByBase64(String imageUrl, ImageView imageView) {
    try {
      String content = imageUrl;
      // Only the JPEG data-URI prefix is stripped, so any other prefix stays in content; invalid
      // Base64 makes decode throw, which the catch below swallows.
      if (imageUrl.startsWith("data:image/jpeg;base64,")) {
        content = imageUrl.replace("data:image/jpeg;base64,", "");
      }
      byte[] bytes = Base64.decode(content, Base64.DEFAULT);
      Glide.with(imageView)
          .load(bytes)
          .apply(Constant.getRequestOptions())
          .dontAnimate()
          .placeholder(imageView.getDrawable())
          .skipMemoryCache(false)
          .into(imageView);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void loadImage(String imageUrl, ImageView imageView, RequestOptions requestOptions) {
    // replace removes every CRLF, not only the trailing one, so "a\r\nb\r\n" becomes "ab".
    if (imageUrl != null && imageUrl.endsWith("\r\n")) {
      imageUrl = imageUrl.replace("\r\n", "");
    }
    Glide.with(imageView).load(imageUrl).apply(requestOptions).into(imageView);
  }

  public static void loadImage(String imageUrl, ImageView imageView) {
    // The component is found from the view's context, but the load itself runs with the
    // application context.
    ArmsUtils.obtainAppComponentFromContext(imageView.getContext()).imageLoader()
        .loadImage(PApplication.getContext(), ImageConfigImpl
            .builder()
            .url(imageUrl)
            .isCrossFade(true)
            .imageView(imageView)
            .build());
  }

  public static void addProgressListener(String url, QMUIProgressBar progressBar) {
    ProgressListener listener = new ProgressListener() {
      @Override
      public void onProgress(ProgressInfo progressInfo) {
        // This runs on every progress event, so a bar hidden after an earlier finished load
        // becomes visible again.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progressInfo.getPercent());
        if (progressInfo.isFinish()) {
          progressBar.setVisibility(View.GONE);
        }
      }

      @Override
      public void onError(long id, Exception e) {

      }
    };
    // The listener is keyed by the exact URL string in the shared ProgressManager singleton, so
    // only responses for that same string reach it.
    ProgressManager.getInstance().addResponseListener(url, listener);
  }

  /**
   * 读取jpg图片的exif头信息中的旋转角度
   *
   * @param path 图片对应的路径
   * @return 图片的旋转角度
   */
  public static int readPictureDegree(String path) {
    // This stays 0 when the tag is missing, when the orientation is normal or any value not listed
    // below, or when the file cannot be read.
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      int state = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (state) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  /**
   * 将图片按照指定的角度进行旋转
   *
   * @param degree 指定的旋转角度
   * @param bitmap 需要旋转的图片
   * @return 旋转后的图片
   */
  public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
    Matrix matrix = new Matrix();
    // createBitmap sizes the result to the rotated bounds, so a 90 degree turn swaps width and
    // height; filtering is on.
    matrix.postRotate(degree);
    // 创建新的图片
    return Bitmap.createBitmap(bitmap, 0, 0,
        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  public static Bitmap getCompressBitmap(String path, float width, float height, int degrees) {
    BitmapFactory.Options optResize = new BitmapFactory.Options();
    // This first pass reads only the dimensions into outWidth and outHeight, without decoding
    // pixels.
    optResize.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, optResize);
    optResize.inJustDecodeBounds = false;
    int outWidthResize = optResize.outWidth;
    int outHeightResize = optResize.outHeight;
    // 按比例缩放到不超过指定宽高
    if (outWidthResize > width) {
      outHeightResize = (int) (width * outHeightResize / outWidthResize);
      outWidthResize = (int) width;
    }
    if (outHeightResize > height) {
      outWidthResize = (int) (height * outWidthResize / outHeightResize);
      outHeightResize = (int) height;
    }
    Bitmap bitmap = null;
    try {
      // get() blocks the calling thread until Glide finishes; any failure leaves bitmap null.
      bitmap = Glide.with(PApplication.getContext())
          .asBitmap()
          .load(path)
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .submit(outWidthResize, outHeightResize).get();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }
}
