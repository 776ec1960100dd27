/*
 * Static helpers for a quote-design editor: they decode and reshape bitmaps, build a background
 * bitmap from a Backgrounds description, rebuild editor views from saved data, and store designs
 * as a folder of PNG files plus a JSON file. A design makes a round trip through three methods.
 * saveDesignData writes quotedata.json and the image files. loadSavedDesignData parses that JSON
 * back into a ViewsData and fills in defaults for absent keys. setSavedDesignData rescales each
 * view to the current box width and adds its wrapper layout to the screen. setBackgrond picks by
 * template type among createRectangle, asset or file decoding, blur and a GradientDrawable. The
 * class holds no state, so calls can come in any order, apart from the directory setup that saving
 * and downloading rely on.
 */
package com.ellatix.quotescreator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Backgrounds;
import com.ellatix.quotescreator.classes.CustomTextView;
import com.ellatix.quotescreator.classes.Frame;
import com.ellatix.quotescreator.classes.Quotes;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.classes.ViewsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every member is a static method and there are no fields, so nothing is shared between calls
 * except the files and preferences the methods touch.
 */
public class Functions {

    // get bitmap from uri
    public static Bitmap getBitmapFromUri(Context mContext, Uri imageUri, int targetedSize)
            throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // First pass of a two-pass decode. inJustDecodeBounds fills only o.outWidth and
        // o.outHeight from the image header, so the image is measured without allocating its
        // pixels. The stream is consumed by this pass, which is why the pixel pass opens a new
        // one.
        o.inJustDecodeBounds = true;
        InputStream bounds = mContext.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(bounds, null, o);
        try {
            bounds.close();
        } catch (IOException e) {
        }

