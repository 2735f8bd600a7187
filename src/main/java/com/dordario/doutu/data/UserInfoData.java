package com.dordario.doutu.data;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

/**
 * Wraps a user's "UserInfo" object, which holds the fields UserData reads from it (coin,
 * experience, counters, check-in, delete).
 */
public class UserInfoData {
    private LCObject userInfo;

    public UserInfoData() {
        userInfo = new LCObject("UserInfo");
    }

    public UserInfoData(LCObject userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoData setUser(LCUser user) {
        // A pointer, not the user itself: the user is saved with this object inside it.
        userInfo.put("user", LCObject.createWithoutData("_User", user.getObjectId()));
        return this;
    }

    public LCObject getUserInfo() {
        return userInfo;
    }
}
