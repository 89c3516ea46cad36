package com.tencent.wework.common.imgcache;

/**
 * The platform's AsyncTask, under the name the image loader's tasks use.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
