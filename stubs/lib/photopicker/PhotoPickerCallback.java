/*
 * Small replacement for the EasyImage photo-picking library, which no registry here serves.
 * Written for this app from its own calls; it has only the members the app uses.
 */
package photopicker;

import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Receives the outcome of {@link PhotoPicker#handleActivityResult}. Callers override only what
 * they need. The three "picked" spellings are aliases: PhotoPicker calls onPhotosPicked, whose
 * default forwards to onImagesPicked, whose default forwards to onPhotosSelected, so whichever one
 * a caller overrides receives the files. The int is the value the caller passed to
 * openCamera/openGallery (its aliases).
 */
public abstract class PhotoPickerCallback {

    /** A result from this source arrived; called just before the photos (or the error). */
    public void onSourceSelected(PhotoPicker.PhotoSource source, int type) {
    }

    public void onPhotosPicked(List<File> photos, PhotoPicker.PhotoSource source, int type) {
        onImagesPicked(photos, source, type);
    }

    public void onImagesPicked(List<File> photos, PhotoPicker.PhotoSource source, int type) {
        onPhotosSelected(photos, source, type);
    }

    public void onPhotosSelected(List<File> photos, PhotoPicker.PhotoSource source, int type) {
    }

    /** The photo could not be obtained or copied. By default only logged. */
    public void onError(Exception e, PhotoPicker.PhotoSource source, int type) {
        Log.w("PhotoPicker", "Picking from " + source + " failed", e);
    }
}
