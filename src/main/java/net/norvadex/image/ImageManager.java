package net.norvadex.image;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores images in the shared Pictures folder or the media store, and sets the wallpaper.
 */
public class ImageManager {
    private static final String MIME_TYPE = "image/jpeg";
    private static final int JPEG_QUALITY = 95;

    public boolean canUseSd() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Adds the image to the media store under the title and returns its content URI. Throws
     * IllegalArgumentException when it can't be stored.
     */
    public Uri getImageUri(Context context, Bitmap bitmap, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) throw new IllegalArgumentException("Not in the media store: " + title);

        try {
            writeJpeg(bitmap, resolver.openOutputStream(uri));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return uri;
    }

    /**
     * Throws IOError when the image can't be written.
     */
    public static void setWallpaperByBitmap(Context context, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Writes the image to the album and hands it to the media scanner. Throws IOError when it
     * can't be written.
     */
    public void save(Context context, Bitmap bitmap, String albumName) {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        File file = new File(album, "wallpaper_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!album.isDirectory() && !album.mkdirs()) throw new IOException("Can't make " + album);
            writeJpeg(bitmap, new FileOutputStream(file));
        } catch (IOException e) {
            throw new IOError(e);
        }
        MediaScannerConnection.scanFile(context, new String[] {file.getPath()}, new String[] {MIME_TYPE}, null);
    }

    private static void writeJpeg(Bitmap bitmap, OutputStream out) throws IOException {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
        }
    }
}
