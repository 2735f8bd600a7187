// Stand-in for the perfectgames ad SDK's VideoCallBack: run after a reward video was watched.
package com.perfectgames.mysdk;

public interface VideoCallBack {
    void onReward();
}
