/*
 * Takes one photo with the system camera and shows it in the static imageView. onCreate records
 * free memory in memoryStatus, then takePhotoRequest trims the OS release string and starts the
 * capture. takePhotoFromURI creates an empty JPEG in the app's external Pictures directory, keeps
 * its path in mCurrentPhotoPath and passes the camera a FileProvider Uri for it. When the camera
 * returns OK, onActivityResult decodes that file into imageView; a cancelled capture leaves the
 * view alone, and both cases finish. If showing the result throws, for example while imageView is
 * null, an error dialog appears, and dismissing it retries the decode once and then finishes.
 */
package com.ralbevex.onboard.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.example.aralite.BuildConfig;
import com.example.aralite.R;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.dialogs.OkDialog;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.KeyboardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CameraNewActivity extends AppCompatActivity {

    public static ImageView imageView;
    /**
     * STORAGE_CAMERA_REQUEST selects the imageUri branch of onActivityResult;
     * BITMAP_CAMERA_REQUEST is the code takePhoto launches with.
     */
    private static int BITMAP_CAMERA_REQUEST = 2222, STORAGE_CAMERA_REQUEST = 5555;
    /**
     * mCurrentPhotoPath is set by createImageFile and is the file that onActivityResult and the
     * failure dialog decode.
     */
    String mCameraFileName, mCurrentPhotoPath, filename;
    Uri imageUri, image;
    Bitmap thumbnail;
    ContentValues values;
    static Camera mCamera;
    /**
     * memoryStatus starts at 10000 and is overwritten in megabytes by every onCreate; since it is
     * static, the latest instance's reading is the one shared.
     */
    public static long memoryStatus = 10000, minMemoryStatus = 1300;
    Intent intentTemp;


    List<String> versionList = new ArrayList<>(Arrays.asList("8",
            "7",
            "8.1"));
    /**
     * Set by takePhotoRequest to the trimmed release string and, here, only logged.
     */
    String version = "";
    /**
     * Wraps an activity to ask for storage and camera access; it only sends the request, and the
     * answer goes to that activity's onRequestPermissionsResult.
     */
    public class RequestUserPermission {

        private Activity activity;

        public RequestUserPermission(Activity activity) {

            this.activity = activity;
        }

        /**
         * Checks if the app has permission to write to device storage
         * <p>
         * If the app does not has permission then the user will be prompted to grant permissions
         */
        // Storage Permissions variables
        private static final int REQUEST_EXTERNAL_STORAGE = 1;
        private String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                "android.hardware.Camera"
        };

        /**
         * Only WRITE_EXTERNAL_STORAGE is checked, so while it is granted, nothing else in
         * PERMISSIONS_STORAGE is requested.
         */
        public void verifyStoragePermissions() {
            // Check if we have read or write permission
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        KeyboardManager.Init(this, findViewById(R.id.rootView));

        memoryStatus = getFreeMemory();
        takePhotoRequest();
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardManager.Hide(CameraNewActivity.this);
    }

    private long getFreeMemory() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, and dividing by 1048576 (1024*1024) gives whole megabytes:
        // 1,610,612,736 bytes gives 1536.
        long availableMegs = mi.availMem / 1048576L;
        Log.e(GV.TAG, "FreeMemory: " + availableMegs);

        return availableMegs;
    }

    private void takePhotoRequest() {
        version = removeDecimalWithZero(Build.VERSION.RELEASE);
        Log.e(GV.TAG, "VESION: " + Build.VERSION.RELEASE + " = " + version);
        takePhotoFromURI();
    }

    /**
     * Walks back from the last character, skipping dots and zeros, and keeps everything up to the
     * first digit above zero: "8.1.0" gives "8.1", "8.0" gives "8" and "10" gives "1". A non-digit
     * met before that makes parseInt throw, and that case, like an empty or null input, returns
     * "".
     */
    private String removeDecimalWithZero(String str) {
        try {
            char[] decimalCharArry = str.toCharArray();

            for (int index = decimalCharArry.length - 1; index > -1; index--) {
                String charIs = "" + decimalCharArry[index];

                if (charIs.equals(".") || charIs.length() == 0) {

                } else {
                    int extractedInt = Integer.parseInt(charIs);

                    if (extractedInt > 0) {
                        Log.e(GV.TAG, "ch: " + index + " = " + charIs);
                        return str.substring(0, index + 1);
                    }
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Deletes the file named by mCameraFileName (nothing happens while it is null), then launches
     * the camera without EXTRA_OUTPUT under BITMAP_CAMERA_REQUEST.
     */
    private void takePhoto() {
        Log.e(GV.TAG, "takePhoto()");
        deleteLastImage(mCameraFileName);

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, BITMAP_CAMERA_REQUEST);
    }

    /**
     * Besides creating the empty file, records its absolute path in mCurrentPhotoPath, which the
     * result handling decodes later.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void takePhotoFromURI() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this,
                            BuildConfig.APPLICATION_ID + ".provider",
                            createImageFile()
                    )
            );
        } catch (IOException e) {
            // No camera starts; the dialog finishes the activity once it is dismissed.
            showErrorDialog("Error", "Error while saving picture.");
            return;
        }
        // Request code 9 is neither named code, so a successful result takes the branch that reads
        // the photo the camera wrote to mCurrentPhotoPath.
        startActivityForResult(takePicture, 9);
        Log.e(GV.TAG, "takePhotoFromURI");
    }

    /**
     * If the dialog cannot be built or shown, the exception is swallowed and the activity stays
     * open.
     */
    private void showErrorDialog(String Title, String Message) {
        try {
            final ErrorDialog dlg = new ErrorDialog(this, Title, Message);
            dlg.setOnFailureDialogListener(new ErrorDialog.OnFailureDialogListener() {
                public void onDone() {
                    dlg.dismiss();
                    finish();
                }
            });
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as showErrorDialog, using OkDialog: dismissing finishes the activity, and
     * failures are swallowed.
     */
    private void showDialog(String title, String message) {
        try {
            final OkDialog dlg = new OkDialog(this);
            dlg.setSuccessDialogListener(title, message, new OnSuccessDialogListener() {
                @Override
                public void onDone() {
                    dlg.dismiss();
                    finish();
                }
            });
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * Queries contentUri for MediaStore's DATA column and returns the first row's value; an empty
     * or null cursor makes this throw, so the callers wrap it in try blocks.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri,
                proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        try {
            // Keeps the returned Intent even when the result is not OK.
            intentTemp = returnedIntent;
            Log.e(GV.TAG, "STORAGE_CAMERA_REQUEST: " + STORAGE_CAMERA_REQUEST + ", " + requestCode + ", " + resultCode);
            if (resultCode == RESULT_OK) {
                if (requestCode == STORAGE_CAMERA_REQUEST) {
                    thumbnail = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), imageUri);
                    imageView.setImageBitmap(thumbnail);

                    Log.e(GV.TAG, "IMG-STORAGE_CAMERA_REQUEST: " + getRealPathFromURI(imageUri));
                } else {
                    // decodeFile returns null for an empty or unreadable file, and setImageBitmap
                    // accepts null, so a missing photo clears the view instead of throwing.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(mCurrentPhotoPath));
                }
            }
            // Reached only when nothing above threw; otherwise the failure dialog decides when to
            // close.
            finish();
        } catch (Exception e) {
            Log.e(GV.TAG, "ERROR-PIC: " + e.getMessage());
            showFailureDialog("Error", "You submitted before image being ready, Please try again");
            e.printStackTrace();
        }
    }

    /**
     * If the dialog cannot be built or shown, the error is only logged and the activity is left
     * open.
     */
    private void showFailureDialog(String title, String message) {
        try {
            final ErrorDialog dlg = new ErrorDialog(this, title, message);
            dlg.setOnFailureDialogListener(new ErrorDialog.OnFailureDialogListener() {
                // Retries the photo file; a second failure is only logged, and the activity
                // finishes either way.
                public void onDone() {

                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(mCurrentPhotoPath));
                        Log.e(GV.TAG, "IMG-STORAGE_CAMERA_REQUEST -> showFailureDialog: " + getRealPathFromURI(imageUri));
                    } catch (Exception e) {
                        Log.e(GV.TAG, "ERROR-PIC: " + e.getMessage());
                        e.printStackTrace();
                    }

                    finish();
                }
            });
            dlg.show();
        } catch (Exception e) {
            Log.e(GV.TAG, "ERROR-PIC: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Inserts inImage into the shared MediaStore images with the title "Title" and returns the Uri
     * it yields; insertImage returns null on failure, and Uri.parse then throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Creates one temp folder at the root of shared external storage when it is missing; mkdir
     * makes no parent directories.
     */
    private void createDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/temp");
        if (!dir.exists()) {
            dir.mkdir(); // will create directory
        }
    }

    /**
     * A null name or an already-missing file is a no-op, and the result of delete is ignored.
     */
    private void deleteLastImage(String fileName) {
        // delete last image
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
