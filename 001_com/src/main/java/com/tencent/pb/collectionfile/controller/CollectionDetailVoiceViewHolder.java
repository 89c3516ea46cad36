/*
 * Shows a forwarded voice message in a collection detail and plays it on tap. refreshData stores
 * the ForwardMessage and its file extension, writes the duration in seconds and widens the bubble
 * in step with that duration. The click listener then reads those fields to build a VoiceMsgInfo
 * and start playback, and the player callbacks start and stop the animation. Playback is skipped
 * when WeworkUtil.checkVoip(false) returns true or the cross-network limit check reports a
 * restriction. fileMessage is dereferenced without a null check, so refreshData must run before
 * any tap.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.msg.views.VoiceAnimComponetView;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class CollectionDetailVoiceViewHolder extends CollectionFavoriteDetailViewHolderBase {

    private TextView mDetailTv = null;
    private TextView mVoiceTime = null;
    private TextView mVoiceView = null;
    private WwRichmessage.ForwardMessage mData = null;
    private VoiceAnimComponetView vComponetView;
    /**
     * Set by refreshData and read by the click listener; it is null until the first refresh.
     */
    WwRichmessage.FileMessage fileMessage = null;

    public CollectionDetailVoiceViewHolder(Context context, int uiMode, RelativeLayout parentContainer) {
        super(context, uiMode, parentContainer);
        initView(uiMode);
    }

    /**
     * Declared after the constructor, but as a field initializer it is still assigned before the
     * constructor body calls initView, which registers it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (WeworkUtil.checkVoip(false)) {
                return;
            }

            if (CrossNetworkLimitManager.getInstance().check(getActivity(), mData)) {
                return;
            }

            // Stops any animation left from an earlier play before the new playback starts.
            vComponetView.stopVoiceAnim();

            String strFileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
            String strFileName = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);
            // Stays empty unless the content type is 16, in which case the file's AES key is
            // passed.
            byte[] decryptKey = new byte[0];
            if (mData.contenttype == 16) {
                decryptKey = fileMessage.aesKey;
            }
            VoiceMsgEngine.VoiceMsgInfo voiceMsgInfo = new VoiceMsgEngine.VoiceMsgInfo(strFileId, strFileName, fileMessage.size,
                    MessageItem.getFileEncryptSize(fileMessage), decryptKey, 0L, 0L, 0, mData.contenttype,
                    fileMessage.encryptKey, fileMessage.randomKey, fileMessage.sessionId);
            // The callbacks only toggle the animation: start shows it, while stop, error and
            // completion hide it, and all-completion does nothing.
            VoiceMsgEngine.getSingleInstance().startPlay(voiceMsgInfo, true, new VoiceMsgEngine.IVoiceMsgPlayListener() {
                @Override
                public void onStart(int converType, long transId, long downloadTransId, int result) {
                    vComponetView.startVoiceAnim();
                }

                @Override
                public void onStop(int converType, long transId, long downloadTransId, int result) {
                    vComponetView.stopVoiceAnim();
                }

                @Override
                public void onAllCompletion() {
                }

                @Override
                public void onError(int converType, long transId, long downloadTransId, int result) {
                    vComponetView.stopVoiceAnim();
                }

                @Override
                public void onCompletion(int converType, long transId, long downloadTransId, int result) {
                    if (vComponetView != null) {
                        vComponetView.stopVoiceAnim();
                    }
                }
            });
        }
    };

    @Override
    protected View initView(int uiMode) {
        View fview = super.initView(uiMode);
        mDetailTv = (TextView) mChildrenContainer.findViewById(R.id.txt_detail);
        mVoiceTime = (TextView) mChildrenContainer.findViewById(R.id.message_item_voicetime);
        mVoiceView = (TextView) mChildrenContainer.findViewById(R.id.voice_message_content);
        vComponetView = (VoiceAnimComponetView) mChildrenContainer.findViewById(R.id.voice);
        mChildrenContainer.setTag(this);
        mChildrenContainer.setOnClickListener(clickListener);
        return fview;
    }

    public void setDetail(final CharSequence detail) {
        if (detail != null && detail.length() > 0) {
            mDetailTv.setText(detail);
            mDetailTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshData(final Object o) {
        super.refreshData(o);
        mData = (WwRichmessage.ForwardMessage) o;
        fileMessage = mData.getExtension(WwRichmessage.fILEMESSAGE);
        mVoiceTime.setText(fileMessage.voiceTime + "秒");
        if (mVoiceView != null) {
            ViewGroup.LayoutParams layoutParams = mVoiceView.getLayoutParams();
            // Widens the bubble by 2dp per second of voice, converted with the system display
            // metrics; 10 seconds at density 3 adds 10 × 6 = 60px. The compound assignment narrows
            // the float product back to int.
            layoutParams.width += fileMessage.voiceTime * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics());
            mVoiceView.setLayoutParams(layoutParams);
        }
        // Registered again after the base refresh, so a tap plays the message stored just above.
        mChildrenContainer.setOnClickListener(clickListener);
    }

    @Override
    public int getType() {
        return 9;
    }
}
