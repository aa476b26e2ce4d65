/*
 * Captures or picks one KYC image and records where it is kept in the GV path field for the
 * current image type. The Setting image type picks the flow at start: a transaction proof opens a
 * chooser for camera, gallery or cancel, and every other type goes straight to the camera. The
 * camera writes into an empty temporary JPEG in the app's external Pictures directory. On success,
 * setPath stores that file's path under the image type, and saveBitmapToFile rewrites the same
 * file as a downsampled JPEG. A gallery pick is only shown in the static imageView and stores no
 * path; the activity finishes after any camera or gallery result.
 */
package com.ralbevex.onboard.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.aralite.BuildConfig;
import com.example.aralite.R;
import com.ralbevex.onboard.enums.Setting;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.ImageViewManager;
import com.ralbevex.onboard.modules.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell results
     * apart, so the three must stay distinct.
     */
    private static final int IMAGE_PICK_CODE = 1001;
    private static final int IMAGE_TAKE_CODE = 1002;
    private static final int PERMISSION_CODE = 1000;
    /**
     * Requested in full by pickFile; onRequestPermissionsResult judges only grantResults[0], which
     * matches READ_EXTERNAL_STORAGE because it is listed first, so that entry must stay at index
     * 0.
     */
    private String[] permissionsArray = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Public and static; onActivityResult writes a gallery pick into it, so it must hold a view by
     * then or setImageURI throws NullPointerException.
     */
    public static ImageView imageView;

    /**
     * Absolute path of the file the camera was told to write, set by takeImage and read back in
     * onActivityResult.
     */
    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Only a transaction proof may come from the gallery; every other image type must be a
        // fresh photo.
        if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_TRANSACTION_PROOF)) {
            selectImage();
        } else {
            takeImage();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.printLog("onBackPressed");
    }

    /**
     * The chooser is not cancellable, so back does not dismiss it; Cancel is the only exit, and it
     * closes the activity without storing anything.
     */
    private void selectImage() {
        // SET PROFILE PIC
        final CharSequence[] options = new CharSequence[] { "Take Photo", "Choose from Gallery","Cancel" };
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Choose your profile picture");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Branches match on the label text, so an entry renamed in options without
                // changing these tests does nothing when tapped.
                if (options[which].equals("Take Photo")) {
                    takeImage();
                } else if (options[which].equals("Choose from Gallery")) {
                    pickFile();
                } else if (options[which].equals("Cancel")) {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Makes an empty target file and asks the camera to write into it; its path is recorded for the
     * current image type when the camera returns a photo.
     */
    private void takeImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            Toast.makeText(getApplicationContext(), "Error while saving picture.", Toast.LENGTH_LONG).show();
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority must match a FileProvider registered for this application id, or
            // getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            filename = photoFile.getAbsolutePath();
            // The path is stored only when the camera returns a photo, so a cancelled capture
            // leaves the slot pointing at its earlier image.
            Log.e(GV.TAG, "PATH:" + filename);
            startActivityForResult(takePictureIntent, IMAGE_TAKE_CODE);
        }
    }

    /**
     * Names the file JPEG_ plus a yyyyMMdd_HHmmss stamp, an underscore, random digits from
     * createTempFile and .jpg, and creates it empty on disk, so two shots in the same second still
     * get different files.
     */
    private File createImageFile() throws IOException{
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String  imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Rewrites file in place as a smaller JPEG and returns it, or returns null when any step
     * throws, since the exception is swallowed.
     */
    public File saveBitmapToFile(File file){
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes bounds only: no pixels are read, bitmap stays null, and
            // outWidth and outHeight hold the full image size whatever inSampleSize says.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;

            FileInputStream streamIn = new FileInputStream(file);

            Bitmap bitmap = BitmapFactory.decodeStream(streamIn, null, options);
            streamIn.close();

            // Doubles scale while halving once more still leaves both sides at least 50 px, using
            // integer division. For 4000x3000 it stops at 32, because 3000/32/2 = 46, so the
            // result is about 125x93. If the bounds pass failed, outWidth is -1, and scale stays
            // 1.
            int scale = 1;
            while (options.outWidth/scale/2 >= 50
                    && options.outHeight/scale/2 >= 50) {
                scale *= 2;
            }
            // Fresh options turn inJustDecodeBounds off again, so the second decode returns
            // pixels, sampled at the computed scale.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;

            //decode again with inSampleSize
            streamIn = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(streamIn, null, options);
            streamIn.close();

            bitmap = ImageViewManager.rotateImageIfRequired(this, bitmap, Uri.parse(file.getAbsolutePath()));

            // The file already exists, so createNewFile does nothing; FileOutputStream truncates
            // it, and the sampled bitmap replaces the original at JPEG quality 100.
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores path in the one GV field chosen by the current Setting image type; a type matching
     * none of these branches stores nothing.
     */
    private void setPath(String path){
        if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BUSINESS_LICENSE)) {
            GV.kyc_business_license_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CERTIFICATE_INCOPORATION)) {
            GV.kyc_certificate_incoporation_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_TIN_CERTIFICATE)) {
            GV.kyc_tin_certificate_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_VRN_CERTIFICATE)) {
            GV.kyc_vrn_certificate_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_ID)) {
            GV.kyc_id_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_MACHINGA_ID)) {
            Utility.printLog("camera: "+path);
            GV.kyc_machinga_id_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING)) {
            GV.kyc_before_branding_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BEFORE_BRANDING2)) {
            GV.kyc_before_branding2_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_BUSINESS_OWNER)) {
            GV.kyc_business_owner_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_MERCHANT_SIGNATURE)) {
            GV.kyc_merchant_signature_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_RECRUITER_SIGNATURE)) {
            GV.kyc_recruiter_signature_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING)) {
            GV.kyc_after_branding_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_AFTER_BRANDING2)) {
            GV.kyc_after_branding2_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CONTRACT)) {
            GV.kyc_contract_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_CONTRACT2)) {
            GV.kyc_contract2_path = path;
        } else if (Setting.getImageType().equals(Setting.IMAGE_TYPE.KYC_TRANSACTION_PROOF)) {
            GV.kyc_transaction_proof_path = path;
        }
    }

    /**
     * From Android 6 (API 23), the whole permissionsArray is requested when storage read is
     * denied, and the gallery then opens from onRequestPermissionsResult. Older versions grant
     * permissions at install, so the gallery opens directly.
     */
    private void pickFile() {
        //check runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_DENIED) {
                //permission denied
                //show popup to request runtime permission
                requestPermissions(permissionsArray, PERMISSION_CODE);
            } else {
                //permission already granted
                pickImageFromGallery();
            }
        } else {
            //system os is less then marshmallow
            pickImageFromGallery();
        }
    }

    /**
     * The picked content Uri comes back in the data Intent of onActivityResult under
     * IMAGE_PICK_CODE.
     */
    private void pickImageFromGallery() {
        //intent to pick image
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial: a toast
        // is shown and the activity stays open with nothing chosen.
        switch (requestCode) {
            case PERMISSION_CODE:{
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    //permission was granted
                    pickImageFromGallery();
                } else {
                    //permission was denied
                    Toast.makeText(this, "Permission denied...!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A gallery pick is only shown in imageView; a camera shot's path is stored for the image type
     * and the photo shrunk in place. Any other outcome just closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            imageView.setImageURI(data.getData());
            finish();
        } else if (resultCode == RESULT_OK && requestCode == IMAGE_TAKE_CODE) {
            // The path is recorded before the shrink, so it stays stored even when
            // saveBitmapToFile returns null.
            setPath(filename);
            saveBitmapToFile(new File(filename));

            finish();
        } else {
            finish();
        }
    }
}
