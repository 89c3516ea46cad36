/*
 * Collects the app's diagnostic logs into one zip file and delivers it as feedback: to an external
 * mail client, to the in-app mail composer, to a chosen conversation or to a colleague picker.
 * Each sender subscribes to a single shared Observable. That Observable writes the profile and
 * device log files, asks the native service for the zipped log path, and emits that path. Work
 * only starts when the returned Observable is subscribed. The class also builds the device summary
 * used as the mail body, and it can read the last lines of today's log as Base64.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.util.Base64;
import com.tencent.wework.common.log.LogPathUtil;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.DeviceInfo;
import com.tencent.wework.common.utils.DeviceUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.LogUploadUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.enterprise.mail.controller.ComposeMailActivity;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.weworklocal.foundation.impl.WeworkServiceImpl;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class FeedbackHelper {
    public static final String PLAIN_NEWLINE = "\n";
    public static final String HTML_NEWLINE = "<br/>";
    private static final String TAG = "FeedbackHelper";
    private static final String FEEDBACK_TO_ADDRESS = "";
    /**
     * Shared zip pipeline; null means none has been built yet or the last one failed.
     */
    private static volatile Observable<String> sZipLogFileObs;
    /**
     * Lock object for building sZipLogFileObs, so only one pipeline is ever created at a time.
     */
    private static volatile Object zipLogFileWaiter = new Object();

    /**
     * Double-checked lazy creation. Because of cache(), the first subscriber runs the zip and
     * every later subscriber gets the same path replayed. A successful result is kept for the rest
     * of the process, so later feedback reuses the first zip. On error the field is cleared, so
     * the next call builds and runs a fresh pipeline.
     */
    private static Observable<String> getZipLogFileObs() {
        if (sZipLogFileObs == null) {
            synchronized (zipLogFileWaiter) {
                if (sZipLogFileObs == null) {
                    sZipLogFileObs = zipLogFile()
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable error) {
                                    sZipLogFileObs = null;
                                }
                            })
                            .cache();
                }
            }
        }

        return sZipLogFileObs;
    }

    /**
     * Default feedback route; as with the other senders, the caller must subscribe or nothing is
     * zipped or sent.
     */
    public static Observable<String> sendFeedback() {
        return sendFeedbackToMail();
    }

    private static Observable<String> sendFeedbackToMail() {
        return getZipLogFileObs()
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String fileName) {
                        sendToMail(fileName);
                    }
                });
    }

    /**
     * If the QQ mail app is installed, its two compose-mail entry points are tried in turn, and
     * the method returns on the first that starts.
     */
    private static void sendToMail(String fileName) {
        final Intent intent = FeedbackHelper.createSendMailIntent(new File(fileName));

        if ((WwUtil.isApkExist("com.tencent.androidqqmail"))) {

            intent.setComponent(new ComponentName("com.tencent.androidqqmail", "com.tencent.qqmail.launcher.third.LaunchComposeMail"));
            if (WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, intent)) {
                return;
            }

            intent.setComponent(new ComponentName("com.tencent.androidqqmail", "com.tencent.qqmail.LaunchComposeMail"));
            if (WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, intent)) {
                return;
            }

            // Clears the explicit component so the last start resolves by action and type against
            // whatever mail apps are installed.
            intent.setComponent(null);
        }

        WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, intent);
    }

    public static Observable<String> sendFeedbackToConversationById(final long converId) {
        return getZipLogFileObs()
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String fileName) {
                        shareToConversationById(fileName, converId);
                    }
                });
    }

    /**
     * The share selector opens only when AppInteractHelper accepted the file as the pending share
     * item; otherwise the path is still emitted but nothing is shown.
     */
    public static Observable<String> sendFeedbackToColleage(final Activity activity) {
        return getZipLogFileObs()
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String fileName) {
                        if (updateShareItemFromFile(new File(fileName))) {
                            SelectFactory.openShareSelect(activity, null, 102);
                        }
                    }
                });
    }

    /**
     * The result of updating the share item is ignored, so the conversation is opened even if the
     * file was not accepted.
     */
    private static void shareToConversationById(String fileName, long converId) {
        FeedbackHelper.updateShareItemFromFile(new File(fileName));
        MessageListActivity.startActivityByConversation(converId, 2, true);
    }

    /**
     * Wraps the file in an ACTION_SEND intent and hands it to AppInteractHelper, with this app's
     * own package as the source; returns whatever that call reports.
     */
    public static boolean updateShareItemFromFile(File file) {
        final Intent intent = createFileIntent(file);

        return AppInteractHelper.getInstance().updateShareItemFromIntent(intent, WwUtil.APPLICATION_CONTEXT.getPackageName());
    }

    @NonNull
    private static Intent createFileIntent(File file) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(file.getPath()));
        intent.putExtra("share_from_id", 1);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Fills the current profile's compose-mail draft and opens it in DRAFT mode; observeOn moves
     * this from the background zip thread to the main thread before the UI starts.
     */
    public static Observable<String> sendToMail() {
        return getZipLogFileObs()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String fileName) {
                        final Mail mail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();

                        WwMail.Mail mailInfo = mail.getInfo();

                        WwMail.MailAddress mailAddress_temp1 = new WwMail.MailAddress();
                        // Subject, address and content are stored as bytes using the platform
                        // default charset; the body uses HTML line breaks because it goes into the
                        // in-app composer.
                        mailInfo.subject = FeedbackHelper.getMailSubject().getBytes();
                        mailAddress_temp1.address = FEEDBACK_TO_ADDRESS.getBytes();
                        mailInfo.toList = new WwMail.MailAddress[]{mailAddress_temp1};
                        mailInfo.content = FeedbackHelper.feedBackDeviceInfos(true).getBytes();
                        mailInfo.attachList = new WwMail.MailAttachment[1];

                        // Builds the single attachment entry that points at the zip by its file
                        // path; if this fails the error is logged and the draft still opens, with
                        // an empty attachment slot.
                        try {
                            WwMail.MailAttachment mailAttachment = new WwMail.MailAttachment();
                            mailAttachment.type = 0;
                            mailAttachment.name = "log".getBytes();
                            mailAttachment.url = fileName.getBytes();

                            mailInfo.attachList[0] = mailAttachment;
                        } catch (Throwable e) {
                            WwLog.e(TAG, e.toString());
                        }

                        mail.setInfo(mailInfo);

                        ComposeMailActivity.start(WwUtil.APPLICATION_CONTEXT, mail, ComposeMailActivity.ComposeType.DRAFT);
                    }
                });
    }

    private static Observable<String> zipLogFile() {
        // Writes the profile and device log files on the main thread (subscribeOn). The flatMap
        // then runs on the background scheduler, so zipping and cleanup happen off the UI thread.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                WwLog.log(Log.INFO, TAG, "writeProfilesLogFile start");
                LogUploadUtil.writeProfilesLogFile();
                WwLog.log(Log.INFO, TAG, "writeDeviceLogFile start");
                LogUploadUtil.writeDeviceLogFile();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(WwSchedulers.background())
                .flatMap(new Func1<Void, Observable<String>>() {
                    @Override
                    public Observable<String> call(Void zipFilePath) {
                        return Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                WwLog.log(Log.INFO, TAG, "getZipFileContent start");
                                // The zip path is fetched before the feedback folder is deleted.
                                // The existence check runs after the deletion, so only a path that
                                // survives the cleanup is emitted; otherwise an
                                // IllegalStateException is emitted.
                                final String zipFileContent = WeworkServiceImpl.getInstance().getZipFileContent();
                                WwLog.log(Log.INFO, TAG, "delFolder start");
                                FileUtil.delFolder(LogPathUtil.getFeedbackDirectory());

                                if (FileUtil.isFileExist(zipFileContent)) {
                                    subscriber.onNext(zipFileContent);
                                } else {
                                    subscriber.onError(new IllegalStateException("Zip file doesn't exist."));

                                }
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable error) {
                        // Logs the failure and re-emits the same error, so subscribers still fail
                        // and getZipLogFileObs still clears its cached pipeline.
                        WwLog.log(Log.WARN, TAG, "sendFeedback", error);
                        return Observable.error(error);
                    }
                });
    }

    @NonNull
    private static Intent createSendMailIntent(File zipFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_TO_ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, FeedbackHelper.getMailSubject());
        intent.putExtra(Intent.EXTRA_TEXT, FeedbackHelper.feedBackDeviceInfos(false));
        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(zipFile.getPath()));
        intent.setType("application/zip");
        intent.setType("message/rfc822");
        Intent.createChooser(intent, "请选择邮件客户端");
        return intent;
    }

    @NonNull
    private static String getMailSubject() {
        return WwUtil.APP_NAME_LAUNCHER + "Android版反馈v" + WwUtil.getVersionName();
    }

    /**
     * Builds a four-line device summary: model, vid, Android release and runtime. exportHtml picks
     * <br/> or "\n" as the separator between lines.
     */
    public static String feedBackDeviceInfos(boolean exportHtml) {
        final StringBuilder sb = new StringBuilder();

        DeviceInfo sInfo = DeviceUtil.getDeviceInfos();

        String manufacturer = sInfo.MANUFACTURER;
        // A null manufacturer or model becomes an empty string, so the prefix check below cannot
        // throw; an empty manufacturer always matches.
        if (null == manufacturer) {
            manufacturer = "";
        }
        String model = sInfo.MODEL;
        if (null == model) {
            model = "";
        }
        // The manufacturer is prefixed unless the model already starts with it, ignoring case. For
        // example, "Xiaomi" with "MI 9" gives "Xiaomi MI 9", while "samsung" with "SAMSUNG SM-G"
        // stays unchanged.
        if (!model.toLowerCase(Locale.getDefault()).startsWith(manufacturer.toLowerCase(Locale.getDefault()))) {
            model = manufacturer + " " + model;
        }
        String newline = exportHtml ? HTML_NEWLINE : PLAIN_NEWLINE;
        String androidVersion = sInfo.releaseVersion;

        sb.append("型号: " + model + newline)
                .append("vid:" + WwUtil.sVid + newline)
                .append("Android 版本: " + androidVersion + newline)
                .append("运行环境: " + (DeviceUtil.isART() ? "ART" : "Dalvik"));
        // Adds a compatibility-mode marker after the runtime name when DeviceUtil reports an old
        // ART.
        if (DeviceUtil.isOldART()) {
            sb.append("(兼容模式)");
        }

        return sb.toString();
    }

    /**
     * Returns the tail of today's first log file as one Base64 string, stopping after logLineLen
     * CRLF line breaks. Returns null when no log path exists today, and an empty list when reading
     * fails.
     */
    @Nullable
    public static List<String> getWwLog(boolean encode, int logLineLen) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        final List<LogPathUtil.PathData> logFilePathList = LogPathUtil.getWwLogFilePath(gc, null);
        if (logFilePathList.size() == 0) {
            return null;
        }

        // Only the first path returned for today is read.
        final String logPath = logFilePathList.get(0).path;
        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(logPath, "r");

            // read the file backwards until enough lines are collected
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Starts at the last byte and walks back one byte per seek and read, so the cost grows
            // with the number of bytes kept.
            long fileLength = randomFile.length() - 1;
            int count = 0;
            int lastRead = 0;
            for (long filePointer = fileLength; filePointer >= 0 && count < logLineLen; filePointer--) {
                randomFile.seek(filePointer);
                int readByte = randomFile.read();
                baos.write(readByte);

                // Reading backwards, a CR whose later neighbour was LF marks one CRLF pair. With
                // logLineLen 2 and the file "a\r\nb\r\nc", the bytes kept are "c\n\rb\n\r", and
                // the loop stops once the second pair is counted.
                if (readByte == 0xD && lastRead == 0xA) {
                    count++;
                }
                lastRead = readByte;
            }

            // The bytes were collected last-first, so they are reversed in place to restore file
            // order; the example above becomes "\r\nb\r\nc".
            final byte[] bytes = baos.toByteArray();

            // reverse the baos
            for (int i = 0, j = bytes.length - 1; j > i; i++, j--) {
                final byte swap = bytes[j];
                bytes[j] = bytes[i];
                bytes[i] = swap;
            }

            // The whole tail is encoded as a single Base64 string, so the list always has exactly
            // one element.
            return Arrays.asList(Base64.encodeToString(bytes, 2));
        } catch (IOException e) {

        } finally {
            try {
                if (randomFile != null) {
                    randomFile.close();
                }
            } catch (Exception e) {

            }
        }

        // Reached only when opening or reading the file threw an IOException.
        return Collections.emptyList();
    }
}
