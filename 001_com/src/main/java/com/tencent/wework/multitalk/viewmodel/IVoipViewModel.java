/*
 * Contract for view models that bind a view of type T, refresh it on demand, and receive call
 * events.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.view.View;

import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;

/**
 * 视频语音界面构成ViewModel统一接口
 * 
 */
public interface IVoipViewModel<T extends View> extends IOnVoipEventLisnter {
    
    
    public void bindView(T view);
    
    public void updateView();
    

}
