package com.tencent.wework.common.controller.imageloader.glide.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Loads {@link GlideUrl}s over HttpURLConnection like Glide's own loader, but every connection
 * first gets the app's SSL policy ({@code IWwutil.setSSLStrategy}), so images on servers with
 * the enterprise's self-signed certificates load too.
 */
public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /** Connect and read timeout in milliseconds. */
    public static final Option<Integer> TIMEOUT =
            Option.memory("com.tencent.wework.glide.HttpGlideUrlLoader.Timeout", 2500);

    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public HttpGlideUrlLoader() {
        this(null);
    }

    public HttpGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        GlideUrl url = model;
        if (modelCache != null) {
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new HttpGlideUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500);

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
        }
    }

    /** Fetches one url, following up to five redirects. */
    static class HttpGlideUrlFetcher implements DataFetcher<InputStream> {
        private static final String TAG = "HttpGlideUrlFetcher";
        private static final int MAX_REDIRECTS = 5;

        private final GlideUrl glideUrl;
        private final int timeout;
        private HttpURLConnection urlConnection;
        private InputStream stream;
        private volatile boolean isCancelled;

        HttpGlideUrlFetcher(GlideUrl glideUrl, int timeout) {
            this.glideUrl = glideUrl;
            this.timeout = timeout;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                InputStream result = loadDataWithRedirects(glideUrl.toURL(), 0, null, glideUrl.getHeaders());
                callback.onDataReady(result);
            } catch (IOException e) {
                WwLog.d(TAG, "Failed to load data for url", e);
                callback.onLoadFailed(e);
            }
        }

        private InputStream loadDataWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers)
                throws IOException {
            if (redirects >= MAX_REDIRECTS) {
                throw new HttpException("Too many (> " + MAX_REDIRECTS + ") redirects!");
            }
            try {
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    throw new HttpException("In re-direct loop");
                }
            } catch (java.net.URISyntaxException e) {
                // Do nothing, this is best effort.
            }
            urlConnection = (HttpURLConnection) url.openConnection();
            if (WwUtil.IWWUTIL_DELEGATE != null) {
                WwUtil.IWWUTIL_DELEGATE.setSSLStrategy(urlConnection, url);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                urlConnection.addRequestProperty(header.getKey(), header.getValue());
            }
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            // Redirects are followed here so that each hop also gets the SSL policy.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.connect();
            stream = urlConnection.getInputStream();
            if (isCancelled) {
                return null;
            }
            int statusCode = urlConnection.getResponseCode();
            if (statusCode / 100 == 2) {
                String encoding = urlConnection.getContentEncoding();
                if (TextUtils.isEmpty(encoding)) {
                    int contentLength = urlConnection.getContentLength();
                    stream = ContentLengthInputStream.obtain(urlConnection.getInputStream(), contentLength);
                } else {
                    stream = urlConnection.getInputStream();
                }
                return stream;
            } else if (statusCode / 100 == 3) {
                String redirectUrlString = urlConnection.getHeaderField("Location");
                if (TextUtils.isEmpty(redirectUrlString)) {
                    throw new HttpException("Received empty or null redirect url");
                }
                URL redirectUrl = new URL(url, redirectUrlString);
                cleanup();
                return loadDataWithRedirects(redirectUrl, redirects + 1, url, headers);
            } else if (statusCode == -1) {
                throw new HttpException(statusCode);
            } else {
                throw new HttpException(urlConnection.getResponseMessage(), statusCode);
            }
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            urlConnection = null;
        }

        @Override
        public void cancel() {
            isCancelled = true;
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
