/*
 * Contract for items with a likes count: read the count and its display text, adjust the item's
 * count and its owner's count, and save the item, the owner and the owner's info.
 */
package com.dordario.doutu.data;

import cn.leancloud.LCObject;

import com.dordario.doutu.leancloud.LCObserver;

public interface LikesListener {
    int getLikesNum();

    String getLikesNumString();

    String getObjectId();
    LikesListener updateLikeNum(int change);
    LikesListener updateUserLikeNum(int change);

    void save(LCObserver<LCObject> observer);
    void saveUser(LCObserver<LCObject> observer);
    void saveUserInfo(LCObserver<LCObject> observer);
}
