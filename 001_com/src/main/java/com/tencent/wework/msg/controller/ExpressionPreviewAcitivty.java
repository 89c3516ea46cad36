/*
 * Hosts a full-screen preview of a custom expression in one of two fragments, chosen by a
 * preview-type extra. One start method passes an EmojiInfo and message id with the popularization
 * type; the other passes a file path with the default type and, when possible, starts for a
 * result. initData picks the fragment from the extra, initView shows it with the launching intent,
 * and activity results are forwarded to it.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.msg.model.IMessageItemDefine;

import java.io.Serializable;

public class ExpressionPreviewAcitivty extends SuperActivity {
    private static final String TAG = ExpressionPreviewAcitivty.class.getSimpleName();

    /**
     * Used when the intent has no preview-type extra.
     */
    private int mPreviewType = PreviewType.TYPE_DEFAULT;
    private ExpressionPreviewFragment mCurrentFragmetn;

    public interface ExtraKey {
        String EXTRA_KEY_PATH = "extra_key_path";
        String EXTRA_KEY_EMOJI_INFO = "extra_key_emoji_info";
        String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
        String EXTRA_KEY_PREVIEW_TYPE = "extra_key_preview_type";
    }

    public interface PreviewType {
        /**
         * Any value other than TYPE_POPULARIZATION gets the plain preview fragment.
         */
        int TYPE_DEFAULT = 100;
        int TYPE_POPULARIZATION = 101;
    }

    public static void start(Context context, EmojiInfo emojiInfo, IMessageItemDefine.MessageID messageID) {
        Log.d(TAG, "start", "emojiInfo", emojiInfo);
        Intent intent = new Intent(context, ExpressionPreviewAcitivty.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_EMOJI_INFO, emojiInfo);
        intent.putExtra(ExtraKey.EXTRA_KEY_PREVIEW_TYPE, PreviewType.TYPE_POPULARIZATION);
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, (Serializable) messageID);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    public static void start(Context context, int requestCode, String strPath) {
        Log.d(TAG, "start", "requestCode", requestCode, "path", strPath);
        Intent intent = new Intent(context, ExpressionPreviewAcitivty.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_PATH, strPath);
        intent.putExtra(ExtraKey.EXTRA_KEY_PREVIEW_TYPE, PreviewType.TYPE_DEFAULT);
        if (context != null) {
            // Results go only to an Activity and only for a positive request code; for example
            // requestCode 0 uses a plain startActivity, so no result returns.
            if (!(context instanceof Activity) || requestCode <= 0) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set directly as a fragment container, so null is returned rather than a
        // view to attach.
        setContentView(R.layout.fragment_container);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mPreviewType = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_PREVIEW_TYPE, mPreviewType);
        if (mPreviewType != PreviewType.TYPE_POPULARIZATION) {
            mCurrentFragmetn = new ExpressionPreviewFragment();
        } else {
            mCurrentFragmetn = new ExpressionPreviewPopularizationFragment();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Passes the launching intent so the fragment can read the same extras.
        changeToFragment(mCurrentFragmetn, getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on initData having created the fragment.
        mCurrentFragmetn.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
