/*
 * Wraps a LeanCloud object of class Stickers and exposes its fields as typed getters and chainable
 * setters, so one object can build, edit and save a package. Setters only change the local object;
 * nothing is sent until save(). For parcelling, the object is written as its JSON string and
 * rebuilt from that string.
 */
package com.dordario.doutu.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;

import com.dordario.doutu.leancloud.LCObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StickPackageData implements Parcelable {

    private LCObject pkg;
    /**
     * Values stored under the type key; the int constructor sets one of them on a fresh Stickers
     * object.
     */
    public static final int TYPE_STICKER = 0;
    public static final int TYPE_BODY = 1;
    public static final int TYPE_HEAD = 2;

    public StickPackageData(int type) {
        pkg = new LCObject("Stickers");
        setType(type);
    }

    public StickPackageData(LCObject pkg) {
        this.pkg = pkg;
    }

    public LCObject getPackage() {
        return pkg;
    }

    public String getObjectId() {
        return pkg.getObjectId();
    }

    public String getPackageName() {
        return pkg.getString("name");
    }

    public StickPackageData setPackageName(String name) {
        pkg.put("name", name);
        return this;
    }

    /**
     * Returns an empty string rather than null when no cover file is set.
     */
    public String getPackageImgUrl() {
        return pkg.getLCFile("cover") == null ? "" : pkg.getLCFile("cover").getUrl();
    }

    public String getPackageThumbUrl() {
        // Appends an image-processing query to the cover URL that asks for a 300 by 300 JPEG at
        // quality 80; with no cover the result is still an empty string.
        return pkg.getLCFile("cover") == null ? "" : pkg.getLCFile("cover").getUrl() +"?imageView/2/w/300/h/300/q/80/format/jpg";
    }

    public StickPackageData setPackageImg(LCFile img) {
        pkg.put("cover", img);
        return this;
    }

    public boolean getLock() {
        return pkg.getBoolean("locked");
    }

    public StickPackageData setLock(boolean lock) {
        pkg.put("locked", lock);
        return this;
    }

    public StickPackageData setType(int type) {
        pkg.put("type", type);
        return this;

    }

    public int getType() {
        return pkg.getInt("type");
    }

    public boolean isDel() {
        return pkg.getBoolean("delete");
    }

    public StickPackageData setDel(boolean del) {
        pkg.put("delete", del);
        return this;
    }

    public boolean getRecommend() {
        return pkg.getBoolean("recommend");
    }

    public StickPackageData setRecommend(boolean recommend) {
        pkg.put("recommend", recommend);
        return this;
    }



    /**
     * A missing images list counts as 0.
     */
    public int getImageCount() {
        List<LCFile> fileList = pkg.getList("images");
        return fileList == null ? 0 : fileList.size();
    }

    /**
     * add and addAll append to the images list on the object rather than replacing it, unlike
     * setImages.
     */
    public StickPackageData addImg(LCFile file) {
        pkg.add("images", file);
        return this;
    }

    public StickPackageData addAllImgs(List<LCFile> files) {
        pkg.addAll("images", files);
        return this;
    }

    /**
     * Returns an empty list, never null, when there are no images; the ids keep the order of the
     * list.
     */
    public List<String> getImageIds() {
        List<String> ids = new ArrayList<>();
        List<LCFile> files = getImagesInfo();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                ids.add(files.get(i).getObjectId());
            }
        }
        return ids;
    }

    public StickPackageData setImages(List<LCFile> files) {
        pkg.put("images", files);
        return this;
    }

    public List<LCFile> getImagesInfo() {
        return pkg.getList("images");
    }

    /**
     * Writes the current images list back under the same key with put.
     */
    public StickPackageData saveImages() {
        setImages(getImagesInfo());
        return this;

    }

    public Date getCreateAt() {
        return pkg.getCreatedAt();
    }

    /**
     * Saves in the background and reports the result to the given observer.
     */
    public void save(LCObserver<LCObject> observer)
    {
        pkg.saveInBackground().subscribe(observer);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON string is written, and the Parcel constructor reads exactly that one
        // string back.
        dest.writeString(this.pkg.toJSONString());
    }

    protected StickPackageData(Parcel in) {
        this.pkg = LCObject.parseLCObject(in.readString());
    }

    public static final Parcelable.Creator<StickPackageData> CREATOR = new Parcelable.Creator<StickPackageData>() {
        @Override
        public StickPackageData createFromParcel(Parcel source) {
            return new StickPackageData(source);
        }

        @Override
        public StickPackageData[] newArray(int size) {
            return new StickPackageData[size];
        }
    };
}
