/*
 * Wraps one HTTP or HTTPS exchange per instance around HttpURLConnection. openConnection builds
 * the final URL from query parameters and sets timeouts, headers and a host check; the post and
 * getResponse methods then send a body and read the reply, either into memory or into a file. A
 * download to file registers its input and output streams in a static map keyed by URL, so the
 * static cancelDownload can close them and isDownloadingByUrl can report them. A separate
 * multipart upload writes a hand-built request over a plain or TLS socket. Callers must open the
 * connection before posting or reading, and close ends it.
 */
package com.tencent.wework.common.network;

import com.tencent.wework.common.utils.FormFile;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Default timeouts in milliseconds, used whenever openConnection is given a timeout of zero or
     * less.
     */
    private static final int CONNECT_TIMEOUT = 8000;
    private static final int READ_TIMEOUT = 16000;
    /**
     * The full request URL. openConnection appends encoded parameters to it, so after that call it
     * differs from mUrlNoParam, which keeps the URL given to the constructor.
     */
    private String mUrl = null;
    public String mUrlNoParam = null;
    /**
     * Chunk size for upload writes and download reads. READ_BUFFER_SIZE below is the staging
     * buffer for file downloads, so the file is written in blocks of up to 102400 bytes.
     */
    private final int READ_WRITE_SIZE = 512;
    private final int READ_BUFFER_SIZE = 102400;
    /**
     * Set by openConnection and cleared by close; the request and response methods all work on
     * this one connection.
     */
    HttpURLConnection mHttpURLConnection = null;

    String mSavePath = null;
    /**
     * Shared by every instance. It maps a full URL to the streams of its running file download and
     * is synchronized so each single put, get and remove is atomic across threads.
     */
    private static Map<String, HttpStream> sDownloadingMap = Collections.synchronizedMap(new HashMap<String, HttpStream>());
    private final String[] mBlackHostNameKey = new String[]{};
    /**
     * Built lazily, once, from the mBlackHostNameKey of the first instance that opens a
     * connection, and then shared; isHostNameHitBlackSet matches host names against it.
     */
    private static HashSet<String> sHostBlackKeyWords;

    /**
     * Package-private; both URL fields start equal until parameters are appended.
     */
    HttpUtil(final String url) {
        this.mUrl = url;
        this.mUrlNoParam = url;
    }

    public void openConnection() {
        openConnection(null, null, true);
    }

    public void openConnection(final Map<String, Object> params,
                               final Map<String, String> headerFieldsMap, boolean useCache) {
        openConnection(params, headerFieldsMap, 0, 0, useCache);
    }

    /**
     * Fills the set only while it is still null, so later instances never change it.
     */
    private void initHostBlackKeyWords() {
        if (HttpUtil.sHostBlackKeyWords == null) {
            HttpUtil.sHostBlackKeyWords = new HashSet<>();
            if (mBlackHostNameKey != null && mBlackHostNameKey.length > 0) {
                final String[] arr = this.mBlackHostNameKey;
                for (final String key : arr) {
                    sHostBlackKeyWords.add(key);
                }
            }
        }

    }

    /**
     * Matches by substring: a host is rejected when it contains any non-empty key, e.g. key "abc"
     * matches "x.abc.com". A null or empty host, or an empty set, never matches.
     */
    private boolean isHostNameHitBlackSet(final String hostName) {
        if (StringUtil.isNullOrEmpty(hostName)) {
            return false;
        }
        if (HttpUtil.sHostBlackKeyWords != null
                && HttpUtil.sHostBlackKeyWords.size() > 0) {
            for (final String key : HttpUtil.sHostBlackKeyWords) {
                if (!StringUtil.isNullOrEmpty(key) && hostName.contains(key)) {
                    Log.w(TAG, "isHostNameHitBlackSet", key, hostName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only prepares the request; no bytes go over the network here. A zero or negative timeout
     * selects the class default.
     */
    public void openConnection(final Map<String, Object> params,
                               final Map<String, String> headerFieldsMap, final int connectTimeout,
                               final int readTimeout, boolean useCache) {
        try {
            // The shared host keys must exist before the verifier below can consult them.
            if (HttpUtil.sHostBlackKeyWords == null) {
                initHostBlackKeyWords();
            }
            if (params != null && params.size() > 0) {
                final StringBuffer strParams = new StringBuffer();
                for (final Map.Entry<String, Object> entry : params.entrySet()) {
                    final String key = entry.getKey();
                    final Object obj = entry.getValue();
                    // Each pair is written as "&key=value" with the value URL-encoded; pairs
                    // follow the map's iteration order.
                    strParams.append("&");
                    strParams.append(key);
                    strParams.append("=");
                    // A null value throws here. The outer catch logs it, no connection is created,
                    // and mUrl stays unchanged because it is only modified after the loop.
                    final String val = obj.toString();
                    strParams.append(URLEncoder.encode(val));
                }
                if (strParams.length() > 0) {
                    String urlParams = strParams.toString();
                    if (mUrl != null && mUrl.indexOf("?") < 0) {
                        urlParams = urlParams.replaceFirst("&", "?");
                    }
                    // mUrl keeps the parameters, so a second call with parameters appends them
                    // again.
                    mUrl += urlParams;
                }
            }
            URL url = null;
            try {
                url = new URL(mUrl);
            } catch (final Exception e) {
                Log.w(TAG, mUrl, e);
            }
            // A malformed URL is logged and leaves mHttpURLConnection null, which later methods
            // treat as having no connection.
            if (url == null) {
                return;
            }
            // This only creates the connection object. The exchange starts when a body, header or
            // response is first requested.
            mHttpURLConnection = (HttpURLConnection) url.openConnection();
            Log.v(TAG, "httpUtil begin openConnection url: " + mUrl, " mHttpURLConnection: ", mHttpURLConnection);
            int cTimeout = connectTimeout > 0 ? connectTimeout : CONNECT_TIMEOUT;
            mHttpURLConnection.setConnectTimeout(cTimeout);
            int rTimeout = readTimeout > 0 ? readTimeout : READ_TIMEOUT;
            mHttpURLConnection.setReadTimeout(rTimeout);
            // Set before the caller's headers, so a "Connection" entry in headerFieldsMap replaces
            // this value.
            mHttpURLConnection.setRequestProperty("Connection", "close");
            if (headerFieldsMap != null && headerFieldsMap.size() > 0) {
                for (final Map.Entry<String, String> entry : headerFieldsMap
                        .entrySet()) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    mHttpURLConnection.setRequestProperty(key, value);
                }
            }
            // For HTTPS, the verifier below wraps the platform's default hostname check, and the
            // default socket factory is set explicitly.
            if (mHttpURLConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) mHttpURLConnection)
                        .setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(final String hostname,
                                                  final SSLSession session) {
                                // reject blacklisted hosts, otherwise apply the standard hostname check
                                return !HttpUtil.this
                                        .isHostNameHitBlackSet(hostname)
                                        && HttpsURLConnection.getDefaultHostnameVerifier()
                                        .verify(hostname, session);
                            }
                        });
                ((HttpsURLConnection) mHttpURLConnection)
                        .setSSLSocketFactory(HttpsURLConnection
                                .getDefaultSSLSocketFactory());
            }
        } catch (final Exception e) {
            // Any failure in setup is logged and not rethrown, so the method always returns
            // normally.
            Log.w(TAG, "httpUtil ", e);
        }
    }

    public String getUrl() {
        return this.mUrl;
    }

    /**
     * Returns an empty string, not null, when the key is empty or there is no connection.
     * Otherwise it returns the connection's value, which is null for an absent header.
     */
    public String getHeaderField(final String key) {
        if (!StringUtil.isNullOrEmpty(key) && mHttpURLConnection != null) {
            return mHttpURLConnection.getHeaderField(key);
        }
        return "";
    }

    /**
     * Plain upload with caching off and no progress reporting.
     */
    public void post(final byte[] data, boolean gzip) {
        post(data, gzip, false, null);
    }

    /**
     * Must follow openConnection. With a null connection the first call here throws, and the catch
     * below logs it. The body is written in READ_WRITE_SIZE chunks with a flush after each one,
     * and progressHandler sees the running byte count.
     */
    public void post(final byte[] data, boolean gzip, boolean useCache, INetworkProgress progressHandler) {
        // A null body sends nothing and leaves the connection untouched.
        if (data == null) {
            return;
        }
        OutputStream outStream = null;
        try {
            mHttpURLConnection.setDoOutput(true);
            mHttpURLConnection.setDoInput(true);
            mHttpURLConnection.setRequestMethod("POST");
            mHttpURLConnection.setUseCaches(useCache);
            // Content-Length is the size of data exactly as given. When gzip is true, only the
            // header is added, so data must already be compressed.
            mHttpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            // 设置http头为gzip
            if (gzip) {
                mHttpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            }
            outStream = mHttpURLConnection.getOutputStream();
            int sent = 0;
            int readWrite = READ_WRITE_SIZE;
            if (progressHandler != null) {
                progressHandler.onProgress(0, data.length);
            }
            while (sent < data.length) {
                // The last chunk is trimmed to what remains. For 1200 bytes the writes are 512,
                // 512 and 176, and progress reports 0, 512, 1024 and 1200 out of 1200.
                if (sent + readWrite > data.length) {
                    readWrite = data.length - sent;
                }
                outStream.write(data, sent, readWrite);
                outStream.flush();
                sent += readWrite;
                if (progressHandler != null) {
                    progressHandler.onProgress(sent, data.length);
                }
            }
            // Only non-empty uploads reach the traffic log.
            if (data.length > 0) {
                Log.d("NETFLOW", "netflow_length", data.length, "http upload data url: ", mUrl);
            }
        } catch (final Throwable e) {
            // Errors are logged and swallowed, so the method returns normally whether or not the
            // body was sent.
            Log.w(TAG, e);
        } finally {
            // Closed in finally so the stream is released even when a write fails.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    /**
     * Returns -1 when there is no connection. Returns HTTP_BAD_REQUEST (400) when asking for the
     * code throws, e.g. on a connect or read timeout. Otherwise it returns the server's code.
     * Every value other than 200 is logged.
     */
    public int getResposeCode() {
        int resposeCode = -1;
        try {
            if (mHttpURLConnection != null) {
                resposeCode = mHttpURLConnection.getResponseCode();
            }
            if (resposeCode != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "httpUtil getResposeCode: ", resposeCode, "  mHttpURLConnection: ", mHttpURLConnection, "  url: ", mUrl);
            }
        } catch (Throwable ex) {
            Log.w(TAG, "HttpUtil getResposeCode ", ex);
            resposeCode = HttpURLConnection.HTTP_BAD_REQUEST;
        }
        return resposeCode;
    }

    /**
     * Unlike getHeaderField, the key is not checked. An empty string comes back only when there is
     * no connection or the lookup throws; an absent header gives null.
     */
    public String getResponseFiledKey(String filedKey) {
        try {
            if (mHttpURLConnection != null) {
                return mHttpURLConnection.getHeaderField(filedKey);
            }
        } catch (Throwable ex) {
            Log.w(TAG, "HttpUtil getResponseFiledKey ", ex);
        }
        return "";
    }

    /**
     * Reads the whole body into memory without progress reporting.
     */
    public byte[] getResponse() {
        return getResponse(null);
    }

    /**
     * Closes the streams registered for url and drops the entry. url must equal the full mUrl,
     * parameters included, because putHttpStream stored the streams under that key. Each close has
     * its own try, so a failing input close still lets the file stream close.
     */
    public static void cancelDownload(String url) {
        try {
            if (getInputStream(url) != null) {
                getInputStream(url).close();
                Log.d(TAG, "cancelDownload is");
            }
        } catch (Throwable ex) {
            Log.w(TAG, "cancelDownload is: ", ex);
        }
        try {
            if (getFileOutputStream(url) != null) {
                getFileOutputStream(url).close();
                Log.d(TAG, "cancelDownload fileOutStream");
            }
        } catch (Throwable ex) {
            Log.w(TAG, "cancelDownload fileOutStream: ", ex);
        }
        removeHttpStream(url);
    }

    /**
     * Returns null when no download is registered for url.
     */
    private static InputStream getInputStream(String url) {
        HttpStream httpStream = sDownloadingMap.get(url);
        if (httpStream == null) {
            return null;
        }
        return httpStream.is;
    }

    /**
     * Returns null when no download is registered for url.
     */
    private static FileOutputStream getFileOutputStream(String url) {
        HttpStream httpStream = sDownloadingMap.get(url);
        if (httpStream == null) {
            return null;
        }
        return httpStream.fos;
    }

    /**
     * Stores the pair under mUrl and replaces any entry for the same URL, so only the latest
     * download per URL can be cancelled.
     */
    private void putHttpStream(InputStream is, FileOutputStream fos) {
        HttpStream httpStream = new HttpStream();
        httpStream.is = is;
        httpStream.fos = fos;
        sDownloadingMap.put(mUrl, httpStream);
    }

    private static void removeHttpStream(String url) {
        sDownloadingMap.remove(url);
    }

    /**
     * True from the moment a file download registers its streams until it finishes, fails or is
     * cancelled.
     */
    public static boolean isDownloadingByUrl(String url) {
        return sDownloadingMap.containsKey(url);
    }

    /**
     * Same download without a result callback.
     */
    public boolean getResponse(final File fileName, int fileTotalLength, INetworkProgress progressHandler) {
        return getResponse(fileName, fileTotalLength, progressHandler, null);
    }

    /**
     * Streams the response body into fileName and returns true on success. fileTotalLength is the
     * byte count already on disk: when it is above zero the file is appended to and progress
     * starts from it; otherwise the file is truncated. A given callback gets false with the cause
     * on each failure path and true on success.
     */
    public boolean getResponse(final File fileName, int fileTotalLength, INetworkProgress progressHandler, IThrowableCallbck throwableCallbck) {
        if (mHttpURLConnection == null) {
            Log.w(TAG, "getResponse file write file mHttpURLConnection == null");
            if (throwableCallbck != null) {
                throwableCallbck.onResult(false, new Throwable("getResponse file write file mHttpURLConnection == null"));
            }
            return false;
        }
        InputStream inStream = null;
        FileOutputStream fileOutStream = null;
        Throwable valueThrowable = null;
        try {
            // Creates missing parent directories and the file itself before it is opened.
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            if (fileTotalLength > 0) {
                fileOutStream = new FileOutputStream(fileName, true);
            } else {
                fileOutStream = new FileOutputStream(fileName, false);
            }
        } catch (Throwable ex) {
            valueThrowable = ex;
            Log.w(TAG, "getResponse file: ", valueThrowable);
            fileOutStream = null;
        }
        // Opening failed. The caught cause, or a new message when there is none, goes to the
        // callback.
        if (fileOutStream == null) {
            Log.w(TAG, "getResponse file fileOutStream is null");
            if (throwableCallbck != null) {
                if (valueThrowable == null) {
                    valueThrowable = new Throwable("getResponse file fileOutStream is null");
                }
                throwableCallbck.onResult(false, valueThrowable);
            }
            return false;
        }
        try {
            // Reading the header map makes the connection send the request and receive the
            // response headers before the body is read.
            Log.d(TAG, mHttpURLConnection.getHeaderFields().toString());
            // For error status codes of 400 and above, getInputStream throws, and the catch below
            // turns that into a false result.
            inStream = mHttpURLConnection.getInputStream();
            if (inStream == null) {
                if (throwableCallbck != null) {
                    throwableCallbck.onResult(false, new Throwable("mHttpURLConnection is null"));
                }
                return false;
            }
            // Registered only after both streams exist, so cancelDownload can close either one.
            putHttpStream(inStream, fileOutStream);
            int contentLength = mHttpURLConnection.getContentLength();
            // The progress total is the bytes already on disk plus Content-Length. For example,
            // 5000 plus 20000 gives 25000, and the first report is (5000, 25000). An unknown
            // length (-1) makes the total one less than the bytes already present.
            int fileSize = fileTotalLength + contentLength;
            final int readBuffer = READ_WRITE_SIZE;
            byte[] buffer = new byte[readBuffer];
            int byteRead = 0;
            int downloaded = 0;
            byte[] tmpBuffer = new byte[READ_BUFFER_SIZE];
            if (progressHandler != null) {
                progressHandler.onProgress(fileTotalLength, fileSize);
            }
            while ((byteRead = inStream.read(buffer, 0, readBuffer)) != -1) {
                // Bytes collect in tmpBuffer and go to disk only when the next read would overflow
                // it. After 200 full reads of 512 bytes the buffer holds 102400, so the 201st read
                // first flushes those bytes and is then copied to the start. Progress is reported
                // at these flushes, not on every read.
                if (downloaded + byteRead > tmpBuffer.length) {
                    if (progressHandler != null) {
                        fileTotalLength += downloaded;
                        progressHandler.onProgress(fileTotalLength, fileSize);
                    }
                    fileOutStream.write(tmpBuffer, 0, downloaded);
                    downloaded = 0;
                }
                System.arraycopy(buffer, 0, tmpBuffer, downloaded, byteRead);
                downloaded += byteRead;
            }
            // Writes whatever remains after the stream ends. The final report adds this tail
            // without updating fileTotalLength.
            if (downloaded > 0) {
                if (progressHandler != null) {
                    progressHandler.onProgress(fileTotalLength + downloaded, fileSize);
                }
                fileOutStream.write(tmpBuffer, 0, downloaded);
            }
            Log.d("NETFLOW", "netflow_length", contentLength, "HttpUtil download length :", contentLength, " url: ", mUrl);
        } catch (final Throwable e) {
            Log.w(TAG, "getResponse file ", e);
            removeHttpStream(mUrl);
            if (throwableCallbck != null) {
                throwableCallbck.onResult(false, e);
            }
            return false;
        } finally {
            Log.d(TAG, "getResponse file apk length =", fileName.length());
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Throwable ex) {
                    Log.w(TAG, ex);
                }
            }
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (Throwable ex) {
                    Log.w(TAG, ex);
                }
            }
        }
        // On success, the entry is removed only after both streams are closed. The callback
        // receives a new empty Throwable rather than null.
        removeHttpStream(mUrl);
        if (throwableCallbck != null) {
            throwableCallbck.onResult(true, new Throwable());
        }
        return true;
    }

    /**
     * Same file download as the callback overload. Failures show only as a false return and in the
     * log.
     */
    public boolean getResponse(final File fileName, int fileTotalLength, boolean appendFile, String md5, INetworkProgress progressHandler) {
        if (mHttpURLConnection == null) {
            Log.w(TAG, "getResponse file write file mHttpURLConnection == null");
            return false;
        }
        InputStream inStream = null;
        FileOutputStream fileOutStream = null;
        try {
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            // Above zero means resume: append to the existing file. Otherwise the file is
            // overwritten from the start.
            if (fileTotalLength > 0) {
                fileOutStream = new FileOutputStream(fileName, true);
            } else {
                fileOutStream = new FileOutputStream(fileName, false);
            }
        } catch (Throwable ex) {
            Log.w(TAG, "getResponse file: ", ex);
            fileOutStream = null;
        }
        if (fileOutStream == null) {
            Log.w(TAG, "getResponse file fileOutStream is null");
            return false;
        }
        try {
            Log.d(TAG, mHttpURLConnection.getHeaderFields().toString());
            inStream = mHttpURLConnection.getInputStream();
            // A null stream returns false without registering anything, and the finally still
            // closes the file stream.
            if (inStream == null) {
                return false;
            }
            putHttpStream(inStream, fileOutStream);
            int contentLength = mHttpURLConnection.getContentLength();
            // Same progress total as the callback overload, with the same staging into tmpBuffer
            // below.
            int fileSize = fileTotalLength + contentLength;
            final int readBuffer = READ_WRITE_SIZE;
            byte[] buffer = new byte[readBuffer];
            int byteRead = 0;
            int downloaded = 0;
            byte[] tmpBuffer = new byte[READ_BUFFER_SIZE];
            if (progressHandler != null) {
                progressHandler.onProgress(fileTotalLength, fileSize);
            }
            int offset = 0;
            while ((byteRead = inStream.read(buffer, 0, readBuffer)) != -1) {
                // Flushes the staged bytes before a read would overflow the buffer, and reports
                // progress at each flush.
                if (downloaded + byteRead > tmpBuffer.length) {
                    if (progressHandler != null) {
                        fileTotalLength += downloaded;
                        progressHandler.onProgress(fileTotalLength, fileSize);
                    }
                    fileOutStream.write(tmpBuffer, 0, downloaded);
                    downloaded = 0;
                }
                System.arraycopy(buffer, 0, tmpBuffer, downloaded, byteRead + offset);
                downloaded += byteRead;
            }
            if (downloaded > 0) {
                if (progressHandler != null) {
                    progressHandler.onProgress(fileTotalLength + downloaded, fileSize);
                }
                fileOutStream.write(tmpBuffer, 0, downloaded);
            }
            Log.d("NETFLOW", "netflow_length", contentLength, "HttpUtil download length :", contentLength, " url: ", mUrl);
        } catch (final Throwable e) {
            Log.w(TAG, "getResponse file ", e);
            // Drops the registry entry so isDownloadingByUrl turns false after a failure.
            removeHttpStream(mUrl);
            return false;
        } finally {
            Log.d(TAG, "getResponse file apk length =", fileName.length());
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Throwable ex) {
                    Log.w(TAG, ex);
                }
            }
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (Throwable ex) {
                    Log.w(TAG, ex);
                }
            }
        }
        removeHttpStream(mUrl);
        return true;
    }

    /**
     * Reads the body in 512-byte reads and reports the running total against Content-Length after
     * each one; that total is -1 when the server sends no length. Returns null when there is no
     * connection or a read fails, and an empty array for an empty body.
     */
    public byte[] getResponse(INetworkProgress progressHandler) {
        byte[] data = null;
        if (mHttpURLConnection == null) {
            Log.w(TAG, "getResponse mHttpURLConnection == null");
            return null;
        }
        InputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        DataOutputStream dataOutputStream = null;
        try {

            int contentLength = mHttpURLConnection.getContentLength();
            inStream = mHttpURLConnection.getInputStream();
            if (inStream == null) {
                Log.w(TAG, "httpUtil getResponse data is null");
                return null;
            }
            outStream = new ByteArrayOutputStream();
            // The DataOutputStream only forwards writes into outStream, whose bytes become the
            // result.
            dataOutputStream = new DataOutputStream(outStream);
            int lenTmp = 0;
            int len = 0;
            int readByte = 512;
            byte[] buf = new byte[readByte];
            if (progressHandler != null) {
                progressHandler.onProgress(0, contentLength);
            }
            while ((lenTmp = inStream.read(buf, 0, readByte)) != -1) {
                len += lenTmp;
                dataOutputStream.write(buf, 0, lenTmp);
                if (progressHandler != null) {
                    progressHandler.onProgress(len, contentLength);
                }
            }
            // Reached only after the stream ends, so a failure part-way leaves data null.
            data = outStream.toByteArray();

            if (data != null && data.length > 0) {
                Log.d("NETFLOW", "netflow_length", data.length, "HttpUtil download length :", data.length, " url", mUrl);
            }
        } catch (final Throwable e) {
            {
                Log.w(TAG, "getResponse: ", e);
            }
        } finally {
            try {

                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
                if (dataOutputStream != null)
                    dataOutputStream.close();
            } catch (Throwable ex) {
                {
                    Log.w(TAG, "getResponse: ", ex);
                }
            }
        }
        // Both null and empty results are logged as missing data.
        if (data == null || data.length == 0) {
            Log.w(TAG, "httpUtil getResponse data is null");
        }
        return data;
    }

    /**
     * Disconnects and clears the connection, so later response calls find null and return early. A
     * second call does nothing.
     */
    public void close() {
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
            mHttpURLConnection = null;
        }
    }

    /**
     * Uploads one file with no extra form fields.
     */
    public boolean post(FormFile file) throws Exception {
        return post(null, file);
    }

    /**
     * Wraps the single file in an array for the general multipart upload.
     */
    public boolean post(Map<String, String> params, FormFile file)
            throws Exception {
        return post(params, new FormFile[]{file});
    }

    /**
     * Sends multipart/form-data by hand over a socket instead of mHttpURLConnection, so of the
     * earlier setup only mUrl is used. The body holds every text field, then each file part, then
     * the closing boundary. Content-Length is counted first from the same pieces, so any change to
     * what is written must be mirrored in the counting code. Returns true only when the first
     * response line contains "200"; exceptions inside the try are logged and give false.
     */
    public boolean post(Map<String, String> params, FormFile[] files)
            throws Exception {
        String BOUNDARY = "---------------------------7da2137580612";
        String PREFFIX = "--", LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        int HTTP_PORT = 80;
        Socket socket = null;
        OutputStream outStream = null;
        InputStream fInStream = null;
        InputStream inStream = null;
        InputStreamReader isReader = null;
        BufferedReader bufferedReader = null;
        try {
            // Counting pass: for each file, its header bytes plus its content size plus the
            // trailing CRLF.
            int lenTotal = 0;
            for (FormFile file : files) {
                StringBuilder sbTmp = new StringBuilder();
                sbTmp.append(PREFFIX).append(BOUNDARY).append(LINEND);
                sbTmp.append("Content-Disposition: form-data;name=\"" + file.getParameterName()
                        + "\";filename=\""
                        + file.getFilname() + "\"" + LINEND);
                sbTmp.append("Content-Type: " + file.getContentType() + LINEND
                        + LINEND);
                // File part headers are counted in encoded bytes, as they are written.
                lenTotal += sbTmp.toString().getBytes().length;
                if (file.getInStream() != null) {
                    // With a stream, the size is taken from getFile().length(), so the stream and
                    // the file must hold the same number of bytes for Content-Length to match the
                    // body.
                    lenTotal += file.getFile().length();
                } else {
                    lenTotal += file.getData().length;
                }
                // LINEND.length() counts 2 characters, which equal its 2 encoded bytes.
                lenTotal += LINEND.length();
            }
            StringBuilder sbTmp = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sbTmp.append(PREFFIX).append(BOUNDARY).append(LINEND);
                    sbTmp.append("Content-Disposition: form-data; name=\""
                            + entry.getKey() + "\"" + LINEND + LINEND);
                    sbTmp.append(entry.getValue());
                    sbTmp.append(LINEND);
                }
            }
            // Adds the text-field block and the closing boundary line, both measured in the same
            // encoded bytes that are later written.
            lenTotal += sbTmp.toString().getBytes().length
                    + (PREFFIX + BOUNDARY + PREFFIX + LINEND).getBytes().length;
            URL url = new URL(mUrl);
            // Plain http uses the URL's own port, or 80 when none is given. For https the URL's own
            // port is used, or 443 when none is given.
            int port = url.getPort() > 0 ? url.getPort() : HTTP_PORT;
            if ("https".equalsIgnoreCase(url.getProtocol())) {
                port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
                SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault()
                        .createSocket(url.getHost(), port);
                socket = sslSocket;
                // The handshake runs before the check so the session carries the server's
                // certificate. A host that fails the default verifier aborts with an IOException
                // before any request bytes are sent.
                sslSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier()
                        .verify(url.getHost(), sslSocket.getSession())) {
                    throw new IOException("hostname verification failed: " + url.getHost());
                }
            } else {
                socket = new Socket(url.getHost(), port);
            }
            outStream = socket.getOutputStream();
            StringBuilder sbTmp1 = new StringBuilder();
            String strUrl = "";
            // The request target is the path followed by any query, e.g. "/upload?id=7".
            if (url.getQuery() != null) {
                strUrl += "?" + url.getQuery();
            }
            sbTmp1.append("POST ").append(url.getPath()).append(strUrl).append(" HTTP/1.1")
                    .append("\r\n");
            sbTmp1.append(
                    "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*")
                    .append("\r\n");
            sbTmp1.append("Accept-Language: zh-CN").append("\r\n");
            sbTmp1.append("Content-Type: ").append(MULTIPART_FROM_DATA).append(";")
                    .append(" boundary=").append(BOUNDARY).append("\r\n");
            sbTmp1.append("Content-Length: ").append(lenTotal).append("\r\n");
            sbTmp1.append("Connection: Keep-Alive").append("\r\n");
            // Host always carries the port, even the default one; for example, an http URL without
            // a port gives "Host: h:80".
            sbTmp1.append("Host: ").append(url.getHost()).append(":").append(port).append("\r\n");
            sbTmp1.append("\r\n");
            // Headers go out first, then the text fields built during counting, so fields come
            // before files in the body.
            outStream.write(sbTmp1.toString().getBytes());
            outStream.write(sbTmp.toString().getBytes());

            // Writing pass. It must emit exactly the file headers, contents and CRLFs counted
            // above.
            for (FormFile file : files) {
                StringBuilder sbTmp2 = new StringBuilder();
                sbTmp2.append(PREFFIX).append(BOUNDARY).append(LINEND);
                sbTmp2.append("Content-Disposition: form-data;name=\"" + file.getParameterName()
                        + "\";filename=\""
                        + file.getFilname() + "\"" + LINEND);
                sbTmp2.append("Content-Type: " + file.getContentType() + LINEND
                        + LINEND);
                outStream.write(sbTmp2.toString().getBytes());
                fInStream = file.getInStream();
                // Stream content is copied in 1 KiB blocks and the stream is closed right away.
                // Otherwise the bytes from getData are written in one call.
                if (fInStream != null) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = fInStream.read(buffer, 0, 1024)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    fInStream.close();
                    fInStream = null;
                } else {
                    outStream.write(file.getData(), 0, file.getData().length);
                }

                outStream.write(LINEND.getBytes());
            }

            // The closing boundary is the boundary with "--" on both sides, followed by CRLF.
            byte[] end_data = (PREFFIX + BOUNDARY + PREFFIX + LINEND).getBytes();

            outStream.write(end_data);
            Log.d("NETFLOW", "netflow_length", lenTotal, "http upload file url: ", mUrl);

            // Only the status line, e.g. "HTTP/1.1 200 OK", is read; the rest of the response is
            // ignored.
            inStream = socket.getInputStream();
            isReader = new InputStreamReader(inStream);
            bufferedReader = new BufferedReader(isReader);
            String strLine = bufferedReader.readLine();
            if (strLine != null && strLine.indexOf("200") != -1) {
                return true;
            } else {
                Log.w(TAG, "httpUtil post file " + strLine + " url: " + mUrl);
                return false;
            }

        } catch (Exception e) {
            Log.w(TAG, "HttpUtil post", e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "HttpUtil post", e);
                }
            }
            if (fInStream != null)
                fInStream.close();
            if (bufferedReader != null)
                bufferedReader.close();
            if (isReader != null)
                isReader.close();
            if (inStream != null)
                inStream.close();
            if (socket != null)
                socket.close();
        }
        return false;
    }

    /**
     * Holds the two streams of one file download so cancelDownload can close both.
     */
    class HttpStream {
        public InputStream is;
        public FileOutputStream fos;
    }

    /**
     * Needs a connection from openConnection. Returns the Location header of a redirect response,
     * or null when it is absent.
     */
    public String redirctUrl() {
        return mHttpURLConnection.getHeaderField("Location");
    }

    /**
     * Needs a connection from openConnection. When several Set-Cookie headers arrive,
     * HttpURLConnection.getHeaderField returns only one of them.
     */
    public String redirctCookies() {
        return mHttpURLConnection.getHeaderField("Set-Cookie");
    }

    /**
     * True only for 301, 302 and 303; 307, 308 and every other code give false.
     */
    public static boolean is3xxRedirectUrl(final int redirectCode) {
        // 302是HTTP_MOVED_TEMP, 301是HTTP_MOVED_PERM, 303是HTTP_SEE_OTHER
        return redirectCode != HttpURLConnection.HTTP_OK && (redirectCode == HttpURLConnection.HTTP_MOVED_TEMP || redirectCode == HttpURLConnection.HTTP_MOVED_PERM || redirectCode == HttpURLConnection.HTTP_SEE_OTHER);
    }

    /**
     * Receives bytes done and the expected total. For downloads the total comes from
     * Content-Length, so it is not reliable when the server omits that header.
     */
    public interface INetworkProgress {
        void onProgress(int currentProgress, int totalProgress);
    }

    /**
     * result is false with the cause on failure. On success the file download passes true with an
     * empty Throwable rather than null.
     */
    public interface IThrowableCallbck {
        void onResult(boolean result, Throwable valueThrowable);
    }
}
