/*
 * Fetches a list of designs over Retrofit and shows it in a two-column grid, in the reverse of the
 * order the server sends. The adapter starts empty and is filled through swap once the response
 * arrives. While the request runs a non-cancelable progress dialog covers the screen; the response
 * and failure callbacks dismiss it, and onDestroy cancels the request and dismisses the dialog so
 * neither outlives the activity. Without a network connection only a toast is shown and no request
 * is made.
 */
package com.ellatix.quotescreator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ellatix.quotescreator.adapters.OnlineDesignAdapter;
import com.ellatix.quotescreator.classes.OnlineDesign;
import com.ellatix.quotescreator.interfaces.ApiInterface;
import com.ellatix.quotescreator.utils.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineDesignActivity extends AppCompatActivity {

    private RecyclerView rvOnlineDesign;
    private OnlineDesignAdapter oda;
    private TextView tvHeaderTitle;
    RelativeLayout rlBack;
    // The design list request and its dialog; both are let go when the screen is destroyed.
    private Call<List<OnlineDesign>> call;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_design);

        rvOnlineDesign = findViewById(R.id.rv_online_design);
        tvHeaderTitle = findViewById(R.id.tv_header_title);

        rlBack = findViewById(R.id.rl_back);

        AdView adView = findViewById(R.id.adView);
        Functions.showBannerAd(this,adView);

        tvHeaderTitle.setText(R.string.online_designs);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvOnlineDesign.setLayoutManager(gridLayoutManager);
        // Attached empty at once so the grid has an adapter before any data arrives; swap fills it
        // later.
        oda = new OnlineDesignAdapter(this,new ArrayList<OnlineDesign>());
        rvOnlineDesign.setAdapter(oda);

        // When this is false, call and dialog stay null, which the null checks in onDestroy allow
        // for.
        if (Functions.isNetworkAvailable(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineDesignActivity.this);
            LayoutInflater layoutInflaterAndroid = getLayoutInflater();
            View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_progress_view, null);
            TextView tvLoadingInfo = dialogView.findViewById(R.id.tv_loading);
            tvLoadingInfo.setText(R.string.please_wait);
            builder.setView(dialogView);
            // The back key cannot close the dialog, so only the callbacks or onDestroy dismiss it.
            builder.setCancelable(false);
            builder.create();
            dialog = builder.show();
            ApiInterface apiInterface = Functions.getRetrofitInstance(OnlineDesignActivity.this).create(ApiInterface.class);

            call = apiInterface.getOnlineDesigns();
            // Retrofit on Android delivers these callbacks on the main thread by default, so they
            // can touch the dialog and adapter directly.
            call.enqueue(new Callback<List<OnlineDesign>>() {
                @Override
                public void onResponse(Call<List<OnlineDesign>> call, Response<List<OnlineDesign>> response) {
                    dialog.dismiss();
                    List<OnlineDesign> arr = response.body();
                    ArrayList<OnlineDesign> onlineDesigns = new ArrayList<>();
                    // body is null on an unsuccessful HTTP response
                    if (arr != null) {
                        onlineDesigns.addAll(arr);
                    }
                    // Reversal flips the order received: designs [a, b, c] are shown as [c, b, a].
                    Collections.reverse(onlineDesigns);
                    oda.swap(onlineDesigns);
                }

                @Override
                public void onFailure(Call<List<OnlineDesign>> call, Throwable t) {
                    dialog.dismiss();
                    // A request cancelled with the screen has nothing to tell.
                    if (call.isCanceled()) return;
                    // Network and conversion errors reach here and are shown with the throwable's
                    // message.
                    Toast.makeText(OnlineDesignActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });


        }else {
            Toast.makeText(this,R.string.internet_connection_not_available,Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, so the toast there is
        // skipped.
        if (call != null) call.cancel();
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }
}
