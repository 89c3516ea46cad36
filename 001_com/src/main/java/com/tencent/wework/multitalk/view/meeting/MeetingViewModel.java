package com.tencent.wework.multitalk.view.meeting;

import androidx.annotation.NonNull;

import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

public abstract class MeetingViewModel
{
    MeetingHolder holder;
    AbstractVoipSdkApi sdk;

    public abstract int getViewType();

    public abstract void render();

    public abstract long getVid();

    public abstract void onFastChange();

    /**
     * @return True if the two items represent the same object or false if they are different.
     */
    public boolean areItemsTheSame(@NonNull MeetingViewModel newData)
    {
        // Identity only: two separate model objects are never the same item, even for the same
        // vid.
        return this == newData;
    }

    /**
     * @param newData The item to compare with.
     * @return True if the two items are equal or false if they are different.
     */
    public boolean areContentsTheSame(@NonNull MeetingViewModel newData)
    {
        // Uses equals, which stays reference equality unless a subclass overrides it.
        return equals(newData);
    }
}
