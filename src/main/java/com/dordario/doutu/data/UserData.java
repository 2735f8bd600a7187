/*
 * Wraps a LeanCloud user and its linked userInfo object, and reads or writes each field on
 * whichever of the two holds it. Profile fields such as nickname, VIP and city live on the user;
 * counters such as coin, experience and check-in data live on userInfo. userInfoData is built from
 * the user's userInfo pointer, so the userInfo accessors need that pointer to be set. Setters
 * change only the local objects and return this for chaining; save() sends the user and
 * saveUserInfo() sends the userInfo object.
 */
package com.dordario.doutu.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dordario.doutu.AppConstant;
import com.dordario.doutu.Tool.TimeUtil;
import com.dordario.doutu.leancloud.LCObserver;

import java.util.Date;

public class UserData implements Parcelable {
    private LCUser user;
    private UserInfoData userInfoData;

    /**
     * Restores the user from the JSON string written by writeToParcel and always wraps its
     * userInfo, even when that is absent.
     */
    protected UserData(Parcel in) {
        this.user =(LCUser) LCObject.parseLCObject(in.readString());
        userInfoData=new UserInfoData(getUserInfo());
    }

    /**
     * A null user leaves userInfoData null; only getVIP tolerates that, and the other accessors
     * need a user.
     */
    public UserData(LCUser user){
        this.user=user;
        if(user==null){
            userInfoData=null;
        }
        else {
            userInfoData= new UserInfoData(getUserInfo());
        }


    }

    public String getUUID(){
        return user.getString("uuid");
    }

