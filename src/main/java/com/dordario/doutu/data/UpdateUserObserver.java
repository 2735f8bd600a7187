/*
 * Forwards a user refreshed from its session token to State.updateCurrentUser(LCUser), which
 * rebuilds the cached user data.
 */
package com.dordario.doutu.data;

import cn.leancloud.LCUser;

import com.dordario.doutu.leancloud.LCObserver;

class UpdateUserObserver extends LCObserver<LCUser> {
    final State state;

    UpdateUserObserver(State state) {
        this.state = state;
    }

    @Override
    public void onNext(LCUser user) {
        state.updateCurrentUser(user);
    }

}
