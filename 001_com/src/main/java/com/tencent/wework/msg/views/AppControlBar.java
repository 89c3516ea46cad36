/*
 * Wraps a SwitchTab menu and turns its tab events into button-click callbacks that carry the
 * tapped tab's index and on-screen position. setTabs must supply the tab views first, because
 * onButtonClick returns early while mTabs is null.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonTabView;
import com.tencent.wework.common.views.SwitchTab;

public class AppControlBar extends LinearLayout implements IUIInitialization, SwitchTab.ISwitchListener {

    private static String TAG = "MessageEditControlBar";

    private SwitchTab mAppControlMenu;
    private IAppControlBarCallbak mCallback;
    private CommonTabView[] mTabs = null;

    /**
     * Runs the IUIInitialization steps in order: data, then layout inflation, then binding, then
     * listener setup. Listener setup needs the menu that binding finds.
     */
    public AppControlBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    public void setCallbakc(IAppControlBarCallbak callbak){
        this.mCallback = callbak;
    }

    public void setTabs(CommonTabView[] tabs) {
        this.mTabs = tabs;
        mAppControlMenu.setTabView(mTabs);
    }

    /**
     * Rejects a null tab array, a negative index, or one outside 0 to size minus one; for three
     * tabs that range is 0 to 2. It then reports the tab's global visible rect as left, top and
     * width.
     */
    private void onButtonClick(int index,boolean isOnePress){
        if(null == mTabs || index < 0){
            return;
        }
        boolean isInRange = WwUtil.isInRange(0L, WwUtil.getSize(mTabs)-1, index);
        if(!isInRange){
            return;
        }
        Rect globalVisibleRect = new Rect();

        mTabs[index].getGlobalVisibleRect(globalVisibleRect);

        if(null != mCallback){
            mCallback.onButtonClick(index,isOnePress,globalVisibleRect.left,globalVisibleRect.top,globalVisibleRect.width());
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.app_control_bar_layout, this);
    }

    @Override
    public void bindView() {
        mAppControlMenu = (SwitchTab) findViewById(R.id.app_control_bar_menu_view);
    }

    @Override
    public void initView() {
        setOrientation(VERTICAL);
        mAppControlMenu.addSwitchListener(this);
    }

    @Override
    public void updateData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onTabRepeatedTaped(int index) {
        onButtonClick(index,false);
    }

    /**
     * A previous index below zero is ignored. A real change is reported with isOnePress true.
     */
    @Override
    public void onTabChanged(int preIndex, int index) {
        if(preIndex < 0){
            return;
        }
       onButtonClick(index,true);
    }

    @Override
    public void onTabDoubleTaped(int index) {
    }

    public interface IAppControlBarCallbak{
        void onButtonClick(int buttonIndex,boolean isOnePress,int left,int top,int width);
    }
}
