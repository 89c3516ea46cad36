/*
 * Uploads a batch of image paths and reports the outcome to one IBatchUploadImageCallback, using
 * an Action whose onNext handles one path per step. uploadImage turns the paths into a queue. Each
 * step resolves one path in one of three ways: a path starting with "http" counts as its own URL,
 * a path already uploaded in this batch reuses the cached URL, and any other path has its file
 * bytes sent through WorkflowApplyService. The upload callback records a result, then either calls
 * next() or, on failure with stopWhenFail, calls kill() and onComplete(). The queue, URL cache and
 * result list belong to one uploadImage call and are shared by its closures.
 */
package com.tencent.weworklocal.foundation.utils;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.foundation.callback.IPostApprovalImageCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * upload file util
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";

    public static class UploadImageResult {
        public int errorcode;
        public String path;
        public String url;

        /**
         * Returns the first non-zero errorcode in list order. A null, empty or all-successful list
         * gives 0.
         */
        public static int getFirstErrorCode(List<UploadImageResult> list) {
            if (list != null && list.size() > 0) {
                for (UploadImageResult i : list) {
                    if (i.errorcode != 0) {
                        return i.errorcode;
                    }
                }
                return 0;
            } else {
                return 0;
            }
        }

        /**
         * Copies each result's url in list order, including the urls of failed entries, which may
         * be null. A null or empty list gives an empty array.
         */
        public static String[] toArray(List<UploadImageResult> list) {
            if (list != null && list.size() > 0) {
                int listSize = list.size();
                String[] arr = new String[listSize];
                for (int i = 0; i < listSize; i++) {
                    UploadImageResult r = list.get(i);
                    arr[i] = r.url;
                }
                return arr;
            } else {
                return new String[0];
            }
        }

        /**
         * Merges position by position, and curr wins unless its entry is blank after trimming. For
         * example, prev {a,b} and curr {x," "} give {x,b}. If either array is null or the lengths
         * differ, prev itself is returned, not a copy.
         */
        public static String[] merge(String[] prev, String[] curr) {
            if (prev != null && curr != null) {
                if (prev.length != curr.length) {
                    return prev;
                } else {
                    String[] jar = new String[prev.length];
                    for (int i = 0; i < prev.length; i++) {
                        if (TextUtil.isNullOrEmptyWithTrim(curr[i])) {
                            jar[i] = prev[i];
                        } else {
                            jar[i] = curr[i];
                        }
                    }
                    return jar;
                }
            } else {
                return prev;
            }
        }

    }

    public interface IBatchUploadImageCallback {
        /**
         * Used both as each failed result's errorcode and as the code passed to onError.
         */
        int UPLOAD_FAIL = 1000;

        void onError(int errorcode, UploadImageResult[] result);

        void onComplete(String[] srcPaths, String[] urls);
    }

    public static Action uploadImage(final String[] paths,
                                     final IBatchUploadImageCallback callback) {
        return uploadImage(paths, callback, true);
    }

    /**
     * With stopWhenFail false, failures are recorded and the batch keeps going, and onError still
     * fires at the end if any result failed. A null callback returns null and does nothing. Empty
     * or null paths call onComplete with two empty arrays and return null.
     */
    public static Action uploadImage(final String[] paths, final IBatchUploadImageCallback callback,
                                     final boolean stopWhenFail) {
        if (callback == null) return null;
        if (paths == null || paths.length == 0) {
            callback.onComplete(new String[0], new String[0]);
            return null;
        }
        final Queue<String> queue = new ArrayDeque<>(Arrays.asList(paths));
        // Maps a local path to its uploaded URL, so a path repeated in the batch is uploaded only
        // once.
        final Map<String, String> filter = new HashMap<>();
        final List<UploadImageResult> results = new LinkedList<>();
        final Action action = new Action() {
            @Override
            protected boolean hasNext() {
                // Stops stepping once the queue is drained or there is a result for every entry in
                // paths.
                return !queue.isEmpty()
                        && results.size() < paths.length;
            }

            @Override
            protected void onNext() {
                final String path = queue.poll();
                Log.w(TAG, "uploadImage onNext, url=", path, " already size=", results.size());
                // A null entry in paths adds no result and moves straight to the next step.
                if (path == null) {
                    next();
                    return;
                }
                // This upload callback shadows the outer batch callback of the same name. The
                // batch callback is only reached in onComplete.
                final IPostApprovalImageCallback callback = new IPostApprovalImageCallback() {
                    @Override
                    public void onResult(boolean isOk, String responseUrl, String localUrl, String md5) {
                        int errcode = isOk ? 0 : IBatchUploadImageCallback.UPLOAD_FAIL;
                        Log.w(TAG, "uploadImage callback errorcode=", errcode, " url=", responseUrl);
                        // Only a successful upload with a non-empty URL is cached for reuse.
                        if (errcode == 0 && !TextUtil.isNullOrEmptyWithoutTrim(responseUrl)) {
                            filter.put(path, responseUrl);
                        }
                        UploadImageResult result = new UploadImageResult();
                        result.path = path;
                        result.errorcode = errcode;
                        result.url = responseUrl;
                        results.add(result);
                        // Calls onComplete() directly after kill(), so the batch callback fires
                        // with the results collected so far, and the failing result is last.
                        if (errcode != 0 && stopWhenFail) {
                            Log.w(TAG, "uploadImage onError errorcode=", errcode, " url=", responseUrl);
                            kill();
                            onComplete();
                        } else {
                            next();
                        }
                    }
                };
                // An "http" path is reported as a success right away, inside this step, with the
                // path itself as the URL.
                if (path.startsWith("http")) {
                    callback.onResult(true, path, path, "");
                } else {
                    final String url = filter.get(path);
                    // A cache hit is also reported right away, inside this step.
                    if (url != null) {
                        callback.onResult(true, url, path, "");
                        return;
                    }
                    // Sends the file bytes along with the path encoded in the platform's default
                    // charset. The result arrives later through the callback above.
                    byte[] data = FileUtil.readFile(path);
                    WorkflowApplyService.getService().
                            PostApprovalImage(data, path.getBytes(), callback);
                }
            }

            @Override
            protected void onComplete() {
                Log.w(TAG, "uploadImage onComplete");
                // Any failed result sends all results to onError. Otherwise the original paths go
                // with the URLs in result order.
                final int errorcode = UploadImageResult.getFirstErrorCode(results);
                if (errorcode != 0) {
                    callback.onError(IBatchUploadImageCallback.UPLOAD_FAIL,
                            results.toArray(new UploadImageResult[results.size()]));
                } else {
                    callback.onComplete(paths, UploadImageResult.toArray(results));
                }
            }
        };
        // Running starts before the Action is returned. Paths that resolve without an upload may
        // complete the whole batch before this method returns.
        action.run();
        return action;
    }

}
