package com.tencent.wework.calendar.model;

/**
 * One row of the calendar follow list: the followed person's vid and whether their schedule is
 * shown.
 */
public class WWCalendarFollower {

    private long followerId;
    private boolean isFollowed;

    public long getFollowerId() {
        return followerId;
    }

    public void setFollowerId(long followerId) {
        this.followerId = followerId;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }
}
