/*
 * Adapts one page of DebugItem entries to RecyclerView rows using the setting_debug_flag_item_view
 * layout. setData and setHandler should be called before the first row is created, because each
 * holder keeps the handler and activity it was built with. onBindViewHolder passes each item to
 * its holder's setInterface, which restyles the reused CommonItemView for the item's mType and
 * resets its listeners. Folder rows post message 1 with their adapter position to the handler,
 * while click and switch rows act on the item directly.
 */
package com.tencent.wework.setting.controller.debug;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.setting.model.ClickDebugItem;
import com.tencent.wework.setting.model.DebugItem;
import com.tencent.wework.setting.model.SwitchDebugItem;
import com.tencent.wework.setting.views.CommonItemView;

/**
 * 开发者模式-功能开关设置页面
 */
public class DebugFlagSettingAdapter extends RecyclerView.Adapter<DebugFlagSettingAdapter.MapViewHolder> {

    /**
     * 当前context
     **/
    private Activity mActivity = null;
    /**
     * 当前页面Data
     **/
    private DebugItem[] mData = null;
    /**
     * 消息Handler
     **/
    private Handler mHandler = null;

    public DebugFlagSettingAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * 方法描述：绑定数据和每一项UI
     */
    @Override
    public void onBindViewHolder(MapViewHolder holder, int position) {
        // Holders are reused, so setInterface rewrites the text and listeners on every bind
        // instead of relying on how the view looked before.
        holder.setInterface(mData[position]);
    }

    @Override
    public int getItemCount() {
        // Null data shows an empty list.
        return mData == null ? 0 : mData.length;
    }

    @Override
    public MapViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The current mHandler
        // and mActivity are fixed into each holder here.
        return new MapViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.setting_debug_flag_item_view, viewGroup, false), mHandler, mActivity);
    }

    /*方法描述：装载数据*/
    public void setData(DebugItem[] mData) {
        // Only the reference changes. A caller swapping data on a list already on screen has to
        // notify the adapter itself.
        this.mData = mData;
    }


    /*方法描述：设置Handler*/
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 每一个UI控件行
     */
    static class MapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CommonItemView commonItemView = null;
        private Handler mHandler = null;
        private Activity mActivity = null;

        public MapViewHolder(View view, Handler handler, Activity activity) {
            super(view);
            commonItemView = view.findViewById(R.id.common_item_view);
            mHandler = handler;
            mActivity = activity;
        }

        /*方法描述：设置当前接口*/
        public void setInterface(DebugItem debugItem) {
                // Folder and click rows hide the switch, and switch rows install their own checked
                // listener, so a recycled row never keeps the accessory from its previous item.
                switch (debugItem.mType) {
                    case 0:
                        commonItemView.setContentInfo("> " + debugItem.mName);
                        commonItemView.showDetailIcon(false);
                        commonItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // What 1 is the same value as DebugFlagActivity.MSG_WHAT_CLICK.
                                // arg1 is the position at tap time, read through
                                // getAdapterPosition, and arg2 is always 0.
                                mHandler.obtainMessage(1, getAdapterPosition(), 0).sendToTarget();
                            }
                        });
                        commonItemView.setAccessoryChecked(false, null);
                        commonItemView.hideSwitchView();
                        break;
                    case 1:
                        commonItemView.setContentInfo(debugItem.mName);
                        commonItemView.setDefaultNextButton();
                        commonItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final ClickDebugItem clickDebugItem = (ClickDebugItem) debugItem;
                                clickDebugItem.onClick(mActivity);
                            }
                        });
                        commonItemView.setAccessoryChecked(false, null);
                        commonItemView.hideSwitchView();
                        break;
                    case 2:
                        final SwitchDebugItem switchDebugItem = (SwitchDebugItem) debugItem;
                        commonItemView.showDetailIcon(false);
                        commonItemView.setContentInfo(debugItem.mName);
                        // This clears a row click a recycled holder may still carry from a folder
                        // or click item, so only the switch reacts.
                        commonItemView.setOnClickListener(null);
                        commonItemView.setAccessoryChecked(switchDebugItem.mInitValue, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The switch state flips before the callback, so onSwitchChange
                                // receives the new value.
                                commonItemView.setChecked(!commonItemView.isChecked());
                                switchDebugItem.onSwitchChange(mActivity, commonItemView.isChecked());
                            }
                        });
                        break;
                    // An unknown mType leaves the row exactly as it was last bound.
                    default:
                        break;
                }

        }

        @Override
        public void onClick(View view) {

        }
    }

}
