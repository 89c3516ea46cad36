/*
 * Hosts a single MyFavoriteItemMultiFragment in a container layout and forwards activity results
 * to it. Two static launchers build the intent. start passes conversation, message and sub-message
 * ids plus a from-type. startChatRecordPreview passes from-type 8 and hands the message over
 * through MessageManager. In initData, any from-type other than 7 or 8 needs a selected entity
 * from CollectionFileEngine, or the activity finishes. With from-type 8, a translucent theme is
 * applied and a progress indicator stays up until finish.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;

public class MyFavoriteItemMultiDetailActivity extends SuperActivity {
    private SuperFragment mCurFragment = null;
    public CollectionEntity mCollection = null;

    public static final String LAUNCH_ACTION = "com.tencent.pb.collectionfile.controller.favoritedetail";// Action
    public static final String DETAIL_ENTITY_LOCALID = "detail_entity_localid";

    /**
     * The default 7 matches the getIntExtra default, so an intent without the extra behaves as
     * from-type 7.
     */
    private int mFromType = 7;

    private boolean isFromWechatShare() {
        // Reads the intent extra on each call instead of mFromType, defaulting to 7 when absent.
        return 8 == getIntent()
                .getIntExtra("image_message_from_type",
                        7);
    }

    @Override
    public void finish() {
        super.finish();
        // Dismisses the progress shown in initView for from-type 8, after the base finish has run.
        if (isFromWechatShare()) {
            dismissProgress();
        }
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);
        mFromType = getIntent().getIntExtra("image_message_from_type",
                7);
        // For example, from-type 3 requires a selected entity, while 7 and 8 skip the lookup and
        // leave mCollection null.
        if (7 != mFromType
                && 8 != mFromType) {
            mCollection = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
            if (mCollection == null) {
                finish();
                // Returning here skips fragment creation, so mCurFragment stays null.
                return;
            }
        }

        mCurFragment = new MyFavoriteItemMultiFragment();
    }

    @Override
    public View initLayout(final LayoutInflater inflater) {
        final View contentView = super.initLayout(inflater);
        if (isFromWechatShare()) {
            // The theme is set after the base layout call but before setContentView inflates the
            // container.
            setTheme(R.style.AppTheme_Translucent);
        }

        setContentView(R.layout.fragment_container);
        return contentView;
    }

    @Override
    public void initView() {
        super.initView();
        if (isFromWechatShare()) {
            showProgress(WwUtil.getString(R.string.login_waiting));
        }
        changeToFragment(mCurFragment, getIntent());
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is null when initData finished early for a missing entity.
        if (mCurFragment != null) {
            mCurFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 启动本页面
     */
    public static void start(Context context, long conversationId, long messageId, long messageSubId,
        int fromType) {
        final Intent i = new Intent(context, MyFavoriteItemMultiDetailActivity.class);

        // NEW_TASK lets callers launch from a non-Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(LAUNCH_ACTION);

        i.putExtra("image_conversation_id", conversationId);
        i.putExtra("image_message_id", messageId);
        i.putExtra("image_message_subid", messageSubId);
        i.putExtra("image_message_from_type", fromType);

        context.startActivity(i);
    }

    /**
     * 启动聊天记录前预览 <br>
     */
    public static void startChatRecordPreview(final Context context, final MessageItem message) {
        final Intent i = new Intent(context, MyFavoriteItemMultiDetailActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(LAUNCH_ACTION);

        i.putExtra("image_message_from_type",
                8);

        // The message travels through MessageManager rather than as an extra, and is stored before
        // startActivity so it is in place when the new activity starts.
        MessageManager.setTempMessageItem(message);

        context.startActivity(i);
    }
}
