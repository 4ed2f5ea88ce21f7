package com.bluehomestudio.luckywheel;

/**
 * Stand-in for the LuckyWheel library's listener, which no registry serves.
 */
public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
