/*
 * Wraps a LeanCloud object for either a voice package ("Packages") or a favorites list
 * ("Favorites"), together with its review status, lock flag, owner, counters and an array of voice
 * objects. Most methods read or write one field of the wrapped object, and setters return this so
 * they can be chained. Counter updates queue atomic increments that take effect only on a later
 * save. save, saveUser and saveUserInfo each persist a different object: the package, its owner,
 * or the owner's userInfo. The object crosses Android components as a Parcelable by being written
 * as a JSON string and parsed back.
 */
package com.dordario.doutu.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.leancloud.LCObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PackageData implements Parcelable {
    /**
     * Review states stored in the "status" field and tested by isApproved and isInReview.
     */
    public static final int EMPTY = 0;
    public static final int WAITING_FOR_REVIEW = 1;
    public static final int IN_REVIEW = 2;
    public static final int REJECT = 3;
    public static final int APPROVE = 4;
    /**
     * Values for the "type" field; the constructor also uses them to choose the LeanCloud class.
     */
    public static final int TYPE_VOICES = 0;
    public static final int TYPE_FAVORITE = 1;
    private LCObject pkg;

    /**
     * Set only by the no-argument constructor, which leaves pkg null, so on such an instance this
     * flag is the only member that can be read.
     */
    public boolean isNull = false;

    public PackageData() {
        isNull = true;
    }

    public PackageData(int type) {
        // Any type other than TYPE_VOICES gives a "Favorites" object; the "type" field itself is
        // not written here, so setType has to be called for isFavorite and isVoicePackage to
        // agree.
        if (type == TYPE_VOICES) {
            pkg = new LCObject("Packages");
        }else {
            pkg = new LCObject("Favorites");
        }
    }

    protected PackageData(Parcel in) {
        pkg = LCObject.parseLCObject(in.readString());
    }

    public static final Creator<PackageData> CREATOR = new Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel in) {
            return new PackageData(in);
        }

        @Override
        public PackageData[] newArray(int size) {
            return new PackageData[size];
        }
    };

    public LCObject getPackage() {
        return pkg;
    }

    public PackageData(LCObject pkg) {
        this.pkg = pkg;
    }

    public String getObjectId() {
        return pkg.getObjectId();
    }

    public String getPackageName() {
        return pkg.getString("packageName");
    }

    public PackageData setPackageName(String packageName) {
        pkg.put("packageName", packageName);
        return this;
    }

    public String getPackageImgUrl() {
        // Returns an empty string rather than null when no cover file is set.
        return pkg.getLCFile("cover") == null ? "" : pkg.getLCFile("cover").getUrl();
    }

    public String getPackageThumbUrl() {
        // Appends an image-processing query that asks for at most 300 by 300 pixels, quality 80,
        // in JPEG; with no cover the result is empty.
        return pkg.getLCFile("cover") == null ? "" : pkg.getLCFile("cover").getUrl() + "?imageView/2/w/300/h/300/q/80/format/jpg";
    }

    public PackageData setPackageImg(LCFile cover) {
        pkg.put("cover", cover);
        return this;
    }

    public boolean getLock() {
        // The owner never sees their own package as locked. For example, when "locked" is true and
        // someone is logged in, the result is false for the owner and true for anyone else. If
        // someone is logged in, getUser must be non-null.
        return pkg.getBoolean("locked")
                && (LCUser.getCurrentUser() == null || !getUser().getObjectId().equals(LCUser.getCurrentUser().getObjectId()));
    }

    public PackageData setLock(boolean locked) {
        pkg.put("locked", locked);
        return this;
    }

    public boolean isFavorite() {
        return getType() == TYPE_FAVORITE;
    }

    public boolean isVoicePackage() {
        return getType() == TYPE_VOICES;
    }

    public PackageData setType(int type) {
        pkg.put("type", type);
        return this;
    }

    public boolean getOriginal() {
        return pkg.getBoolean("isOriginal");
    }

    public PackageData setOriginal(boolean original) {
        pkg.put("isOriginal", original);
        return this;
    }

    public boolean isApproved() {
        return getStatus() == APPROVE;
    }

    public boolean isInReview() {
        return getStatus() == IN_REVIEW;
    }

    public int getStatus() {
        return pkg.getInt("status");
    }

    public PackageData setStatus(int status) {
        pkg.put("status", status);
        return this;
    }

    public String getPackageIntroduce() {
        return pkg.getString("introduce");
    }

    public PackageData setPackageIntroduce(String introduce) {
        pkg.put("introduce", introduce);
        return this;
    }

    public int getType() {
        return pkg.getInt("type");
    }

    public boolean isDel() {
        return pkg.getBoolean("delete");
    }

    public PackageData setDel(boolean isDel) {
        pkg.put("delete", isDel);
        return this;
    }

    public int getCommentsNum() {
        return pkg.getInt("commentsNum");
    }

    /**
     * Moves the counter by exactly one: any positive change adds 1, zero or negative subtracts 1, so
     * a change of 5 still adds only 1.
     */
    public PackageData updateCommentsNum(int change) {
        pkg.increment("commentsNum", change > 0 ? 1 : -1);
        return this;
    }

    public PackageData addComplainNum(){
        // Adds 1 to "complainTime" each call; there is no way to decrement it here.
        pkg.increment("complainTime", 1);
        return this;
    }

    public String getCommentsNumString() {
        return MyUtil.getCountString(getCommentsNum());
    }

    public int getLikesNum() {
        return pkg.getInt("likesNum");
    }

    public String getListenString() {
        // The displayed number is derived from the stored counters and is not stored itself. For
        // example, likes 2 and comments 1 give 2*1187 + 1*5696 + 97 = 8167. The sum is an int, so
        // a likesNum above about 1.8 million wraps it negative.
        return MyUtil.getCountString(getLikesNum()*1187 + getCommentsNum()*5696 + 97);
    }

    public String getLikesNumString() {
        // Shows the same derived listen figure, not the raw likesNum.
        return getListenString();
    }


    public PackageData updateLikeNum(int change) {
        // Same one-step rule as updateCommentsNum: the sign of change picks +1 or -1.
        pkg.increment("likesNum", change > 0 ? 1 : -1);
        return this;
    }

    public PackageData updateUserLikeNum(int change) {
        // Queues the one-step increment on the owner's userInfo, so both the owner and the
        // userInfo pointer must be present. Only saveUserInfo persists it; save does not.
        getUser().getLCObject("userInfo").increment("likesNum", change > 0 ? 1 : -1);
        return this;
    }

    public LCUser getUser() {
        return (LCUser) pkg.getLCObject("user");
    }

    public PackageData setUser(LCUser user) {
        pkg.put("user", user);
        return this;
    }

    public boolean getRecommend() {
        return pkg.getBoolean("recommend");
    }

    public PackageData setRecommend(boolean recommend) {
        pkg.put("recommend", recommend);
        return this;
    }

    public List<LCObject> getVoiceInfo() {
        return pkg.getList("voices");
    }

    public int getVoiceCount() {
        List<LCObject> infos = pkg.getList("voices");
        // An unset "voices" field counts as 0 instead of throwing.
        return infos == null ? 0 : infos.size();
    }
    public PackageData addVoice(LCObject object) {
        // Queues an append to the "voices" array rather than replacing it; both adds take effect
        // on the next save.
        pkg.add("voices", object);
        return this;
    }
    public PackageData addAllVoice(List<LCObject> objects) {
        pkg.addAll("voices", objects);
        return this;
    }

    public List<String> getVoiceInfoIds() {
        // Always returns a list, which is empty when no voices are set; ids of unsaved voice
        // objects come through as whatever getObjectId returns.
        List<String> list = new ArrayList<>();

        List<LCObject> voiceInfos = getVoiceInfo();
        if (voiceInfos != null) {
            for (int i = 0; i < voiceInfos.size(); i++) {
                list.add(voiceInfos.get(i).getObjectId());
            }
        }
        return list;
    }

    public PackageData setVoiceInfo(List<LCObject> voices) {
        pkg.put("voices", voices);
        return this;
    }

    public PackageData saveVoices() {
        // Puts the list just read back under "voices" as a whole value; nothing is sent until save
        // is called.
        setVoiceInfo(getVoiceInfo());
        return this;
    }

    public PackageData setTags(List<String> tags) {
        pkg.put("tags", tags);
        return this;
    }

    public Date getCreateAt() {
        return pkg.getCreatedAt();
    }
    public Date getVoiceUpdateAt() {
        return pkg.getDate("voiceUpdateAt");
    }
    public PackageData setVoiceUpdateAt(Date d) {
        pkg.put("voiceUpdateAt", d);
        return this;
    }

    public void save(LCObserver<LCObject> observer) {
        // Persists the package, including any queued increments and voice changes, and reports to
        // observer.
        pkg.saveInBackground().subscribe(observer);
    }

    public void saveUser(LCObserver<LCObject> observer) {
        // Saves the owner object, not the package; getUser must be non-null.
        getUser().saveInBackground().subscribe(observer);
    }

    public void saveUserInfo(LCObserver<LCObject> observer) {
        getUser().getLCObject("userInfo").saveInBackground().subscribe(observer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the object as one JSON string, which the Parcel constructor parses back.
        dest.writeString(pkg.toJSONString());
    }
}
