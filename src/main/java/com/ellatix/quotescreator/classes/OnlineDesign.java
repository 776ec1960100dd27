/*
 * Models one downloadable design, read by Gson from the "name", "thumb" and "assets" keys, and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, name then thumb then the asset list, or values land in the
 * wrong fields.
 */
package com.ellatix.quotescreator.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OnlineDesign implements Parcelable {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumb")
    @Expose
    private String thumb;
    @SerializedName("assets")
    @Expose
    private List<OnlineDesignAsset> assets = new ArrayList<>();

    public OnlineDesign() {
    }

    protected OnlineDesign(Parcel in) {
        this.name = (String) in.readValue(String.class.getClassLoader());
        this.thumb = (String) in.readValue(String.class.getClassLoader());
        in.readList(this.assets, OnlineDesignAsset.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<OnlineDesignAsset> getAssets() {
        return assets;
    }

    public void setAssets(List<OnlineDesignAsset> assets) {
        this.assets = assets;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(thumb);
        dest.writeList(assets);
    }

    public static final Creator<OnlineDesign> CREATOR = new Creator<OnlineDesign>() {
        @Override
        public OnlineDesign createFromParcel(Parcel in) {
            return new OnlineDesign(in);
        }

        @Override
        public OnlineDesign[] newArray(int size) {
            return new OnlineDesign[size];
        }
    };
}
