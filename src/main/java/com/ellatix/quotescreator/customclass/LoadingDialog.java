package com.ellatix.quotescreator.customclass;

import android.app.Dialog;
import android.content.Context;

import com.ellatix.quotescreator.R;

/**
 * Wraps a single non-cancellable loading dialog.
 */
public class LoadingDialog {

    Context mContext;
    Dialog adLoading;

    public LoadingDialog(Context context) {
        mContext = context;
        // The dialog is built once here; show and dismiss reuse that same instance.
        dialogLoading();
    }

    public void dialogLoading() {
        //Create the dialog reference
        adLoading = new Dialog(mContext);
        // The dialog cannot be cancelled by the user
        adLoading.setCancelable(false);
        // Set cancelable false for when the user clicks on the outside the Dialog Box then it should not close
        adLoading.setCanceledOnTouchOutside(false);
        // Set the loading layout
        adLoading.setContentView(R.layout.layout_loading);
    }

    /**
     * display the dialog
     */
    public void show() {
        adLoading.show();
    }

    /**
     * Close the dialog
     */
    public void dismiss() {
        adLoading.dismiss();
    }
}
