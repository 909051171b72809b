/*
 * Checks FILEUtils.getPath under Robolectric. A file: Uri gives its own path, and a content: Uri
 * gives the _data value of the row that Host.MediaStoreStandIn returns. Each case with no path to
 * find must give null instead of throwing.
 */
package com.app.ticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.app.ticker.Provider.FILEUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FILEUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileUriGivesItsPath() {
        assertEquals("/storage/emulated/0/DCIM/a.jpg", FILEUtils.getPath(context, Uri.parse("file:///storage/emulated/0/DCIM/a.jpg")));
    }

    @Test
    public void contentUriGivesTheDataColumn() {
        Uri uri = Host.MediaStoreStandIn.register().add("12", "/storage/emulated/0/DCIM/b.mp4");
        assertEquals("/storage/emulated/0/DCIM/b.mp4", FILEUtils.getPath(context, uri));
    }

    @Test
    public void nullWhereNoPathStands() {
        Host.MediaStoreStandIn media = Host.MediaStoreStandIn.register();
        // A null path makes the provider answer with a row whose only column is DISPLAY_NAME, so
        // getColumnIndex gives -1.
        Uri noDataColumn = media.add("13", null);
        // Nothing was added under "14", so the cursor has the _data column but no row, and
        // moveToFirst fails.
        assertNull("no row", FILEUtils.getPath(context, Uri.parse("content://" + Host.MediaStoreStandIn.AUTHORITY + "/14")));
        assertNull("no _data column", FILEUtils.getPath(context, noDataColumn));
        // No provider is registered for this authority; the expected result is null, not an
        // exception.
        assertNull("no provider", FILEUtils.getPath(context, Uri.parse("content://nobody.here/1")));
        assertNull("another scheme", FILEUtils.getPath(context, Uri.parse("https://example.com/a.jpg")));
    }
}
