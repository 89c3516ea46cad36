/*
 * Wraps a platform Notification.Builder in a fluent object: callers set content, icon, intent,
 * sound and vibration, then call a show overload to post through the app's NotificationManager. On
 * Android 8+ each show first picks a channel: a special-contact channel, a custom-sound channel or
 * the default message channel. A stored channel is reused when its vibration and sound presence
 * still match; otherwise it is deleted and recreated under a new id kept in single-process config.
 * On older versions the sound and vibration setters write straight into the builder, so
 * setSoundTone must come before setSoundOn. Ids posted by show(int) and show(String, int) go into
 * a static set that clearNotifications drains; static helpers also manage a fixed VoIP channel and
 * a bundled raw sound.
 */
package com.tencent.wework.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.RandomUtil;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wework.launch.AuthJumpHelper;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.manufacturer.BadgeHelper;
import com.tencent.wework.manufacturer.XiaoMiMfr;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.pushsdk.api.IPushSdk;
import com.tencent.wework.setting.model.SettingEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instances come from create(). The fields below hold settings that are read only when a show
 * overload runs, so setter order matters only where a setter reads another field.
 */
public class WwNotification {
  private final static String TAG = "WwNotification";
  
  /**
   * Static, so ids from every instance land here. Entries leave only when clearNotifications
   * cancels them without an exception.
   */
  private static Set<Integer> mIds = new HashSet();
  
  public static final int NOTIFICATION_ID_NESSAGE = 256;
  public static final int NOTIFICATION_ID_NOTIFY_MESSAGE_FOR_OUT_FRIEND = 257;
  private static final int LED_COLOR = Color.GREEN;   // 鲜绿
  private static final int LED_ON_MS = 300;           // Led灯亮时长
  private static final int LED_OFF_MS = 1000;         // Led灯灭时长
  /**
   * Vibrator pattern of alternating off/on durations: wait 0 ms, buzz 200, pause 300, buzz 200,
   * about 700 ms in total. It is used for channels, the pre-O builder and the manual vibrate().
   */
  private static long[] mVibratePattern = {0, 200, 300, 200};
  /**
   * Fallback id from getMsgChannel when channel selection yields an empty string. testMultiChannel
   * also deletes a channel with this id.
   */
  private static final String DEFAULT_CHANNEL = "DEFAULT_CHANNEL";
  /**
   * Default for the stored default-channel id, and the fixed id used on one manufacturer branch in
   * getDefaultChannel.
   */
  private static final String DEFAULT_CHANNEL_NEW = "DEFAULT_CHANNEL_NEW";
  
  /**
   * Every setter writes into this builder. reset() swaps it for a blank one but leaves the fields
   * below as they are.
   */
  private Notification.Builder mBuilder = null;
  
  private int mSmallIcon = 0;
  private boolean mIsAutoCancel = true;
  
  /**
   * Set by setSoundTone. On Android 8+ the channel code sets it to null when sound is off. On
   * older versions setSoundOn(false) clears it.
   */
  private Uri mToneUri = null;
  private boolean mIsLed = true;
  /**
   * On Android 8+ these flags are only recorded by the setters. They then decide channel reuse and
   * the settings of a newly created channel.
   */
  private boolean mIsVib = true;
  private boolean mIsSound = true;
  private boolean mIsSpecial = false;
  
  /**
   * Builds an id from the millisecond clock, so two calls within the same millisecond return the
   * same string.
   */
  private String getChannelId() {
    return String.valueOf(System.currentTimeMillis());
  }
  
