package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.multitalk.sdk.MultiTalkSdkApiFactory;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.tpf.event.TPFEvent;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.sharedoc.model.ShareDocEngine;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IPVMergeSdkAddMemberCallBack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class VoipSdkStub extends AbstractVoipSdkApi
         implements Handler.Callback, IMultiTalkCallBack, ITPFEventListener, TalkRoomService.IOnEngineClosedListener, MMAudioManager.IOnAudioStatChange {
    public static final AbstractVoipSdkApi INSTANCE = VoipSdkStub.InstanceWithSubType;


    private int subType;
    private final HoldProperty holdState = new HoldProperty();
    private IMultiTalkSdkApi mSdkApi = null;
    private Handler mHandler = null;
    @Nullable
    private Boolean meetingSpeakerUIStatePendingChange = null;
    @Nullable
    private Boolean meetingSpeakerUIStateDefault = null;

    private IPVMergeSdkAddMemberCallBack mInviteCallback = new IPVMergeSdkAddMemberCallBack() {
        @Override
        public void onResult(boolean needHandleFail, int errCode, byte[] data) {
            WwLog.w("VoipSdkStub", "NETTASK_RECV", "mInviteCallback onResult: ", needHandleFail, errCode);
            // Stored before the branch, so even a zero code replaces the previous value.
            state.mSingleTalkErrCode = errCode;
            // needHandleFail takes precedence over errCode. A nonzero code on its own ends the
            // whole call for an invite, whereas mAddCallback only shows a toast.
            if (needHandleFail) {
                handleAddFail(data, true);
            } else if (errCode != 0) {
                ToastUtil.showDebugToastAtUIThread("invite error", 2);
                state.mVoipStateFlag = VoipCallState.addFlag(state.mVoipStateFlag, 32768, "mInviteCallback() invite error", true);
                endCallInternal(false, false, true, 1, 100);
            }
        }
    };

    private IPVMergeSdkAddMemberCallBack mAddCallback = new IPVMergeSdkAddMemberCallBack() {
        @Override
        public void onResult(boolean needHandleFail, int errCode, byte[] data) {
            WwLog.w("VoipSdkStub", "NETTASK_RECV", "mAddCallback onResult: ", needHandleFail, errCode);
            // Unlike mInviteCallback, a plain error here keeps the call running.
            if (needHandleFail) {
                handleAddFail(data, false);
            } else if (errCode != 0) {
                ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.pvmerge_multi_voip_invite_member_failed);
            }
        }
    };

    // Picks the initial speaker state once the call has been entered
    private final Runnable initSpeakerOnEnterFuture = new Runnable() {
        @Override
        public void run() {
            WwLog.i("VoipSdkStub", "initSpeakerOnEnterFuture, isMeetingType: ", isMeetingType(),
                    "isVideoTalkType: ", isVideoTalkType(), "isRemoteCtrl: ", isRemoteCtrl());
            // The pending change is checked before the default, so a toggle made before entering
            // is not overwritten by the default.
            if (isMeetingType()) {
                if (meetingSpeakerUIStatePendingChange != null) {
                    setMultiTalkSpeaker(meetingSpeakerUIStatePendingChange.booleanValue(), MMAudioManager.From.UserOperation);
                } else if (meetingSpeakerUIStateDefault != null) {
                    setMultiTalkSpeaker(meetingSpeakerUIStateDefault.booleanValue(), MMAudioManager.From.UserOperation);
                } else {
                    setMultiTalkSpeaker(true, MMAudioManager.From.UserOperation);
                }
            } else if (!isVideoTalkType() && !isRemoteCtrl()) {
                setMultiTalkSpeaker(false, MMAudioManager.From.UserOperation);
            } else {
                setMultiTalkSpeaker(!MMAudioManager.isConnectBluetoothHeadset(), MMAudioManager.From.UserOperation);
            }
        }
    };

    Boolean mAllowTrans2Phone = null;
    boolean reportNetBad = false;

    private VoipSdkStub(int subType) {
        Log.d("VoipSdkStub", "VoipSdkStub init");
        // Bound to the main looper, so timeout messages run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mSdkApi = MultiTalkSdkApiFactory.createMultiTalkSdkApi(WwUtil.APPLICATION_CONTEXT);
        // The share-doc callback is registered only for sub type 1.
        if (1 == subType) {
            ShareDocEngine.getSingleInstance().registShareDocCallback(mShareDocCallback);
        }
        // Registers for audio state changes and engine close, both delivered to this object.
        SubCoreVoip.getAudioManager().add(this);
        mSdkApi.setOnEngineClosedListener(this);
    }

    /**
     * In cloud-service mode a fixed id is returned. Otherwise the id is "APPID_" plus the corp id,
     * e.g. corp id 1001 gives "APPID_1001".
     */
    public static String getPvmergeAppid() {
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            return "YOUR_PVMERGE_APPID";
        }
        return "APPID_" + AccountHelper.getCorpId();
    }

    @Override
    public void onPreEngineClosed() {
    	// The UI is notified before the cached video buffer is cleared.
    	dispatchUIEvent(VoipEvent.STATE_ON_PRE_ENGINE_CLOSED);
        state.mCachedVideoBuffer.clear();
        WwLog.w("VoipSdkStub", "did clear onPreEngineClosed");
    }

    @Override
    public boolean onRequestLockReleased() {
        // The result is whether the call is exiting.
        boolean exit = this.isExit();
        this.isVoipWorking();
        return exit;
    }

    @Override
    public int getType() {
        return subType;
    }

    @Override
    public void onRecvRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent event) {
        this.dispatchRemoteTouchEvent(RemoteEventConverter.convert(event));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled. Returning false still lets the Handler run its own
        // handleMessage.
        if (msg.what == 1) {
            handlerWaitTimeOut(msg.obj);
        }
        return false;
    }

    private void handlerWaitTimeOut(Object obj) {
        WwLog.i("VoipSdkStub", "handlerWaitTimeOut():");
        boolean hasOnConnectTimer = VoipCallState.containsFlag(getVoipActionFlag(), 33554432);
        boolean isJoinAction = VoipCallState.containsFlag(state.mVoipStateFlag, 1);

        // The third argument is true only when the join flag is set and the on-connect timer flag
        // is not.
        endCallInternal(false, false, !hasOnConnectTimer && isJoinAction, 7, 119);
        // Cleared after the timeout ends the call, so the ignore setting does not carry into a
        // later call.
        holdState.ignoreCheckShouldRecallConfirm = false;
    }

    @Override
    public void onTPFEvent(TPFEvent event) {
        // A login event with code 1 whose obj2 is Boolean.TRUE is dropped here. It never reaches
        // the base class and does not end the call. Any other event, including code 1 without that
        // flag, is forwarded.
        if ("wework.login.event".equals(event.topic) && 1 == event.msgCode) {
            if (event.obj2 != null && event.obj2 instanceof Boolean) {
                if ((Boolean) event.obj2) {
				    return;
                }
            }
		}
        this.onTPFEvent(event.topic, event.msgCode, event.arg1, event.arg2, event.obj);
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        // The base class sees every event first. After that, login codes 1, 2, 3, 7, 8, 9 and 10
        // end the call and all other login codes are ignored.
        super.onTPFEvent(topic, msgCode, arg1, arg2, obj);

        if ("wework.login.event".equals(topic)) {
            if (1 == msgCode
                    || 2 == msgCode
                    || 3 == msgCode
					|| 7 == msgCode
					|| 8 == msgCode
					|| 10 == msgCode
					|| 9 == msgCode) {
                this.endCallInternal(false, true, false, 1, 100);
            }
        }
        else if ("TOPIC_SHARE_DOC_SELECT".equals(topic)) {
            checkAndStartShareDoc(obj);
        }
    }

    /**
     * Sends the text to the meeting UI as event 1000 with zero arguments.
     */
    private void tip(String str) {
        WwUtil.getEventCenter().dispatchEvent("meeting_ui_event"
                        , 1000, 0, 0, str);
    }
    private boolean checkFileCanShare(String fileName, long fileSize)
    {
        WwLog.i("VoipSdkStub", "checkFileCanShare", fileName, fileSize);

        // An empty name or zero size is rejected without a tip. Negative sizes are not rejected
        // here.
        if( TextUtils.isEmpty(fileName ) || fileSize == 0 )
        {
            return false;
        }

    	// Lowercased first so that extensions like "PDF" or "Jpg" match the lists below.
    	fileName = fileName.toLowerCase();
        String exName = FileUtil.getFileExtName(fileName);
        WwLog.i("VoipSdkStub", "checkFileCanShare", "extName", exName);

        if( exName.equals("pdf") || exName.equals("doc" ) || exName.equals("ppt") || exName.equals("xls") ||
            exName.equals("docx") || exName.equals("pptx") || exName.equals("xlsx") )
        {
            // The limits are 50 MiB for documents (52,428,800 bytes), 30 MiB for images
            // (31,457,280) and 2 MiB for text (2,097,152). A file of exactly the limit passes
            // because the test is strict.
            if( fileSize > 50 * 1024 * 1024 )
            {
                tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_too_big_doc));
                return false;
            }

            return true;
        }
        else if( exName.equals("png") || exName.equals("jpg") || exName.equals("jpeg") || exName.equals("bmp") || exName.equals("gif") )
        {
            if( fileSize > 30 * 1024 * 1024 )
            {
                tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_too_big_img));
	            return false;
            }

            return true;
        }
        else if( exName.equals("txt") )
        {
            if( fileSize > 2 * 1024 * 1024 )
            {
                tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_too_big_txt));
                return false;
            }

            return true;
        }
        else
        {
            // Any extension outside the three lists is refused with a tip, whatever its size.
            tip( WwUtil.getString(com.veltevio.wxwork.R.string.meeting_unsupported_file));
            return false;
        }
    }

    private void checkAndStartShareDoc( Object obj )
    {
        // The instanceof test already rules out null. Any other object type is only logged.
        if( obj != null && obj instanceof CollectionEntity )
        {
	        if( !isWorking() )
            {
                WwLog.w("VoipSdkStub", "checkAndStartShareDoc not isWorking");
                return;
            }

            // This runs before the network and file checks, so the call screen comes to the front
            // even when sharing is then rejected.
            INSTANCE.setFlags(1006, true);

            Intent intent = VoipCallActivity.obtainIntent(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);

            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.showToast(com.veltevio.wxwork.R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                return;
            }

            CollectionEntity entity = (CollectionEntity)obj;

            MessageItem msgItem = entity.mForwardMsg;
	        final String fileId = msgItem.getUrlOrFileId();
            WwLog.w("VoipSdkStub", "checkAndStartShareDoc fileName", com.tencent.android.support.util.StringUtil.utf8String(msgItem.getFileContent().fileName),
                    "fileSize", msgItem.getFileSize(), "fileId", fileId);

            if( !checkFileCanShare( com.tencent.android.support.util.StringUtil.utf8String(msgItem.getFileContent().fileName), msgItem.getFileSize() ) )
            {
                return;
            }

            // Returns without a tip when there is no profile.
            if( !AccountHelper.isProfileExist() )
            {
                return;
            }

            // Two upload routes. In cloud-service mode the file goes through the SaaS file
            // service, after a SaaS login check when a call activity exists. Otherwise it goes
            // through the local conversation service.
            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                final CollectionEntity  finalEntity = entity;
                WwLog.w("VoipSdkStub", "checkAndStartShareDoc use saasLogic");
                downloadAndGetImageOrFilePath(entity, msgItem, fileId)
                        .b(new Action1<String>() {
                            @Override
                            public void call(final String filePath) {
                                Activity context = getVoipActivity();
                                if (context != null) {
                                    LoginSaasManager.getInstance().checkSaasLoginWithSence(context, 100, new LoginSaasManager.ISaasLoginCallback() {
                                        @Override
                                        public void onResult(int errCode, int subErrCode, String errStr, LoginSaasParm actionLoginSaasParm) {
                                            // A failed SaaS login stops the share silently, with
                                            // no toast.
                                            if (errCode != 0) {
                                                return;
                                            }
                                            UploadFileToSaas(filePath, finalEntity);
                                        }
                                    });
                                } else {
                                    // With no call activity the login check is skipped and the
                                    // upload goes ahead directly.
                                    UploadFileToSaas(filePath, finalEntity);
                                }
                            }
                        })
                                .ys();
            } else {
                downloadAndGetImageOrFilePath(entity, msgItem, fileId)
                        .b(new Action1<String>() {
                            @Override
                            public void call(String filepath) {
                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService()
                                        .WWFtnUploadFileOnPath(true, filepath, new IFtnUploadCallback() {
                                    @Override
                                    public void onResult(int errorCode, String fileOnFtnId, byte[] fileMessage, String clientMsgId) {
                                        WwLog.w("VoipSdkStub", "checkAndStartShareDoc FtnUploadFileOnPath", errorCode, fileOnFtnId, clientMsgId);
                                        // Sharing starts only on error code 0, using the id
                                        // returned by the upload. Progress callbacks are ignored.
                                        if( errorCode == 0 )
                                        {
                                            startShareDoc(entity.mForwardMsg, fileOnFtnId);
                                        }
                                        else
                                        {
                                            ToastUtil.showToast(com.veltevio.wxwork.R.string.cloud_disk_upload_fail, Toast.LENGTH_SHORT);
                                        }
                                    }
                                }, new IFtnProgressCallback() {
                                    @Override
                                    public void onProgress(String s, int i, int i1) {

                                    }
                                });
                            }
                        })
                        .ys();
            }
        }
        else
        {
            WwLog.w("VoipSdkStub", "checkAndStartShareDoc null obj");
        }
    }

    private void UploadFileToSaas(String filePath, final CollectionEntity entity) {
        com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getFileService().FtnUploadFileOnPath(true, filePath, new com.tencent.wework.foundation.callback.IFtnUploadCallback() {
            @Override
            public void onResult(int errorCode, String fileOnFtnId, String clientMsgId) {
                WwLog.w("VoipSdkStub", "checkAndStartShareDoc Saas_FtnUploadFileOnPath", errorCode, fileOnFtnId, clientMsgId);
                // Same rule as the local route: only code 0 starts sharing.
                if( errorCode == 0 )
                {
                    startShareDoc(entity.mForwardMsg, fileOnFtnId);
                }
                else
                {
                    ToastUtil.showToast(com.veltevio.wxwork.R.string.cloud_disk_upload_fail, Toast.LENGTH_SHORT);
                }
            }
        }, new com.tencent.wework.foundation.callback.IFtnProgressCallback() {
            @Override
            public void onProgress(String s, int i, int i1) {

            }
        });
    }

    @NonNull
    private Observable<String> downloadAndGetImageOrFilePath(final CollectionEntity entity, final MessageItem msgItem, final String fileId) {
        return Observable.a(new Observable.a<String>() {
            @Override
            public void call(Subscriber<? super String> ftnUploadSubscriber) {
                // Content type 2 takes the image path without any conversation lookup. Every other
                // type decides between SaaS and local download by its conversation.
                if (entity.mContentType == 2) {
                    WwLog.w("VoipSdkStub", "checkAndStartShareDoc msgItem is Image");
                    downLoadAndGetImagePath(ftnUploadSubscriber, fileId, msgItem);
                } else {
                    long conversationRemoteId = msgItem.getConversationID().getConversationRemoteId();
                    long conversationLocalId = msgItem.getConversationID().getConversationLocalId();
                    WwLog.w("VoipSdkStub", "checkAndStartShareDoc msgItem.remoteId ", conversationRemoteId, " localId ", conversationLocalId);
                    // A remote id of 0 falls back to the local id for the lookup.
                    if (conversationRemoteId == 0) {
                        conversationRemoteId = conversationLocalId;
                    }
                    ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(conversationRemoteId);
                    // A conversation that cannot be found counts as non-SaaS and uses the local
                    // download.
                    boolean isSaasMessage = conversationItem != null && conversationItem.getConversation().isSaasConversation();
                    WwLog.w("VoipSdkStub", "checkAndStartShareDoc downloadAndGetImageOrFilePath isSaasMessage ", isSaasMessage, " fileId ", fileId);
                    if (isSaasMessage) {
                        downloadAndGetFilePathFromSaas(ftnUploadSubscriber, entity, fileId);
                    } else {
                        downloadAndGetFilePath(ftnUploadSubscriber, entity, fileId);
                    }
                }
            }
        });
    }

    private void downloadAndGetFilePathFromSaas(final Subscriber<? super String> ftnUploadSubscriber, final CollectionEntity entity, final String fileId) {
        // Stays empty when the message or its file content is missing.
        String fileName = "";
        if (entity.mMsgItem != null && entity.mMsgItem.getFileContent() != null) {
            fileName = StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName);
        }
        final long fileSize = entity.mMsgItem.getFileSize();
        final byte[] aesKey = entity.mMsgItem.getmAesKey();
        final int contentType = entity.mMsgItem.getContentType();
        WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas fileSize", fileSize, "fileName", fileName, "contentType", contentType);
        final String finalFileName = fileName;
        FileDownloadPreviewActivity.getLocalDownloadPath(fileId, fileName, fileSize)
                .b(WwSchedulers.background())
                .a(AndroidSchedulers.mainThread())
                .c(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String decriptPath) {
                        return Observable.a(new Observable.a<Boolean>() {
                            @Override
                            public void call(final Subscriber<? super Boolean> subscriber) {
                                WwLog.d("VoipSdkStub", "file download path is decriptPath: ", decriptPath);
                                // An existing file at the decrypted path counts as already
                                // downloaded, so no download is started.
                                if (FileUtil.isFileExist(decriptPath)) {
                                    WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas previewKnownFile fail isFileExist is not exist: ", decriptPath);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    FileDownloadEngine.getInstance().downloadFile(fileId, finalFileName, FileUpAndDownLoadEngine.getFileTypeByContentType(contentType)
                                            , entity.mMsgItem.getFileEncryptSize(), new String(aesKey), entity.mMsgItem.getFileEncryptKey()
                                            , entity.mMsgItem.getFileRandomKey(), entity.mMsgItem.getFileSessionId()
                                            , "", StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getMd5()), new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                                        @Override
                                        public void onProgressChanged(String symbolKey, int progress, int state) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas onProgressChanged", symbolKey, progress, state);
                                        }

                                        @Override
                                        public void onDownloadCompleted(String symbolKey, int errorCode) {
                                            WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas onDownloadCompleted ", symbolKey, errorCode);
                                            // Success and failure both complete the stream.
                                            // Failure is passed on as false rather than as an
                                            // error.
                                            if (errorCode == 0) {
                                                subscriber.onNext(true);
                                                subscriber.onCompleted();
                                            } else {
                                                WwLog.e("VoipSdkStub", "downloadAndGetFilePathFromSaas onDownloadCompleted File item error, callback null, and src key", symbolKey, errorCode);
                                                subscriber.onNext(false);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .b(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        if (b) {
                            // The path passed on is rebuilt from fileId and the name, not taken
                            // from decriptPath.
                            String forwardLocalPath = FileUpAndDownLoadEngine.getDownloadFilePath(fileId, finalFileName, false);
	                        WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas file download path is ", forwardLocalPath);
                            ftnUploadSubscriber.onNext(forwardLocalPath);
                        } else {
                            WwLog.w("VoipSdkStub", "downloadAndGetFilePathFromSaas open failed");
                            // Failure reaches the upload step as an empty path, not as an error.
                            ftnUploadSubscriber.onNext("");
                        }
                        ftnUploadSubscriber.onCompleted();
                    }
                })
                .ys();
    }

}