        // Halves both sides while each half would still be at least targetedSize, doubling scale
        // each time, so the shorter side stays at or above the target. Example: 4000x3000 with
        // target 1080 halves once (2000 and 1500 are both at least 1080), then stops because 1000
        // is below 1080, giving scale 2 and about 2000x1500. If the header could not be read, both
        // sizes are -1 and the loop exits at once with scale 1.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < targetedSize || height_tmp / 2 < targetedSize)
                break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize is a power of two, matching the doubling above; each step quarters the
        // memory of the decoded pixels.
        o2.inSampleSize = scale;
        // The URI is reopened because the bounds stream was read to its end and closed. A missing
        // target throws FileNotFoundException to the caller, as the first open does; undecodable
        // data makes decodeStream return null instead.
        InputStream pixels = mContext.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(pixels, null, o2);
        try {
            pixels.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    // get bitmap from asset
    public static Bitmap getBitmapFromAsset(Context mContext, String path) {
        // Returns null when the asset is missing or can't be read, because the IOException is only
        // logged. decodeStream also returns null for data it can't decode, so callers must handle
        // null in both cases.
        Bitmap bitmap = null;
        AssetManager assetManager = mContext.getAssets();

        InputStream istr;
        try {
            istr = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // get Drawable from asset
    public static Drawable getDrawableFromAsset(Context mContext, String path) {
        // Same contract as getBitmapFromAsset: a missing asset is logged and null comes back. The
        // stream is closed only on the success path.
        Drawable d = null;
        AssetManager assetManager = mContext.getAssets();
        InputStream ims = null;
        try {
            ims = assetManager.open(path);
            // load image as Drawable
            d = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    // read a json from asset
    public static String readJson(Context mContext, String filename) {

        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            // The builder is created before the asset is opened, so a missing file still returns
            // an empty string rather than throwing. Lines are appended without their line breaks.
            // That is harmless for JSON, where a newline is only whitespace between tokens and
            // cannot appear raw inside a string.
            sb = new StringBuilder();
            InputStream is = mContext.getAssets().open(filename);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    // read a json from sdcard
    public static String readJsonFromSdcard(String filename){

            // Returns null on any failure. Otherwise the whole file is mapped read-only and
            // decoded with the platform default charset, the same charset String.getBytes uses in
            // saveJsonFile, so files written there read back unchanged.
            String ret = null;
            try {
                InputStream inputStream = new FileInputStream(new File(filename));
                FileChannel fc = ((FileInputStream) inputStream).getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                ret = Charset.defaultCharset().decode(bb).toString();
                inputStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
    }

    // scale bitmap
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Stretches to exactly newWidth x newHeight, scaling the two axes separately, so the
        // aspect ratio is not kept. Example: 800x600 into 400x400 gives scaleX 0.5 and scaleY
        // about 0.667. The matrix is set on the canvas, so drawing the source at 0,0 fills the
        // whole target, and FILTER_BITMAP_FLAG smooths the resampling.
        Bitmap scaledBitmap=Bitmap.createBitmap(newWidth , newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth / (float) bm.getWidth();
        float scaleY = newHeight / (float) bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bm, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            return scaledBitmap;
    }

    // crop bitmap in 1:1 center
    public static Bitmap centerCropBitmap(Bitmap scaledBitmap) {
        Bitmap clippedBitmap = null;
        // Keeps a square whose side is the shorter dimension, centred along the longer one.
        // Example: 1200x800 starts the crop at x = 600 - 400 = 200 and keeps 800x800, covering x
        // 200 to 1000. With an odd difference, integer division puts the extra pixel on the far
        // side.
        if (scaledBitmap.getWidth() >= scaledBitmap.getHeight()){
            clippedBitmap = Bitmap.createBitmap(
                    scaledBitmap,
                    scaledBitmap.getWidth()/2 - scaledBitmap.getHeight()/2,
                    0,
                    scaledBitmap.getHeight(),
                    scaledBitmap.getHeight()
            );
        }else{
            clippedBitmap = Bitmap.createBitmap(
                    scaledBitmap,
                    0,
                    scaledBitmap.getHeight()/2 - scaledBitmap.getWidth()/2,
                    scaledBitmap.getWidth(),
                    scaledBitmap.getWidth()
            );
        }
        return clippedBitmap;
    }

    // draw rectangle on bitmap
    public static Bitmap createRectangle(int color, int sizeW, int sizeH) {
        // Fills the whole ARGB_8888 bitmap with one colour. The colour's alpha is kept, so a
        // translucent colour gives a translucent bitmap.
        Bitmap bitmap = Bitmap.createBitmap(sizeW, sizeH, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0.0f, 0.0f, (float) sizeW, (float) sizeH, paint);
        return bitmap;
    }

    // set image blur effect
    public static Bitmap blur(Context context, Bitmap image , float value) {
        // Blurs the image in place. output.copyTo writes the result back into the passed bitmap,
        // and that same object is returned, so a caller that needs the original must pass a copy.
        // Each call creates and destroys its own RenderScript context and allocations. The U8_4
        // element matches ARGB_8888 pixels, and ScriptIntrinsicBlur accepts radii above 0 up to
        // 25, so value must stay in that range.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs,
                image,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(value);
        script.forEach(output);
        output.copyTo(image);
        script.destroy();
        output.destroy();
        input.destroy();
        rs.destroy();

        return image;
    }

    // get border bitmap
    public static Bitmap getBorderBitmap(Context mContext , Frame frame) {
        // The three frame helpers differ only in their asset folder. frame.getName() must be a
        // file name inside frames/borders, frames/shapes or frames/masks, and a missing file gives
        // null through getBitmapFromAsset.
        String path = "frames/borders/"+frame.getName();
        return Functions.getBitmapFromAsset(mContext, path);
    }

    // get shape bitmap
    public static Bitmap getShapeBitmap(Context mContext , Frame frame) {
        String path = "frames/shapes/"+frame.getName();
        return Functions.getBitmapFromAsset(mContext, path);
    }

    // get mask bitmap
    public static Bitmap getMaskBitmap(Context mContext , Frame frame) {
        String path = "frames/masks/"+frame.getName();
        return Functions.getBitmapFromAsset(mContext, path);
    }

    // set background
    public static Bitmap setBackgrond(Context mContext , Backgrounds background){

        Bitmap bitmap = null;
        // The blur value is stored as an int and widened to the float radius that blur expects.
        int blurval = background.getBlurValue();

        // color
        if(background.getTemplatetype() == 0 ){

            bitmap = Functions.createRectangle(background.getTemplateColor(), Constants.saveImageSize, Constants.saveImageSize);

        }
        // asset
        else if(background.getTemplatetype() == 1 ){

            // getTemplateIndex must be a valid index into Constants.alBackgrounds, or the array
            // access throws.
            String path = "templates/" + Constants.alBackgrounds[background.getTemplateIndex()];
            if(background.isBlur()) {

                bitmap = Functions.getBitmapFromAsset(mContext, path);
                bitmap = Functions.blur(mContext, bitmap, blurval);

            }
            else{
                bitmap = Functions.getBitmapFromAsset(mContext, path);
            }
        }
        // stored bitmap
        else if(background.getTemplatetype() == 2 ){

            if(background.isBlur()){

                // The stored bitmap is copied before blurring because blur writes into its
                // argument. Without the copy, the bitmap held by background would be blurred for
                // good, and blurred again on every call.
                bitmap = background.getmBitmap().copy(background.getmBitmap().getConfig(), true);
                bitmap = Functions.blur(mContext, bitmap, blurval);

            }
            else{
                // Without blur, the stored bitmap object itself is returned, not a copy.
                bitmap = background.getmBitmap();
            }
        }
        // image file
        else if(background.getTemplatetype() == 3 ){

            try {
                if(background.isBlur()){

                    // The blurred branch decodes through getBitmapFromUri, which downsamples
                    // toward saveImageSize and keeps the RenderScript allocation small; the plain
                    // branch decodes at full resolution. A missing file leaves bitmap null:
                    // getBitmapFromUri throws and the exception is logged, while decodeFile
                    // returns null.
                    Uri uri = Uri.fromFile(new File(background.getTemplatePath()));
                    bitmap = Functions.getBitmapFromUri(mContext, uri, Constants.saveImageSize);
                    bitmap = Functions.blur(mContext, bitmap, blurval);
                }
                else{
                    bitmap =  BitmapFactory.decodeFile(background.getTemplatePath());
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // gradient
        else if(background.getTemplatetype() == 4 ){

            // gradientColors holds a comma-separated list of ARGB ints. An empty string or a
            // single colour leaves bitmap null. A non-numeric entry makes parseInt throw
            // NumberFormatException, which is not caught here.
            if(!background.getGradientColors().equals("")){

                ArrayList<Integer> alColors = new ArrayList<>();
                String str_colors[] = background.getGradientColors().split(",");
                for(int i=0; i<str_colors.length; i++)
                {
                    alColors.add(Integer.parseInt(str_colors[i]));
                }

                if(alColors.size() > 1) {

                    // The list is unboxed into the int[] that GradientDrawable's constructor
                    // takes, in list order, so the first colour sits at the start of the chosen
                    // orientation.
                    int[] color_code_dialog = new int[(alColors.size())];
                    int i = 0;
                    for (int quantity : alColors) {
                        color_code_dialog[i] = quantity;
                        i++;
                    }
                    GradientDrawable gd = new GradientDrawable(gradientOrintation(background.getGradientOrientationIndex()), color_code_dialog);
                    // A zero corner radius keeps the gradient square, so it covers every pixel of
                    // the bitmap.
                    gd.setCornerRadius(0f);

                    bitmap = Bitmap.createBitmap(Constants.saveImageSize, Constants.saveImageSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The bounds must be set before draw; a drawable with empty bounds draws
                    // nothing.
                    gd.setBounds(0, 0, Constants.saveImageSize, Constants.saveImageSize);
                    gd.draw(canvas);
                }
            }
        }
        return bitmap;
    }

    // get gradient orintation
    public static GradientDrawable.Orientation gradientOrintation(int orientationIndex){

        // Index 0 to 7 map to the eight GradientDrawable orientations: the two vertical ones, the
        // two horizontal ones, then the four diagonals. Any other index returns null.
        GradientDrawable.Orientation orientation = null;

        if (orientationIndex == 0) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        else if (orientationIndex == 1) {
            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        }
        else if (orientationIndex == 2) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        else if (orientationIndex == 3) {
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        }
        else if (orientationIndex == 4) {
            orientation = GradientDrawable.Orientation.TL_BR;
        }
        else if (orientationIndex == 5) {
            orientation = GradientDrawable.Orientation.TR_BL;
        }
        else if (orientationIndex == 6) {
            orientation = GradientDrawable.Orientation.BL_TR;
        }
        else if (orientationIndex == 7) {
            orientation = GradientDrawable.Orientation.BR_TL;
        }

        return orientation;
    }

    // show toast
    public static void showToast(Context mContext, String message, int duration){

        // duration is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast mToast = Toast.makeText(mContext, message, duration);
        mToast.show();
    }

    // internet connection check
    public static boolean isNetworkAvailable(Context ctx) {

        // getActiveNetworkInfo returns null when there is no default network, so null is checked
        // before isConnected. The call needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    // show banner ad
    public static void showBannerAd(Context mContext , AdView adView){

        // When offline, no request is made and the view is set to GONE, so the layout keeps no
        // empty banner space. When online, a default AdRequest is loaded into the view as it is.
        boolean isConnected = isNetworkAvailable(mContext);

        if(isConnected){
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            AdRequest adRequest = adBuilder.build();
            adView.loadAd(adRequest);
        }else{
            adView.setVisibility(View.GONE);
        }
    }

    public static void saveBitmap(String path , Bitmap bitmap ){

        // Writes PNG whatever extension the path has. An existing file is deleted first, so a
        // failed write leaves nothing at the path. Errors are only logged, so callers can't tell
        // the save failed. The parent directory must already exist; saveDesignData creates it with
        // mkdirs.
        File imagePath = new File(path);

        if(imagePath.exists()){
            imagePath.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveJsonFile(String path, String data){

        // Same delete-then-write pattern as saveBitmap. The bytes use the platform default
        // charset, which readJsonFromSdcard also uses when reading. Failures are logged, not
        // thrown.
        File jsonFile = new File(path);
        if(jsonFile.exists()){
            jsonFile.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(jsonFile);
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // get screen width and height value from the screen ratio and other data
    public static int[] getWidthHeightFromRatio(int screenW , int screenH , int x , int y){

        int  widthheight[] = new int[2];
        int boxWidth = 0;
        int boxHeight = 0;

        // Fits an x:y box to the screen. A landscape screen keeps its height and derives the
        // width, a portrait screen keeps its width and derives the height, and a square screen
        // returns its own size whatever the ratio. Multiplying before dividing keeps integer
        // precision.
        if (screenW > screenH) {

            // Example: a 1920x1080 screen with 4:3 gives 4 * 1080 / 3 = 1440, so the box is
            // 1440x1080.
            int value = x * screenH / y;
            boxWidth = value;
            boxHeight = screenH;
        } else if (screenW < screenH) {
            // Example: a 1080x1920 screen with 3:4 gives 4 * 1080 / 3 = 1440, so the box is
            // 1080x1440.
            int value = y * screenW / x;
            boxWidth = screenW;
            boxHeight = value;
        } else if (screenW == screenH) {
            boxWidth = screenW;
            boxHeight = screenH;
        }
        else{
            boxWidth = 0;
            boxHeight = 0;
        }

        widthheight[0] = boxWidth;
        widthheight[1] = boxHeight;

        return widthheight;
    }

    // set saved design data
    public static ViewsData setSavedDesignData(Context mContext, RelativeLayout mainLayout,
                                               ImageView mainImage, RelativeLayout bgLayout,
                                               Backgrounds mBackground, Frame mShape,
                                               Frame mMask, Frame mBorder, ArrayList<Views> alViews, int boxWidth)
    {
        // screenw is the canvas width the design was laid out at. When it is 0, the stored
        // geometry is applied unscaled in the loop below.
        int screenw = mBackground.getScreenw();
        String ratio = mBackground.getRatio();

        // canvas height when the design was saved and for the current box width
        int oldScreenH;
        int newScreenH;

        // Both heights come from widths through the saved ratio string. Horizontal values then
        // scale by boxWidth/screenw and vertical values by newScreenH/oldScreenH. Ratio strings
        // other than the five listed leave both heights at 0. Example for 4:5 with screenw 720 and
        // boxWidth 1080: oldScreenH is 900 and newScreenH is 1350.
        if ("1:1".equals(ratio)) {
            newScreenH = boxWidth;
            oldScreenH = screenw;
        } else if ("3:4".equals(ratio)) {
            oldScreenH = screenw * 4 / 3;
            newScreenH = boxWidth * 4 / 3;
        } else if ("4:3".equals(ratio)) {
            oldScreenH = screenw * 3 / 4;
            newScreenH = boxWidth * 3 / 4;
        } else if ("4:5".equals(ratio)) {
            oldScreenH = screenw * 5 / 4;
            newScreenH = boxWidth * 5 / 4;
        } else if ("1.91:1".equals(ratio)) {
            // 1.91:1 is the only non-integer ratio, so it divides in double and truncates: 1080 /
            // 1.91 is about 565.4, which becomes 565.
            oldScreenH = (int) (screenw / 1.91);
            newScreenH = (int) (boxWidth / 1.91);
        } else {
            oldScreenH = 0;
            newScreenH = 0;
        }

        ViewsData viewsData = new ViewsData();

        // CENTER_CROP fills the view whatever the bitmap's shape. A colour background (type 0) is
        // applied as the view's background colour, so setBackgrond is not called for it.
        mainImage.setScaleType(ScaleType.CENTER_CROP);

        if(mBackground.getTemplatetype() == 0){
            mainImage.setBackgroundColor(mBackground.getTemplateColor());
        }else{
            mainImage.setImageBitmap(Functions.setBackgrond(mContext, mBackground));
        }

        bgLayout.setBackgroundColor(mBackground.getOverlayColor());
        // Overlay opacity is stored as a percentage. Example: 40 becomes alpha 0.4 on the whole
        // bgLayout.
        float overlayOpacity = (float)mBackground.getOverlayOpacity() / 100;
        bgLayout.setAlpha(overlayOpacity);


        // Wrappers are added to mainLayout in list order, so later entries draw above earlier
        // ones.
        for(int i = 0 ; i < alViews.size(); i++){

            int w = 0;
            int h = 0;
            int newValue_x = 0;
            int newValue_y = 0;

            if(screenw != 0){

                // Example with screenw 720, boxWidth 1080 and ratio 4:5: rlwidth 360 becomes 540,
                // rlheight 200 becomes 200 * 1350 / 900 = 300, and rlx 100 becomes 150. The (int)
                // cast applies to getRlx() and getRly() before the multiplication.
                w = alViews.get(i).getRlwidth() * boxWidth / screenw;
                h = alViews.get(i).getRlheight() * newScreenH / oldScreenH;
                newValue_x = (int) alViews.get(i).getRlx() * boxWidth / screenw;
                newValue_y = (int) alViews.get(i).getRly() * newScreenH / oldScreenH;

            }
            else{
                w = alViews.get(i).getRlwidth();
                h = alViews.get(i).getRlheight();
                newValue_x = (int) alViews.get(i).getRlx();
                newValue_y = (int)  alViews.get(i).getRly();

            }

            // The scaled values are written back into each Views, so the list placed in ViewsData
            // holds geometry in the current box's pixels.
            alViews.get(i).setRlwidth(w);
            alViews.get(i).setRlheight(h);
            alViews.get(i).setRlx(newValue_x);
            alViews.get(i).setRly(newValue_y);

            // Each view gets a wrapper. The outer rl carries position, rotation, size and three
            // handle buttons. The inner rl2 is inset by _20sdp on every side and holds the
            // content, so the _20sdp handles sit in that margin at the corners.
            RelativeLayout rl = new RelativeLayout(mContext);
            rl.setId(R.id.mainview);

            LayoutParams params = new LayoutParams(w, h);
            params.rightMargin = Constants.outfitMargin;
            params.bottomMargin = Constants.outfitMargin;

            rl.setX(newValue_x);
            rl.setY(newValue_y);
            rl.setRotation(alViews.get(i).getRlrotation());
            rl.setLayoutParams(params);

            ImageView imgRotate, imgRemove,imgZoom;

            // The handles are built hidden: remove at top right, rotate at bottom left, zoom at
            // bottom right. Each is _20sdp square with _5sdp padding around its icon.
            float pad = mContext.getResources().getDimension(R.dimen._20sdp);
            int padding = (int)pad;

            RelativeLayout rl2 = new RelativeLayout(mContext);
            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params2.setMargins(padding, padding, padding, padding);
            rl2.setLayoutParams(params2);
            rl.addView(rl2);

            // img rotate
            imgRotate = new ImageView(mContext);
            imgRotate.setId(R.id.rotate);
            imgRotate.setImageResource(R.drawable.ic_edit);
            imgRotate.setBackgroundResource(R.drawable.viewbutton_bg);
            int rotatePadding = (int) mContext.getResources().getDimension(R.dimen._5sdp);
            imgRotate.setPadding(rotatePadding, rotatePadding, rotatePadding, rotatePadding);

            LayoutParams rotateParams = new LayoutParams((int) mContext.getResources().getDimension(R.dimen._20sdp), (int) mContext.getResources().getDimension(R.dimen._20sdp));
            rotateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            imgRotate.setLayoutParams(rotateParams);
            imgRotate.setVisibility(RelativeLayout.INVISIBLE);

            // img zoom
            imgZoom = new ImageView(mContext);
            imgZoom.setId(R.id.zoom);
            imgZoom.setImageResource(R.drawable.ic_zoom_layout);
            imgZoom.setBackgroundResource(R.drawable.viewbutton_bg);
            int zoomPadding = (int) mContext.getResources().getDimension(R.dimen._5sdp);
            imgZoom.setPadding(zoomPadding, zoomPadding, zoomPadding, zoomPadding);

            LayoutParams zoomParams = new LayoutParams((int) mContext.getResources().getDimension(R.dimen._20sdp), (int) mContext.getResources().getDimension(R.dimen._20sdp));
            zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imgZoom.setLayoutParams(zoomParams);
            imgZoom.setVisibility(RelativeLayout.INVISIBLE);

            // img close
            imgRemove = new ImageView(mContext);
            imgRemove.setId(R.id.close);
            imgRemove.setImageResource(R.drawable.ic_close);
            imgRemove.setBackgroundResource(R.drawable.viewbutton_bg);
            int removePadding = (int) mContext.getResources().getDimension(R.dimen._5sdp);
            imgRemove.setPadding(removePadding, removePadding, removePadding, removePadding);
            LayoutParams removeParams = new LayoutParams((int) mContext.getResources().getDimension(R.dimen._20sdp), (int) mContext.getResources().getDimension(R.dimen._20sdp));
            removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgRemove.setLayoutParams(removeParams);
            imgRemove.setVisibility(RelativeLayout.INVISIBLE);

            // add the 3 control buttons to the view layout
            rl.addView(imgRemove);
            // The handles are added after rl2, so they draw above the content.
            rl.addView(imgRotate);
            rl.addView(imgZoom);

            // Type 0 builds a text view and type 1 an image view. Any other type gets only the
            // wrapper and its handles.
            if(alViews.get(i).getType() == 0) {

                /// text view
                CustomTextView tv = new CustomTextView(mContext);
                tv.setText(alViews.get(i).getText());
                tv.setTextColor(alViews.get(i).getTextcolor());


                // When the design was saved on a narrower canvas than the current box, text size
                // grows by one tenth, truncated: 30 becomes 33, and 9 stays 9 because 9.9
                // truncates to 9. The step is a fixed 10% whatever the width ratio. A screenw of 0
                // also counts as narrower. The new size is written back into Views.
                if(mBackground.getScreenw() < boxWidth) {

                    float newValue = ((float)alViews.get(i).getTextsize()/10);
                    int newSize = (int)(alViews.get(i).getTextsize() + newValue);
                    alViews.get(i).setTextsize( newSize);
                }

                // setTextSize(float) takes sp units. Line spacing adds textlinespace as extra
                // space with a multiplier of 1.
                tv.setTextSize(alViews.get(i).getTextsize());
                tv.setLineSpacing(alViews.get(i).getTextlinespace(),1);

                tv.setGravity(alViews.get(i).getGravity());

                tv.setTypeface(alViews.get(i).getTextstyle());

                // Opacity is a percentage: 75 becomes alpha 0.75.
                float f = (float)alViews.get(i).getOpacity() / 100 ;
                tv.setAlpha(f);

                // The underline flag is set or cleared explicitly, so the paint matches the saved
                // state either way.
                if (alViews.get(i).isTextunderline()) {
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    tv.setPaintFlags(tv.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                }

                if (alViews.get(i).isHighlight()) {
                    tv.setBackgroundColor(alViews.get(i).getTextHighlightColor());
                }

                // setAllCaps is called only when the flag is true; false leaves the view's
                // default.
                if (alViews.get(i).isAllcaps()) {
                    tv.setAllCaps(alViews.get(i).isAllcaps());
                }

                if (alViews.get(i).isStroke()) {

                    // The stroke width is rounded with a floor of 1. Example: 0.4 rounds to 0 and
                    // is raised to 1, so an enabled stroke always draws at least one pixel.
                    int strke = Math.round(alViews.get(i).getStrokeWidth());
                    tv.setStroke(true);
                    tv.setStrokeColor(alViews.get(i).getStrokeColor());
                    if (strke < 1) {
                        strke = 1;
                    }
                    tv.setStrokeWidth(strke);
                    tv.invalidate();

                }
                if (alViews.get(i).isShadow()) {

                    tv.setShadow(true);
                    // Shadow offsets are truncated to int and the shadow size is rounded.
                    tv.setShadowX((int) alViews.get(i).getShadowX());
                    tv.setShadowY((int) alViews.get(i).getShadowY());
                    tv.setShadowWidth(Math.round(alViews.get(i).getShadowSize()));
                    tv.setShadowColor(alViews.get(i).getShadowColor());
                    tv.invalidate();
                }


                // The text fills the inner width and wraps its own height, so it sits at the top
                // of rl2.
                LayoutParams p1 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(p1);
                rl2.addView(tv);
                alViews.get(i).setTv(tv);


            }else if(alViews.get(i).getType() == 1) {

                // image view
                ImageView iv = new ImageView(mContext);
                // With maintainRatio, FIT_CENTER keeps the image's proportions inside the box;
                // otherwise FIT_XY stretches it to the box.
                if (alViews.get(i).isMaintainRatio()) {
                    iv.setScaleType(ScaleType.FIT_CENTER);
                } else {
                    iv.setScaleType(ScaleType.FIT_XY);

                }
                iv.setImageBitmap(alViews.get(i).getImagebitmap());

                float f = (float)alViews.get(i).getOpacity() / 100 ;
                iv.setAlpha(f);

                // A colorFilter of -1 is treated as no filter.
                if (alViews.get(i).getColorFilter() != -1) {
                    iv.setColorFilter(alViews.get(i).getColorFilter());
                }
                LayoutParams p1 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(p1);
                rl2.addView(iv);
                alViews.get(i).setIv(iv);

            }



            // Hidden views are still built, added and referenced; only their visibility is GONE,
            // so they can be shown again without being rebuilt.
            if(alViews.get(i).isVisible()){

                rl.setVisibility(View.VISIBLE);

            }else{

                rl.setVisibility(View.GONE);
            }

            mainLayout.addView(rl);
            // Each Views keeps references to its wrapper, content view and handles, so later edits
            // act on these exact objects.
            alViews.get(i).setRl(rl);

            alViews.get(i).setImgRemove(imgRemove);
            alViews.get(i).setImgRotate(imgRotate);
            alViews.get(i).setImgZoom(imgZoom);

        }

        // The same list instance and the frame objects passed in are put into the result.
        viewsData.setAlViews(alViews);
        viewsData.setmBackground(mBackground);
        viewsData.setmShape(mShape);
        viewsData.setmMask(mMask);
        viewsData.setmBorder(mBorder);

        return viewsData;
    }

    // load design data
    public static ViewsData loadSavedDesignData(Context mContext, String content, float textSize){

        // A JSONException anywhere is logged and a partly filled ViewsData is returned. The view
        // list is stored only after every view has parsed, and the background and frames are set
        // after it, so a failure leaves every later field unset. Keys read with get* are required;
        // keys checked with has() get defaults.
        ViewsData viewsData = new ViewsData();
        JSONObject mJsonObject = null;
        Views views = null;

        try {
            mJsonObject = new JSONObject(content);
            JSONArray mArray = mJsonObject.getJSONArray("views");

            ArrayList<Views> alViews = new  ArrayList<>();

            for (int i = 0; i < mArray.length(); i++) {

                views = new Views();
                Typeface typeface = null;

                JSONObject obj = mArray.getJSONObject(i);

                // These keys are required; a missing one throws and abandons the whole load.
                views.setType(obj.getInt("type"));
                views.setRlwidth(obj.getInt("rlwidth"));
                views.setRlheight(obj.getInt("rlheight"));
                views.setRlx(obj.getInt("rlx"));
                views.setRly(obj.getInt("rly"));
                views.setRlrotation(obj.getInt("rlrotation"));

                views.setText(obj.getString("text"));
                views.setGravity(obj.getInt("gravity"));
                views.setTextsize(obj.getInt("textsize"));
                views.setTextcolor(obj.getInt("textcolor"));

                views.setTextstyleindex(obj.getInt("textstyle"));

                // An absent textstyletype means an asset font.
                if (obj.has("textstyletype")) {
                    views.setTextstyletype(obj.getInt("textstyletype"));
                } else {// default for data saved without a style type
                    views.setTextstyletype(0);
                }

                if (obj.has("textstylepath")) {
                    views.setTextstylepath(obj.getString("textstylepath"));
                }

                // For type 0, index 0 maps to the default typeface, index 1 to default bold, and
                // higher indices to fonts/ plus Constants.alFonts[index]. Type 1 loads the file at
                // textstylepath. Any other type leaves the typeface null.
                if (views.getTextstyletype() == 0) { // asset

                    if (views.getTextstyleindex() == 0) {
                        typeface = Typeface.DEFAULT;

                    }
                    else if (views.getTextstyleindex() == 1) {
                        typeface = Typeface.DEFAULT_BOLD;

                    }
                    else {
                        typeface = Typeface.createFromAsset(mContext.getAssets(),  "fonts/" + Constants.alFonts[views.getTextstyleindex()]);
                    }
                }
                else if (views.getTextstyletype() == 1) { // file

                    typeface = Typeface.createFromFile(new File(views.getTextstylepath()));


                }

                views.setTextstyle(typeface);

                views.setTextunderline(obj.getBoolean("textunderline"));
                views.setTextoverline(obj.getBoolean("textoverline"));
                views.setTextlinespace(obj.getInt("textlinespace"));
                views.setTextHighlightColor(obj.getInt("textHighlightColor"));
                views.setHighlight(obj.getBoolean("highlight"));

                views.setStroke(obj.getBoolean("isStroke"));
                views.setStrokeColor(obj.getInt("strokeColor"));
                views.setStrokeWidth(obj.getInt("strokeWidth"));

                views.setShadow(obj.getBoolean("isShadow"));
                views.setShadowColor(obj.getInt("shadowColor"));
                views.setShadowSize(obj.getInt("shadowSize"));
                views.setShadowX(obj.getInt("shadowX"));
                views.setShadowY(obj.getInt("shadowY"));


                views.setOpacity(obj.getInt("opacity"));
                views.setColorFilter(obj.getInt("colorFilter"));

                // Only an explicit false turns ratio mode off; an absent key keeps it on.
                boolean ratioModeOn = true;
                if (obj.has("maintain_ratio")) {

                    if (obj.getBoolean("maintain_ratio") == false) {
                        ratioModeOn = false;
                    }
                }
                views.setMaintainRatio(ratioModeOn);

                // These three flags are set only when present; otherwise Views keeps its own
                // defaults.
                if (obj.has("isLocked")) {
                    views.setLocked(obj.getBoolean("isLocked"));
                }

                if (obj.has("visibility")) {
                    views.setVisible(obj.getBoolean("visibility"));
                }
                if (obj.has("allcaps")) {
                    views.setAllcaps(obj.getBoolean("allcaps"));
                }



                // An empty imagebitmap means no image. A path whose file no longer exists leaves
                // the image unset instead of failing the load.
                if (!(obj.getString("imagebitmap").equals(""))) {

                    File f = new File(obj.getString("imagebitmap"));

                    if (f.exists()) {
                        views.setImagebitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                    }
                }

                alViews.add(views);
            }

            viewsData.setAlViews(alViews);

            Backgrounds backgrounds = new Backgrounds();
            JSONObject templateObj = mJsonObject.getJSONObject("templates");

            // templateIndex, templatetype, templateColor, overlay values and blur are required.
            // blur_value defaults to 1, ratio to 1:1, screenw to 0, gradientColors to empty and
            // orientation to 0.
            backgrounds.setTemplateIndex(templateObj.getInt("templateIndex"));
            backgrounds.setTemplatetype(templateObj.getInt("templatetype"));
            backgrounds.setTemplateColor(templateObj.getInt("templateColor"));
            backgrounds.setOverlayOpacity(templateObj.getInt("overlayOpacity"));
            backgrounds.setOverlayColor(templateObj.getInt("overlayColor"));
            backgrounds.setBlur(templateObj.getBoolean("blur"));
            backgrounds.setBlurValue(templateObj.has("blur_value") ? templateObj.getInt("blur_value"): 1);
            backgrounds.setRatio(templateObj.has("ratio") ? templateObj.getString("ratio"): "1:1");
            // saveDesignData writes no screenw key, so designs it saved load with 0 here, and
            // setSavedDesignData then keeps their stored geometry unscaled.
            backgrounds.setScreenw(templateObj.has("screenw") ? templateObj.getInt("screenw"): 0);
            backgrounds.setGradientColors(templateObj.has("gradientColors") ? templateObj.getString("gradientColors"): "");
            backgrounds.setGradientOrientationIndex(templateObj.has("gradientOrientationIndex") ? templateObj.getInt("gradientOrientationIndex"): 0);

            if(templateObj.has("templatePath")) {
                backgrounds.setTemplatePath(templateObj.getString("templatePath"));
            }

            // The bitmap key is required, but an empty value skips decoding. A non-empty path is
            // decoded only if the file exists.
            if (!(templateObj.getString("bitmap").equals(""))) {

                File f = new File(templateObj.getString("bitmap"));

                if (f.exists()) {
                    backgrounds.setmBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                }
            }

            viewsData.setmBackground(backgrounds);

            // Absent frames get defaults: disabled, grey, the first name in their Constants list,
            // and opacity 100. Example for the shape default: a textSize of 1.5 gives padding 90.
            // The mask has no padding on either the save or the load side.
            if(mJsonObject.has("shape")) {

                Frame shape = new Frame();
                JSONObject objShape = mJsonObject.getJSONObject("shape");

                shape.setEnable(objShape.getBoolean("enable"));
                shape.setName(objShape.getString("name"));
                shape.setColor(objShape.getInt("color"));
                shape.setOpacity(objShape.getInt("opacity"));
                shape.setPadding(objShape.getInt("padding"));

                viewsData.setmShape(shape);

            }else{

                Frame shape = new Frame();
                shape.setEnable(false);
                shape.setColor(Color.GRAY);
                shape.setName(Constants.alShapes[0]);
                shape.setOpacity(100);
                shape.setPadding((int)(60*textSize));
                viewsData.setmShape(shape);
            }

            if(mJsonObject.has("mask")) {

                Frame mask = new Frame();
                JSONObject objMask = mJsonObject.getJSONObject("mask");
                mask.setEnable(objMask.getBoolean("enable"));
                mask.setName(objMask.getString("name"));
                mask.setColor(objMask.getInt("color"));
                mask.setOpacity(objMask.getInt("opacity"));

                viewsData.setmMask(mask);

            }else{

                Frame mask = new Frame();
                mask.setEnable(false);
                mask.setColor(Color.GRAY);
                mask.setName(Constants.alMasks[0]);
                mask.setOpacity(100);
                viewsData.setmMask(mask);

            }

            if(mJsonObject.has("border")) {

                Frame border = new Frame();
                JSONObject objBorder = mJsonObject.getJSONObject("border");
                border.setEnable(objBorder.getBoolean("enable"));
                border.setName(objBorder.getString("name"));
                border.setColor(objBorder.getInt("color"));
                border.setOpacity(objBorder.getInt("opacity"));
                border.setPadding(objBorder.getInt("padding"));

                viewsData.setmBorder(border);

            }else{

                Frame border = new Frame();
                border.setEnable(false);
                border.setColor(Color.GRAY);
                border.setName(Constants.alBorders[0]);
                border.setOpacity(100);
                viewsData.setmBorder(border);

            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

         return  viewsData;
    }

    // save design data
    public static void saveDesignData(Context mContext, ViewsData viewsData, String designName, Bitmap mBitmap, RelativeLayout mainLayout, String screenRatio){
        // Saves under the external storage directory by handing off to the private overload.
        saveDesignData(Environment.getExternalStorageDirectory().toString(), viewsData, designName, mBitmap);
    }

    /** The storage root of the Kotlin screens: app storage. */
    public static String getStoragePath(Context context) {
        // getFilesDir is the app's private internal storage, so no storage permission is needed to
        // write under it.
        return context.getFilesDir().getAbsolutePath();
    }

    /** The Kotlin save screen's design save: saveDesignData under getStoragePath. */
    public static void saveExport(Context context, ViewsData data, String name, Bitmap bitmap) {
        saveDesignData(getStoragePath(context), data, name, bitmap);
    }

    private static void saveDesignData(String root, ViewsData viewsData, String designName, Bitmap mBitmap) {

        JSONObject FinalJsonObject = null;
        JSONArray viewsArray = null;
        JSONObject viewObject = null;
        String path = "";
        int imageCount = 0;

        // One folder per design, at root + directory_saved_quotes + designName. mkdirs creates any
        // missing parents. designName is used directly as a path segment, so a name containing a
        // separator makes nested folders.
        File dir = new File(root + Constants.directory_saved_quotes + designName+"/");
        if(!dir.exists()){
            dir.mkdirs();
        }

        // save design image as icon
        File pathDir = new File(dir, "icon");
        // The design preview is saved as a PNG named icon, with no extension, before the JSON is
        // built.
        path = pathDir.getAbsolutePath();
        Functions.saveBitmap(path, mBitmap);

        try {
            FinalJsonObject = new JSONObject();
            viewsArray = new JSONArray();

            for(int f = 0 ; f < viewsData.getAlViews().size(); f++){

                viewObject = new JSONObject();

                if(viewsData.getAlViews().get(f).getType() == 1) {

                    if(viewsData.getAlViews().get(f).getImagebitmap() != null) {

                        // The counter goes up only for image views that carry a bitmap. Example:
                        // image views at list positions 0 and 2 become image_1 and image_2. The
                        // absolute path is stored, so loadSavedDesignData can decode it directly.
                        imageCount = imageCount + 1;
                        File mFile = new File(dir, "image_" + imageCount);
                        Functions.saveBitmap(mFile.getAbsolutePath(), viewsData.getAlViews().get(f).getImagebitmap());
                        viewObject.put("imagebitmap", mFile.getAbsolutePath());
                    }
                    else{
                        viewObject.put("imagebitmap", "");
                    }

                }else{
                    viewObject.put("imagebitmap", "");
                }

                viewObject.put("type", viewsData.getAlViews().get(f).getType());
                viewObject.put("rlwidth", viewsData.getAlViews().get(f).getRlwidth());
                viewObject.put("rlheight", viewsData.getAlViews().get(f).getRlheight());
                viewObject.put("rlx", viewsData.getAlViews().get(f).getRlx());
                viewObject.put("rly", viewsData.getAlViews().get(f).getRly());
                viewObject.put("rlrotation", viewsData.getAlViews().get(f).getRlrotation());
                // Null text is stored as an empty string. JSONObject.put with a null value removes
                // the key, and the loader's getString("text") requires it.
                if(viewsData.getAlViews().get(f).getText() != null) {
                    viewObject.put("text", viewsData.getAlViews().get(f).getText());
                }
                else{
                    viewObject.put("text", "");
                }
                viewObject.put("gravity", viewsData.getAlViews().get(f).getGravity());
                viewObject.put("textsize", viewsData.getAlViews().get(f).getTextsize());
                viewObject.put("textcolor", viewsData.getAlViews().get(f).getTextcolor());
                viewObject.put("textstyle", viewsData.getAlViews().get(f).getTextstyleindex());
                viewObject.put("textstyletype", viewsData.getAlViews().get(f).getTextstyletype());
                // A null textstylepath leaves the key absent; the loader reads it only when has()
                // finds it.
                viewObject.put("textstylepath", viewsData.getAlViews().get(f).getTextstylepath());
                viewObject.put("textunderline", viewsData.getAlViews().get(f).isTextunderline());
                viewObject.put("textoverline", viewsData.getAlViews().get(f).isTextoverline());
                viewObject.put("textlinespace", viewsData.getAlViews().get(f).getTextlinespace());
                viewObject.put("textHighlightColor", viewsData.getAlViews().get(f).getTextHighlightColor());
                viewObject.put("highlight", viewsData.getAlViews().get(f).isHighlight());
                viewObject.put("isStroke", viewsData.getAlViews().get(f).isStroke());
                viewObject.put("strokeColor", viewsData.getAlViews().get(f).getStrokeColor());
                viewObject.put("strokeWidth", viewsData.getAlViews().get(f).getStrokeWidth());
                viewObject.put("isShadow", viewsData.getAlViews().get(f).isShadow());
                viewObject.put("shadowColor", viewsData.getAlViews().get(f).getShadowColor());
                viewObject.put("shadowSize", viewsData.getAlViews().get(f).getShadowSize());
                viewObject.put("shadowX", viewsData.getAlViews().get(f).getShadowX());
                viewObject.put("shadowY", viewsData.getAlViews().get(f).getShadowY());
                viewObject.put("opacity", viewsData.getAlViews().get(f).getOpacity());
                viewObject.put("colorFilter", viewsData.getAlViews().get(f).getColorFilter());
                viewObject.put("isLocked", viewsData.getAlViews().get(f).isLocked());
                viewObject.put("visibility", viewsData.getAlViews().get(f).isVisible());
                viewObject.put("allcaps", viewsData.getAlViews().get(f).isAllcaps());
                viewObject.put("maintain_ratio", viewsData.getAlViews().get(f).isMaintainRatio());

                viewsArray.put(viewObject);

            }

            FinalJsonObject.put("views", viewsArray);

            JSONObject templatejsonObj = new JSONObject();

            templatejsonObj.put("templateIndex", viewsData.getmBackground().getTemplateIndex());
            templatejsonObj.put("templatetype", viewsData.getmBackground().getTemplatetype());
            templatejsonObj.put("templateColor", viewsData.getmBackground().getTemplateColor());

            templatejsonObj.put("overlayOpacity", viewsData.getmBackground().getOverlayOpacity());
            templatejsonObj.put("overlayColor", viewsData.getmBackground().getOverlayColor());
            templatejsonObj.put("blur", viewsData.getmBackground().isBlur());
            templatejsonObj.put("blur_value", viewsData.getmBackground().getBlurValue());
            templatejsonObj.put("ratio", viewsData.getmBackground().getRatio());
            // Like textstylepath, a null templatePath is left out, and the loader treats the key
            // as optional.
            templatejsonObj.put("templatePath", viewsData.getmBackground().getTemplatePath());
            templatejsonObj.put("gradientColors", viewsData.getmBackground().getGradientColors());
            templatejsonObj.put("gradientOrientationIndex", viewsData.getmBackground().getGradientOrientationIndex());

            // Only stored-bitmap backgrounds (type 2) save their pixels, as template. Other types
            // are rebuilt from their index, colour, path or gradient. The bitmap key is always
            // written, empty when unused, because the loader requires it.
            if(viewsData.getmBackground().getTemplatetype() == 2 && viewsData.getmBackground().getmBitmap() != null) {

                pathDir = new File(dir, "template");
                path = pathDir.getAbsolutePath();
                Functions.saveBitmap(path, viewsData.getmBackground().getmBitmap());
                templatejsonObj.put("bitmap", pathDir.getAbsolutePath());

            }
            else{
                templatejsonObj.put("bitmap", "");

            }

            FinalJsonObject.put("templates", templatejsonObj);

            // The three frames are expected to be non-null. Shape and border save padding; the
            // mask does not, matching the loader.
            Frame Shape = viewsData.getmShape();

            JSONObject objFrameShape = new JSONObject();
            objFrameShape.put("enable", Shape.isEnable());
            objFrameShape.put("name", Shape.getName());
            objFrameShape.put("color", Shape.getColor());
            objFrameShape.put("opacity", Shape.getOpacity());
            objFrameShape.put("padding", Shape.getPadding());
            FinalJsonObject.put("shape", objFrameShape);


            Frame Mask = viewsData.getmMask();

            JSONObject objFrameMask = new JSONObject();
            objFrameMask.put("enable", Mask.isEnable());
            objFrameMask.put("name", Mask.getName());
            objFrameMask.put("color", Mask.getColor());
            objFrameMask.put("opacity", Mask.getOpacity());
            FinalJsonObject.put("mask", objFrameMask);


            Frame Border = viewsData.getmBorder();

            JSONObject objFrameBorder = new JSONObject();
            objFrameBorder.put("enable", Border.isEnable());
            objFrameBorder.put("name", Border.getName());
            objFrameBorder.put("color", Border.getColor());
            objFrameBorder.put("opacity", Border.getOpacity());
            objFrameBorder.put("padding", Border.getPadding());
            FinalJsonObject.put("border", objFrameBorder);

            // The JSON is written last, after the icon and every image file.
            pathDir = new File(dir, "quotedata.json");
            path = pathDir.getAbsolutePath();
            Functions.saveJsonFile(path, FinalJsonObject.toString());


        }catch (JSONException e) {
            // A JSONException is only logged; any image files already written stay on disk without
            // a JSON file.
            e.printStackTrace();
        }
    }

    public static ArrayList<Quotes> getFavoriteQuotes(Context context) {

        // Always returns a fresh list. When the preference is absent, Gson gets null, returns
        // null, and the list stays empty.
        ArrayList<Quotes> al_favoriteQuotes = new ArrayList<>();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Quotes> tempList = new Gson().fromJson(sp.getString(Constants.PREF_FAVORITE_QUOTES, null), new TypeToken<ArrayList<Quotes>>() {}.getType());
        if (tempList != null) {
            al_favoriteQuotes.addAll(tempList);
        }
        return al_favoriteQuotes;
    }

    public static Retrofit getRetrofitInstance(Context mContext) {

        // Both the read and the connect timeouts are 60 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();


        // The main-thread executor delivers Retrofit callbacks on the UI thread. Gson converts
        // request and response bodies. The base URL is whatever Constants.server returns for the
        // fixed address.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Constants.server("https://quotes-api.example/"))
                .callbackExecutor(ContextCompat.getMainExecutor(mContext))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    /** Copies [url] into [file], telling [progress] the percentage done when the size is known; a failed copy leaves no file. */
    public static void download(String url, File file, IntConsumer progress) throws IOException {
        // Parent directories are created first so FileOutputStream can open the file.
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 becomes an IOException, which the catch below turns into
            // deleting the file and rethrowing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
            // The length is -1 when the server sends none; then progress is never called.
            long size = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The percentage is computed in long to avoid overflow on large files.
                    // Example: 50,000 of 200,000 bytes gives 25. It is reported after every chunk,
                    // so the same value can repeat.
                    if (size > 0) progress.accept((int) (done * 100 / size));
                }
            }
        } catch (IOException e) {
            // Only an IOException deletes the partial file; the same exception is then rethrown to
            // the caller.
            file.delete();
            throw e;
        }
    }

    public static void mkRootDirs(){

        // mkdir creates only the last path segment, so each constant's parent must already exist.
        // The results are ignored, so a failed mkdir goes unnoticed.
        String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_quotes;
        File dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }

        path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_online_designs;
        dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }

        path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_saved_quotes;
        dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }

        path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_saved_backgrounds;
        dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }

        path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_saved_fonts;
        dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }
    }

    public static void mkDirOnlineDesign(String categoryName){

        // The root folders are created first so the online-designs parent exists; the category
        // folder is then made before its images subfolder, since mkdir won't create parents.
        // "Online" is appended directly, so the constants need a trailing separator for it to
        // become a subfolder.
        Functions.mkRootDirs();

        String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_online_designs + categoryName;
        File dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }
        path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_online_designs + categoryName + File.separator + "images";
        dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }

        path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_saved_backgrounds + "Online";
        dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }

        path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.directory_saved_fonts + "Online";
        dir = new File(path);
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
        }
    }

    public static String bgImageUrl(String backgroundType, String category, String file){

        String url = "";
        // Any file value containing "http" is treated as a full URL. For the backgrounds type,
        // every "thumbs" in it becomes "backgrounds", because String.replace replaces all
        // occurrences; other types use the URL as given. Otherwise the URL is built: backgrounds,
        // nature and sky give apiUrl + "backgrounds/nature/sky.jpg".
        if(file.contains("http")) {


            if(backgroundType.equals("backgrounds")){

                url = file.replace("thumbs", "backgrounds");
            }
            else{
                url = file;
            }


        }else{

            url = Constants.apiUrl + backgroundType + "/" + category + "/" + file + ".jpg";
        }


        return url;
    }

    public static String fontImageUrl(String fontType, String category, String file){

        String url = "";

        // Preview images always get a .png extension on the same type/category/file layout.
        url = Constants.apiUrl + fontType + "/" + category + "/" + file + ".png";

        return url;
    }

    public static String fontUrl(String fontType, String category, String file){

        String url = "";

        // No extension is added, so file must already carry one.
        url = Constants.apiUrl + fontType + "/" + category + "/" + file;

        return url;
    }

}
