/*
 * Receives the user restored from a saved session during startup login and hands it to
 * MyUtil.login.
 */
package com.dordario.doutu.data;

import cn.leancloud.LCUser;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.leancloud.LCObserver;

class LoginObserver extends LCObserver<LCUser> {
    final State state;

    LoginObserver(State state) {
        this.state = state;
    }

    @Override
    public void onNext(LCUser user) {
        MyUtil.login(user);
    }

}
