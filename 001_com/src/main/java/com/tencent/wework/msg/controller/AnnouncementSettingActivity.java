/*
 * Opens a screen that hosts AnnouncementSettingFragment for one conversation. start packs the
 * conversation id into the Intent. The lifecycle hooks then set the shared container layout,
 * create the fragment in initData and hand it the launching Intent in initView.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;

public class AnnouncementSettingActivity extends SuperActivity
{
    private static final String TAG = "AnnouncementSettingActivity";

    private SuperFragment mFragment = null;

    /**
     * Extra keys shared with the fragment, which reads the same key back from its arguments.
     */
    public interface ExtraKey {
        public final static String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    }

    /** ------------------------公共方法-------------------------------------- */
    public static void start(final Context context, long conversationId) {
        // A null context falls back to the application context, so the screen can still be opened.
        final Context applicationContext = null == context ?
                WwUtil.APPLICATION_CONTEXT : context;

        Intent intent = new Intent(applicationContext,
                AnnouncementSettingActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);

        WwUtil.startActivitySafely(applicationContext, intent);
    }

    /** ------------------------生命周期部分---------------------------------- */
    @Override
    public View initLayout(LayoutInflater inflater)
    {
        setContentView(R.layout.fragment_container);
        return super.initLayout(inflater);
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);

        mFragment = new AnnouncementSettingFragment();
    }

    @Override
    public void initView()
    {
        super.initView();

        // The launching Intent, which carries the conversation id, is passed along when the
        // fragment is shown.
        changeToFragment(mFragment, getIntent());
    }
}
