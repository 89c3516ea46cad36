package unnamed;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.model.FeedbackHelper;

import rx.functions.Action1;

/**
 * Submits the app's logs the way feedback does: they are zipped and handed to the mail composer
 * with the archive attached. Runs at most one submission at a time.
 */
public class LogSubmitter {

    private static final String TAG = "LogSubmitter";
    private static final LogSubmitter sInstance = new LogSubmitter();

    private volatile boolean mSubmitting = false;

    public static LogSubmitter getInstance() {
        return sInstance;
    }

    public void submit() {
        if (mSubmitting) {
            return;
        }
        mSubmitting = true;
        FeedbackHelper.sendFeedback().subscribe(new Action1<String>() {
            @Override
            public void call(String zipFile) {
                WwLog.i(TAG, "submitted ", zipFile);
                mSubmitting = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                WwLog.w(TAG, "submit failed ", error);
                mSubmitting = false;
            }
        });
    }
}
