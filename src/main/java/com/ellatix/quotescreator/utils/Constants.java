/*
 * Holds app-wide static values: request codes, string keys, storage folder paths, the server
 * address, and ordered lists of asset file names, colour strings and option names. Everything is a
 * static member, so values are set once when the class is first loaded, and most fields lack
 * final, so any code can reassign them at run time. alMenuTitle and server are the only methods;
 * alMenuTitle reads its labels from the given context's resources on each call. Some lists share a
 * length, such as alBackgrounds and alBackgroundsColors with 32 entries each, and the eight menu
 * titles with the eight menu icons.
 */
package com.ellatix.quotescreator.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ellatix.quotescreator.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    /**
     * Five distinct codes, 1 to 5, so a handler receiving an activity result can tell which of
     * these requests it answers.
     */
    public static final int REQUEST_CODE_IMAGE = 1;
    public static final int REQUEST_CODE_BACKGROUND_IMAGE = 2;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static final int REQUEST_CODE_CROP_BACKGROUND = 4;
    public static final int REQUEST_CODE_FONT = 5;
    /**
     * These key strings are plain static fields without final, so they are not compile-time
     * constants and any code in the app can reassign them.
     */
    public static String KEY_BACKGROUND_AD_WATCHED = "backgroundadwatched";
    public static String KEY_FONT_AD_WATCHED = "fontadwatched";
    public static String KEY_BACKGROUND_DOWNLOADS_COUNT = "bgdownlodscount";
    public static String KEY_FONT_DOWNLOADS_COUNT = "fontdownlodscount";
    public static int outfitMargin = -1500;
    public static int saveImageSize = 1080;
    /**
     * Resolved once, when the class is initialised: server() reads the system property at that
     * moment, so setting the property later leaves apiUrl unchanged unless the field itself is
     * reassigned.
     */
    public static String apiUrl = server("http://api.sample-service.example/qc/");
    public static String shareText = "";

    /** The app's server: [url], unless the setting quotescreator.server (a system property) names another. */
    public static String server(String url) {
        return System.getProperty("quotescreator.server", url);
    }
    /**
     * Each path begins and ends with a slash, so a storage root can be put in front and a file
     * name appended without adding separators.
     */
    public static String directory_online_designs = "/QuotesCreator/OnlineDesigns/";
    public static String directory_saved_quotes = "/QuotesCreator/SavedQuotes/";
    public static String directory_saved_backgrounds = "/QuotesCreator/Backgrounds/";
    public static String directory_saved_fonts = "/QuotesCreator/Fonts/";
    public static String directory_quotes = "/QuotesCreator/";
    public static String PREF_FAVORITE_QUOTES = "favoritequotes";
    public static String PREF_APP_COUNT = "appcount";
    /**
     * Builds a fresh array on every call, so the labels come from the given context's current
     * resources and locale; it always returns eight labels in the same fixed order.
     */
    public static String[] alMenuTitle(Context context) {
        Resources resources = context.getResources();
        String[] arr = new String[]{
                resources.getString(R.string.text),
                resources.getString(R.string.image),
                resources.getString(R.string.background),
                resources.getString(R.string.shape),
                resources.getString(R.string.frame),
                resources.getString(R.string.border),
                resources.getString(R.string.emoji),
                resources.getString(R.string.sticker)};
        return arr;
    }

    /**
     * Eight drawable ids, the same count as the labels alMenuTitle returns.
     */
    public static int[] alMenuIcon = {
            R.drawable.ic_add_text,
            R.drawable.ic_add_image,
            R.drawable.ic_background,
            R.drawable.ic_shape_outline,
            R.drawable.ic_frames,
            R.drawable.ic_border_style,
            R.drawable.ic_stickers,
            R.drawable.ic_square,
    };

    /**
     * The first two entries carry no file extension, while every other entry is a font file name
     * ending in .otf or .ttf.
     */
    public static String[] alFonts = {
            "default",
            "defaultbold",
            "ManilaSansReg.otf",
            "ManilaSansBld.otf",
            "Aaargh.ttf",
            "Aaargh_Cyrillic_Bold.ttf",
            "exo.extra-light.otf",
            "exo.demi-bold.otf",
            "quicksand.book-regular.otf",
            "quicksand.bold-regular.otf",
            "Martell-Light.otf",
            "Martell-Bold.otf",
            "KellySlab-Regular.ttf",
            "LeagueGothic-Regular.otf",
            "OstrichSansInline-Regular.otf",
            "OstrichSans-Bold.otf",
            "Raleway Thin.otf",
            "Orbitron Light.otf",
            "Orbitron Bold.ttf",
            "Junction-regular.otf",
            "Junction-bold.otf",
            "Fanwood Italic.otf",
            "Linden Hill.otf",
            "Linden Hill Italic.otf",
            "Prociono.ttf",
            "GoudyBookletter1911.otf",
            "PoiretOne-Regular.ttf",
            "Aileron-SemiBold.otf",
            "Arvin Regular.ttf",
            "DelicateSansBold.ttf",
            "Economica-Bold.ttf",
            "Geomaniac-Demo.otf",
            "HIVNotRetro-Regular.otf",
            "Homenaje-Regular.ttf",
            "Limelight-Regular.ttf",
            "lmsansquot8-bold.otf",
            "Play-Bold.ttf",
            "SNB.ttf",
            "Ubuntu-R.ttf",
            "Vegur-Bold.otf"
    };

    /**
     * Forty-eight colour strings, each in the hexadecimal #rrggbb form.
     */
    public static String[] alColors = {
            "#e7d2c1",
            "#5e828e",
            "#bc8b7d",
            "#6e8e83",
            "#f5c95e",
            "#caaa5d",
            "#17a7a7",
            "#e86365",
            "#4294ef",
            "#f5c858",
            "#4a4a4a",
            "#414141",
            "#232323",
            "#000000",
            "#ffffff",
            "#93c6c1",
            "#025e61",
            "#3b5999",
            "#55acee",
            "#0077b5",
            "#34465d",
            "#410093",
            "#3f729b",
            "#00aff0",
            "#21759b",
            "#1ab7ea",
            "#4c75a3",
            "#0077b5",
            "#dd4b39",
            "#bd081c",
            "#cd201f",
            "#eb4924",
            "#ff5700",
            "#b92b27",
            "#df2029",
            "#da552f",
            "#ff6600",
            "#25d366",
            "#09b83e",
            "#02b875",
            "#00b489",
            "#3aaf85",
            "#ea4c89",
            "#ff0084",
            "#f94877",
            "#fffc00",
            "#737373",
            "#131418"
    };

    /**
     * Sixteen image names, numbered 1 to 16 in order.
     */
    public static String[] alEmoji = {
            "img_smily1.png",
            "img_smily2.png",
            "img_smily3.png",
            "img_smily4.png",
            "img_smily5.png",
            "img_smily6.png",
            "img_smily7.png",
            "img_smily8.png",
            "img_smily9.png",
            "img_smily10.png",
            "img_smily11.png",
            "img_smily12.png",
            "img_smily13.png",
            "img_smily14.png",
            "img_smily15.png",
            "img_smily16.png"
    };

    /**
     * Twenty-three image names; the numbering goes from 14 straight to 16, so from the fifteenth
     * entry on, an entry's position and the number in its name differ by one more than before.
     */
    public static String[] alSticker = {
            "img_sticker1.png",
            "img_sticker2.png",
            "img_sticker3.png",
            "img_sticker4.png",
            "img_sticker5.png",
            "img_sticker6.png",
            "img_sticker7.png",
            "img_sticker8.png",
            "img_sticker9.png",
            "img_sticker10.png",
            "img_sticker11.png",
            "img_sticker12.png",
            "img_sticker13.png",
            "img_sticker14.png",
            "img_sticker16.png",
            "img_sticker17.png",
            "img_sticker18.png",
            "img_sticker19.png",
            "img_sticker20.png",
            "img_sticker21.png",
            "img_sticker22.png",
            "img_sticker23.png",
            "img_sticker24.png"
    };



    /**
     * Display codes running from -1 for DISPLAY_NONE up to 6, each value distinct; because the
     * fields are not final they are not constant expressions and cannot be used as switch case
     * labels.
     */
    public static class KEY {
        public static int DISPLAY_NONE = -1;
        public static int DISPLAY_MANAGE_TEXT = 0;
        public static int DISPLAY_MANAGE_IMAGE = 1;
        public static int DISPLAY_MANAGE_EMOJI = 2;
        public static int DISPLAY_MANAGE_TEMPLATE = 3;
        public static int DISPLAY_MANAGE_SHAPE = 4;
        public static int DISPLAY_MANAGE_MASK = 5;
        public static int DISPLAY_MANAGE_BORDER = 6;
    }

    /**
     * Thirty-two background images numbered 1 to 32; alBackgroundsColors also has 32 entries.
     */
    public static String[] alBackgrounds={
            "img_template1.jpg",
            "img_template2.jpg",
            "img_template3.jpg",
            "img_template4.jpg",
            "img_template5.jpg",
            "img_template6.jpg",
            "img_template7.jpg",
            "img_template8.jpg",
            "img_template9.jpg",
            "img_template10.jpg",
            "img_template11.jpg",
            "img_template12.jpg",
            "img_template13.jpg",
            "img_template14.jpg",
            "img_template15.jpg",
            "img_template16.jpg",
            "img_template17.jpg",
            "img_template18.jpg",
            "img_template19.jpg",
            "img_template20.jpg",
            "img_template21.jpg",
            "img_template22.jpg",
            "img_template23.jpg",
            "img_template24.jpg",
            "img_template25.jpg",
            "img_template26.jpg",
            "img_template27.jpg",
            "img_template28.jpg",
            "img_template29.jpg",
            "img_template30.jpg",
            "img_template31.jpg",
            "img_template32.jpg"
    };

    /**
     * Fourteen shape images; alMasks also has fourteen entries, numbered the same way.
     */
    public static String[] alShapes = {
            "img_shapes_1.png",
            "img_shapes_2.png",
            "img_shapes_3.png",
            "img_shapes_4.png",
            "img_shapes_5.png",
            "img_shapes_6.png",
            "img_shapes_7.png",
            "img_shapes_8.png",
            "img_shapes_9.png",
            "img_shapes_10.png",
            "img_shapes_11.png",
            "img_shapes_12.png",
            "img_shapes_13.png",
            "img_shapes_14.png"
    };

    public static String[] alMasks = {
            "img_mask_1.png",
            "img_mask_2.png",
            "img_mask_3.png",
            "img_mask_4.png",
            "img_mask_5.png",
            "img_mask_6.png",
            "img_mask_7.png",
            "img_mask_8.png",
            "img_mask_9.png",
            "img_mask_10.png",
            "img_mask_11.png",
            "img_mask_12.png",
            "img_mask_13.png",
            "img_mask_14.png"
    };

    public static String[] alBorders = {
            "img_borders_1.png",
            "img_borders_2.png",
            "img_borders_3.png",
            "img_borders_4.png",
            "img_borders_5.png",
            "img_borders_6.png",
            "img_borders_7.png",
            "img_borders_8.png",
            "img_borders_9.png",
            "img_borders_10.png",
            "img_borders_11.png"
    };

    /**
     * Thirty-two colour strings, the same count as alBackgrounds; several values repeat, such as
     * #ffffff and #fffc00.
     */
    public static String[] alBackgroundsColors = {
            "#e7d2c1",
            "#0077b5",
            "#bd081c",
            "#131418",
            "#e7d2c1",
            "#232323",
            "#fffc00",
            "#fffc00",
            "#fffc00",
            "#3f729b",
            "#ffffff",
            "#131418",
            "#ff5700",
            "#ffffff",
            "#ffffff",
            "#131418",
            "#ffffff",
            "#ffffff",
            "#ffffff",
            "#e86365",
            "#ffffff",
            "#ffffff",
            "#bd081c",
            "#ffffff",
            "#ffffff",
            "#131418",
            "#ffffff",
            "#131418",
            "#ffffff",
            "#ffffff",
            "#ffffff",
            "#131418"
    };

    /**
     * Eight gradient direction names stored as plain strings rather than an enum, so nothing
     * checks their spelling at compile time.
     */
    public static String[] alGradientTypes = {
            "TOP_BOTTOM",
            "BOTTOM_TOP",
            "LEFT_RIGHT",
            "RIGHT_LEFT",
            "TL_BR",
            "TR_BL",
            "BL_TR",
            "BR_TL"
    };

    /**
     * SOURCE retention means the annotation is dropped at compile time and leaves nothing in the
     * class file; constants declared inside an annotation type are implicitly public static final,
     * so unlike the values in KEY they are compile-time constants that switch statements can use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Ratio {
        int RATIO11 = 0;
        int RATIO34 = 1;
        int RATIO43 = 2;
        int RATIO45 = 3;
        int RATIO1911 = 4;
    }

    public static String PREF_CARD_COLOR = "cardcolor";

}
