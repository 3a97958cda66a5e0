/*
 * Small replacement for the EasyImage photo-picking library, which no registry here serves.
 * Written for this app from its own calls; it has only the members the app uses, and it uses
 * Android framework APIs only.
 */
package photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera app or picks one from the gallery, and hands the result back as
 * files through a {@link PhotoPickerCallback}.
 *
 * <p>Request codes: the caller's int (its "type") is not used as the request code as it is.
 * The request code is {@code 0x7000 | source << 8 | (type & 0xFF)}, which stays inside the 16 bits
 * FragmentActivity allows, never equals the app's own codes (1, 3000, 4000, 5000, 4972), and lets
 * {@link #handleActivityResult} know its own results and their source. The full type is also kept
 * in SharedPreferences, so the callback receives exactly the int the caller passed.
 *
 * <p>State that must survive the activity being recreated while the camera is open (the target
 * file and the configuration) is kept in the app's SharedPreferences.
 */
public final class PhotoPicker {

    private static final String TAG = "PhotoPicker";
    private static final String PREFS = "photopicker";
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_COPY_TO_GALLERY = "copy_to_gallery";
    private static final String KEY_CAMERA_FILE = "camera_file";
    private static final String KEY_CAMERA_URI = "camera_uri";
    private static final String KEY_TYPE = "type";
    private static final String DEFAULT_FOLDER = "PhotoPicker";

    private static final int MARK = 0x7000;
    private static final int MARK_MASK = 0xFC00;

    /** Where the photos came from. */
    public enum PhotoSource { CAMERA, GALLERY }

    private PhotoPicker() {
    }

    /**
     * Settings kept in SharedPreferences; every setter returns this object so calls chain. The
     * spellings are aliases used by different callers.
     */
    public static final class Configuration {
        private final SharedPreferences prefs;

        Configuration(Context context) {
            prefs = prefs(context);
        }

        /** Folder (under the app cache and under Pictures) that holds the photos. */
        public Configuration setFolderName(String folderName) {
            prefs.edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }

        public Configuration setImagesFolderName(String folderName) {
            return setFolderName(folderName);
        }

        public Configuration setFolder(String folderName) {
            return setFolderName(folderName);
        }

        public Configuration setDirectory(String folderName) {
            return setFolderName(folderName);
        }

        /** Whether camera photos also stay in the device gallery (Pictures/folder). */
        public Configuration setCopyToGallery(boolean copy) {
            prefs.edit().putBoolean(KEY_COPY_TO_GALLERY, copy).apply();
            return this;
        }

        /**
         * Accepted for the callers that pass it. This replacement never compresses: every caller
         * turns it off and compresses the returned file itself.
         */
        public Configuration setCompress(boolean compress) {
            return this;
        }

        public Configuration setCompressEnabled(boolean compress) {
            return setCompress(compress);
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static Configuration configure(Context context) {
        return configuration(context);
    }

    public static Configuration create(Context context) {
        return configuration(context);
    }

    public static Configuration init(Context context) {
        return configuration(context);
    }

    /**
     * Starts the camera app. The photo is written to a new MediaStore entry when the device
     * allows it (a content Uri is the only kind another app may be handed without a
     * FileProvider), and otherwise straight to a file Uri. Either way the result is returned as a
     * file in the app's own storage.
     */
    public static void openCamera(Activity activity, int type) {
        SharedPreferences prefs = prefs(activity);
        String folder = folder(prefs);
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = activity.getCacheDir();
        dir = new File(dir, folder);
        dir.mkdirs();
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, name);

        Uri target = insertIntoGallery(activity.getContentResolver(), name, folder);
        prefs.edit()
                .putString(KEY_CAMERA_FILE, file.getAbsolutePath())
                .putString(KEY_CAMERA_URI, target == null ? null : target.toString())
                .putInt(KEY_TYPE, type)
                .commit();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, target != null ? target : Uri.fromFile(file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode(PhotoSource.CAMERA, type));
        } catch (RuntimeException e) {
            // No camera app, or (file Uri on API 24+) the Uri may not leave the app.
            Log.w(TAG, "Cannot start the camera", e);
            discardCamera(activity, prefs);
        }
    }

    public static void takePhoto(Activity activity, int type) {
        openCamera(activity, type);
    }

    /** Opens the system picker for one image (ACTION_GET_CONTENT, or ACTION_PICK if none). */
    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).commit();
        int requestCode = requestCode(PhotoSource.GALLERY, type);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivityForResult(
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
            } catch (ActivityNotFoundException e2) {
                Log.w(TAG, "No gallery app", e2);
            }
        }
    }

    public static void pickFromGallery(Activity activity, int type) {
        openGallery(activity, type);
    }

    public static void pickPhoto(Activity activity, int type) {
        openGallery(activity, type);
    }

    public static void selectPhoto(Activity activity, int type) {
        openGallery(activity, type);
    }

    /**
     * Call from onActivityResult with every result. Results of openCamera/openGallery are
     * recognised by their request code: on RESULT_OK the callback gets onSourceSelected and then
     * onPhotosPicked (or onError); on any other result code nothing is reported and a pending
     * camera file is discarded.
     *
     * <p>A result with another request code is also taken as a gallery pick when it is RESULT_OK
     * and its intent carries content or file Uris (data or ClipData): NewAuthorizationActivity
     * starts its own multi-select chooser (code 4972) and passes that result here. The callback's
     * int is then that request code. Other results are ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, PhotoPickerCallback callback) {
        if ((requestCode & MARK_MASK) != MARK) {
            if (resultCode == Activity.RESULT_OK && !urisOf(data).isEmpty()) {
                deliverGallery(activity, data, requestCode, callback);
            }
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, requestCode & 0xFF);
        if ((type & 0xFF) != (requestCode & 0xFF)) type = requestCode & 0xFF;
        boolean camera = ((requestCode >> 8) & 0x3) == PhotoSource.CAMERA.ordinal();

        if (resultCode != Activity.RESULT_OK) {
            if (camera) discardCamera(activity, prefs);
            return;
        }
        if (camera) {
            deliverCamera(activity, prefs, type, callback);
        } else {
            deliverGallery(activity, data, type, callback);
        }
    }

    public static void handleResult(int requestCode, int resultCode, Intent data,
                                    Activity activity, PhotoPickerCallback callback) {
        handleActivityResult(requestCode, resultCode, data, activity, callback);
    }

    // ---------------------------------------------------------------------------------------

    private static void deliverCamera(Activity activity, SharedPreferences prefs, int type,
                                      PhotoPickerCallback callback) {
        String path = prefs.getString(KEY_CAMERA_FILE, null);
        String target = prefs.getString(KEY_CAMERA_URI, null);
        boolean keepInGallery = prefs.getBoolean(KEY_COPY_TO_GALLERY, false);
        prefs.edit().remove(KEY_CAMERA_FILE).remove(KEY_CAMERA_URI).apply();

        callback.onSourceSelected(PhotoSource.CAMERA, type);
        File file;
        try {
            if (path == null) throw new IOException("No photo was being taken");
            file = new File(path);
            if (target != null) {
                ContentResolver resolver = activity.getContentResolver();
                Uri uri = Uri.parse(target);
                copy(resolver, uri, file);
                if (!keepInGallery) resolver.delete(uri, null, null);
            }
            if (!file.isFile() || file.length() == 0) throw new IOException("The camera returned no photo");
        } catch (IOException | RuntimeException e) {
            callback.onError(e, PhotoSource.CAMERA, type);
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        callback.onPhotosPicked(files, PhotoSource.CAMERA, type);
    }

    private static void deliverGallery(Activity activity, Intent data, int type, PhotoPickerCallback callback) {
        callback.onSourceSelected(PhotoSource.GALLERY, type);
        List<File> files = new ArrayList<>();
        try {
            List<Uri> uris = urisOf(data);
            if (uris.isEmpty()) throw new IOException("No photo was picked");
            ContentResolver resolver = activity.getContentResolver();
            File dir = new File(activity.getCacheDir(), folder(prefs(activity)));
            dir.mkdirs();
            for (Uri uri : uris) {
                File file = File.createTempFile("IMG_", "." + extension(resolver, uri), dir);
                copy(resolver, uri, file);
                files.add(file);
            }
        } catch (IOException | RuntimeException e) {
            callback.onError(e, PhotoSource.GALLERY, type);
            return;
        }
        callback.onPhotosPicked(files, PhotoSource.GALLERY, type);
    }

    private static void discardCamera(Context context, SharedPreferences prefs) {
        String path = prefs.getString(KEY_CAMERA_FILE, null);
        String target = prefs.getString(KEY_CAMERA_URI, null);
        prefs.edit().remove(KEY_CAMERA_FILE).remove(KEY_CAMERA_URI).apply();
        if (path != null) new File(path).delete();
        if (target != null) {
            try {
                context.getContentResolver().delete(Uri.parse(target), null, null);
            } catch (RuntimeException e) {
                Log.w(TAG, "Cannot remove the unused gallery entry", e);
            }
        }
    }

    /** A new, empty JPEG entry in Pictures/folder, or null if the device refuses it. */
    private static Uri insertIntoGallery(ContentResolver resolver, String name, String folder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<Uri> urisOf(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (isReadable(uri)) uris.add(uri);
            }
        }
        if (uris.isEmpty() && isReadable(data.getData())) uris.add(data.getData());
        return uris;
    }

    private static boolean isReadable(Uri uri) {
        return uri != null && (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || ContentResolver.SCHEME_FILE.equals(uri.getScheme()));
    }

    /** File extension from the MIME type, else from the Uri's last segment, else "jpg". */
    private static String extension(ContentResolver resolver, Uri uri) {
        String mime = resolver.getType(uri);
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext == null) {
            String last = uri.getLastPathSegment();
            int dot = last == null ? -1 : last.lastIndexOf('.');
            if (dot >= 0 && dot < last.length() - 1) ext = last.substring(dot + 1);
        }
        return ext == null ? "jpg" : ext;
    }

    private static void copy(ContentResolver resolver, Uri uri, File file) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) throw new IOException("Cannot read " + uri);
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
        }
    }

    private static int requestCode(PhotoSource source, int type) {
        return MARK | (source.ordinal() << 8) | (type & 0xFF);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String folder(SharedPreferences prefs) {
        String folder = prefs.getString(KEY_FOLDER, null);
        return folder == null || folder.isEmpty() ? DEFAULT_FOLDER : folder;
    }
}
