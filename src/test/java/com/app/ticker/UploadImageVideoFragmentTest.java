/*
 * Drives UploadImageVideoFragment through RecordingActivity, a subclass of UploadVideoActivity,
 * under Robolectric, with external storage pointed at Host.STORAGE. Camera tests tap the dialog's
 * fcamera view, read the intent it started for result and feed a result back through
 * receiveResult. Pick tests call the dialog's onActivityResult directly, passing ClipData or a
 * single Uri from Host.MediaStoreStandIn. Results are read from received or from the file_name
 * text, and toasts from ShadowToast. Video durations are registered with ShadowMediaPlayer
 * beforehand through knowDuration.
 */
package com.app.ticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.app.ticker.ui.Activities.UploadVideoActivity;
import com.app.ticker.ui.fragement.UploadImageVideoFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadImageVideoFragmentTest {
    /**
     * The order matters: the permission request is expected to list these four exactly in this
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * The folder where camera output is expected; the trailing slash lets a file name be appended
     * directly.
     */
    private static final String TICKER = Host.STORAGE + "/Pictures/Ticker/";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Records every file that reaches the activity, as "name path preferred duration-tagged-name". */
    public static class RecordingActivity extends UploadVideoActivity {
        /**
         * Filled in call order, so each index in the tests' assertions follows the order in which
         * files reached the activity.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public void sendFileURI(String data, Boolean returnVal, String fileName, String returnFragment) {
            received.add(fileName + " " + data + " " + returnVal);
            // The super call keeps the file_name text updated, which the photo test reads through
            // shown.
            super.sendFileURI(data, returnVal, fileName, returnFragment);
        }

        @Override
        public void sendVideoFileURI(String data, Boolean returnVal, String fileName, String returnFragment, String filePath) {
            received.add(fileName + " " + data + " " + returnVal + " " + new File(filePath).getName());
            super.sendVideoFileURI(data, returnVal, fileName, returnFragment, filePath);
        }
    }

    /**
     * JUnit builds a new instance for each test, so each test gets a freshly resumed activity and
     * an empty received list. Field initialisers run before setUp, so storage is pointed at
     * Host.STORAGE only after the activity exists. That is early enough, because storage is first
     * used when a view in the dialog is tapped.
     */
    private final RecordingActivity activity = Robolectric.setupActivity(RecordingActivity.class);
    private final TextView shown = activity.findViewById(R.id.file_name);

    @Before
    public void setUp() {
        Host.setUpStorage();
    }

    /**
     * The click runs synchronously; getNextStartedActivityForResult returns null when the click
     * started nothing, which tests use to show that no camera opened.
     */
    private ShadowActivity.IntentForResult tapCamera(UploadImageVideoFragment dialog) {
        dialog.getDialog().findViewById(R.id.fcamera).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private static void knowDuration(String path, int durationMs) {
        Uri uri = Uri.parse("content://com.app.ticker.provider/external" + path.substring(Host.STORAGE.getPath().length()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Test
    public void dialogShowsCameraAndFile() {
        UploadImageVideoFragment dialog = Host.tap(activity, R.id.upload_image);
        assertEquals("Upload file from", shadowOf(dialog.getDialog()).getTitle());
        assertTrue(dialog.getDialog().findViewById(R.id.fcamera).isShown());
        assertTrue(dialog.getDialog().findViewById(R.id.ffile).isShown());
    }

    @Test
    public void photoFromTheCameraReachesTheActivity() {
        grantAll();
        UploadImageVideoFragment dialog = Host.tap(activity, R.id.upload_image);
        // A cancelled capture must deliver nothing and must leave the dialog open for the second
        // tap.
        shadowOf(activity).receiveResult(tapCamera(dialog).intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.received.isEmpty());

        ShadowActivity.IntentForResult camera = tapCamera(dialog);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.app.ticker.provider", output.getAuthority());
        String name = output.getLastPathSegment();
        // The name is IMG_, eight digits, an underscore, six digits and .jpg, and the Uri's path
        // must end in the Ticker folder.
        assertTrue(name, name.matches("IMG_\\d{8}_\\d{6}\\.jpg") && output.getPath().endsWith("/Pictures/Ticker/" + name));
        // The result Intent is null, since the photo is written to the output Uri; the fragment
        // must not need result data.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Lets the dialog's dismissal run before the dialog's absence is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name + "\n" + TICKER + name, shown.getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("upload"));
    }

    @Test
    public void videoFromTheCameraReachesTheActivityWithItsDuration() {
        grantAll();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the one that read the duration can
        // be checked for release.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        UploadImageVideoFragment dialog = Host.tap(activity, R.id.upload_video);
        // Without an activity that resolves ACTION_VIDEO_CAPTURE, tapping the camera starts
        // nothing.
        assertNull("no camera app", tapCamera(dialog));

        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Record";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), cameraApp);
        ShadowActivity.IntentForResult camera = tapCamera(dialog);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The capture intent must cap recording at 30 seconds.
        assertEquals(30, camera.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String name = output.getLastPathSegment();
        // 15000 ms is registered for the file behind the output Uri, so it appears in the tagged
        // name.
        knowDuration(TICKER + name, 15000);

        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String expected = "VID_\\d{8}_\\d{6}";
        // The group captures the VID_ name, and the back-reference \1 requires the same name in
        // the path. The fourth field is a second VID_ name ending in _15000ms.mp4.
        assertTrue(activity.received.toString(), activity.received.size() == 1 && activity.received.get(0).matches(
                "(" + expected + ")\\.mp4 " + TICKER + "\\1\\.mp4 true " + expected + "_15000ms\\.mp4"));
        // The first player created must end in the END state, which it reaches once released.
        assertEquals("the duration's player is released", ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void missingPermissionIsAskedForAndOpensNoCamera() {
        // Three of the four are granted; RECORD_AUDIO is left out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric records a permission request as an activity started for result, with this
        // action, so tapCamera returns it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tapCamera(Host.tap(activity, R.id.upload_image)).intent.getAction());
        assertNull("no camera", shadowOf(activity).getNextStartedActivityForResult());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // All four permissions are asked for, the granted ones included, with request code 201.
        assertEquals(201, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void noFolderShowsAToastAndOpensNoCamera() throws Exception {
        grantAll();
        // Pictures is there, but no folder can be made in it (procfs takes none, even from root).
        Files.createSymbolicLink(temp.getRoot().toPath().resolve("Pictures"), Paths.get("/proc"));
        // Points the public directory at the temp root, so "Pictures" resolves through the link
        // into /proc.
        ShadowEnvironment.setExternalStoragePublicDirectory(temp.getRoot().toPath());
        // Both the image and the video route must toast and start no camera.
        assertNull(tapCamera(Host.tap(activity, R.id.upload_image)));
        assertEquals("Not able to open the directory to save image file.", ShadowToast.getTextOfLatestToast());
        assertNull(tapCamera(Host.tap(activity, R.id.upload_video)));
        assertEquals("Not able to open the directory to save video file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedVideosReachTheActivityWithTheirDuration() {
        Host.MediaStoreStandIn media = Host.MediaStoreStandIn.register();
        String movies = Host.STORAGE + "/Movies/";
        knowDuration(movies + "a.mp4", 4000);
        knowDuration(movies + "b.webm", 5000);
        // The path with "/storage/.." reaches the activity unchanged, as received index 0 shows.
        ClipData clip = ClipData.newRawUri("videos", media.add("1", "/storage/.." + movies + "a.mp4"));
        // The "/external" prefix is expected to be dropped: index 1 carries movies + "b.webm".
        clip.addItem(new ClipData.Item(media.add("2", "/external" + movies + "b.webm")));
        // A .txt file is rejected with the toast and never reaches received.
        clip.addItem(new ClipData.Item(media.add("3", "/storage/emulated/0/notes.txt")));
        // A provider with no _data column (its Uri holds the path), then a video MediaPlayer can't read.
        knowDuration(movies + "d.mp4", 6000);
        // With no _data column, the path is taken from the Uri "external" + movies + "d.mp4"; the
        // expected data at index 2 is movies + "d.mp4".
        clip.addItem(new ClipData.Item(media.add("external" + movies + "d.mp4", null)));
        // No duration is registered for e.mp4, so the tagged name is expected to carry -1ms.
        clip.addItem(new ClipData.Item(media.add("9", "/external" + movies + "e.mp4")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Request code 2 is the one the video dialog answers to here.
        Host.tap(activity, R.id.upload_video).onActivityResult(2, Activity.RESULT_OK, picked);
        // The toast for notes.txt comes while the valid items are still delivered.
        assertEquals("Sorry, You've selected invalid file.", ShadowToast.getTextOfLatestToast());
        // Lets the first dialog close before a new one is opened with the same tag.
        shadowOf(Looper.getMainLooper()).idle();
        // A single Uri in setData, not in ClipData, must take the same path as a clip item.
        Host.tap(activity, R.id.upload_video).onActivityResult(2, Activity.RESULT_OK, new Intent().setData(media.add("4", "/external" + movies + "b.webm")));

        // Every tagged copy ends in .mp4, even the one for b.webm.
        String tagged = " VID_\\d{8}_\\d{6}_";
        // Five entries in order: a, b, d and e from the clip (notes.txt dropped), then b from the
        // single pick.
        assertEquals(activity.received.toString(), 5, activity.received.size());
        assertTrue(activity.received.get(0), activity.received.get(0).matches("a\\.mp4 /storage/\\.\\." + movies + "a\\.mp4 true" + tagged + "4000ms\\.mp4"));
        // The third field is false for the .webm file and true for the .mp4 files.
        assertTrue(activity.received.get(1), activity.received.get(1).matches("b\\.webm " + movies + "b\\.webm false" + tagged + "5000ms\\.mp4"));
        assertTrue(activity.received.get(2), activity.received.get(2).matches("d\\.mp4 " + movies + "d\\.mp4 true" + tagged + "6000ms\\.mp4"));
        assertTrue(activity.received.get(3), activity.received.get(3).matches("e\\.mp4 " + movies + "e\\.mp4 true" + tagged + "-1ms\\.mp4"));
        // The path of the single pick is only pinned at its end.
        assertTrue(activity.received.get(4), activity.received.get(4).matches("b\\.webm .*b\\.webm false" + tagged + "5000ms\\.mp4"));
    }

    @Test
    public void pickedImagesAndDocumentsReachTheActivity() {
        Host.MediaStoreStandIn media = Host.MediaStoreStandIn.register();
        ClipData clip = ClipData.newRawUri("files", media.add("5", "/storage/emulated/0/DCIM/a.JPG"));
        clip.addItem(new ClipData.Item(media.add("6", "/external/docs/report.pdf")));
        clip.addItem(new ClipData.Item(media.add("7", "/storage/emulated/0/a.txt")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Request code 1 is the one the image dialog answers to here.
        Host.tap(activity, R.id.upload_image).onActivityResult(1, Activity.RESULT_OK, picked);
        assertEquals("Sorry, You've selected invalid file.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        Host.tap(activity, R.id.upload_image).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(media.add("8", "/external/images/b.png")));

        // The uppercase .JPG and the .png give true, the .pdf is accepted with false, "/external"
        // is dropped from paths, and a.txt is rejected.
        assertEquals(List.of("a.JPG /storage/emulated/0/DCIM/a.JPG true", "report.pdf /docs/report.pdf false", "b.png /images/b.png true"),
                activity.received);
    }
}
