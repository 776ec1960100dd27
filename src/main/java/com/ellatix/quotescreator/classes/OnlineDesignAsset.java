package com.ellatix.quotescreator.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file of an online design. type: 0 design file, 1 background, 2 font, 3 design image.
 */
public class OnlineDesignAsset implements Parcelable {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("type")
    @Expose
    private int type;

    public OnlineDesignAsset() {
    }

    protected OnlineDesignAsset(Parcel in) {
        this.name = (String) in.readValue(String.class.getClassLoader());
        this.url = (String) in.readValue(String.class.getClassLoader());
        this.type = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(url);
        dest.writeInt(type);
    }

    public static final Creator<OnlineDesignAsset> CREATOR = new Creator<OnlineDesignAsset>() {
        @Override
        public OnlineDesignAsset createFromParcel(Parcel in) {
            return new OnlineDesignAsset(in);
        }

        @Override
        public OnlineDesignAsset[] newArray(int size) {
            return new OnlineDesignAsset[size];
        }
    };
}