    public UserData setUUID(String uuid){
        user.put("uuid",uuid);
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user.toJSONString());
    }

    public LCUser getUser() {
        return user;

    }

    public LCObject getUserInfo(){
        return user.getLCObject("userInfo");
    }

    public String getObjectId() {
        return user.getObjectId();
    }

    public int getCheckInDays(){
        return userInfoData.getUserInfo().getInt("checkInDays");
    }

    public UserData setCheckInDays(int day){
        userInfoData.getUserInfo().put("checkInDays",day);
        return this;

    }

    public UserData setApkName(String apkName){
        user.put("apkName",apkName);
        return this;
    }

    public boolean isDel() {
        return userInfoData.getUserInfo().getBoolean("delete");
    }

    public UserData setDel(boolean del) {
        userInfoData.getUserInfo().put("delete",del);
        return this;

    }

    public boolean isCancelled() {
        return user.getBoolean("cancelled");
    }
    public boolean isOfficial() {
        return user.getBoolean("isOfficial");
    }

    public UserData setCancelled(boolean cancelled) {
        user.put("cancelled",cancelled);
        return this;
    }

    public java.util.Date getLastCheckIn(){
        return userInfoData.getUserInfo().getDate("lastCheckIn");

    }

    public UserData setLastCheckIn(java.util.Date lastCheckIn){
        userInfoData.getUserInfo().put("lastCheckIn",lastCheckIn);
        return this;
    }

    public String getUserImg() {
       LCFile file=getUserImgFile();
       return file==null?"":file.getUrl();
    }

    /**
     * Asks LeanCloud for a 100 by 100 thumbnail URL; returns an empty string when there is no
     * avatar file.
     */
    public String getUserImgThumb() {
       LCFile file=getUserImgFile();
       return file==null?"":file.getThumbnailUrl(true, 100, 100);
    }

    public LCFile getUserImgFile(){
        return  user.getLCFile("userImg");
    }

    public UserData setUserImg(LCFile img) {
       user.put("userImg",img);
       return this;
    }

    public String getNickName() {
        String name=user.getString("nickname");

        // Falls back to a fixed placeholder text instead of null when no nickname is set.
        return  name==null?"没有设置":name;
    }

    public UserData setNickName(String nickName) {
       user.put("nickname",nickName);
       return this;

    }

    public Date getVIPDate(){
       return user.getDate("vipExpireDay");
    }

    public UserData setVIPDate(Date date){
      user.put("vipExpireDay",date);
      return this;
    }


    public String getGender() {
        return  user.getString("gender");

    }

    public int getGenderIcon(){
        return AppConstant.getGenderIcon(user.getString("gender"));

    }


    public UserData setGender(String gender) {
         user.put("gender",gender);
         return this;

    }

    /**
     * Updates the wrapper and the user's pointer together, so the userInfo getters and a later
     * user save agree.
     */
    public UserData setUserInfo(LCObject userInfo) {
        userInfoData = new UserInfoData(userInfo);
        user.put("userInfo",userInfo);
        return this;

    }

    public boolean isVIP()
    {
        return getVIP();
    }

    /**
     * False both for a null user and for a missing vip key.
     */
    public boolean getVIP(){
        if (user == null) {
            return false;
        }
        return user.getBoolean("vip");
    }
    public UserData setVIP(boolean vip){
        user.put("vip",vip);
        return this;
    }

    public int getCoin() {
        return userInfoData.getUserInfo().getInt("coin");
    }

    public UserData setCoin(int coin) {
        userInfoData.getUserInfo().put("coin",coin);
        return this;
    }

    public int getPackageNum(){
        return userInfoData.getUserInfo().getInt("packageNum");
    }

    public UserData setPackageNum(int num){
        userInfoData.getUserInfo().put("packageNum",num);
        return this;
    }

    public String getIntroduce(){
        return user.getString("introduce");
    }

    public UserData setIntroduce(String introduce){
        user.put("introduce",introduce);
        return this;
    }


    //等级
    public int getLevel(){
        // Every 100 experience points add one level, starting from 1: 0 gives 1 and 250 gives 3.
        return userInfoData.getUserInfo().getInt("userExp") / 100 + 1;
    }

    public String getLevelString(){
        // Pads single-digit levels with a zero: 3 gives 03, while 12 stays 12.
        int lv = getLevel();
        if (lv < 10) {
            return "0" + lv;
        } else {
            return lv + "";
        }
    }

    public int getUserExp() {
        return userInfoData.getUserInfo().getInt("userExp");
    }

    public UserData setUserExp(int userExp) {

        userInfoData.getUserInfo().put("userExp",userExp);
        return this;
    }

    public int getAuthorExp() {
        return userInfoData.getUserInfo().getInt("authorExp");
    }

    public UserData setAuthorExp(int authorExp){
         userInfoData.getUserInfo().put("authorExp",authorExp);
         return this;

    }

    public Date getLastMoment() {
        return user.getDate("lastMoment");
    }

    public UserData setLastMoment(Date lastMoment) {
        user.put("lastMoment",lastMoment);
        return this;

    }

    public String getUserId() {
        // Offsets the stored number by 100000 for display, so a stored 42 gives 100042;
        // getRealUserId returns the raw number.
        return  user.getInt("userId")+(100000)+"";
    }

    final  String[] CITY_NAME={"河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃", "青海", "广西", "新疆","北京", "天津", "上海", "重庆"};

    public String getCity() {
      // With no stored city, one is picked from CITY_NAME by the display id modulo its 28 entries;
      // for example, 100042 % 28 = 26.
      String city=user.getString("city");
      int id=Integer.parseInt(getUserId());
      int index=id%(CITY_NAME.length);
       return city ==null?CITY_NAME[index]:city;
    }
    public UserData setCity(String city) {
        // Empty or null input is ignored, so the previous city is kept.
        if(!TextUtils.isEmpty(city))
         user.put("city",city);
        return this;
    }


    public int getRealUserId() {
        return  user.getInt("userId");
    }


    public int getFollowerNum() {
        return userInfoData.getUserInfo().getInt("followerNum");
    }

    public UserData updateFollowerNum(int change) {

        // Applies an increment of exactly one step, chosen by the sign of change: 5 adds 1, while
        // 0 or -3 subtract 1.
        userInfoData.getUserInfo().increment("followerNum",change>0?1:-1);
        return this;
    }

    public int getFolloweeNum() {
        return userInfoData.getUserInfo().getInt("followeeNum");
    }

    public UserData updateFolloweeNum(int change) {

        userInfoData.getUserInfo().increment("followeeNum",change>0?1:-1);
        return this;

    }

    public int getLikesNum() {
        return userInfoData.getUserInfo().getInt("likesNum");
    }

    public boolean hasCheckIn(){

        // True only when the last check-in is under one day ago by TimeUtil.getDayAgo and the
        // check-in day count is above zero.
        return TimeUtil.getDayAgo(getLastCheckIn())<1&&getCheckInDays()>0;
    }

    public void save(LCObserver<LCObject> observer)
    {
        
        // Saves only the user; changes made through the userInfo setters need saveUserInfo.
        user.saveInBackground().subscribe(observer);
    }

    public void saveUserInfo(LCObserver<LCObject> observer)
    {
        userInfoData.getUserInfo().saveInBackground().subscribe(observer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
