/*
 * Shows a rate-this-app dialog whose Yes button opens the app's Google Play listing, with its
 * state kept in the private preferences file named rating. openDialogAtInterval and openDialog
 * each bump their own counter on every call and show the dialog only on every third call, until
 * the user picks the never button; the first uses the keys ratingcount and rating, the second
 * ratingsavecount and ratingsave. openDialogDirect skips the counter and shows the dialog on every
 * call, and its never button sets ratingsave, the same flag openDialog checks. All three dialogs
 * share the same title, message and Yes and No handling.
 */
package com.ellatix.quotescreator.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ellatix.quotescreator.R;

public class RatingUtility {
    /**
     * Private preferences file holding both counters and both opt-out flags.
     */
    private SharedPreferences sp;
    /**
     * Context used both to build the dialog and to start the store activity.
     */
    private Context c;
    public RatingUtility(Context context){
        this.c=context;
        sp=c.getSharedPreferences("rating",Context.MODE_PRIVATE);
    }

    /**
     * The counter goes up before the opt-out check, so it keeps climbing even after the user chose
     * never. Example: calls one and two store 1 and 2, which are not multiples of three, so
     * nothing shows; call three stores 3 and the dialog appears, then again at 6, 9 and so on.
     */
    public void openDialogAtInterval(){
        int ratingcount=sp.getInt("ratingcount",0);
        ratingcount++;
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the read two lines below already sees the new count.
        sp.edit().putInt("ratingcount",ratingcount).apply();
        // Defaults to true, so the dialog stays enabled until the never button stores false.
        boolean rating=sp.getBoolean("rating",true);
        int ratingcountmod=sp.getInt("ratingcount",0);
        if(rating) {
            if (ratingcountmod%3 == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setTitle(c.getString(R.string.rate_us));
                builder.setMessage(c.getString(R.string.rate_us_note));
                builder.setPositiveButton(c.getString(R.string.rate_us_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
                        Intent goToMarket =  new Intent(Intent.ACTION_VIEW,uri);
                        // To count with Play market backstack, After pressing back button,
                        // to navigate to our app.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // If no app handles the market: scheme, the same listing is opened through
                        // a web address instead.
                        try {
                            c.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            c.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
                        }
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(c.getString(R.string.rate_us_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setNeutralButton(c.getString(R.string.rate_us_never), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this dialog's flag is cleared; openDialog and openDialogDirect use
                        // the separate ratingsave flag.
                        sp.edit().putBoolean("rating", false).apply();
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Same every-third-call rule as openDialogAtInterval but on its own counter and flag, so the
     * two schedules never affect each other; returns true only when the dialog was shown, and
     * false when it was skipped or turned off.
     */
    public boolean openDialog(){
        int ratingcount=sp.getInt("ratingsavecount",0);
        ratingcount++;
        sp.edit().putInt("ratingsavecount",ratingcount).apply();
        boolean rating=sp.getBoolean("ratingsave",true);
        int ratingcountmod=sp.getInt("ratingsavecount",0);
        if(rating) {
            if (ratingcountmod%3 == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setTitle(c.getString(R.string.rate_us));
                builder.setMessage(c.getString(R.string.rate_us_note));
                builder.setPositiveButton(c.getString(R.string.rate_us_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
                        Intent goToMarket =  new Intent(Intent.ACTION_VIEW,uri);
                        // To count with Play market backstack, After pressing back button,
                        // to navigate to our app.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            c.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            c.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
                        }
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(c.getString(R.string.rate_us_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setNeutralButton(c.getString(R.string.rate_us_never), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sp.edit().putBoolean("ratingsave", false).apply();
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the dialog regardless of any counter or flag, so even a user who chose never before
     * still sees it here.
     */
    public void openDialogDirect(){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.rate_us));
        builder.setMessage(c.getString(R.string.rate_us_note));
        builder.setPositiveButton(c.getString(R.string.rate_us_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
                Intent goToMarket =  new Intent(Intent.ACTION_VIEW,uri);
                // To count with Play market backstack, After pressing back button,
                // to navigate to our app.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    c.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    c.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName())));
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton(c.getString(R.string.rate_us_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNeutralButton(c.getString(R.string.rate_us_never), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes ratingsave, so choosing never here stops openDialog from showing later
                // but leaves the schedule of openDialogAtInterval unchanged.
                sp.edit().putBoolean("ratingsave", false).apply();
                dialog.cancel();
            }
        });
        builder.show();
    }

}
