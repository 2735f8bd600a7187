/*
 * Wraps a LeanCloud "Complaint" object so that it can be filled through chained setters, saved in
 * the background and passed between Android components as a Parcelable. Each getter and setter
 * reads or writes one field of the wrapped LCObject, and each setter returns this so that calls
 * can be chained before save. Parceling writes the object as a JSON string, and the Parcel
 * constructor parses that string back.
 */
package com.dordario.doutu.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dordario.doutu.leancloud.LCObserver;

import java.util.List;

public class ComplaintData implements Parcelable {
    /**
     * The only state; every accessor and save goes through this object.
     */
    private LCObject complaint;

    public ComplaintData() {
        // A new, unsaved object of class "Complaint"; it has no objectId until save succeeds.
        complaint = new LCObject("Complaint");
    }

    public ComplaintData(LCObject complaint) {
        this.complaint = complaint;
    }

    protected ComplaintData(Parcel in) {
        // Reverses writeToParcel: the single string written there is parsed back into an LCObject.
        complaint = LCObject.parseLCObject(in.readString());
    }

    public static final Creator<ComplaintData> CREATOR = new Creator<ComplaintData>() {
        @Override
        public ComplaintData createFromParcel(Parcel in) {
            return new ComplaintData(in);
        }

        @Override
        public ComplaintData[] newArray(int size) {
            return new ComplaintData[size];
        }
    };

    public LCObject getComplaint() {
        return complaint;
    }

    public String getObjectId() {
        return complaint.getObjectId();
    }



    public String getApkName() {
        return complaint.getString("apkName");
    }

    public ComplaintData setApkName(String apkName) {
        complaint.put("apkName", apkName);
        return this;
    }

    public String getNote() {
        return complaint.getString("note");
    }

    public ComplaintData setNote(String note) {
        complaint.put("note", note);
        return this;
    }

    public List<String> getContent() {
        return complaint.getList("content");
    }

    public ComplaintData setContent(List<String> content) {
        complaint.put("content", content);
        return this;
    }

    public boolean getResolveStatus() {
        return complaint.getBoolean("resolved");
    }

    public ComplaintData setResolveStatus(boolean status) {
        complaint.put("resolved", status);
        return this;
    }

    public LCUser getUser() {
        // The cast requires that whatever is stored under "fromUser" is an LCUser, as setUser
        // stores it.
        return (LCUser) complaint.getLCObject("fromUser");
    }

    public ComplaintData setUser(LCUser user) {
        complaint.put("fromUser", user);
        return this;
    }

    public LCObject getMoment() {
        return complaint.getLCObject("moment");
    }

    public ComplaintData setMoment(LCObject moment) {
        complaint.put("moment", moment);
        return this;
    }

    public LCObject getPackage() {
        return complaint.getLCObject("package");
    }

    public ComplaintData setPackage(LCObject pkg) {
        complaint.put("package", pkg);
        return this;
    }

    public void save(LCObserver<LCObject> observer) {
        // The request starts when the observer subscribes; success and failure are both delivered
        // to observer.
        complaint.saveInBackground().subscribe(observer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, including the pointers set here, as one JSON string, which the
        // Parcel constructor reads back.
        dest.writeString(complaint.toJSONString());
    }
}