  /**
   * Chooses by priority. A tone plus setSpecial(true) goes to the special channel. A tone with
   * custom-sound support goes to the custom channel. Anything else goes to the default channel. An
   * empty result, from pre-O or a caught exception, becomes DEFAULT_CHANNEL, which setNfChannel
   * ignores before Android 8.
   */
  private String getMsgChannel() {
    String channel;
    
    if(mToneUri != null && mIsSpecial) {
      channel = updateSpecialMsgChannel(mToneUri);
    }else if(mToneUri != null && isSupportCustomSound()) {
      channel = updateCustomSoundMsgChannel(mToneUri);
    }else {
      channel = updateDefaultMsgChannel(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
    
    if(TextUtils.isEmpty(channel)){
      channel = DEFAULT_CHANNEL;
    }
    
    return channel;
  }
  
  /**
   * Reads the stored id (DEFAULT_CHANNEL_NEW if unset) and returns it if shouldReuseChannel
   * accepts the channel. Otherwise it deletes that channel and creates a high-importance one with
   * lights, public lock-screen visibility, a badge, the current vibration flag and the current
   * tone. An app cannot change sound or vibration on a channel after creating it, so new settings
   * need a new channel.
   */
  @RequiresApi( Build.VERSION_CODES.O)
  private String getDefaultChannel() {
    String key = "key_nf_ch_normal_msg";
    String channelId = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(key, DEFAULT_CHANNEL_NEW);
    NotificationChannel channel = WwUtil.getNotificationManager().getNotificationChannel(channelId);
    // Mutates the instance field, so with sound off both the reuse check and the new channel see
    // no tone. The change persists for later calls on this instance.
    mToneUri = mIsSound ? mToneUri : null;
    if(shouldReuseChannel(channel)) {
      return channelId;
    }
    
    // Runs even when no channel exists under the stored id, for example on first use.
    WwUtil.getNotificationManager().deleteNotificationChannel(channelId);
    
    if(IssueSettings.isOppo()) {
      channelId = DEFAULT_CHANNEL_NEW;
    }else {
      // Outside the fixed-id branch, the new channel gets a fresh 15-character random id.
      // Recreating a deleted id would bring back the old channel's sound and vibration.
      channelId = RandomUtil.getRandomString(15);
    }
    
    // Saved before creation so the next lookup finds this id even if creation throws afterwards.
    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString(key, channelId);
    channel = new NotificationChannel(channelId, WwUtil.getString(R.string.notice_default), NotificationManager.IMPORTANCE_HIGH);
    channel.setDescription(WwUtil.getString(R.string.notification_new_msg_setting));
    channel.enableLights(true);
    channel.setLightColor(LED_COLOR);
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    channel.setShowBadge(true);
    channel.enableVibration(mIsVib);
    if(mIsVib) {
      channel.setVibrationPattern(mVibratePattern);
    }
    // A null tone makes the channel silent.
    channel.setSound(mToneUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
    WwUtil.getNotificationManager().createNotificationChannel(channel);
    
    return channelId;
  }
  
  /**
   * Returns an empty string on pre-O or on any throwable, which makes getMsgChannel fall back to
   * DEFAULT_CHANNEL.
   */
  private String updateDefaultMsgChannel(Uri uri) {
    if(!isOs8Notification()) {
      return "";
    }
    
    try{
      return getDefaultChannel();
    }catch (Throwable e) {
      Log.d(TAG, "updateDefaultMsgChannel", e);
      return "";
    }
  }
  
  /**
   * A tone equal to the system default notification URI shares the default channel. Any other tone
   * follows the same reuse-or-recreate steps under its own config key. On an exception the result
   * is whatever id was reached: the stored one, or a new random id already persisted.
   */
  private String updateSpecialMsgChannel(Uri uri) {
    if(!isOs8Notification()) {
      return "";
    }
    
    String channelId = "";
    try{
      if(Settings.System.DEFAULT_NOTIFICATION_URI.equals(uri)) {
        return getDefaultChannel();
      }
      
      channelId = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("key_nf_ch_sp_msg", "0");
      NotificationChannel channel = WwUtil.getNotificationManager().getNotificationChannel(channelId);
      mToneUri = mIsSound ? mToneUri : null;

      if(shouldReuseChannel(channel)) {
        return channelId;
      }
      
      WwUtil.getNotificationManager().deleteNotificationChannel(channelId);
      
      channelId = RandomUtil.getRandomString(15);
      ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("key_nf_ch_sp_msg", channelId);
      channel = new NotificationChannel(channelId, WwUtil.getString(R.string.new_message_notice_special), NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription(WwUtil.getString(R.string.notification_vip_sound_setting));
      channel.enableLights(true);
      channel.setLightColor(LED_COLOR);
      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      channel.setShowBadge(true);
      channel.enableVibration(mIsVib);
      if(mIsVib) {
        channel.setVibrationPattern(mVibratePattern);
      }
      channel.setSound(mToneUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
      WwUtil.getNotificationManager().createNotificationChannel(channel);
    }catch (Throwable e) {
      Log.d(TAG, "updateSpecialMsgChannel", e);
    }

    return channelId;
  }
  
  /**
   * Sends a tone equal to the system default, a null tone or sound off to the default channel.
   * Because of that, the tone comes straight from the parameter and mToneUri is not nulled here.
   * When called from getMsgChannel, uri and mToneUri are the same, so the reuse check compares
   * matching values.
   */
  private String updateCustomSoundMsgChannel(Uri uri) {
    if(!isOs8Notification()) {
      return "";
    }
    
    String channelId = "";
    try{
      if(Settings.System.DEFAULT_NOTIFICATION_URI.equals(uri) || uri == null || !mIsSound) {
        return getDefaultChannel();
      }
      
      channelId = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString("key_nf_ch_custom_msg", "0");
      NotificationChannel channel = WwUtil.getNotificationManager().getNotificationChannel(channelId);
      if(shouldReuseChannel(channel)) {
        return channelId;
      }
      
      WwUtil.getNotificationManager().deleteNotificationChannel(channelId);
      
      channelId = RandomUtil.getRandomString(15);
      ConfigFactory.getInstance().getCommonConfig_SingleProcess().setString("key_nf_ch_custom_msg", channelId);
      channel = new NotificationChannel(channelId, WwUtil.getString(R.string.custom_sound_channel_name), NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription(WwUtil.getString(R.string.custom_sound_channel_des));
      channel.setShowBadge(true);
      channel.enableLights(true);
      channel.setLightColor(LED_COLOR);
      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      channel.enableVibration(mIsVib);
      if(mIsVib) {
        channel.setVibrationPattern(mVibratePattern);
      }
      // The channel's sound is fixed at creation, which is why a changed tone needs a new channel.
      // shouldReuseChannel only notices when a tone appears or disappears.
      channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
      WwUtil.getNotificationManager().createNotificationChannel(channel);
    }catch (Throwable e) {
      Log.d(TAG, "updateCustomSoundMsgChannel", e);
    }
    return channelId;
  }

  /**
   * Before Android 8 the answer is true, and a missing channel gives false. On both manufacturer
   * branches any existing channel is reused, so flag changes never trigger recreation there.
   * Elsewhere the vibration flag must match first. Example: a channel that vibrates while mIsVib
   * is false gives false, and the caller recreates it.
   */
  private boolean shouldReuseChannel(NotificationChannel channel) {
    if(!isOs8Notification()) {
      return true;
    }
    
    if(channel == null) {
      return false;
    }
    
    if(IssueSettings.isOppo()) {
      return true;
    }
    if(IssueSettings.sIsVivo) {
      return true;
    }
    // 震动开关不一致
    if(channel.shouldVibrate() != mIsVib) {
      return false;
    }
    
    // 跟系统自定义Sound是否为空对比, null为静音
    WwLog.log(Log.INFO,TAG,"shouldReuseChannel, getSound: " + channel.getSound()
        + ", mToneUri: " + mToneUri);
    // Only the presence of a sound is compared, not the URI itself, so a different tone still
    // reuses the channel. When both sides are null (silent), the silent channel is reused too.
    if((channel.getSound() != null) == (mToneUri != null)) {
      return true;
    }
    
    return false;
  }

  /**
   * True only when the IssueSettings flag is on and the built notification has a non-empty vibrate
   * array. In this class that array is filled only by setVibrate's pre-O branch; setVibrate(false)
   * writes an empty array and so gives false.
   */
  private boolean isNeedAdapterVibrate(Notification notification){
    if(!IssueSettings.isAdapterVibrate){
      return false;
    }else if(notification == null){
      return false;
    }
    return notification.vibrate == null || notification.vibrate.length == 0 ? false : true;
  }
  
  /**
   * Plays mVibratePattern once, since repeat index -1 means no looping. Any failure, such as a
   * missing service, is ignored.
   */
  private void vibrate(){
    try{
      Context context = WwUtil.APPLICATION_CONTEXT;
      Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
      if(vibrator != null){
        vibrator.vibrate(mVibratePattern, -1);
      }
    }catch (Throwable e){
      
    }
  }
  
  /**
   * The builder is tied to the application context, so an instance does not hold onto any
   * Activity.
   */
  private WwNotification() {
    mBuilder = new Notification.Builder(WwUtil.APPLICATION_CONTEXT);
  }
  
  public static WwNotification create() {
    WwNotification nof = new WwNotification();
    
    return nof;
  }
  
  /**
   * Only the builder is replaced. Tone, flags, small icon and auto-cancel carry over, and
   * defaultBuild reapplies the last two on the next show(int) or show(String, int).
   */
  public void reset(){
    mBuilder = new Notification.Builder(WwUtil.APPLICATION_CONTEXT);
  }
  
  /**
   * Posts under the given tag with id 0. Unlike the other overloads it skips defaultBuild, so
   * icon, auto-cancel and priority come only from earlier setter calls. The id is not added to
   * mIds, so clearNotifications does not cancel it when the push SDK is unused.
   */
  public void show(String key){
    try {
      setNfChannel(mBuilder, getMsgChannel());
      Notification notification = mBuilder.build();
      // Cancelling first makes the post a new notification rather than an update of the one
      // already shown under this tag.
      WwUtil.getNotificationManager().cancel(key, 0);
      WwUtil.getNotificationManager().notify(key, 0, notification);
      if(isNeedAdapterVibrate(notification)){
        vibrate();
      }
    }catch (Throwable e) {
      
    }
  }

  /**
   * Errors are swallowed. The id is added after the try, so it is recorded even when posting
   * failed.
   */
  public void show(String key,int id) {
    try {
      defaultBuild();
      setNfChannel(mBuilder, getMsgChannel());
      Notification notification = mBuilder.build();
      WwUtil.getNotificationManager().cancel(id);
      WwUtil.getNotificationManager().notify(key, id, notification);
      if(isNeedAdapterVibrate(notification)){
        vibrate();
      }
    }catch (Throwable e) {
      
    }
    
    mIds.add(id);
  }
  
  /**
   * Main message path. Rest mode posts only when starred-contact push is allowed, and otherwise
   * just zeroes the badge. Outside rest mode, the badge count comes from either the
   * important-contact unread count or the full badge count before posting. One manufacturer branch
   * passes the id and notification to BadgeHelper instead of 0 and null.
   */
  public void show(int id) {
    defaultBuild();
    
    ConversationEngine.getInstance().setTempImportantMsgUnreadCount(true);
    
    try {
      
      setNfChannel(mBuilder, getMsgChannel());
      // One-time cleanup of old channels, run after the channel id is set and before build.
      testMultiChannel();
      Notification notification = mBuilder.build();
      WwUtil.getNotificationManager().cancel(id);
      
      if(SettingEngine.getInstance().isInRestMode()){
        if(SettingEngine.isAllowStarContactPush()){
          if(XiaoMiMfr.getInstance().isThis()){
            WwUtil.getNotificationManager().notify(id, notification);
            if(isNeedAdapterVibrate(notification)){
              vibrate();
            }
          }else{
            BadgeHelper.setBadge(WwUtil.APPLICATION_CONTEXT,
                ConversationEngine.getInstance().getTempImportantMsgUnreadCount(), 0, null);
            WwUtil.getNotificationManager().notify(id, notification);
            if(isNeedAdapterVibrate(notification)){
              vibrate();
            }
          }
        }else{
          // Nothing is posted in this branch, yet the id is still added to mIds below.
          BadgeHelper.setBadge(WwUtil.APPLICATION_CONTEXT, 0, 0, null);
        }

      } else {
        if (XiaoMiMfr.getInstance().isThis()) {
          BadgeHelper.setBadge(WwUtil.APPLICATION_CONTEXT, ConversationEngine.getInstance().getBadgeUnreadMsgCount(), id, notification);
          WwUtil.getNotificationManager().notify(id, notification);
          if(isNeedAdapterVibrate(notification)){
            vibrate();
          }
        } else {
          if (SettingEngine.getInstance().getOnlyImportantContactNotify()) {
            BadgeHelper.setBadge(WwUtil.APPLICATION_CONTEXT, ConversationEngine.getInstance().getImportantContactMsgUnreadCount(), 0, null);
            WwUtil.getNotificationManager().notify(id, notification);
            if(isNeedAdapterVibrate(notification)){
              vibrate();
            }
          } else {
            BadgeHelper.setBadge(WwUtil.APPLICATION_CONTEXT, ConversationEngine.getInstance().getBadgeUnreadMsgCount(), id, notification);
            WwUtil.getNotificationManager().notify(id, notification);
            if(isNeedAdapterVibrate(notification)){
              vibrate();
            }
          }
        }
      }
      
      // The permission state only selects the log level. Posting above happens whether or not
      // notifications are enabled.
      boolean enable = hasNotificationPostPermission();
      WwLog.log(enable ? Log.INFO : Log.WARN,TAG,"show notification, id: " + id +
          ", permission: " + enable + ", text: " + notification.tickerText);
    } catch (Throwable e) {
      WwLog.w("notification", "NOTIFY_NEW_MESSAGE show exception", e);
    }
    
    mIds.add(id);
    
    // Records that a notification was produced whenever AuthJumpHelper reports its check as
    // inactive.
    if(!AuthJumpHelper.checkNoficationActive()){
      AuthJumpHelper.setsIsHasNewNotification(true);
    }
  }

  /**
   * 通知开启权限检查
   */
  private static boolean hasNotificationPostPermission() {
    return NotificationManagerCompat.from(WwUtil.APPLICATION_CONTEXT).areNotificationsEnabled();
  }

  /**
   * Cancels every notification this app posted, then the push SDK's, then asks the VoIP layer to
   * show its floating view. If an earlier step throws, the later steps are skipped and the
   * exception is logged.
   */
  public static void clearAllNotification() {
    try {
      WwUtil.getNotificationManager().cancelAll();
      IPushSdk.get().clearNotification();

      VoipSdkStub.asVoipHideInterface().forceShowFloatingView();

      WwLog.d("notification", "clearAllNotification succ ");
    } catch (Exception e) {
      WwLog.w("notification", "clearAllNotification: ", e);
    }
  }
  
  /**
   * With the push SDK in use everything is cleared. Otherwise each recorded id is cancelled, and
   * an id whose cancel throws stays in mIds for the next call.
   */
  public static void clearNotifications() {
    if (IPushSdk.get().isUsePushSdk()) {
      clearAllNotification();
      return;
    }

    List<Integer> mRemoveList = new ArrayList<>();

    for (Integer id : mIds) {
      if (id == null) {
        continue;
      }

      try {
        WwUtil.getNotificationManager().cancel(id);
        mRemoveList.add(id);
      } catch (Exception e) {
        WwLog.w("notification", "clearNotifications id: ", id);
      }
    }

    // for循环下面不允许变更集合
    if (mRemoveList.size() > 0) {
      mIds.removeAll(mRemoveList);
    }
  }
  
  /**
   * Reapplies the stored icon and auto-cancel to the builder, which a reset builder would lack. It
   * also turns on heads-up behaviour.
   */
  private void defaultBuild() {
    setSmallIcon(mSmallIcon);
    setAutoCancel(mIsAutoCancel);
    setHeadsUp(true);
  }
  
  public WwNotification setContentTitle(CharSequence title) {
    mBuilder.setContentTitle(title);
    
    return this;
  }
  
  public WwNotification setContentText(CharSequence text) {
    mBuilder.setContentText(text);
    
    return this;
  }
  
  public WwNotification setSmallIcon(int smallIcon) {
    // Example: setSmallIcon(0) stores and uses the launcher fallback drawable, so defaultBuild
    // never posts without an icon.
    mSmallIcon = (smallIcon != 0) ? smallIcon : R.drawable.ic_launcher_notifi_oval;
    mBuilder.setSmallIcon(mSmallIcon);
    
    return this;
  }
  
  /**
   * Non-null bitmaps are converted by ImageUtils first. A null is passed through and clears the
   * large icon.
   */
  public WwNotification setLargeIcon(Bitmap largeIcon) {
    if (largeIcon != null) {
      largeIcon = ImageUtils.transferToNotificationBitmap(largeIcon);
    }
    mBuilder.setLargeIcon(largeIcon);
    
    return this;
  }
  
  public WwNotification setTicker(CharSequence text) {
    mBuilder.setTicker(text);
    
    return this;
  }
  
  public WwNotification setOngoing(boolean ongoing) {
    mBuilder.setOngoing(ongoing);
    
    return this;
  }
  
  public WwNotification setAutoCancel(boolean autoCancel) {
    mIsAutoCancel = autoCancel;    
    mBuilder.setAutoCancel(mIsAutoCancel);
    
    return this;
  }
  
  /**
   * The true case raises priority, which drives heads-up display before Android 8. False leaves
   * priority unchanged. The full-screen call passes a null intent together with the flag, and any
   * error from it is ignored.
   */
  private WwNotification setHeadsUp(boolean enable) {
    if(enable) {
      mBuilder.setPriority(Notification.PRIORITY_HIGH);
    }
    
    try {
      if(WwUtil.getSDKVersion() >= Build.VERSION_CODES.LOLLIPOP) {
        mBuilder.setFullScreenIntent(null, enable);
      }
    }catch (Throwable e) {}
    
    return this;
  }

  public WwNotification setLedOn(boolean on) {
    // True gives 300 ms on and 1000 ms off in LED_COLOR; false gives 0 and 0. On Android 8+ the
    // channel's lights apply instead of these builder values.
    mBuilder.setLights(LED_COLOR, on ? LED_ON_MS : 0, on ? LED_OFF_MS : 0);
    mIsLed = on;
    
    return this;
  }

  /**
   * On Android 8+ this only records the flag for channel selection. Before that, true takes effect
   * only in ring mode, using mToneUri or the default notification sound. Otherwise it clears both
   * the tone and the builder sound.
   */
  public WwNotification setSoundOn(boolean on) {
    if(isOs8Notification()){
      mIsSound = on;
    }else {
      if(on && WwUtil.isRingMode()) {
        mBuilder.setSound(mToneUri == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : mToneUri);
        mIsSound = true;
      }else {
        mToneUri = null;
        mBuilder.setSound(null);
        mIsSound = false;
      }
    }
    
    return this;
  }
  
  /**
   * On Android 8+ this only records the flag. Before that, vibration is enabled only outside
   * silent mode. The off case writes an empty array, which isNeedAdapterVibrate reads as no
   * vibration.
   */
  public WwNotification setVibrate(boolean on) {
    if(isOs8Notification()){
      mIsVib = on;
    }else {
      if(on && !WwUtil.isSilentMode()) {
        mIsVib = true;
        mBuilder.setVibrate(mVibratePattern);
      }else {
        mBuilder.setVibrate(new long[0]);
        mIsVib = false;
      }
    }
    
    return this;
  }
  
  public WwNotification setWhen(long when) {
    mBuilder.setWhen(when);
    
    return this;
  }

  /**
   * Has effect only together with a tone; without one getMsgChannel ignores it.
   */
  public WwNotification setSpecial(boolean special){
    mIsSpecial = special;
    return this;
  }
  
  public WwNotification setIntent(Intent intent) {
    return setIntent(intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
  
  /**
   * A null intent becomes one that opens WwMainActivity. The request code is the current
   * millisecond time cast to int, keeping its low 32 bits, so PendingIntents built at different
   * moments do not replace each other.
   */
  public WwNotification setIntent(Intent intent, int options) {
    if (intent == null) {
      intent = new Intent();
      ComponentName componentName = new ComponentName(WwUtil.APPLICATION_CONTEXT.getPackageName(),
                                                      WwMainActivity.class.getName());
      intent.setComponent(componentName);
    }
    PendingIntent pendingIntent = PendingIntent.getActivity(WwUtil.APPLICATION_CONTEXT, (int) System.currentTimeMillis(),
                                                            intent, options);
    mBuilder.setContentIntent(pendingIntent);
    
    return this;
  }
  
  @SuppressWarnings("deprecation")
  public WwNotification addAction(int icon, CharSequence title, PendingIntent intent) {
    mBuilder.addAction(icon, title, intent);
    
    return this;
  }
  
  /**
   * A null argument leaves the default notification sound; any other string is parsed as given.
   */
  public WwNotification setSoundTone(String uri) {
    mToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    if(uri != null) {
      mToneUri = Uri.parse(uri);
    }
    
    return this;
  }
  
  /**
   * Per-process cache, so the system lookup and creation run at most once while this flag stays
   * true.
   */
  private static boolean mVoipChannelCreated = false;
  
  /**
   * The id is the fixed string channel_2, for a high-importance channel with no lights, vibration
   * or sound. On pre-O nothing is created and the id is returned anyway, which setNfChannel then
   * ignores.
   */
  private static String getVoipChannel() {
    if(!mVoipChannelCreated && isOs8Notification()) {
      if(WwUtil.getNotificationManager().getNotificationChannel("channel_2") != null) {
        mVoipChannelCreated = true;
        return "channel_2";
      }
      
      NotificationChannel channel = new NotificationChannel("channel_2", WwUtil.getString(R.string.notification_tips), NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription(WwUtil.getString(R.string.notification_tips_normal_setting));
      channel.enableLights(false);
      channel.enableVibration(false);
      channel.setSound((Uri)null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
      WwUtil.getNotificationManager().createNotificationChannel(channel);
      
      mVoipChannelCreated = true;
    }
    
    return "channel_2";
  }
  
  public static void setVoipChannel(Notification.Builder builder) {
    setNfChannel(builder, getVoipChannel());
  }
  
  /**
   * Sets the channel only on Android 8+. Errors are logged and the builder is left without a
   * channel.
   */
  private static void setNfChannel(Notification.Builder builder, String channel){
    try{
      if(isOs8Notification()) {
        builder.setChannelId(channel);
      }
      
    } catch (Throwable e) {
      Log.d(TAG, "setNfChannel", e);
    }
  }
  
  private static boolean isOs8Notification(){
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  private static final int CUSTOM_SOUND_CHANNEL_DES_ID = R.string.custom_sound_channel_des;
  private static final int CUSTOM_SOUND_CHANNEL_NAME_ID = R.string.custom_sound_channel_name;
  private static final String CUSTOM_SOUND_NAME = "custom_notification_sound";

  public static boolean isSupportCustomSound(){
    return WwUtil.IWWUTIL_DELEGATE.isSupportCustomSound();
  }

  /**
   * True only when custom sound is supported and Build.MANUFACTURER matches one fixed string,
   * ignoring case.
   */
  public static boolean isNeedCreateCustomSoundChannel(){
    // 只有华为需要自定义tone
    if(isSupportCustomSound()){
      if("huawei".equalsIgnoreCase(Build.MANUFACTURER)){
        return true;
      }
    }
    return false;
  }
  
  private static final String CUSTOM_SOUND_CHANNEL_ID = "customize_notification";

  /**
   * 返回通知提示音的uri：重要联系人使用其设置的提示音, 否则在支持时使用自定义提示音
   */
  public  static String getPlaySound(boolean isSpes){
    // A false argument without custom-sound support yields null.
    if(isSpes){
      return SettingEngine.getInstance().getImportantContactVoiceUri();
    }else {
      return isSupportCustomSound() ? findSoundUriStr(CUSTOM_SOUND_NAME) : null;
    }
  }

  /**
   * Runs once per install. Only a stored MULTI_CHN_UNDEF, the default when the key is unset,
   * proceeds. It then deletes DEFAULT_CHANNEL and the ids stored under two other keys. Because the
   * flag is written before the deletes, an exception in a later delete does not cause a retry on
   * the next call.
   */
  private static void testMultiChannel() {
    if(!isOs8Notification()) {
      return;
    }
    
    String key = "key_nf_multi_chn_key";
    int type = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(key, MULTI_CHN_UNDEF);
    
    if(type != MULTI_CHN_UNDEF) {
      return;
    }
    
    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(key, MULTI_CHN_SUPPORT);
    WwUtil.getNotificationManager().deleteNotificationChannel(DEFAULT_CHANNEL);
    
    key = "key_nf_ch_id";
    WwUtil.getNotificationManager()
            .deleteNotificationChannel(ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(key, "0"));

    key = "key_nf_ch_id2";
    WwUtil.getNotificationManager()
            .deleteNotificationChannel(ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(key, "1"));
  }
  
  /**
   * Values stored under the key read by testMultiChannel.
   */
  public static final int MULTI_CHN_UNDEF = 0;
  public static final int MULTI_CHN_UNSUP = 1;
  public static final int MULTI_CHN_SUPPORT = 2;
  
  /**
   * Creates the channel under the fixed id with the bundled raw sound. If that id already exists,
   * the platform keeps the existing channel's sound, so later calls do not change the tone.
   */
  public static void createCustomSoundNotificationChannel() {
    // 只有华为需要自定义tone
    if(!isNeedCreateCustomSoundChannel()){
      return;
    }

    Context context = WwUtil.APPLICATION_CONTEXT;
    NotificationManager notificationManager ;
    notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification.Builder builder = new Notification.Builder(context);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = getCustomSoundChannelId();
      String channelName = WwUtil.getString(CUSTOM_SOUND_CHANNEL_NAME_ID);
      String channelDescription = WwUtil.getString(CUSTOM_SOUND_CHANNEL_DES_ID);
      builder.setChannelId(channelId);
      NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
      Uri defaultSoundUri = findSoundUri(CUSTOM_SOUND_NAME);
      channel.setDescription(channelDescription);
      channel.setSound(defaultSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * Any failure in the lookup or parse is caught and yields null.
   */
  public static Uri findSoundUri(String name){
    try{
      Uri uri = Uri.parse(findSoundUriStr(name));
      return uri;
    }catch (Throwable e){
      e.printStackTrace();
    }
    return  null;
  }

  /**
   * 在raw资源中查找提示音, 找不到返回null
   * @param name
   * @return
   */
  public static String findSoundUriStr(String name){
    try{
      Context context = WwUtil.APPLICATION_CONTEXT;
      // getIdentifier returns 0 when no raw resource has this name, which is the not-found case
      // below.
      int id = context.getResources().getIdentifier(name,"raw",context.getPackageName());
      if(id == 0){
        Log.w(TAG,"not sound:"+name);
        return null;
      }
      String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
              + context.getPackageName() + "/raw/" + name;
      return uri;
    }catch (Throwable e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns the fixed id, so the channel created above is the same one on every call.
   */
  private static String getCustomSoundChannelId() {
    return CUSTOM_SOUND_CHANNEL_ID;
  }
}
