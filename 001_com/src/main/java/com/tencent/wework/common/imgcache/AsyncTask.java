package com.tencent.wework.common.imgcache;

public class AsyncTask<T, V, W> {
}
