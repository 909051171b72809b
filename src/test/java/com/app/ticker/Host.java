package com.app.ticker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.app.ticker.ui.fragement.UploadImageVideoFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** What the Android host gives the app in these tests: its storage and a media provider. */
public class Host {
    /** One external storage for the whole JVM, as a device has; FileProvider caches its roots. */
    public static final File STORAGE = new File("target/storage").getAbsoluteFile();

    public static void setUpStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    /** Taps a view of the activity and returns the upload dialog that is shown then, if any. */
    public static UploadImageVideoFragment tap(FragmentActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (UploadImageVideoFragment) activity.getSupportFragmentManager().findFragmentByTag("upload");
    }

    /** Stands in for MediaStore: a row with the given _data for each added Uri, a null value giving a row without that column. */
    public static class MediaStoreStandIn extends ContentProvider {
        public static final String AUTHORITY = "media.standin";
        private final Map<Uri, String> data = new HashMap<>();

        public static MediaStoreStandIn register() {
            return Robolectric.setupContentProvider(MediaStoreStandIn.class, AUTHORITY);
        }

        public Uri add(String name, String path) {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + name);
            data.put(uri, path);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            boolean known = data.containsKey(uri);
            String path = data.get(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{known && path == null ? MediaStore.MediaColumns.DISPLAY_NAME : MediaStore.MediaColumns.DATA});
            if (known) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
