/*
 * Lets the user pick a video or an image, through UploadImageVideoFragment or the system picker,
 * and shows the name and path of the file that comes back. Each button opens the dialog tagged
 * "upload" and stores its type in filetype. filetype is kept across recreation through the
 * saved-state bundle. The dialog calls SelectImage to open the system picker, and the picked Uri
 * returns through onActivityResult. There it becomes a path through FILEUtils.getPath and goes to
 * sendVideoFileURI or sendFileURI according to filetype. Those two FileNameListener methods also
 * receive the dialog's own results and write into the file_name view.
 */
package com.app.ticker.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.ticker.Provider.FILEUtils;
import com.app.ticker.R;
import com.app.ticker.ui.fragement.UploadImageVideoFragment;

import java.io.File;

/**
 * The launcher activity. It opens the upload dialog for a video or an image, picks from files for
 * it, and shows the last file that reached it.
 */
public class UploadVideoActivity extends FragmentActivity implements UploadImageVideoFragment.FileNameListener {
    /**
     * onActivityResult ignores every other request code, so only the picker started here is
     * handled.
     */
    private static final int SELECT_FILE_REQUEST_CODE = 3;
    private static final String VIDEOTYPE = "video";
    private static final String IMAGETYPE = "image";

    /**
     * Defaults to image until a button is tapped; SelectImage and onActivityResult both read it,
     * so they follow the dialog opened last.
     */
    private String filetype = IMAGETYPE;
    private TextView fileNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            filetype = savedInstanceState.getString("filetype", IMAGETYPE);
        }
        setContentView(R.layout.activity_upload_video);
        fileNameText = findViewById(R.id.file_name);
        findViewById(R.id.upload_video).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openUploadDialog(VIDEOTYPE);
            }
        });
        findViewById(R.id.upload_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openUploadDialog(IMAGETYPE);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filetype", filetype);
    }

    private void openUploadDialog(String type) {
        // Set before the dialog shows, because the dialog's file tap calls back SelectImage, which
        // reads this field.
        filetype = type;
        // The activity is passed as the dialog's listener, and the type also goes into the
        // arguments so a restored fragment still carries it.
        UploadImageVideoFragment dialog = new UploadImageVideoFragment(this);
        Bundle args = new Bundle();
        args.putString("filetype", type);
        dialog.setArguments(args);
        // The "upload" tag is what findFragmentByTag looks up to find the dialog again.
        dialog.show(getSupportFragmentManager(), "upload");
    }

    /**
     * Opens the system picker for the type of the dialog that called it.
     */
    public void SelectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(filetype + "/*");
        startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result for another request or an Intent without a Uri leaves the
        // shown text unchanged.
        if (requestCode != SELECT_FILE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = FILEUtils.getPath(this, uri);
        if (path == null) {
            path = uri.getPath();
        }
        String fileName = new File(path).getName();
        if (filetype.equals(VIDEOTYPE)) {
            // The same path serves as both data and filePath; returnVal is always true on this
            // route.
            sendVideoFileURI(path, true, fileName, null, path);
        } else {
            sendFileURI(path, true, fileName, null);
        }
    }

    @Override
    public void sendFileURI(String data, Boolean returnVal, String fileName, String returnFragment) {
        // Shows two lines: the name, then the path.
        fileNameText.setText(fileName + "\n" + data);
    }

    @Override
    public void sendVideoFileURI(String data, Boolean returnVal, String fileName, String returnFragment, String filePath) {
        // Shows three lines: the name, the data and the file path.
        fileNameText.setText(fileName + "\n" + data + "\n" + filePath);
    }
}
