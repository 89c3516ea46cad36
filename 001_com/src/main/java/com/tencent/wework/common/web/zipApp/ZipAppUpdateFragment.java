/*
 * Shows a progress screen while an offline zip app downloads, and offers a retry icon when the
 * download fails. The item and an optional top bar title come from the fragment arguments.
 * initData registers a listener on the zip app download topic and starts a Timer that animates the
 * percentage. The listener's event handler writes realProgress, and the timer thread moves
 * fakeProgress toward it and posts the text to the UI thread. onDestroyView cancels the timer and
 * unregisters the listener.
 */
package com.tencent.wework.common.web.zipApp;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.setting.model.AppItemData;

import java.util.Timer;
import java.util.TimerTask;

public class ZipAppUpdateFragment extends SuperFragment implements View.OnClickListener, TopBarView.IOnButtonClickedListener{
    private static String TAG = "ZipAppUpdateWebFragment";
    private ImageView updatingIcon;
    private ImageView errorIcon;
    TextView progressView;
    /**
     * Created again on each start or retry, and cancelled once realProgress reaches 100, on a
     * download error, or in onDestroyView.
     */
    Timer progressTimer = null;
    /**
     * realProgress is written by the download listener and fakeProgress by the timer thread; both
     * hold percentages from 0 to 100.
     */
    long realProgress = 0, fakeProgress = 0;
    /**
     * Tick period in milliseconds; at one percent per tick, going from 0 to the 99 cap takes about
     * 99 × 20 = 1980 ms.
     */
    private long UPDATE_PROGRESS_INTERVAL = 20;
    private AppItemData item = null;
    /**
     * Argument key for the top bar title; a blank value switches the bar to a transparent
     * back-button style.
     */
    public static String ZIPAPP_UPDATE_TOPBAR_TITLE = "ZIPAPP_UPDATE_TOPBAR_TITLE";
    private String topbarTitle;


