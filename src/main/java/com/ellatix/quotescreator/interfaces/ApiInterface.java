package com.ellatix.quotescreator.interfaces;

import com.ellatix.quotescreator.classes.OnlineDesign;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app's server: the online designs and the background and sticker stores' categories.
 */
public interface ApiInterface {
    @GET("onlinedesigns")
    Call<List<OnlineDesign>> getOnlineDesigns();

    @GET("backgrounds")
    Call<ResponseBody> getBackgrounds();

    @GET("stickers")
    Call<ResponseBody> getStickers();
}
