/*
 * Static entry points for message encryption on the current profile, delegating to
 * MessageEncryptService and ConversationService. Also provides helpers that read encryption state
 * out of message protobufs. Most service calls first check AccountHelper.isProfileExist() and,
 * when no profile exists, answer the callback at once with a fixed code instead of touching native
 * code. Otherwise the service is looked up from the current profile on every call. Re-encrypting a
 * message for forwarding runs as a chain of checks. It tests the local switch, the target session
 * id and whether the target conversation needs encryption. It then compares the message's embedded
 * session id, found by getSessionIdByMessage, with the favorite session id before handing a
 * one-element array to native code.
 */
package com.tencent.weworklocal.foundation.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.CaptchaCallback;
import com.tencent.weworklocal.foundation.callback.CryptMessageVctListCallback;
import com.tencent.weworklocal.foundation.callback.DecryptConvMessageCallback;
import com.tencent.weworklocal.foundation.callback.DecryptFileCallback;
import com.tencent.weworklocal.foundation.callback.DecryptMsgCallback;
import com.tencent.weworklocal.foundation.callback.GetSdkVerifyInfoCallback;
import com.tencent.weworklocal.foundation.callback.SendCaptchaCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageEncryptUtil {
    public static final String TAG = "MessageEncryptUtil";
    /**
     * Encryption type codes handed to DecryptFile as enc_type; getEncryptTypeByCdnType maps to
     * these, falling back to ENCRYPT_TYPE_FILE (0).
     */
    public static final int ENCRYPT_TYPE_FILE = 0;
    public static final int ENCRYPT_TYPE_VIDEO = 1;
    public static final int ENCRYPT_TYPE_AUDIO = 2;
    public static final int ENCRYPT_TYPE_IMAGE = 3;
    public static final int ENCRYPT_TYPE_TEXT = 4;

    /**
     * Without a profile the callback gets (-1, null) synchronously and no native call is made.
     */
    public static void DecryptFile(byte[] cipher, String file_enc_path,
                                            byte[] aes_key, byte[] enc_iv, int enc_type,
                                            DecryptFileCallback callback){
        if(!AccountHelper.isProfileExist()){
            Log.w(TAG, "DecryptFile isProfileExist false");
            if(null != callback){
                callback.onResult(-1, null);
            }
            return;
        }
        // The handle is read only for the log line; the service lookup below walks the profile
        // chain again on its own.
        long handle = (Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle());

        getMessageEncryptService().DecryptFile(cipher, file_enc_path, aes_key, enc_iv, enc_type, callback);
        Log.d(TAG, "DecryptFile handle: ", Long.valueOf(handle), " filePath: ", file_enc_path);
    }


    /**
     * Decrypts by raw session id; the result arrives through decryptMsgCallback, and the log
     * records the id bytes and their length.
     */
    public static void DecryptMessage(byte[] session_id, Message message, DecryptMsgCallback decryptMsgCallback){
        ConversationService.getService().decryptMessage(session_id, message, decryptMsgCallback);
        Log.d(TAG, "DecryptMessage sessionId: ", session_id, WwUtil.getLength(session_id));
    }

    /**
     * The decrypt request gets the conversation exactly as passed. The log fields use 0 and an
     * empty array when the conversation, its info or extras are null. Despite its name, local_id
     * holds remoteId.
     */
    public static void DecryptMessage(Conversation conversation, Message message, DecryptConvMessageCallback decryptConvMessageCallback){
        ConversationService.getService().decryptMessage(conversation, message, decryptConvMessageCallback);
        long local_id = conversation!=null && conversation.getInfo() != null ? conversation.getInfo().remoteId : 0;
        byte[] session_id = conversation!=null && conversation.getInfo() != null && conversation.getInfo().extras != null ? conversation.getInfo().extras.sessionId : new byte[0];
        Log.d(TAG, "DecryptMessage sessionId: ", session_id, WwUtil.getLength(session_id), " remoteId: ", local_id);
    }

    /**
     * A null message or info counts as not encrypted (false) and logs a warning; otherwise only
     * the flag bit is tested.
     */
    public static boolean IsEncryptMessage(Message message){
        if(null != message && null != message.getInfo()){
            return IsEncryptMessage(message.getInfo().flag);
        }
        Log.w(TAG, "IsEncryptMessage message or message.getInfo() is null");
        return false;
    }

    /**
     * Success means decryptRet == 0; missing message, info or extras counts as not succeeded.
     */
    public static boolean IsMessageDecryptSucc(Message message){
        if(null != message && null != message.getInfo() && null != message.getInfo().extras){
            return IsMessageDecryptSucc(message.getInfo().extras.decryptRet);
        }
        Log.w(TAG, "IsMessageDecryptSucc message or message.getInfo() or message.getInfo().extras is null");
        return false;
    }

    public static boolean IsEncryptEnable(){
        boolean ret = getMessageEncryptService().IsEncryptEnable();
        Log.d(TAG, "IsEncryptEnable ret: ", ret);
        return ret;
    }

    /**
     * True only when the encryption bit is set and decryptRet is nonzero. Example: flag 0x8000
     * with decryptRet 5 gives true, while flag 0 gives false whatever decryptRet is. A null
     * message or extras gives false, so an unknown state is never reported as a failure.
     */
    public static boolean IsMessageDecryptFail(WwMessage.Message message){
        if(null == message){
            return false;
        }

        if(null == message.extras){
            return false;
        }

        if(IsEncryptMessage(message.flag) && !IsMessageDecryptSucc(message.extras.decryptRet)){
            return true;
        }else{
            return false;
        }
    }

    public static byte[] GetFavSessionId(){
        return getMessageEncryptService().GetFavSessionId();
    }

    /**
     * No profile yields onResult(-1). The log line calls IsEncryptEnable() again, which makes
     * another native query.
     */
    public static void VerifyCaptcha(String captcha, CaptchaCallback callback){
        if(!AccountHelper.isProfileExist()){
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY VerifyCaptcha isProfileExist false");
            if(null != callback){
                callback.onResult(-1);
            }
            return;
        }
        long handle = (Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle());

        getMessageEncryptService().VerifyCaptcha(captcha, callback);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY VerifyCaptcha handle: ", Long.valueOf(handle), AccountHelper.getCorpId(), IsEncryptEnable());
    }

    /**
     * The no-profile code here is 1, not -1 as in DecryptFile and VerifyCaptcha, so callers must
     * treat both signs as failure.
     */
    public static void getSdkVerifyInfo(GetSdkVerifyInfoCallback callback){
        if(!AccountHelper.isProfileExist()){
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo isProfileExist false");
            if(null != callback){
                callback.onResult(1, null);
            }
            return;
        }
        long handle = (Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle());

        getMessageEncryptService().getSdkVerifyInfo(callback);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY getSdkVerifyInfo handle: ", Long.valueOf(handle), AccountHelper.getCorpId(), IsEncryptEnable());
    }

    /**
     * Picks the protobuf type from contentType. One group of content types is parsed as
     * VideoMessage and another as FileMessage, and the embedded sessionId is returned as a string.
     * Types 4 and 36 hold forwarded lists. For those only a session id equal to the current
     * favorite session id is returned, otherwise "". A null message or info gives "".
     */
    public static String getSessionIdByMessage(Message msg){
        if(null != msg && null != msg.getInfo()){
            // Stays empty for any content type not listed below.
            String cipher_session_id = "";
            try{
                switch (msg.getInfo().contentType){
                    case 5:
                    case 17:
                    case 22:
                    case 23:
                    case 51:{
                        WwRichmessage.VideoMessage video_message = WwRichmessage.VideoMessage.parseFrom(msg.getInfo().content);
                        cipher_session_id = StringUtil.getStringFromUTF8ByteString(video_message.sessionId);
                        break;
                    }
                    case 7:
                    case 8:
                    case 14:
                    case 15:
                    case 19:
                    case 20:
                    case 48:
                    case 49:{
                        WwRichmessage.FileMessage file_message = WwRichmessage.FileMessage.parseFrom(msg.getInfo().content);
                        cipher_session_id = StringUtil.getStringFromUTF8ByteString(file_message.sessionId);
                        break;
                    }
                    case 4:
                    case 36:{
                        //fwd处理
                        WwRichmessage.ForwardMessages messages = WwRichmessage.ForwardMessages.parseFrom(msg.getInfo().content);
                        if (messages != null && messages.messages != null){
                            // Scans forwarded items in order and stops at the first one whose
                            // session id matches; non-matching ids are never kept.
                            for(WwRichmessage.ForwardMessage forwardMessage : messages.messages){
                                if(null != forwardMessage){
                                    String cur_cipher_session_id = "";
                                    // Video items read the video extension; image and file items
                                    // both read the file extension, so those two branches behave
                                    // the same.
                                    if(MessageItem.isVideoMessage(forwardMessage.contenttype)){
                                        WwRichmessage.VideoMessage video_message = forwardMessage.getExtension(WwRichmessage.vIDEOMESSAGE);
                                        if(null != video_message){
                                            cur_cipher_session_id = StringUtil.getStringFromUTF8ByteString(video_message.sessionId);
                                        }
                                    }else if(MessageItem.isImageMessage(forwardMessage.contenttype)){
                                        WwRichmessage.FileMessage file_message = forwardMessage.getExtension(WwRichmessage.fILEMESSAGE);
                                        if(null != file_message){
                                            cur_cipher_session_id = StringUtil.getStringFromUTF8ByteString(file_message.sessionId);
                                        }
                                    }else if(MessageItem.isFileMessage(forwardMessage.contenttype)){
                                        WwRichmessage.FileMessage file_message = forwardMessage.getExtension(WwRichmessage.fILEMESSAGE);
                                        if(null != file_message){
                                            cur_cipher_session_id = StringUtil.getStringFromUTF8ByteString(file_message.sessionId);
                                        }
                                    }

                                    if(!TextUtils.isEmpty(cur_cipher_session_id)){
                                        // The favorite session id is fetched and decoded from
                                        // UTF-8 once for each forwarded item that carries a
                                        // non-empty id.
                                        String cur_session_id = StringUtil.getStringFromUTF8ByteString(getMessageEncryptService().GetFavSessionId());
                                        if(cur_cipher_session_id.equals(cur_session_id)){
                                            cipher_session_id = cur_cipher_session_id;
                                            // This break leaves only the for loop; the break after
                                            // the loop then leaves the switch.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }catch (Throwable e){
                // unparsable content: keep whatever session id was found so far
            }

            return cipher_session_id;
        }else{
            return "";
        }
    }

    /**
     * Checks run in a fixed order, each with its own callback code. The local switch off gives -3,
     * an empty target session id -4, and a target conversation that needs no encryption -6. A null
     * message or info gives -1, and a session id mismatch -2. The message is tested last, so a
     * null message with the switch off reports -3.
     */
    public static void transformThirdKeyMessageVctList(Message msg, ConversationItem to_conv, CryptMessageVctListCallback callback){
        if(!IsEncryptEnable()){//本地没有开启开关
            if(null != callback) callback.onResult(-3, null);
            return;
        }

        if(WwUtil.isEmpty(to_conv.getSessionId())) {
            if(null != callback) callback.onResult(-4, null);
            return;
        }

        if(!ConversationService.getService().conversationNeedEncrypt(to_conv.getConversation())){
            if(null != callback) callback.onResult(-6, null);
            return;
        }

        if(null != msg && null != msg.getInfo()){
            String cipher_session_id = getSessionIdByMessage(msg);
            String session_id = null;
            // session_id is assigned only when cipher_session_id is non-empty, so the log line
            // shows null in the empty case.
            boolean is_same = !TextUtils.isEmpty(cipher_session_id) && cipher_session_id.equals(session_id = StringUtil.getStringFromUTF8ByteString(getMessageEncryptService().GetFavSessionId()));//两个字符串都为null的时候，这里会返回false
            Log.d(TAG, "transformThirdKeyMessageVctList ", msg.getInfo().contentType, session_id, cipher_session_id, to_conv.getSessionId(), WwUtil.getLength(to_conv.getSessionId()), is_same);
            if(is_same){
                // Wraps the single message in a one-element array and substitutes an empty byte
                // array for a null target session id.
                transformThirdKeyMessageVctList(new Message[]{msg}, null != to_conv.getSessionId() ? to_conv.getSessionId() : new byte[0], callback);
            }else{
                if(null != callback) callback.onResult(-2, null);
            }
        }else{
            if(null != callback) callback.onResult(-1, null);
        }
    }

    /**
     * No profile yields onResult(1, null); otherwise the account's vid is passed as the uin
     * argument.
     */
    public static void transformThirdKeyMessageVctList(Message[] msg_arr, byte[] to_session_id, CryptMessageVctListCallback callback){
        if(!AccountHelper.isProfileExist()){
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY nativeTransformThirdKeyMessageVctList isProfileExist false");
            if(null != callback){
                callback.onResult(1, null);
            }
            return;
        }
        long handle = (Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle());

        getMessageEncryptService().transformThirdKeyMessageVctList(AccountHelper.getVid(), msg_arr, to_session_id, callback);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY nativeTransformThirdKeyMessageVctList handle: ", Long.valueOf(handle), AccountHelper.getCorpId(), IsEncryptEnable(), " to_session_id: ", to_session_id, WwUtil.getLength(to_session_id));
    }

    /**
     * Turns each forwarded video, image or file item into a temporary MessageItem. The item's
     * serialized extension becomes the content. Conversation type, conversation id, sender and
     * send time are copied from m. Items of other types, or with no extension, leave content null
     * and are skipped. Null input yields an empty list, never null.
     */
    public static List<MessageItem> splitForwardMessages(WwRichmessage.ForwardMessages messages, MessageItem m) {
        List<MessageItem> list = new ArrayList<>();
        if (messages == null || m == null) {
            return list;
        }
        for (WwRichmessage.ForwardMessage message : messages.messages) {
            Message tempMsg = Message.NewMessage();
            WwMessage.Message tempMessage = new WwMessage.Message();
            if (MessageItem.isVideoMessage(message.contenttype)) {
                tempMessage.content = toByteArrayOrNull(message.getExtension(WwRichmessage.vIDEOMESSAGE));
            } else if (MessageItem.isImageMessage(message.contenttype)) {
                tempMessage.content = toByteArrayOrNull(message.getExtension(WwRichmessage.fILEMESSAGE));
            } else if (MessageItem.isFileMessage(message.contenttype)) {
                tempMessage.content = toByteArrayOrNull(message.getExtension(WwRichmessage.fILEMESSAGE));
            }
            if (WwUtil.getLength(tempMessage.content) > 0) {
                tempMessage.convType = m.getConversationType();
                tempMessage.conversationId = m.getRemoteConversationId();
                tempMessage.contentType = message.contenttype;
                tempMessage.sender = m.getSenderId();
                // The (int) cast keeps only the low 32 bits of the long send time.
                tempMessage.sendTime = (int) m.getSendTime();
                tempMsg.setInfo(tempMessage);
                list.add(MessageItem.buildTemp(tempMsg));
            }
        }
        return list;
    }

    /**
     * Serializes with MessageNano.toByteArray, mapping a null message to null so callers can test
     * content length.
     */
    public static byte[] toByteArrayOrNull(MessageNano msg) {
        return msg == null ? null : MessageNano.toByteArray(msg);
    }

    /**
     * No profile yields onResult(1, false, null) without any native call.
     */
    public static void SendCaptcha(SendCaptchaCallback callback){
        if(!AccountHelper.isProfileExist()){
            Log.w(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha isProfileExist false");
            if(null != callback){
                callback.onResult(1, false, null);
            }
            return;
        }
        long handle = (Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle());

        getMessageEncryptService().SendCaptcha(callback);
        Log.d(TAG, "NOTIFICATION_THIRD_ENCRYPT_SDK_VERIFY SendCaptcha handle: ", Long.valueOf(handle), AccountHelper.getCorpId(), IsEncryptEnable());
    }

    /**
     * A null message or conversation counts as the same mode (true). Otherwise this compares the
     * message's encrypted state with whether the target conversation needs encryption.
     * conversationNeedEncrypt is evaluated twice, once more for the log.
     */
    public static boolean isSameEncryptMode(MessageItem m, ConversationItem c) {
        if (m == null || c == null) {
            return true;
        }
        boolean is_same_encrypt_mode = m.isEncryptMessage() == ConversationService.getService().conversationNeedEncrypt(c.getConversation());
        Log.d(TAG, "isSameEncryptMode ", is_same_encrypt_mode, m.isEncryptMessage(), ConversationService.getService().conversationNeedEncrypt(c.getConversation()));
        return is_same_encrypt_mode;
    }

    /**
     * Tests bit 0x8000 alone: flag 0x8001 gives true, 0x7FFF gives false.
     */
    public static boolean IsEncryptMessage(int msg_flag) {
        return 32768 == (msg_flag & 32768);
    }

    /**
     * CDN types 1 to 3 map to ENCRYPT_TYPE_IMAGE (3) and 4 maps to ENCRYPT_TYPE_VIDEO (1). Any
     * other value keeps the initial 0, ENCRYPT_TYPE_FILE.
     */
    public static int getEncryptTypeByCdnType(int cdn_type) {
        int result = 0;
        switch (cdn_type) {
            case 1:
            case 2:
            case 3:
                result = ENCRYPT_TYPE_IMAGE;
                break;
            case 4:
                result = ENCRYPT_TYPE_VIDEO;
                break;
        }
        return result;
    }

    public static boolean IsMessageDecryptSucc(int decryptRet) {
        return decryptRet == 0;
    }

    /**
     * The one-argument form always persists the switch (is_save true).
     */
    public static void setEncryptLocalSwitch(boolean val) {
        setEncryptLocalSwitch(val, true);
    }

    public static void setEncryptLocalSwitch(boolean val, boolean is_save){
        // The profile lookup runs before the static native call, even though that call takes no
        // handle.
        getMessageEncryptService();
        MessageEncryptService.setEncryptLocalSwitch(val, is_save);
    }

    /**
     * Without a profile no verify page is requested (false); otherwise the native answer is
     * returned.
     */
    public static boolean shouldShowVerifyPage(){
        if(!AccountHelper.isProfileExist()){
            Log.w(TAG, "shouldShowVerifyPage isProfileExist false");
            return false;
        }
        long handle = (Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle());

        return getMessageEncryptService().shouldShowVerifyPage();
    }

    /**
     * Shows a one-button dialog with the decrypt-and-forward text. A null context only logs, and
     * any Throwable from building the dialog is caught and logged.
     */
    public static void showDecryptAndForward(Context activity) {
        if (activity == null) {
            Log.w(TAG, "showDecryptAndForward activity is null");
            return;
        }
        try {
            DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.decrypt_and_forward), WwUtil.getString(R.string.common_ok), null);
        } catch (Throwable e) {
            Log.w(TAG, "showDecryptAndForward ", e);
        }
    }

    /**
     * Same as showDecryptAndForward, but with the encrypt-and-forward text.
     */
    public static void showEncryptAndForward(Context activity) {
        if (activity == null) {
            Log.w(TAG, "showEncryptAndForward activity is null");
            return;
        }
        try {
            DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.encrypt_and_forward), WwUtil.getString(R.string.common_ok), null);
        } catch (Throwable e) {
            Log.w(TAG, "showEncryptAndForward ", e);
        }
    }

    /**
     * Like setEncryptLocalSwitch, the profile lookup precedes the handle-free static call.
     */
    public static void setForceThirdEncryptFalied(boolean val){
        getMessageEncryptService();
        MessageEncryptService.setForceThirdEncryptFalied(val);
    }

    /**
     * Not cached: every call walks Application, profile manager, current profile and service
     * manager again. The public wrappers check isProfileExist before reaching it.
     */
    public static MessageEncryptService getMessageEncryptService(){
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMessageEncryptService();
    }

}