    // Advances the displayed progress toward the real one; without a known app size it keeps creeping up to 99.
    private void initProgressTimer(boolean isNoAppSize){
        // Shows 0% right away, because the first tick only posts a new value after fakeProgress
        // has already moved to 1.
        String text = WwUtil.getString(R.string.zipapp_loading, 0);
        progressView.setText(text);

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // realProgress becomes 100 only on the finish event (msgCode 1), whatever its
                // errorCode, so that event is what stops ticking.
                if(realProgress >= 100){
                    progressTimer.cancel();
                    return;
                }
                // With a known size the display never overtakes the real download; with size 0 it
                // keeps creeping regardless.
                if(fakeProgress >= realProgress && !isNoAppSize){
                    return;
                }

                fakeProgress++;
                // Holds the display at 99% so it never claims completion before the finish event.
                if(fakeProgress > 99) fakeProgress = 99;

                // TimerTask runs on the Timer's own thread, so the text change is posted to the UI
                // thread; it is skipped once the fragment is detached.
                if(getActivity() != null){
                    getActivity().runOnUiThread(()->{
                        String text = WwUtil.getString(R.string.zipapp_loading, fakeProgress);
                        progressView.setText(text);
                    });
                }
            }
        }, 0, UPDATE_PROGRESS_INTERVAL);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.zipapp_update_progress, null);
        return mRootView;
    }

    @Override
    public void bindView() {
        super.bindView();

        progressView = mRootView.findViewById(R.id.zipapp_progress_view);
        setTopBar((TopBarView) mRootView.findViewById(R.id.zipapp_top_bar));
        updatingIcon = mRootView.findViewById(R.id.zipapp_icon_view);
        errorIcon = mRootView.findViewById(R.id.zipapp_update_error);
    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setOnButtonClickedListener(this);
        errorIcon.setOnClickListener(this);
    }

    /**
     * Kept in a field so onDestroyView can unregister this same instance.
     */
    private ITPFEventListener downloadEventListener = null;
    private void initDownloadListener(){
        downloadEventListener  = new ITPFEventListener() {
            @Override
            public void onTPFEvent(String topic, int msgCode, int param1, int param2, Object obj) {
                WwLog.i(TAG, "onTPFEvent topic : ", topic, " msgCode : ", msgCode, " obj == null ? ", obj == null);

                // Only Bundle payloads on the zip app download topic are handled.
                if(!topic.equals("EVENT_TOPIC_ZIPAPP_DOWNLOAD") || !(obj instanceof Bundle)){
                    WwLog.i(TAG, "onTPFEvent topic or obj data error");
                    return;
                }

                Bundle data = (Bundle)obj;
                String fileId = data.getString("fileId");
                // Every app's download shares the topic, so events for any fileId other than this
                // item's are dropped.
                if(item == null || fileId == null || !fileId.equals(item.offlineAppFileid)){
                    WwLog.e(TAG, "onTPFEvent fileId : ", (fileId == null ? "null" : fileId), " item.offlineAppFileid : ", (item == null ? "item null" : item.offlineAppFileid));
                    return;
                }

                switch (msgCode) {
                    // Progress event: for example, finished = 512 and total = 2048 gives 512 × 100
                    // / 2048 = 25%. Multiplying by 100L widens to long, so the int count cannot
                    // overflow.
                    case 0:
                        int finished = data.getInt("finished");
                        long total = data.getLong("total");
                        // A total of 0 or less leaves realProgress unchanged, which avoids
                        // dividing by zero.
                        if(total > 0){
                            long progressPercent = (finished * 100L) / total;
                            realProgress = progressPercent;
                        }
                        break;
                    case 1:
                        int errorCode = data.getInt("errorCode");

                        // Completion, either success or failure; setting 100 lets the timer stop
                        // on its next tick.
                        realProgress = 100;
                        // On failure the timer is cancelled at once and the retry icon replaces
                        // the updating icon; onClick handles that icon.
                        if(errorCode != 0){
                            WwLog.e(TAG, "downloadOfflineApp error : ", errorCode, " fileId : ", fileId);
                            progressTimer.cancel();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressView.setText(R.string.zipapp_reload);
                                    updatingIcon.setVisibility(View.GONE);
                                    errorIcon.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        WwLog.i(TAG, "ZipAppUpdateWebFragment initData");

        // When hosted by ZipAppUpdateWebActivity, these arguments are that activity's intent
        // extras.
        Bundle bundle = getArguments();
        if (bundle != null) {
            item = (AppItemData) bundle.get("AppItemData");
            topbarTitle = bundle.getString(ZIPAPP_UPDATE_TOPBAR_TITLE);
            if (StringUtil.isNullOrEmptyWithTrim(topbarTitle)) {
                getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.topbar_back, 0);
                getTopBar().setBackgroundColor(WwUtil.getColor(com.tenpay.R.color.transparent));
            } else {
                getTopBar().setButton(TopBarView.ButtonID.MIDDLE_BUTTON1, 0, topbarTitle);
                if (getActivity() instanceof SuperActivity) {
                    ((SuperActivity) getActivity()).adjustSystemStatusBar(false, com.tencent.R.color.custom_color_topbar_default);
                }
            }
        }

        // The listener and timer start only when an item is present; otherwise the screen goes
        // straight to the failure state.
        if(bundle != null && item != null){
            realProgress = 0;
            fakeProgress = 0;
            initDownloadListener();
            // An offlineAppSize of 0 selects the creeping mode with no real target.
            initProgressTimer(item.offlineAppSize != 0 ? false : true);
            WwUtil.getEventCenter().registerEventListener(downloadEventListener, new String[]{"EVENT_TOPIC_ZIPAPP_DOWNLOAD"});
        } else {
            WwLog.e(TAG, "bundle is null ? ", (bundle == null), " item is null ? ", (item == null));
            progressView.setText(R.string.zipapp_load_fail);
            updatingIcon.setVisibility(View.GONE);
            errorIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        // Only the left back button is handled; it closes the screen.
        switch(buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                WwLog.i(TAG, "back button clicked");
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Retry: resets both counters and starts a fresh timer, then asks the host activity to
        // download the item again.
        if(v.getId() == R.id.zipapp_update_error){
            if(item == null){
                WwLog.i(TAG,"errorIcon onClick, item is null, cannot reload");
                progressView.setText(R.string.zipapp_load_fail);
                updatingIcon.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);
                return;
            }
            WwLog.i(TAG,"errorIcon onClick, reload zipapp");
            realProgress = 0;
            fakeProgress = 0;
            initProgressTimer(item.offlineAppSize != 0 ? false : true);

            // Only these two host types can restart the download; under any other host the timer
            // runs but no download is requested.
            if(getActivity() instanceof ZipAppUpdateWebActivity){
                ((ZipAppUpdateWebActivity)getActivity()).downloadOfflineApp(item);
            } else if(getActivity() instanceof WwMainActivity) {
                ((WwMainActivity)getActivity()).downloadOfflineApp(item);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the background ticks so the timer no longer posts to a view that is gone.
        if(progressTimer != null){
            progressTimer.cancel();
        }
        if(downloadEventListener != null){
            WwUtil.getEventCenter().unregisterEventListener(new String[]{"EVENT_TOPIC_ZIPAPP_DOWNLOAD"}, downloadEventListener);
        }
    }
}
