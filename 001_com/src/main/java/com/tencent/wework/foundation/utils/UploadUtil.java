/*
 * Uploads a batch of local image paths one at a time and reports all the results at once.
 * uploadImage wraps the work in an Action: each step polls the next path, resolves it to a url
 * through a per-step callback, and records an UploadImageResult. It then either calls next() or,
 * on an error with abortIfError set, kills the action and finishes early. Uploads run in sequence
 * because the next step is scheduled only from the callback, so results stay in path order. The
 * finishing step ends in either onComplete with paths and urls, or onError with every recorded
 * result.
 */
package com.tencent.wework.foundation.utils;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.foundation.logic.DepartmentService;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UploadUtil {
    private final static String TAG = "UploadUtil";

    /**
     * UPLOAD_FAIL is the only code passed to onError here; the per-image codes are in the results
     * array.
     */
    public interface IBatchUploadImageCallback {
        int UPLOAD_FAIL = 1000;
        
        void onComplete(String[] paths, String[] urls);

        void onError(int errorCode, UploadImageResult[] results);
    }

    public static Action uploadImage(String[] paths, IBatchUploadImageCallback callback) {
        return uploadImage(paths, callback, true);
    }

    /**
     * With a null callback nothing is done. Null or empty paths complete at once with two empty
     * arrays. Both cases return null instead of an Action, so callers must handle a null return.
     */
    public static Action uploadImage(final String[] paths, final IBatchUploadImageCallback callback, final boolean abortIfError) {
        if (callback == null) {
            return null;
        }
        if (paths == null || 0 == paths.length) {
            String[] empty = new String[0];
            callback.onComplete(empty, empty);
            return null;
        }
        final Queue<String> queue = new ArrayDeque<String>(Arrays.asList(paths));
        // Maps each path to the url of its successful upload within this batch, so a repeated path
        // reuses that url without a second upload.
        final HashMap<String, String> filter = new HashMap<String, String>();
        final LinkedList<UploadImageResult> results = new LinkedList<UploadImageResult>();
        Action action = new Action() {
            @Override
            protected boolean hasNext() {
                // Stops when the queue is empty or every path already has a result.
                return !queue.isEmpty() && results.size() < paths.length;
            }

            @Override
            protected void onNext() {
                final String path = queue.poll();
                Log.w(TAG, "uploadImage onNext, url=", path, " already size=", results.size());
                if (path == null) {
                    next();
                    return;
                }
                IUploadImageCallback uploadImageCallback = new IUploadImageCallback() {
                    @Override
                    public void onResult(int errorcode, String url) {
                        Log.w(TAG, "uploadImage callback errorcode=", errorcode, " url=", url);
                        // Only code 0 with a non-empty url is cached; failed results are still
                        // recorded below.
                        if (errorcode == 0 && !TextUtil.isNullOrEmptyWithoutTrim(url)) {
                            filter.put(path, url);
                        }
                        final UploadImageResult uploadImageResult = new UploadImageResult();
                        uploadImageResult.path = path;
                        uploadImageResult.errorcode = errorcode;
                        uploadImageResult.url = url;
                        results.add(uploadImageResult);
                        // kill() stops the loop, so the task's own end branch will not run and
                        // onComplete() must be called directly; in this case results hold fewer
                        // entries than paths.
                        if(errorcode != 0 && abortIfError) {
                            Log.w(TAG, "uploadImage onError errorcode=", errorcode, " url=", url);
                            kill();
                            onComplete();
                        }
                        else {
                            next();
                        }
                    }
                };
                // A path starting with http is passed through as its own url. For example, a.jpg,
                // then an http path, then a.jpg again uploads a.jpg once, passes the second
                // through, and takes the third from the cache.
                if (path.startsWith("http")) {
                    uploadImageCallback.onResult(0, path);
                } else {
                    String s = filter.get(path);
                    if (s != null) {
                        uploadImageCallback.onResult(0, s);
                    } else {
                        DepartmentService.getDepartmentService().UploadImage(path, uploadImageCallback);
                    }
                }
            }

            @Override
            protected void onComplete() {
                Log.w(TAG, "uploadImage onComplete");
                // Any non-zero code ends in onError, even when abortIfError is false; onComplete
                // gets the original paths with urls in matching order.
                final int firstErrorCode = UploadImageResult.getFirstErrorCode(results);
                if (firstErrorCode != 0) {
                    callback.onError(IBatchUploadImageCallback.UPLOAD_FAIL, results.toArray(new UploadImageResult[results.size()]));
                } else {
                    callback.onComplete(paths, UploadImageResult.toArray(results));
                }
            }
        };
        action.run();
        return action;
    }

    public static class UploadImageResult {
        public String path;
        public int errorcode;
        public String url;

        /**
         * Returns the first non-zero code in list order, or 0 for a null, empty or all-success
         * list.
         */
        public static int getFirstErrorCode(List<UploadImageResult> results) {
            if (results != null && results.size() > 0) {
                for (UploadImageResult o : results) {
                    if (o.errorcode != 0) {
                        return o.errorcode;
                    }
                }
            } else {
                return 0;
            }
            return 0;
        }

        /**
         * Collects the urls in result order; null or empty input gives an empty array.
         */
        public static String[] toArray(List<UploadImageResult> results) {
            if (results != null && results.size() > 0) {
                final int size = results.size();
                String[] urls = new String[size];
                for (int i = 0; i < size; i++) {
                    urls[i] = results.get(i).url;
                }
                return urls;
            } else {
                return new String[0];
            }
        }
        
        /**
         * Index by index, takes the url unless TextUtil.isNullOrEmptyWithTrim flags it, else the
         * path; for example, paths {a, b} with urls {u, null} give {u, b}. Returns paths unchanged
         * when either array is null or the lengths differ.
         */
        public static String[] merge(String[] paths, String[] urls ) {
            if (paths == null || urls == null) {
                return paths;
            }
            if (paths.length != urls.length) {
                return paths;
            }
            String[] merge = new String[paths.length];
            for (int i = 0; i < paths.length; i++) {
                if (TextUtil.isNullOrEmptyWithTrim(urls[i])) {
                    merge[i] = paths[i];
                } else {
                    merge[i] = urls[i];
                }
            }
            return merge;
        }
    }

}
