/*
 * Shows a dialog that lets the user either capture a photo or video with the camera app or hand
 * control back to the host activity through SelectImage, then reports file paths to the host.
 * Camera capture reserves a timestamped file under the public Pictures/Ticker directory, stores
 * its path in the static path field and launches the capture intent with a FileProvider URI;
 * onActivityResult reads that same field back when the camera returns. Picked files arrive in
 * onActivityResult as one or many URIs, are turned into filesystem paths, checked against
 * extension lists and forwarded through FileNameListener. For videos, path is then replaced by a
 * name that embeds the clip's duration before it is passed on. onAttach and onCreateView must run
 * first, because they set the listener, the host activity and the static context that the helpers
 * read.
 */
package com.app.ticker.ui.fragement;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.app.ticker.Provider.FILEUtils;
import com.app.ticker.R;
import com.app.ticker.ui.Activities.UploadVideoActivity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UploadImageVideoFragment extends DialogFragment {
    // Activity request codes
    private static final int  CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * The camera codes 100 and 200 differ from the picker codes 1 and 2 below, which lets
     * onActivityResult tell all four results apart.
     */
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    /**
     * These values pick the IMG_/.jpg or VID_/.mp4 naming in getMediaCamFile and
     * getMediaVideoFile; any other value makes both return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Passed unchanged as the returnFragment argument of every listener call.
     */
    private String returnFragment;
    /**
     * Static, so every instance shares it: getOutputMediaFileUri and getOutputMediaVideoFileUri
     * write it, and the capture previews read it after the camera app returns, so it must be set
     * before a capture intent is launched.
     */
    private static String path;

    /**
     * Handed to the camera app as EXTRA_OUTPUT; it stays null when no output file could be made,
     * and that blocks the launch.
     */
    private Uri fileUri; // file url to store image/video

    /**
     * Request codes used by getFileFromMedia and matched in onActivityResult.
     */
    private int PICK_IMAGE_MULTIPLE = 1;
    private int PICK_VIDEO_MULTIPLE = 2;

    /**
     * In image mode a picked file passes if any dot-separated part of its name is in this list;
     * imgFormats marks the subset reported to the listener as preferred.
     */
    private String[] validFormats = new String[]{"jpg",
            "jpeg",
            "pdf",
            "xls",
            "xlsx",
            "odt",
            "png",
            "gif",
            "doc",
            "docx"};
    private String[] imgFormats = new String[]{"jpg",
            "jpeg",
            "png",
            "gif"};
    /**
     * The video counterpart: a name part found here makes the file valid, and one also found in
     * vidFormats makes it preferred, so a .webm file is valid but not preferred.
     */
    private String[] validVideoFormats = new String[]{"mp4",
            "m4a",
            "m4v",
            "f4v",
            "f4a",
            "m4b",
            "m4r",
            "f4b",
            "mkv",
            "webm",
            "3gp",
            "cfg"};
    private String[] vidFormats = new String[]{"mp4",
            "3gp",
            "mkv",
            "cfg"};

    /**
     * Set in onAttach from the host activity; every result goes out through it.
     */
    private FileNameListener fileNameListener;
    /**
     * Assigned in onCreateView. The static file helpers read context, the application context, and
     * captureImage reads both, so they are null until the first view is created.
     */
    private static Context context;
    /**
     * Used for the permission request, so the permission result is delivered to this activity.
     */
    private Activity activity;
    /**
     * Read from the "filetype" argument: "video" selects video capture and video picking, and any
     * other value takes the image paths.
     */
    private String filetype;
    private static final String IMAGETYPE = "image";

    private static final String VIDEOTYPE = "video";

    /*
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {
        // Delegates directly, so camera images and videos share one naming scheme.
        return getMediaCamFile(type);
    }

    /*
     * Creating file uri to store image/video
     */

    private static File getMediaCamFile(int type) {

        // Stays null if anything in the try throws, and callers treat null as meaning no file.
        File mediaFile = null;
        try {

            // Every generated file goes in a Ticker folder inside the shared Pictures directory,
            // videos included.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "Ticker");

            // Create the directory if not exists
            if (!mediaStorageDir.exists()) {
                // A directory that cannot be created makes the method return null, which callers
                // turn into an error toast.
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            // Create a new file with timestamp
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.US).format(new Date());
            // Example: an image becomes IMG_ plus the yyyyMMdd_HHmmss timestamp plus .jpg. The
            // timestamp has one-second resolution, so two files requested in the same second get
            // the same name. Only the File object is built; nothing is written to disk here.
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + ".mp4");
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaFile;
    }

    /**
     * Builds a name for an existing video that carries its duration. mediaPath is wrapped in a
     * FileProvider URI so MediaPlayer can open it; getUriForFile throws IllegalArgumentException
     * for a path outside the provider's configured roots, and that call sits outside the try.
     */
    private static File getMediaVideoFile(int type, String mediaPath) {
        File f = new File(mediaPath);
        Uri selectedUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".provider", f);
        // now to get the duration of video
        MediaPlayer mp = MediaPlayer.create(context, selectedUri);
        int duration = -1; // result in milliseconds, -1 where the player can't read the video
        if (mp != null) {
            duration = mp.getDuration();
            // Only the duration is needed, so the player is released at once to free its native
            // resources.
            mp.release();
        }

        File mediaFile = null;
        try {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "Ticker");

            // Create the directory if not exists
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            // Create a new file with timestamp
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.US).format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                // Example: a 12345 ms clip gives VID_<timestamp>_12345ms.mp4, and an unreadable
                // clip gives VID_<timestamp>_-1ms.mp4. The directory and timestamp steps match
                // getMediaCamFile.
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + "_" + duration + "ms" + ".mp4");
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaFile;
    }
    private UploadVideoActivity mUploadVideoActivity;

    /**
     * Stores the host for the file icon's SelectImage call; onAttach later overwrites it with the
     * activity the dialog is actually attached to.
     */
    public UploadImageVideoFragment(UploadVideoActivity uploadVideoActivity) {
        mUploadVideoActivity = uploadVideoActivity;
    }

    /** Used by Android to recreate the dialog; onAttach sets the activity. */
    public UploadImageVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_file_selection_dialog, container);
        getDialog().setTitle("Upload file from");
        // The arguments bundle must be set and carry "filetype"; a null filetype would throw later
        // at the equals checks in openCameraToCapture.
        filetype = getArguments().getString("filetype");
        // The static helpers and captureImage read this application context.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        // The platform titleDivider id is looked up by name; getIdentifier returns 0 and
        // findViewById returns null when the theme has none, hence the null check.
        int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = getDialog().findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(getResources().getColor(R.color.green));
        }
        final ImageView cameraImage = rootView.findViewById(R.id.fcamera);
        final ImageView fileImage = rootView.findViewById(R.id.ffile);

        // Tapping the camera icon may only trigger a permission request instead of opening the
        // camera; see captureImage.
        cameraImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
                // Check Whether Permissions are granted or not
                captureImage();
            }
        });
        fileImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v){
                // The dialog is dismissed before control passes to the activity.
                // mUploadVideoActivity must already be set, either by the constructor or by
                // onAttach.
                closeDialog();
                mUploadVideoActivity.SelectImage();
            }
        });
        return rootView;
    }

    /*
     * Capturing Camera Image will lauch camera app requrest image capture
     */

    private void captureImage() {
        // Below API 23 permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                // All four permissions are requested even if only one is missing. Because the
                // request goes through the activity with code 201, its result reaches the
                // activity's onRequestPermissionsResult, and the camera is not opened on this tap.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO},
                        201);
            } else {
                openCameraToCapture();
            }
        } else {
            openCameraToCapture();
        }
    }
    private void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // When no app can handle video capture the method does nothing and shows no message.
        if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // EXTRA_DURATION_LIMIT is in seconds, so recordings stop at 30 seconds.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            startActivityForResult(takeVideoIntent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }
    }

    private void openCameraToCapture() {
        // The output file is reserved before launch so that path and fileUri are already set when
        // onActivityResult runs.
        if (filetype.equals(VIDEOTYPE)) {
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
            if (fileUri != null) {
                dispatchTakeVideoIntent();
            } else
                Toast.makeText(getContext(), "Not able to open the directory to save video file.", Toast.LENGTH_SHORT).show();
        } else {
            // Any filetype other than "video" leads here.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // start the image capture Intent
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            if (fileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            } else
                Toast.makeText(getContext(), "Not able to open the directory to save image file.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFileFromMedia() {
        Intent intent = new Intent();
        if (filetype.equals(IMAGETYPE)) {
            intent.setType("*/*");
            String mimeTypes[] = {"image/*", "application/pdf"};
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
        } else {
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO_MULTIPLE);
        }
    }

    /**
     * Receiving activity result method will be called after closing the camera
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception while handling a result is printed and swallowed, and
        // super.onActivityResult still runs afterwards.
        try {
            // if the result is capturing Image
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                previewCapturedImage();
            }
            if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                previewCapturedVideo();
            }
            // MediaStore's _data column, used by the single-selection cursor queries below.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            //Multiple Video
            if (requestCode == PICK_VIDEO_MULTIPLE && resultCode == Activity.RESULT_OK && data != null) {
                List<String> imagesEncodedList = new ArrayList<String>();
                String imageEncoded;
                // Multiple selections arrive as ClipData and a single one through getData;
                // ClipData is checked first.
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {

                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);
                        File imgFile = new File(uri.getPath());
                        // When FILEUtils.getPath gives null, the URI's own path component is used
                        // instead.
                        String path = FILEUtils.getPath(getActivity(), uri);
                        if(path == null){
                            path = imgFile.getAbsolutePath();
                        }
                        // Example: /storage/emulated/0/DCIM/a.mp4 becomes ["", "storage",
                        // "emulated", "0", "DCIM", "a.mp4"]. Element 0 is empty because of the
                        // leading separator, and the last element is the file name.
                        String[] parts = path.replaceAll(File.separator, File.separator + File.separator).split(File.separator + File.separator);
                        String fileName = parts[parts.length - 1];
                        String[] fileNameParts = fileName.split("\\.");
                        //convert string to lower case in fileNameParts
                        int len = fileNameParts.length;
                        boolean isPrefferedFile = false;
                        boolean isValidFile = false;
                        // Every dot-separated part is tested, not just the last: clip.mp4.txt
                        // passes through "mp4", and a bare name mp4 passes too.
                        for (int index = 0; index < len; index++) {
                            String item1 = fileNameParts[index].toLowerCase();
                            if (Arrays.asList(validVideoFormats).contains(item1)) {
                                isValidFile = true;
                            }
                            if (Arrays.asList(vidFormats).contains(item1)) {
                                isPrefferedFile = true;
                            }
                        }
                        if (isValidFile) {
                            String filePath = "";
                            // A path starting with /storage is used as it is; otherwise the first
                            // segment is dropped, so /external/video/a.mp4 becomes /video/a.mp4. A
                            // path without separators splits into one element, so parts[1] throws
                            // and the outer catch ends the handling of the result.
                            if (parts[1].equalsIgnoreCase("storage")) {
                                filePath = path;
                                // This must come before the send, because it overwrites the static
                                // path with the duration-stamped name passed as the last argument;
                                // the returned URI is not kept.
                                getOutputMediaVideoFileUri(MEDIA_TYPE_VIDEO, filePath);
                                // Each send also dismisses the dialog, yet the loop goes on to
                                // process and send the remaining items.
                                sendSelectedVideoFileURI(filePath, isPrefferedFile, fileName, UploadImageVideoFragment.path);
                            } else {
                                filePath = File.separator;
                                for(int count = 2;count<parts.length;++count){
                                    if(count<parts.length-1)
                                        filePath = filePath+parts[count]+File.separator;
                                    else
                                        filePath = filePath+parts[count];
                                }
                                getOutputMediaVideoFileUri(MEDIA_TYPE_VIDEO, filePath);
                                sendSelectedVideoFileURI(filePath, isPrefferedFile, fileName, UploadImageVideoFragment.path);
                            }
                        } else {
                            // An invalid item only shows a toast, and the loop moves on to the
                            // next one.
                            Toast.makeText(getActivity(), "Sorry, You've selected invalid file.", Toast.LENGTH_LONG).show();
                        }
                        // The _data path; a provider may have no row or no _data column
                        imageEncoded = FILEUtils.getPath(getActivity(), uri);
                        if (imageEncoded != null) {
                            imagesEncodedList.add(imageEncoded);
                        }
                    }
                } else if (data.getData() != null) {
                    // A single pick follows the same steps as one ClipData item.
                    Uri mImageUri = data.getData();
                    File imgFile = new File(mImageUri.getPath());

                    String path = FILEUtils.getPath(getActivity(), mImageUri);
                    if(path == null){
                        path = imgFile.getAbsolutePath();
                    }
                    String[] parts = path.replaceAll(File.separator, File.separator + File.separator).split(File.separator + File.separator);
                    String fileName = parts[parts.length - 1];
                    String[] fileNameParts = fileName.split("\\.");
                    //convert string to lower case in fileNameParts
                    int len = fileNameParts.length;

                    boolean isPrefferedFile = false;
                    boolean isValidFile = false;
                    for (int index = 0; index < len; index++) {
                        String item = fileNameParts[index].toLowerCase();
                        if (Arrays.asList(validVideoFormats).contains(item)) {
                            isValidFile = true;
                        }
                        if (Arrays.asList(vidFormats).contains(item)) {
                            isPrefferedFile = true;
                        }
                    }
                    if (isValidFile) {
                        String filePath = "";
                        if( parts[1].equalsIgnoreCase("storage")){
                            getOutputMediaVideoFileUri(MEDIA_TYPE_VIDEO, path);
                            sendSelectedVideoFileURI(path, isPrefferedFile, fileName, UploadImageVideoFragment.path);
                        }
                        else
                        {
                            filePath = File.separator;
                            for(int count = 2;count<parts.length;++count){
                                if(count<parts.length-1)
                                    filePath = filePath+parts[count]+File.separator;
                                else
                                    filePath = filePath+parts[count];
                            }
                            getOutputMediaVideoFileUri(MEDIA_TYPE_VIDEO, filePath);
                            // In this branch the trimmed filePath only feeds the duration lookup;
                            // the listener receives the unmodified path.
                            sendSelectedVideoFileURI(path, isPrefferedFile, fileName, UploadImageVideoFragment.path);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Sorry, You've selected invalid file.", Toast.LENGTH_LONG).show();
                    }
                    // Get the cursor
                    Cursor cursor = getActivity().getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                    // Move to first row
                    cursor.moveToFirst();

                    // The _data value is read and discarded. A null cursor, or a column index of
                    // -1, throws here after the file has already been sent, and the outer catch
                    // absorbs it.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    cursor.getString(columnIndex);
                    cursor.close();
                }
            }
            //multiple select image
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK && data != null) {
                List<String> imagesEncodedList = new ArrayList<String>();
                String imageEncoded;
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {

                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);
                        File imgFile = new File(uri.getPath());
                        String path = FILEUtils.getPath(getActivity(), uri);
                        if(path == null){
                            path = imgFile.getAbsolutePath();
                        }
                        String[] parts = path.replaceAll(File.separator, File.separator + File.separator).split(File.separator + File.separator);
                        String fileName = parts[parts.length - 1];
                        String[] fileNameParts = fileName.split("\\.");
                        //convert string to lower case in fileNameParts
                        int len = fileNameParts.length;
                        boolean isPrefferedFile = false;
                        boolean isValidFile = false;
                        for (int index = 0; index < len; index++) {
                            String item1 = fileNameParts[index].toLowerCase();
                            if (Arrays.asList(validFormats).contains(item1)) {
                                isValidFile = true;
                            }
                            if (Arrays.asList(imgFormats).contains(item1)) {
                                isPrefferedFile = true;
                            }
                        }
                        if (isValidFile) {
                            String filePath = "";
                            if( parts[1].equalsIgnoreCase("storage")){
                                filePath = path;
                                sendSelectedFileURI(filePath,isPrefferedFile,fileName);
                            }
                            else
                            {
                                filePath = File.separator;
                                for(int count = 2;count<parts.length;++count){
                                    if(count<parts.length-1)
                                        filePath = filePath+parts[count]+File.separator;
                                    else
                                        filePath = filePath+parts[count];
                                }
                                sendSelectedFileURI(filePath,isPrefferedFile,fileName);
                            }
                        } else {
                            Toasty.error(getActivity(), "Sorry, You've selected invalid file.", Toast.LENGTH_LONG).show();
                        }
                        // The _data path; a provider may have no row or no _data column
                        imageEncoded = FILEUtils.getPath(getActivity(), uri);
                        if (imageEncoded != null) {
                            imagesEncodedList.add(imageEncoded);
                        }
                    }
                } else if (data.getData() != null) {
                    Uri mImageUri = data.getData();
                    File imgFile = new File(mImageUri.getPath());

                    String path = FILEUtils.getPath(getActivity(), mImageUri);
                    if(path == null){
                        path = imgFile.getAbsolutePath();
                    }
                       String[] parts = path.replaceAll(File.separator, File.separator + File.separator).split(File.separator + File.separator);
                    String fileName = parts[parts.length - 1];
                    String[] fileNameParts = fileName.split("\\.");
                    //convert string to lower case in fileNameParts
                    int len = fileNameParts.length;

                    boolean isPrefferedFile = false;
                    boolean isValidFile = false;
                    for (int index = 0; index < len; index++) {
                        String item = fileNameParts[index].toLowerCase();
                        if (Arrays.asList(validFormats).contains(item)) {
                            isValidFile = true;
                        }

                        if (Arrays.asList(imgFormats).contains(item)) {
                            isPrefferedFile = true;
                        }
                    }
                    if (isValidFile) {
                        String filePath = "";
                        if( parts[1].equalsIgnoreCase("storage")){
                            filePath = path;
                            sendSelectedFileURI(filePath,isPrefferedFile,fileName);
                        }
                        else
                        {
                            filePath = File.separator;
                            for(int count = 2;count<parts.length;++count){
                                if(count<parts.length-1)
                                    filePath = filePath+parts[count]+File.separator;
                                else
                                    filePath = filePath+parts[count];
                            }
                            sendSelectedFileURI(filePath,isPrefferedFile,fileName);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Sorry, You've selected invalid file.", Toast.LENGTH_LONG).show();
                    }
                    // Get the cursor
                    Cursor cursor = getActivity().getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                    // Move to first row
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    cursor.getString(columnIndex);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after all branches, even when one of them threw.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * videoPath and fileName are taken from the camera file before getOutputMediaVideoFileUri
     * replaces path. The listener therefore gets the camera path as data and the
     * VID_<timestamp>_<duration>ms.mp4 name as filePath.
     */
    private void previewCapturedVideo() {
        String[] parts = path.replaceAll(File.separator, File.separator + File.separator).split(File.separator + File.separator);
        String fileName = parts[parts.length - 1];
        String videoPath = path;
        getOutputMediaVideoFileUri(MEDIA_TYPE_VIDEO, path);
        fileNameListener.sendVideoFileURI(videoPath, true, fileName, returnFragment, path);//send captured video to the upload video activity fragement
        closeDialog();
    }

    /**
     * Sends the captured image path to the listener
     */
    private void previewCapturedImage() {
        // The file name is the last path segment, for example IMG_<timestamp>.jpg; a captured
        // image is always reported as preferred.
        String[] parts = path.replaceAll(File.separator, File.separator + File.separator).split(File.separator + File.separator);
        String fileName = parts[parts.length - 1];
        fileNameListener.sendFileURI(path, true, fileName, returnFragment);
        closeDialog();
    }

    /**
     * Each send dismisses the dialog right after notifying the listener.
     */
    private void sendSelectedFileURI(String data, boolean isPrefferedFile, String fileName) {
        fileNameListener.sendFileURI(data, isPrefferedFile, fileName, returnFragment);
        closeDialog();
    }

    private void sendSelectedVideoFileURI(String videoPath, boolean isPrefferedFile, String fileName, String path) {
        fileNameListener.sendVideoFileURI(videoPath, isPrefferedFile, fileName, returnFragment, path);
        closeDialog();
    }

    /**
     * Creating file uri to store image/video
     */
    private Uri getOutputMediaFileUri(int type) {
        // path is recorded only when a file was produced. The authority is the package name plus
        // ".provider", which must match a provider declared for the app, or getUriForFile throws.
        Uri imgUri = null;
        File file = getOutputMediaFile(type);
        if (file != null) {
            path = file.getPath();
            imgUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".provider", file);
        }
        return imgUri;
    }

    private Uri getOutputMediaVideoFileUri(int type, String mediaPath) {
        Uri vidUri = null;
        // getMediaVideoFile opens the source video, so this call can throw when mediaPath falls
        // outside the provider's roots.
        File file = getMediaVideoFile(type, mediaPath);
        if (file != null) {
            path = file.getPath();
            vidUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".provider", file);
        }
        return vidUri;
    }

    private void closeDialog() {
        this.dismiss();
    }

    /**
     * The host receives results through this interface; returnVal carries the preferred flag, and
     * filePath in sendVideoFileURI carries the duration-stamped name.
     */
    public interface FileNameListener {
        void sendFileURI(String data, Boolean returnVal, String fileName, String returnFragment);

        void sendVideoFileURI(String data, Boolean returnVal, String fileName, String returnFragment, String filePath);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement FileNameListener, or is not an UploadVideoActivity, makes
        // these casts throw ClassCastException.
        fileNameListener = (FileNameListener) activity;
        mUploadVideoActivity = (UploadVideoActivity) activity;
    }
}
