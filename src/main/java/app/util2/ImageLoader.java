/*
 * Loads images from a route into ImageViews with Glide, showing a progress drawable while loading
 * and an error drawable on failure. Also turns bitmaps into Base64 text.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

public class ImageLoader {

  public static void loadImage(Context context, ImageView imagen, String route) {
    // Uses the default missing-image drawable as the error image.
    loadImageWithError(context, imagen, route, R.drawable.no_image_icon_medium);
  }

  public static void loadImageWithError(Context context, ImageView imagen, String route,
      int noImageErrorResourceId) {
    // A null route leaves the ImageView untouched, so any image it already shows stays.
    if (route == null) {
      return;
    }

    try {
      String urlLimpia = route.trim();
      // Trims the route and escapes spaces as %20, so " a b.png " becomes "a%20b.png".
      String urlFinal = urlLimpia.replaceAll(" ", "%20");
      Glide.with(context)
          .load(urlFinal)
          .placeholder(R.drawable.progress_drawable)
          .error(noImageErrorResourceId)
          .into(imagen);
    } catch (Exception e) {
      // Only exceptions thrown while starting the request land here; later load failures show the
      // error drawable instead.
      System.out.println("Error al cargar la imagen.");
    }
  }

  // width and height are accepted but not applied
  public static void loadImageWithErrorAndSize(Context context, ImageView imagen, String route,
      int width,
      int height,
      int noImageErrorResourceId) {
    if (route == null) {
      return;
    }

    try {
      String urlLimpia = route.trim();
      String urlFinal = urlLimpia.replaceAll(" ", "%20");

      Glide.with(context)
          .load(urlFinal)
          .placeholder(R.drawable.progress_drawable)
          .error(noImageErrorResourceId)
          .into(imagen);
    } catch (Exception e) {
      System.out.println("Error al cargar la imagen.");
    }
  }

  public static String encodeBitmapToBase64(Bitmap image, Bitmap.CompressFormat format, int quality) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // Compresses into memory at the given quality, then encodes with the DEFAULT flag, whose
    // output contains line breaks.
    image.compress(format, quality, byteArrayOutputStream);
    return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
  }
}
