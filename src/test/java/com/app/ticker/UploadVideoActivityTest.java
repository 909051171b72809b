/*
 * Checks UploadVideoActivity together with its real dialog. The tests cover the type each button
 * passes, that the chosen type survives a recreation, and the picker round trip from the dialog's
 * ffile view to the text shown.
 */
package com.app.ticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.ticker.ui.Activities.UploadVideoActivity;
import com.app.ticker.ui.fragement.UploadImageVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    /**
     * Created anew for each test, as JUnit builds a new instance per test.
     */
    private final UploadVideoActivity activity = Robolectric.setupActivity(UploadVideoActivity.class);

    @Test
    public void buttonsOpenTheDialogWithTheirType() {
        UploadImageVideoFragment dialog = Host.tap(activity, R.id.upload_video);
        assertEquals("video", dialog.getArguments().getString("filetype"));
        assertTrue(dialog.getDialog().isShowing());
        // Dismissed first, so only the image dialog holds the "upload" tag when it is looked up.
        dialog.dismiss();
        assertEquals("image", Host.tap(activity, R.id.upload_image).getArguments().getString("filetype"));
    }

    @Test
    public void dialogOutlivesRecreationAndPicksItsType() {
        // A controller is kept here because recreate needs it.
        ActivityController<UploadVideoActivity> controller = Robolectric.buildActivity(UploadVideoActivity.class).setup();
        Host.tap(controller.get(), R.id.upload_video);
        // The recreated activity gets filetype back from the saved bundle, while the fragment
        // manager restores the dialog under its tag.
        UploadVideoActivity recreated = controller.recreate().get();
        UploadImageVideoFragment dialog = (UploadImageVideoFragment) recreated.getSupportFragmentManager().findFragmentByTag("upload");
        dialog.getDialog().findViewById(R.id.ffile).performClick();
        assertEquals("video/*", shadowOf(recreated).getNextStartedActivityForResult().intent.getType());
    }

    @Test
    public void fileTapOpensThePickerAndThePickedFileShows() {
        UploadImageVideoFragment dialog = Host.tap(activity, R.id.upload_video);
        // The file tap must dismiss the dialog and open the picker through SelectImage.
        dialog.getDialog().findViewById(R.id.ffile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("upload"));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());

        TextView shown = activity.findViewById(R.id.file_name);
        String before = shown.getText().toString();
        // A cancelled pick must leave the text as it was.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, shown.getText().toString());

        Intent picked = new Intent().setData(Host.MediaStoreStandIn.register().add("7", "/storage/emulated/0/Movies/clip.mp4"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Checked with contains because the video text has a third line, the file path.
        assertTrue(shown.getText().toString().contains("clip.mp4\n/storage/emulated/0/Movies/clip.mp4"));
    }
}
