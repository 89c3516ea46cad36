/*
 * Shows one saved voice message in a detail view and plays it on tap. bindView must run first: it
 * caches the bubble, animation and duration views and installs the click handler.
 * refreshViewContent then stores the entity's MessageItem and file id in fields that the click
 * handler reads later. It also starts a background download when FileDownloadEngine does not
 * report state 257, fills in the duration and widens the bubble. Playback goes through the
 * VoiceMsgEngine singleton, whose listener callbacks start and stop the animation view.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.views.VoiceAnimComponetView;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;

public class CollectionSingleItemDetailVoice extends CollectionSingleItemDetailBase {
    /**
     * File id of the voice, used both as the download key and as the id handed to VoiceMsgEngine.
     */
    private String mVoiceId = null;
    /**
     * Set by refreshViewContent and read later by the click handler installed in bindView.
     */
    private MessageItem mMsgItem = null;
    private TextView mVoiceView = null;
    private VoiceAnimComponetView vComponetView;
    private TextView mTimeView = null;

    public CollectionSingleItemDetailVoice(Context context) {
        super(context);
    }

    @Override
    public void refreshViewContent(CollectionEntity entity) {
        if (entity == null) {
            return;
        }

        mMsgItem = entity.mMsgItem;
        mVoiceId = mMsgItem.getFileId();
        byte[] aesKey = mMsgItem.getmAesKey();
        int contenttype = mMsgItem.getContentType();

        // 257: the file is already available locally
        if (FileDownloadEngine.getInstance().getFileState(mVoiceId, mVoiceId, mMsgItem.getFileSize(), aesKey) != 257) {
            // The same file id is passed as both source key and target key. The file type comes
            // from mapping the message's content type, and the encryption fields are copied
            // unchanged from the message.
            FileDownloadEngine.getInstance().downloadFile(mVoiceId, mVoiceId, FileUpAndDownLoadEngine.getFileTypeByContentType(contenttype),
                    mMsgItem.getFileEncryptSize(), aesKey, mMsgItem.getFileEncryptKey(), mMsgItem.getFileRandomKey(),
                    mMsgItem.getFileSessionId(), new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                        @Override
                        public void onDownloadCompleted(String srcKey, int retCode) {
                            // Only a non-zero result is logged; a successful download does not
                            // touch the views, and progress updates are ignored.
                            if (retCode != 0) {
                                WwLog.e("CollectionSingleItemDetailVoice", "FILE_LOAD_OR_DOWNLOAD collectionsingle item voice item error src key", srcKey);
                            }
                        }

                        @Override
                        public void onProgressChanged(String srcKey, int totalSize, int percent) {
                        }
                    });
        }
        // Both view updates below depend on bindView having run, since the views stay null until
        // then. The duration text is voiceTime followed by the character for seconds.
        if (mTimeView != null) {
            if (mMsgItem.getFileContent() != null) {
                mTimeView.setText(mMsgItem.getFileContent().voiceTime + "秒");
                mTimeView.setVisibility(View.VISIBLE);
            }
        }
        if (mVoiceView != null && mMsgItem.getFileContent() != null) {
            ViewGroup.LayoutParams params = mVoiceView.getLayoutParams();
            // Adds 3dp per second of voice to the current width, converted with the system display
            // metrics; the compound assignment truncates the float result to int. Example: 7
            // seconds at density 1.5 gives 3dp = 4.5px, so 31.5 is added and the width grows by
            // 31. Each call adds onto whatever width the params hold at that moment.
            params.width += mMsgItem.getFileContent().voiceTime * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    Resources.getSystem().getDisplayMetrics());
            mVoiceView.setLayoutParams(params);
        }
    }

    @Override
    public void bindView(View convertView) {
        if (convertView == null) {
            return;
        }

        mVoiceView = (TextView) convertView.findViewById(R.id.voice_message_content);
        vComponetView = (VoiceAnimComponetView) convertView.findViewById(R.id.voice);
        mTimeView = (TextView) convertView.findViewById(R.id.message_item_voicetime);

        // Tapping the bubble builds a VoiceMsgInfo from the message cached by refreshViewContent
        // and asks VoiceMsgEngine to play it.
        mVoiceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When checkVoip(false) returns true the tap is ignored and nothing plays.
                if (WeworkUtil.checkVoip(false)) {
                    return;
                }
                byte[] aesKey = mMsgItem.getmAesKey();
                int contenttype = mMsgItem.getContentType();
                // A null message content is passed as an empty string; every other field is taken
                // straight from the message item.
                VoiceMsgEngine.VoiceMsgInfo voiceMsgInfo = new VoiceMsgEngine.VoiceMsgInfo(mVoiceId, mMsgItem.getContent() == null ? "" :
                        mMsgItem.getContent().toString(), mMsgItem.getFileSize(),
                        mMsgItem.getFileEncryptSize(), aesKey,
                        mMsgItem.getConversationId(), mMsgItem.getId(), mMsgItem.getSubId(), contenttype,
                        mMsgItem.getFileEncryptKey(), mMsgItem.getFileRandomKey(),
                        mMsgItem.getFileSessionId(), mMsgItem.getMd5(), mMsgItem.getMessage().isSaasMessage());

                // Only the animation reacts to playback: onStart starts it, and onCompletion,
                // onError and onStop all stop it. onAllCompletion does nothing, and each callback
                // null-checks the animation view.
                VoiceMsgEngine.getSingleInstance().startPlay(voiceMsgInfo, true, new VoiceMsgEngine.IVoiceMsgPlayListener() {
                    @Override
                    public void onAllCompletion() {
                    }

                    @Override
                    public void onCompletion(int resultCode, long id, long subId, int conversationType) {
                        if (vComponetView != null) {
                            vComponetView.stopVoiceAnim();
                        }
                    }

                    @Override
                    public void onError(int resultCode, long id, long subId, int conversationType) {
                        if (vComponetView != null) {
                            vComponetView.stopVoiceAnim();
                        }
                    }

                    @Override
                    public void onStart(int resultCode, long id, long subId, int conversationType) {
                        if (vComponetView != null) {
                            vComponetView.startVoiceAnim();
                        }
                    }

                    @Override
                    public void onStop(int resultCode, long id, long subId, int conversationType) {
                        if (vComponetView != null) {
                            vComponetView.stopVoiceAnim();
                        }
                    }
                });
            }
        });
    }
}
