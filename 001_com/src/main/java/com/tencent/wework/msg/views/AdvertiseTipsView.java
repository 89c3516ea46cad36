/*
 * Decides whether to show a one-line promotion banner and wires its clicks, using the promote item
 * from the system config. updateData hides the view, then runs checks in order: profile and config
 * present, network connected, not expired, not already clicked, not closed today, and inside the
 * weekday/time/network window. Only if all pass does it become visible and get its text, icon and
 * listeners. Close and click times are kept per promotion id in two JSON maps in the
 * single-process common config, one for the close button and one for clicks. Those maps carry
 * state across instances and later updateData calls.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltevio.wxwork.R;
import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;

import java.util.Date;

public class AdvertiseTipsView extends RelativeLayout {
    private static final String TAG = "promo";

    private ImageView mLeftIcon = null;
    private ImageView mRightIcon = null;

    private TextView mTextView = null;

    /**
     * Last promote item read from the system config; it is kept when a later read finds no profile
     * or config, and the click listeners read it when they fire.
     */
    private WwAllconfig.promote_item item = null;

    public AdvertiseTipsView(Context context) {
        this(context, null);
    }

    public AdvertiseTipsView(Context context, AttributeSet attrs) {
        // A defStyle of -1 is passed straight to the RelativeLayout constructor.
        this(context, attrs, -1);
    }

    public AdvertiseTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

        // Construction counts as a data request, so a nextstart promotion gets its daily close
        // record cleared here.
        updateData(true);
    }

    private void initView() {
        inflate(getContext(), R.layout.advertise_tips_view_layout, this);
        int height = WwUtil.getDimen(R.dimen.login_pc_tips_item_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);
        mLeftIcon = (ImageView)findViewById(R.id.left_img);
        mRightIcon = (ImageView)findViewById(R.id.right_img);

        mTextView = (TextView)findViewById(com.tencent.R.id.text);

    }

    /**
     * isDataRequest only controls whether a nextstart promotion clears its close-button record;
     * every other check runs the same either way.
     */
    public void updateData(boolean isDataRequest) {
        // The prior visibility is kept so the exposure event at the end is logged only on a
        // hidden-to-visible change, not on every refresh of a visible banner.
        int oldV = getVisibility();
        // The view starts hidden, so any early return or failed check leaves it hidden.
        setVisibility(GONE);
        if(Application.getInstance().GetProfileManager() != null && Application.getInstance().GetProfileManager().GetCurrentProfile() != null) {
            WwAllconfig.systemconfig sysConfig = SettingEngine.getSystemConfig();
            if(sysConfig != null)
                item = sysConfig.promote;
        }
        if(item == null) {
            // With no promotion, both stored close-time maps are overwritten, dropping all saved
            // click and close times.
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("promo_close_time" + true, "");
            ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("promo_close_time" + false, "");
            return;
        }
        if(!NetworkUtil.isNetworkConnected())
            return;
        final Date currentDate = new Date();
        // The promotion expires once its age in seconds reaches promoteDisappear.endtime; e.g.
        // createtime 1000, endtime 3600, now 4600 gives 3600 >= 3600, so both records are reset to
        // -1 and nothing shows.
        if(currentDate.getTime() / 1000L - item.promoteContent.createtime >= item.promoteDisappear.endtime) {
            setLastTime(item.promoteid, -1L, false);
            setLastTime(item.promoteid, -1L, true);
            WwLog.d("promo", new Object[] {
                "updateData end"
            });
            return;
        }
        // A promotion that disappears on click stays hidden for good once a click time above zero
        // is stored.
        if(item.promoteDisappear.click && getLastTime(item.promoteid, false) > 0L)
            return;
        if(isDataRequest && item.promoteAppearAgain.nextstart)
            setLastTime(item.promoteid, -1L, true);
        try{
            long tipCloseTime2 = getLastTime(item.promoteid, true);
            if(tipCloseTime2 > 0L) {
                // After a close-button press the banner stays hidden for the rest of that day. On
                // later days it also stays hidden before the appear-again begin second; with
                // begintime 32400 it returns only from 09:00.
                if(DateUtils.isToday(tipCloseTime2) || secondsInDay(currentDate) < item.promoteAppearAgain.promoteappearagaintime.begintime) {
                    WwLog.d("promo", new Object[] {
                            "updateData lastclose hide"
                    });
                    return;
                }
                else
                    WwLog.d("promo", new Object[] {
                            "updateData lastclose show"
                    });
            }
            // getDay() is 0 for Sunday, so +1 maps Sunday..Saturday to 1..7 for getWeekDay. Both
            // bounds of the seconds-of-day window are exclusive.
            if(WwUtil.hasBit(item.promoteAppear.promoteappeartime.weekday, getWeekDay(currentDate.getDay() + 1)) && item.promoteAppear.promoteappeartime.begintime < secondsInDay(currentDate) && item.promoteAppear.promoteappeartime.endtime > secondsInDay(currentDate)) {
                // A networkType of 0 means any network. Otherwise bit 2 allows Wi-Fi and bit 1
                // allows mobile data.
                if(item.promoteAppear.networkType == 0L)
                    setVisibility(View.VISIBLE);
                else
                    if(NetworkUtil.isWifi(getContext()) && WwUtil.hasBit(item.promoteAppear.networkType, 2L))
                        setVisibility(View.VISIBLE);
                    else
                        if(NetworkUtil.isMobile(getContext()) && WwUtil.hasBit(item.promoteAppear.networkType, 1L))
                            setVisibility(View.VISIBLE);
            }
        }catch(Throwable ex){
            WwLog.w("promo", ex);
        }
        if(getVisibility() == View.VISIBLE) {
            // Becoming visible clears the close-button record, so an old close no longer counts
            // for this promotion.
            setLastTime(item.promoteid, -1L, true);
            try {
                setTipMsg(StringUtil.getStringFromUTF8ByteString(item.promoteContent.wording));
            }catch(Throwable ex) {}
            try {
                setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        // Clicks are recorded in the non-daily map with a millisecond timestamp,
                        // which feeds the clicked-once check above.
                        setLastTime(item.promoteid, (new Date()).getTime(), false);
                        JsWebActivity.startWebActivityForAuth("", StringUtil.getStringFromUTF8ByteString(item.promoteContent.url));
                        if(item.promoteDisappear.click)
                            setVisibility(View.GONE);
                    }
                });
            }catch(Throwable ex) {}
            mRightIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setLastTime(item.promoteid, (new Date()).getTime(), true);
                    setVisibility(GONE);
                    OssLogManager.ossLogInfo(80000224, "close", String.format("%d,1", Integer.valueOf(item.promoteid)), 0);
                    WwLog.d("promo", new Object[] {
                            "updateData onClick close"
                    });
                }
            });
            try {
                // A drawable returned at once is applied immediately; the callback applies the
                // drawable it delivers later. setLeftIcon ignores null, so a pending load does not
                // blank the icon.
                Drawable drawable = ImageCacheEngine.getSingleInstance().loadImage(StringUtil.getStringFromUTF8ByteString(item.promoteContent.icon), 1280, new ICallBackListener() {
                    public void onCallBack(Object url, int nImageWidth, BitmapDrawable drawable) {
                        setLeftIcon(drawable);
                    }
                });
                setLeftIcon(drawable);
            }catch(Throwable ex) {
                WwLog.w("promo", ex);
            }
            if(oldV != View.VISIBLE)
                OssLogManager.ossLogInfo(80000224, "expo", String.format("%d,1", Integer.valueOf(item.promoteid)), 0);
        }
    }

    private void setLeftIcon(Drawable icon) {
        // Null drawables are skipped, keeping whatever icon is already set.
        if(icon != null) {
            try {
                mLeftIcon.setImageDrawable(icon);
            }catch(Throwable ex) {
                WwLog.w("promo", "setLeftIcon drawable: ", icon);
            }
        }
    }

    private void setTipMsg(String msg) {
        // A null message hides the text view instead of showing empty text.
        if(msg == null)
            mTextView.setVisibility(View.GONE);
        else {
            mTextView.setText(msg);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the timestamp for tipId from the map for isDaily; any failure (missing key, unparsable
     * JSON or number) is logged and yields -1.
     */
    private long getLastTime(long tipId, boolean isDaily) {
        long ts;
        try{
            // The key is "promo_close_time" followed by "true" or "false", matching the keys built
            // in setLastTime and updateData.
            String data = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString((new StringBuilder(String.valueOf("promo_close_time"))).append(isDaily).toString());
            String sts = com.alibaba.fastjson.JSON.parseObject(data).getString("" + tipId);
            ts = Long.parseLong(sts);
        }catch(Throwable ex){
            WwLog.w("promo", ex);
            ts = -1;
        }
        return ts;
    }

    /**
     * Read-modify-write of the whole JSON map, so ids other than tipId keep their values.
     * Unreadable stored data is replaced by a fresh map.
     */
    private void setLastTime(long tipId, long ts, boolean isDaily) {
        JSONObject tsObj;
        try{
            String data = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("promo_close_time" + isDaily);
            tsObj = com.alibaba.fastjson.JSON.parseObject(data);
        }catch(Throwable ex){
            WwLog.w("promo", ex);
            tsObj = null;
        }
        if(tsObj == null)
            tsObj = new JSONObject();
        // Both id and timestamp are stored as strings; getLastTime parses the value back with
        // Long.parseLong.
        tsObj.put("" + tipId, "" + ts);
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString((new StringBuilder(String.valueOf("promo_close_time"))).append(isDaily).toString(), tsObj.toString());
    }

    private long secondsInDay(Date date) {
        // Seconds since local midnight, e.g. 09:30:15 gives 9*3600 + 30*60 + 15 = 34215.
        return date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds();
    }

    /**
     * Maps 1 (Sunday) to 64 and 2..7 (Monday..Saturday) to 1, 2, 4, 8, 16, 32; any other input
     * gives 0.
     */
    private int getWeekDay(int day) {
        switch(day){
            case 1:
                return 64;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 8;
            case 6:
                return 16;
            case 7:
                return 32;
        }
        return 0;
    }
}
