/*
 * Wraps a LeanCloud "Feedback" object that holds a title, a description and device, OS and app
 * version strings, plus the submitting user. Setters write single fields and return this so they
 * can be chained before save, which sends the object in the background to the given observer. The
 * object crosses Android components as a Parcelable by being written as a JSON string and parsed
 * back in the Parcel constructor.
 */
package com.dordario.doutu.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dordario.doutu.leancloud.LCObserver;

public class FeedbackData implements Parcelable {
    private LCObject feedback;

    public FeedbackData() {
        // A new, unsaved "Feedback" object; getObjectId returns nothing useful until a save
        // succeeds.
        feedback = new LCObject("Feedback");
    }

    public FeedbackData(LCObject feedback) {
        this.feedback = feedback;
    }

    protected FeedbackData(Parcel in) {
        // Must stay the mirror of writeToParcel: it reads the one JSON string written there.
        feedback = LCObject.parseLCObject(in.readString());
    }

    public static final Creator<FeedbackData> CREATOR = new Creator<FeedbackData>() {
        @Override
        public FeedbackData createFromParcel(Parcel in) {
            return new FeedbackData(in);
        }

        @Override
        public FeedbackData[] newArray(int size) {
            return new FeedbackData[size];
        }
    };

    public LCObject getFeedback() {
        return feedback;
    }

    public String getObjectId() {
        return feedback.getObjectId();
    }

    public String getApkName() {
        return feedback.getString("apkName");
    }

    public FeedbackData setApkName(String apkName) {
        feedback.put("apkName", apkName);
        return this;
    }

    public String getTitle() {
        return feedback.getString("title");
    }

    public FeedbackData setTitle(String title) {
        feedback.put("title", title);
        return this;
    }

    public String getDesc() {
        return feedback.getString("desc");
    }

    public FeedbackData setDesc(String desc) {
        feedback.put("desc", desc);
        return this;
    }

    public String getDevice() {
        return feedback.getString("device");
    }

    public FeedbackData setDevice(String device) {
        feedback.put("device", device);
        return this;
    }

    public String getOsVersion() {
        return feedback.getString("osVersion");
    }

    public FeedbackData setOsVersion(String osVersion) {
        feedback.put("osVersion", osVersion);
        return this;
    }

    public String getApkVersion() {
        return feedback.getString("apkVersion");
    }

    public FeedbackData setApkVersion(String apkVersion) {
        feedback.put("apkVersion", apkVersion);
        return this;
    }

    public LCUser getUser() {
        // The user pointer is kept under "user" here, whereas ComplaintData uses "fromUser"; the
        // cast needs an LCUser stored there.
        return (LCUser) feedback.getLCObject("user");
    }

    public FeedbackData setUser(LCUser user) {
        feedback.put("user", user);
        return this;
    }

    public void save(LCObserver<LCObject> observer) {
        // Saving begins on subscription, and the observer receives the saved object or the error.
        feedback.saveInBackground().subscribe(observer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the parcel as one JSON string.
        dest.writeString(feedback.toJSONString());
    }
}
