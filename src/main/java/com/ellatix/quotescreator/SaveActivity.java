/*
 * Shows the finished quote image, handed over as a sticky PutBitmap event, and lets the user save
 * it as a JPEG, share it, or save the editable design. onCreate reads the bitmap and, when
 * present, the sticky ViewsData. It sizes the preview from the background ratio, and closes the
 * screen if no bitmap arrived. Every button tap passes through onClick, which parks the tap in
 * waiting and asks for storage access when it is missing; onRequestPermissionsResult then replays
 * it. Saving and sharing both go through save(), steered by the type field, while design saving
 * runs SaveDesignAsync on a background thread.
 */
package com.ellatix.quotescreator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ellatix.quotescreator.classes.PutBitmap;
import com.ellatix.quotescreator.classes.ViewsData;
import com.ellatix.quotescreator.customclass.LoadingDialog;
import com.ellatix.quotescreator.utils.Constants;
import com.ellatix.quotescreator.utils.Functions;
import com.ellatix.quotescreator.utils.RatingUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivQuote;
    LinearLayout llSave, llSaveDesign, llShare;
    /**
     * Rendered quote taken from the sticky PutBitmap event; it stays null when none was posted,
     * and onCreate then finishes the screen.
     */
    Bitmap mBitmap = null;
    /**
     * Screen size in pixels, read once in onCreate; it drives both the preview layout and the
     * half-width design thumbnail.
     */
    Point size;
    Context mContext;
    /**
     * Chooses what save() does after writing: 0 keeps a timestamped file and tells the media
     * scanner, 1 writes a fixed name and opens the share sheet.
     */
    int type = 0;
    // The save, share or save-design tap that waits for the storage permission; it runs once that
    // is granted.
    private View waiting;
    /**
     * Timestamp used in file names. save() fills it only when empty, so repeated saves here reuse
     * one name until SaveDesignAsync replaces it. SaveDesignAsync also hands it on to
     * CreateQuotes.refreshFolder.
     */
    String mTime = "";
    String imagename = "";
    LoadingDialog mLoading;
    /**
     * Layer data of the design from the sticky ViewsData event; when it is null the preview keeps
     * its layout size and design saving only shows an error toast.
     */
    ViewsData mViewsData;
    /**
     * Created only when the network is available at start or right after an ad was shown;
     * otherwise it stays null and no interstitial appears.
     */
    InterstitialAd mInterstitialAd;
    private TextView tvBack;
    /**
     * True only between onResume and onPause, so an interstitial is never shown while the screen
     * is in the background.
     */
    boolean flagAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The full-screen flag is set before the content view is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_quote);
        mContext = this;
        mLoading = new LoadingDialog(mContext);

        // getStickyEvent returns the last posted event of that class, or null, so a missing bitmap
        // is handled below by closing the screen.
        Display display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        Functions.showBannerAd(this, (AdView) findViewById(R.id.adView));

        if (EventBus.getDefault().getStickyEvent(PutBitmap.class) != null)
            mBitmap = EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap();

        // Offline, no ad is requested and mInterstitialAd stays null.
        if (Functions.isNetworkAvailable(this)) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

        ivQuote = findViewById(R.id.iv_quote);
        llSave = findViewById(R.id.ll_save);
        llSaveDesign = findViewById(R.id.ll_save_design_click);
        llShare = findViewById(R.id.ll_share);
        tvBack = findViewById(R.id.tv_back);

        if (mBitmap != null) {

            if (EventBus.getDefault().getStickyEvent(ViewsData.class) != null) {
                mViewsData = EventBus.getDefault().getStickyEvent(ViewsData.class);
                // size the preview to the background's aspect ratio
                int square = size.x;
                // An unrecognised ratio keeps both sides at the screen width, giving a square
                // preview.
                int availableWidth = size.x;
                String imageRatio = mViewsData.getmBackground().getRatio();
                if ("1:1".equals(imageRatio)) {
                    availableWidth = size.x - 0;
                    square = size.x - 0;
                } else if ("3:4".equals(imageRatio)) {
                    // Portrait ratios leave 30 px on each side: on a 1080 px wide screen, 3:4
                    // gives width 1020 and height 1020*4/3 = 1360.
                    availableWidth = size.x - 30 - 30;
                    square = (availableWidth * 4) / 3;
                } else if ("4:3".equals(imageRatio)) {
                    availableWidth = size.x - 0;
                    square = (availableWidth * 3) / 4;
                } else if ("4:5".equals(imageRatio)) {
                    availableWidth = size.x - 30 - 30;
                    square = (availableWidth * 5) / 4;
                } else if ("1.91:1".equals(imageRatio)) {
                    availableWidth = size.x - 0;
                    // On a 1080 px screen: (int)(1080 / 1.91) = 565 px high.
                    square = (int) (availableWidth / 1.91);
                }

                LinearLayout.LayoutParams params;
                // The 30 px side margins match the 60 px taken off the width for 3:4 and 4:5, so
                // the preview stays centred; every other ratio gets full width and no margins.
                if ("1:1".equals(imageRatio)) {
                    params = new LinearLayout.LayoutParams(availableWidth, square);
                    params.setMargins(0, 0, 0, 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else if ("3:4".equals(imageRatio)) {
                    params = new LinearLayout.LayoutParams(availableWidth, square);
                    params.setMargins(30, 0, 30, 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else if ("4:3".equals(imageRatio)) {
                    params = new LinearLayout.LayoutParams(availableWidth, square);
                    params.setMargins(0, 0, 0, 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else if ("4:5".equals(imageRatio)) {
                    params = new LinearLayout.LayoutParams(availableWidth, square);
                    params.setMargins(30, 0, 30, 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    params = new LinearLayout.LayoutParams(availableWidth, square);
                    params.setMargins(0, 0, 0, 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                }
                ivQuote.setLayoutParams(params);
            }

            ivQuote.setImageBitmap(mBitmap);
        } else {
            // With nothing to show or save, the screen closes at once.
            finish();
        }

        llSave.setOnClickListener(this);
        llSaveDesign.setOnClickListener(this);
        llShare.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Before API 23 permissions are granted at install, so the runtime check is skipped. The
        // back button never needs storage. Request code 301 is the one onRequestPermissionsResult
        // answers by replaying the stored view.
        if (v.getId() != R.id.tv_back && Build.VERSION.SDK_INT > 22
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            waiting = v;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 301);
            return;
        }
        if (v.getId() == R.id.ll_save) {
            type = 0;

            save();

            // Only a plain save is followed by the rating dialog and ad; sharing goes straight to
            // the chooser.
            displayRateUsAndAd();
        } else if (v.getId() == R.id.ll_save_design_click) {
            // Without the design's layers (no ViewsData event) there is no design to save.
            if (mViewsData == null) {
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }

            // The design is written on a worker thread, and displayRateUsAndAd runs at once
            // without waiting for it to finish.
            new SaveDesignAsync().execute();
            displayRateUsAndAd();

        } else if (v.getId() == R.id.ll_share) {
            type = 1;
            save();
        } else if (v.getId() == R.id.tv_back) {
            onBackPressed();
        }
    }

    /**
     * Writes mBitmap as a JPEG at quality 90 into the quotes folder on external storage. It then
     * either announces the file (type 0) or passes it to shareIntent (type 1). Any exception while
     * writing ends in a stack trace and a toast, and nothing is announced or shared.
     */
    public void save() {

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT > 22) {
            // The request does not block: the file is written right after it, whatever the user
            // answers.
            requestPermissions(permissions, 300);
        }
        if (type == 0) {

            if (mTime.equals("")) {
                // yyyyMMddHHmmss gives a 14-digit stamp down to the second. Because it is made
                // only once, a second save on this screen writes over the first file.
                mTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            }
            imagename = "quote" + mTime;
        } else {
            // Every share reuses quote.jpg, replacing the previously shared image.
            imagename = "quote";
        }

        try {
            File dir = new File(Environment.getExternalStorageDirectory() + Constants.directory_quotes);
            File file = new File(dir, imagename + ".jpg");
            OutputStream fOut = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();

            if (type == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_image_saved), Toast.LENGTH_SHORT).show();

                // Adds the new file to the media store; the empty callback means nothing waits for
                // the scan.
                MediaScannerConnection.scanFile(SaveActivity.this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                if (Build.VERSION.SDK_INT < 24) {
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + Constants.directory_quotes));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendBroadcast(intent);
                } else {
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws and the catch block shows the error toast.
                    Uri uri = FileProvider.getUriForFile(SaveActivity.this, "com.ellatix.quotescreator.fileprovider", new File(Environment.getExternalStorageDirectory() + Constants.directory_quotes));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendBroadcast(intent);
                }

            } else {
                shareIntent(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A screen made again while the permission was asked has no tap waiting.
        if (requestCode == 301 && waiting != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(waiting);
        }
    }

    public void shareIntent(File imageFile) {

        Intent intentShare = new Intent();
        intentShare.setAction(Intent.ACTION_SEND);
        intentShare.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
        intentShare.putExtra(Intent.EXTRA_TEXT, Constants.shareText + "\nvia https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        intentShare.setType("image/jpeg");

        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(imageFile);
        } else {
            uri = FileProvider.getUriForFile(SaveActivity.this, "com.ellatix.quotescreator.fileprovider", imageFile);
            intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intentShare.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intentShare);
    }

    /**
     * Saves the design's layers together with a half-width thumbnail of the bitmap, keeping the
     * loading dialog up meanwhile. The constructor stamps mTime, so each run gets its own name,
     * and onPostExecute passes that name to CreateQuotes.refreshFolder.
     */
    class SaveDesignAsync extends AsyncTask<Void, String, Void> {

        SaveDesignAsync() {
            mTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (Build.VERSION.SDK_INT > 22) {
                requestPermissions(permissions, 300);
            }
            mLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Follows the preview rules at half width: on a 1080 px screen, 4:5 gives 540 - 60 =
            // 480 wide and 480*5/4 = 600 high, while an unknown ratio stays 540 square.
            int availableWidth = size.x / 2;
            int square = size.x / 2;
            if ("1:1".equals(mViewsData.getmBackground().getRatio())) {
                availableWidth = size.x / 2 - 0;
                square = size.x / 2 - 0;
            } else if ("3:4".equals(mViewsData.getmBackground().getRatio())) {
                availableWidth = (size.x / 2) - 30 - 30;
                square = (availableWidth * 4) / 3;
            } else if ("4:3".equals(mViewsData.getmBackground().getRatio())) {
                availableWidth = (size.x / 2) - 0;
                square = (availableWidth * 3) / 4;
            } else if ("4:5".equals(mViewsData.getmBackground().getRatio())) {
                availableWidth = (size.x / 2) - 30 - 30;
                square = (availableWidth * 5) / 4;
            } else if ("1.91:1".equals(mViewsData.getmBackground().getRatio())) {
                availableWidth = (size.x / 2) - 0;
                square = (int) (availableWidth / 1.91);
            }
            // Runs on the worker thread, so no views are touched here.
            Functions.saveDesignData(mContext, mViewsData, mTime, Functions.getResizedBitmap(mBitmap, availableWidth, square), null, "Design Saved");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, where the toast and closing the dialog are
            // allowed.
            CreateQuotes.refreshFolder = mTime;
            Toast.makeText(mContext, getResources().getString(R.string.msg_design_saved), Toast.LENGTH_SHORT).show();
            mLoading.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        flagAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        flagAd = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the design data is removed here, so a later screen cannot pick up this design's
        // layers.
        EventBus.getDefault().removeStickyEvent(ViewsData.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero animation ids make the return to the previous screen instant.
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the rating dialog, then counts calls under adcount in the private "ad" preferences,
     * and on most calls shows the loaded interstitial if the screen is in the foreground.
     */
    public void displayRateUsAndAd() {
        RatingUtility ratingUtility = new RatingUtility(this);
        ratingUtility.openDialog();

        SharedPreferences pref = getSharedPreferences("ad", MODE_PRIVATE);

        // every third call skips the interstitial
        boolean isDisplayAd = (2 == pref.getInt("adcount", 0) % 3);

        // The count is read before it is raised, so the very first call uses 0.
        pref.edit().putInt("adcount", pref.getInt("adcount", 0) + 1).apply();

        if (!isDisplayAd) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && flagAd) {
                mInterstitialAd.show();
                // A shown interstitial can't be shown again, so a fresh one is loaded for the next
                // call when online.
                if (Functions.isNetworkAvailable(this)) {
                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_ad_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        }
    }
}
