/*
 * Base for collection list fragments, configured by extras on the host activity's intent. If a
 * SelectForResultBundle is present, the fragment works in pick mode: an item click checks the size
 * limit, optionally asks for confirmation, stores the entity in the CollectionFileEngine
 * singleton, sets RESULT_OK and finishes. Outside pick mode clicks are not interrupted, and
 * subclasses can get a filter built from extension or message-type extras and broadcast selections
 * on a configured event topic. Forwarding happens in two steps that share state in
 * MessageForwardHelper: doSingleForward stores the message and starts the receiver picker, and
 * doForward later sends that stored message using the picker's result intent.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.controller.CollectionSendConfirmDialogUtil;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;

public abstract class FilteredListFragment extends SuperFragment {
    private static final String TAG = "FilteredListFragment";

    public static final String EXTRA_FILTER_TYPE_LIST = "extra_filter_type_list";
    public static final String EXTRA_FILTER_MESSAGE_TYPE_LIST = "extra_filter_message_type_list";

    public static final String EXTRA_CALLBACK_EVENT_TOPIC = "extra_callback_event_topic";
    public static final String EXTRA_CALLBACK_EVENT_MSGCODE = "extra_callback_event_msgcode";

    public static final String EXTRA_SELECT_FOR_RESULT = "extra_select_for_result";

    /**
     * Cached once built; while no filter extra exists it stays null and the intent is checked
     * again on each call.
     */
    private MessageItem.FilterHelper mFilterHelper;

    /**
     * Non-null only when the host intent carried the bundle; its presence alone turns on pick
     * mode.
     */
    private SelectForResultBundle selectForResultBundle;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Read once the activity exists. Any failure leaves the field null, so the fragment
            // falls back to normal, non-pick behaviour.
            selectForResultBundle = getActivity().getIntent().getParcelableExtra(EXTRA_SELECT_FOR_RESULT);
        } catch (Exception e) {
            WwLog.w(TAG, "onActivityCreated selectForResultBundle init err:", e);
        }
    }

    protected MessageItem.FilterHelper getFilterHelper() {
        try {
            if (mFilterHelper != null) {
                return mFilterHelper;
            }

            Intent intent = getActivity().getIntent();

            if (mFilterHelper == null) {
                // The extension list wins when both extras are present; the message-type list is
                // used only if the extension list is absent.
                if (intent.hasExtra(EXTRA_FILTER_TYPE_LIST)) {
                    String filterType = intent.getStringExtra(EXTRA_FILTER_TYPE_LIST);
                    mFilterHelper = new MessageItem.ExtersionFilterHelper(filterType);
                } else if (intent.hasExtra(EXTRA_FILTER_MESSAGE_TYPE_LIST)) {
                    int[] msgType = intent.getIntArrayExtra(EXTRA_FILTER_MESSAGE_TYPE_LIST);
                    mFilterHelper = new MessageItem.ContentTypeFilterHelper(msgType);
                }
            }

            return mFilterHelper;
        } catch (Exception e) {
            WwLog.w(TAG, "getFilterHelper err:", e);
            return null;
        }
    }


    /**
     * Dispatches the entity on the caller-supplied event topic, with the message code defaulting
     * to 0. It returns whether a topic was configured, so the caller knows a listener has taken
     * the selection.
     */
    protected boolean notifyOnCollectionEntitySelect(CollectionEntity entity) {
        try {
            Intent intent = getActivity().getIntent();

            boolean hasTopic = intent.hasExtra(EXTRA_CALLBACK_EVENT_TOPIC);

            if (hasTopic) {
                String eventTopic = intent.getStringExtra(EXTRA_CALLBACK_EVENT_TOPIC);
                int eventCode = intent.getIntExtra(EXTRA_CALLBACK_EVENT_MSGCODE, 0);
                WwUtil.getEventCenter().dispatchEvent(eventTopic, eventCode, 0, 0, entity);
            }

            return hasTopic;
        } catch (Exception e) {
            WwLog.w(TAG, "notifyOnCollectionEntitySelect err:", e);
            return false;
        }
    }

    /**
     * In pick mode this is always true, even for a null entity, because handleOnItemClick handles
     * or ignores the click itself.
     */
    protected boolean shoudInterruptOnItemClick(CollectionEntity entity) {
        return handleOnItemClick(entity);
    }

    /**
     * Long presses are blocked whenever the fragment is in pick mode.
     */
    protected boolean shoudInterruptOnItemLongClick(CollectionEntity entity) {
        return isSelectForResult();
    }

    private boolean handleOnItemClick(final CollectionEntity entity) {
        if (isSelectForResult()) {
            if (null == entity) {
                return true;
            }

            // A limit of 0 or less disables the check. Example: with the limit set to
            // MAX_SIZE_FORWARD_FAVOR_FILE (29,360,128 bytes), a 30,000,000-byte file shows the
            // warning and nothing is selected.
            if (selectForResultBundle.selectMaxSize > 0 &&
                    entity.mFileMsg != null &&
                    entity.mFileMsg.size > selectForResultBundle.selectMaxSize) {
                // A blank custom warning falls back to the built-in limit text, and an empty OK
                // label falls back to the common OK string.
                DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(
                        TextUtil.isNullOrEmptyWithTrim(selectForResultBundle.selectWarningOutOfSize) ? WwUtil.getString(R.string.mail_attachment_28m_limit) : selectForResultBundle.selectWarningOutOfSize)
                        , WwUtil.getString(TextUtil.isNullOrEmptyWithoutTrim(selectForResultBundle.selectWarningOk) ? WwUtil.getString(R.string.common_ok) : selectForResultBundle.selectWarningOk)
                        , null);
                return true;
            }

            if (selectForResultBundle.selectNeedConfirm) {
                CollectionSendConfirmDialogUtil.showCollectionSendDialog(
                        getActivity(),
                        entity,
                        new CollectionSendConfirmDialogUtil.ConfirmCallBack() {
                            @Override
                            public void onCallBack(boolean isConfirm) {
                                // Cancelling only closes the dialog; the picker stays open for
                                // another choice.
                                if (isConfirm) {
                                    // The chosen entity travels through the engine singleton
                                    // rather than the result intent, so the caller must read it
                                    // from there after RESULT_OK.
                                    CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(entity);
                                    getActivity().setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        },
                        WwUtil.getString(TextUtil.isNullOrEmptyWithoutTrim(
                                selectForResultBundle.selectConfirmOk) ? WwUtil.getString(R.string.common_ok) : selectForResultBundle.selectConfirmOk
                        ),
                        WwUtil.getString(TextUtil.isNullOrEmptyWithoutTrim(
                                selectForResultBundle.selectConfirmCancel) ? WwUtil.getString(R.string.common_cancel) : selectForResultBundle.selectConfirmCancel
                        )

                );

            } else {
                CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(entity);
                getActivity().setResult(Activity.RESULT_OK);
                finish();
            }
            return true;
        }
        return false;
    }

    protected boolean isSelectForResult() {
        return selectForResultBundle != null;
    }

    protected void doSingleForward(MessageItem forwardedMsgItem, long forwardReceiverId, int requestCode) {
        // A null message starts no picker and records no forward state.
        if (forwardedMsgItem == null)
            return;


        Intent intent = new Intent();
        Bundle keySelectedDataBundle = new Bundle();
        keySelectedDataBundle.putLong("select_extra_key_select_sub_index", -1);
        intent.putExtra("select_extra_key_key_saved_data", keySelectedDataBundle);

        // Content type 7 passes only the URL extra. Type 14 also passes the file size, a combined
        // "fileId,aesKey" string as the URL, and the encryption fields, so the forward can reuse
        // the stored file.
        if (forwardedMsgItem.getContentType() == 7) {
            intent.putExtra("select_extra_key_forward_single_pic_msg_url", forwardedMsgItem.getUrl());
        } else if (forwardedMsgItem.getContentType() == 14) {
            intent.putExtra("select_extra_key_forward_single_pic_msg_size", forwardedMsgItem.getFileSize());
            intent.putExtra("select_extra_key_forward_single_pic_msg_url", forwardedMsgItem.getFileId() + "," + forwardedMsgItem.getmAesKey());
            intent.putExtra("select_extra_key_forward_single_pic_encrypt_enkey", forwardedMsgItem.getFileEncryptKey());
            intent.putExtra("select_extra_key_forward_single_pic_encrypt_randomkey", forwardedMsgItem.getFileRandomKey());
            intent.putExtra("select_extra_key_forward_single_pic_encrypt_sessionid", forwardedMsgItem.getFileSessionId());
        }

        // Stored here so doForward can read the same message after the picker returns.
        MessageForwardHelper.getInstance().setForwardMessage(forwardedMsgItem);

        CharSequence summary = forwardedMsgItem.getBaseForwordSumary();
        // Uses the message's own summary when it has one; otherwise builds one for this receiver.
        if (TextUtils.isEmpty(summary)) {
            summary = MessageItem.generateForwardSingleMessageSummaryForMulti(forwardReceiverId, forwardedMsgItem);
        }

        WwLog.d(TAG, "summary: ", summary);

        Intent intentToForward = SelectFactory.obtainSelectForMsgForward((Activity) getContext(),
                1,
                forwardReceiverId,
                forwardedMsgItem.getId(),
                String.valueOf(forwardedMsgItem.getSubId()),
                "",
                summary,
                intent,
                0,
                0);

        Activity activity = getActivity();
        // If the fragment has lost its activity the picker is not started, though the forward
        // message stays stored.
        if (null != activity) {
            // Started on the activity, so the result goes to its onActivityResult and then on to
            // the shown fragment, which can pass the returned intent to doForward.
            activity.startActivityForResult(intentToForward, requestCode);
        }
    }

    protected boolean doForward(Intent intent) {
        if (intent == null) {
            return false;
        }

        // Sends whatever message doSingleForward last stored in MessageForwardHelper, to the
        // receivers chosen in the returned intent.
        return MessageManager.forwardMessage(getActivity(), intent, MessageForwardHelper.getInstance().getForwardMessage());
    }

    /**
     * Parcelable pick-mode options passed in the host intent. With the defaults there is no
     * confirmation step and no size limit, and blank labels fall back to built-in strings.
     */
    public static class SelectForResultBundle implements Parcelable {
        /**
         * 28 MiB, which is 29,360,128 bytes; callers can use it as selectMaxSize.
         */
        public static final int MAX_SIZE_FORWARD_FAVOR_FILE = 28 * 1024 * 1024;

        public boolean selectNeedConfirm = false;
        public String selectConfirmOk = "";
        public String selectConfirmCancel = "";

        public int selectMaxSize = 0;
        public String selectWarningOutOfSize = "";
        public String selectWarningOk = "";

        public SelectForResultBundle() {

        }

        /**
         * The field order must match writeToParcel exactly; the boolean is stored as one byte and
         * any non-zero value reads back as true.
         */
        protected SelectForResultBundle(Parcel in) {
            selectNeedConfirm = in.readByte() != 0;
            selectConfirmOk = in.readString();
            selectConfirmCancel = in.readString();
            selectMaxSize = in.readInt();
            selectWarningOutOfSize = in.readString();
            selectWarningOk = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (selectNeedConfirm ? 1 : 0));
            dest.writeString(selectConfirmOk);
            dest.writeString(selectConfirmCancel);
            dest.writeInt(selectMaxSize);
            dest.writeString(selectWarningOutOfSize);
            dest.writeString(selectWarningOk);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SelectForResultBundle> CREATOR = new Creator<SelectForResultBundle>() {
            @Override
            public SelectForResultBundle createFromParcel(Parcel in) {
                return new SelectForResultBundle(in);
            }

            @Override
            public SelectForResultBundle[] newArray(int size) {
                return new SelectForResultBundle[size];
            }
        };
    }
}
