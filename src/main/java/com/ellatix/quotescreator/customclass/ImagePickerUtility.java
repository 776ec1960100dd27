package com.ellatix.quotescreator.customclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ellatix.quotescreator.simplecropimage.CropImage;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Starts the image chooser and the crop screen, and decodes picked images at a fixed size.
 */
public class ImagePickerUtility {

    private String title;
    /**
     * This default is always replaced by the constructor argument.
     */
    private int size = 500;
    private Activity activity;

    public ImagePickerUtility(Activity activity, String title, int size) {
        this.activity = activity;
        this.title = title;
        this.size = size;
    }

    /**
     * Open a chooser to pick an image
     *
     * @param RequestCode : an integer
     */
    public void pickImage(int RequestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, title), RequestCode);
    }

    /**
     * Get the picked image in the required size
     *
     * @param RequestCode : an integer
     * @param ResultCode  : an integer
     * @param data        : a reference of Intent
     */
    public Bitmap onActivityResult(int RequestCode, int ResultCode, Intent data) {
        // Only the image and background image requests are decoded. The image scales to the size
        // given to the constructor; the background image scales to Constants.saveImageSize.
        if (RequestCode == Constants.REQUEST_CODE_IMAGE && ResultCode == Activity.RESULT_OK) {
            try {
                return Functions.getBitmapFromUri(activity, data.getData(), size);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (RequestCode == Constants.REQUEST_CODE_BACKGROUND_IMAGE && ResultCode == Activity.RESULT_OK) {
            try {
                return Functions.getBitmapFromUri(activity, data.getData(), Constants.saveImageSize);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Null when the result was not OK, the request is another one, or the file could not be
        // opened.
        return null;
    }

    public void startCropImage(File mFileTemp, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", false);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        // The crop request is not decoded by onActivityResult here, so the caller must handle the
        // crop result itself.
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_CROP_IMAGE);
    }

    public void startCropBg(File mFileTemp, String size) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", false);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The ratio string is passed to CropImage as given, alongside a fixed 1:1 aspect.
        intent.putExtra("ratio", size);

        // The background crop request is likewise left to the caller.
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_CROP_BACKGROUND);
    }
}
