/*
 * Wraps one HttpURLConnection per instance for a single URL. Callers construct it, call
 * openConnection to add query parameters, timeouts and headers, optionally post a body, then read
 * the status with getResposeCode and the body with getResponse, and finally call close. The
 * download to a file keeps its streams in static fields so that the static cancelDownload can
 * close a transfer that is running elsewhere. Multipart file upload does not use the connection:
 * it writes a raw HTTP/1.1 request over a plain or TLS socket. Most failures are logged and turned
 * into null, false, -1 or 400 rather than thrown.
 */
package com.tencent.weworklocal.common.network;

import com.tencent.wework.common.utils.FormFile;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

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
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtil {
	/**
	 * Timeouts in milliseconds, used whenever a caller passes zero or a negative value.
	 */
	private static final String TAG = "HttpUtil";
	private static final int CONNECT_TIMEOUT = 8000;
	private static final int READ_TIMEOUT = 16000;

	/**
	 * Static, so every instance shares them. getResponse(File, ...) sets them, and its finally
	 * block or cancelDownload closes them and sets them back to null.
	 */
	private static FileOutputStream fileOutStream = null;
	private static InputStream is = null;

	/**
	 * Each openConnection call with non-empty params appends to this value, so a second such call
	 * on the same instance adds the parameters again.
	 */
	private String mUrl = null;
	/**
	 * Chunk size for upload writes and for every read from the response stream.
	 */
	private final int READ_WRITE_SIZE = 512;
	/**
	 * A download collects data in this 102400-byte buffer and writes it to the file in batches.
	 */
	private final int READ_BUFFER_SIZE = 102400;

	/**
	 * Null until openConnection succeeds and again after close. post, redirctUrl and
	 * redirctCookies use it directly, so openConnection must be called first.
	 */
	HttpURLConnection mHttpURLConnection = null;
	String mSavePath = null;

	public HttpUtil(String url) {
		mUrl = WwUtil.getValidUrl(url);
	}

	public void openConnection() {
		// No parameters or headers, default timeouts and no proxy.
		openConnection(null, null, true);
	}

	/**
	 * @function:openConnection
	 * @param params
	 *            提交参数
	 * @param headers
	 * @param useCache
	 */
	public void openConnection(Map<String, Object> params,
			final Map<String, String> headers, boolean useCache) {
		// Zero timeouts select CONNECT_TIMEOUT and READ_TIMEOUT below.
		openConnection(params, headers, 0, 0, useCache);
	}

	public void openConnection(Map<String, Object> params,
			final Map<String, String> headers, int connectTimeout,
			int readTimeout, boolean useCache) {
		openConnection(params, headers, connectTimeout, readTimeout, useCache,
				null);
	}

	public void openConnection(Map<String, Object> params,
			final Map<String, String> headers, int connectTimeout,
			int readTimeout, boolean useCache, final Proxy proxy) {
		try {
			// 取出参数
			String paramString = "";
			if (null != params && params.size() > 0) {
				// 取出参数
				StringBuffer sb = new StringBuffer();
				Set<Entry<String, Object>> set = params.entrySet();
				Entry<String, Object> entry = null;
				for (Iterator<Entry<String, Object>> it = set.iterator(); it
						.hasNext();) {
					entry = it.next();
					String name = entry.getKey();
					Object objValue = entry.getValue();
					sb.append('&');
					sb.append(name);
					sb.append('=');
					// A null value throws here. The outer catch logs it, and no connection is
					// opened.
					String value = objValue.toString();
					sb.append(URLEncoder.encode(value));
				}
				if (sb.length() > 0) {
					paramString = sb.toString();
					// If the URL already has a '?', the pairs keep their leading '&' and join the
					// existing query.
					if (null != mUrl && mUrl.indexOf("?") < 0) {
						paramString = paramString.replaceFirst("&", "?");
					}
					mUrl += paramString;
				}
			}
			URL url = null;
			try {
				url = new URL(mUrl);
			} catch (Exception e) {
				WwLog.w(TAG, mUrl, e);
			}

			// A malformed URL leaves mHttpURLConnection untouched, which is null on a first call.
			if (url == null) {
				return;
			}

			if (proxy == null) {
				// openConnection does not contact the server yet, so the settings below still
				// apply to the request.
				mHttpURLConnection = (HttpURLConnection) url.openConnection();
			} else {
				mHttpURLConnection = (HttpURLConnection) url
						.openConnection(proxy);
			}
			WwUtil.IWWUTIL_DELEGATE.setSSLStrategy(mHttpURLConnection, url);
			WwLog.v(TAG, "httpUtil begin openConnection url: " + mUrl,
					" mHttpURLConnection: ", mHttpURLConnection);

			if (connectTimeout <= 0) {
				connectTimeout = CONNECT_TIMEOUT;
			}
			mHttpURLConnection.setConnectTimeout(connectTimeout);
			if (readTimeout <= 0) {
				readTimeout = READ_TIMEOUT;
			}
			mHttpURLConnection.setReadTimeout(readTimeout);

			// Asks the server to close the socket after the response, so each instance serves one
			// exchange.
			mHttpURLConnection.setRequestProperty("Connection", "close");

			if (!StringUtil.isNullOrEmpty(WwUtil.WEBVIEW_USER_AGENT)) {
				// Puts the WebView agent in front of any existing value, giving "<webview agent>
				// <old agent>", or the agent plus a trailing space if none was set.
				mHttpURLConnection.setRequestProperty("User-Agent",
						WwUtil.WEBVIEW_USER_AGENT
								+ " "
								+ StringUtil.emptyIfNull(mHttpURLConnection
										.getRequestProperty("User-Agent")));
			}

			// 提交headers
			if (null != headers && headers.size() > 0) {
				// Caller headers are applied last, so they replace Connection or User-Agent values
				// set above.
				Set<String> keys = headers.keySet();
				for (Iterator<String> it = keys.iterator(); it.hasNext();) {
					String key = it.next();
					String val = headers.get(key);
					mHttpURLConnection.setRequestProperty(key, val);
				}
			}
		} catch (Exception e) {
			WwLog.w(TAG, "httpUtil ", e);
		}

	}

	/**
	 * Returns "" for an empty key or when there is no connection. Otherwise it returns the
	 * connection's value, which is null for an absent header.
	 */
	public String getHeaderField(String key) {
		String value = "";
		if (StringUtil.isNullOrEmpty(key)) {
			return value;
		}

		if (mHttpURLConnection != null) {
			value = mHttpURLConnection.getHeaderField(key);
		}
		return value;
	}

	/**
	 * No caching and no progress callback.
	 */
	public void post(byte[] postBuffer, boolean bCompress) {
		post(postBuffer, bCompress, false, null);
	}

	/**
	 * post
	 * 
	 * @param postBuffer
	 *            提交的数据
	 * @param bCompress
	 * @param useCache
	 */
	public void post(byte[] postBuffer, boolean bCompress, boolean useCache,
			INetworkProgress listener) {
		// A null buffer returns before the method is set, so the request stays the connection's
		// default GET.
		if (null == postBuffer) {
			return;
		}
		OutputStream outputStream = null;
		try {
			mHttpURLConnection.setDoOutput(true);
			mHttpURLConnection.setDoInput(true);
			mHttpURLConnection.setRequestMethod("POST");
			mHttpURLConnection.setUseCaches(useCache);

			mHttpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(postBuffer.length));

			// Only the header is added. The bytes go out as given, so the caller must pass data
			// that is already gzipped.
			if (bCompress) {
				mHttpURLConnection.setRequestProperty("Content-Encoding",
						"gzip");
			}

			outputStream = mHttpURLConnection.getOutputStream();

			if (listener != null) {
				listener.onProgress(0, postBuffer.length);
			}

			// Example: 1200 bytes are written as 512, 512 and 176, with progress (0,1200),
			// (512,1200), (1024,1200), (1200,1200). Each chunk is flushed.
			int total = 0;
			int size = READ_WRITE_SIZE;

			while (total < postBuffer.length) {
				if (total + size > postBuffer.length) {
					size = postBuffer.length - total;
				}

				outputStream.write(postBuffer, total, size);
				outputStream.flush();
				total += size;

				if (listener != null) {
					listener.onProgress(total, postBuffer.length);
				}
			}
			// An empty buffer skips the loop and this log.
			if (postBuffer.length > 0) {
				WwLog.d("NETFLOW", "netflow_length",
						postBuffer.length, "http upload data url: ", mUrl);
			}
		} catch (Throwable e) {
			WwLog.w(TAG, e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					WwLog.w(TAG, e);
				}
			}
		}

		return;
	}

	/**
	 * 获取responseCode
	 */
	public int getResposeCode() {
		// Stays -1 without a connection. getResponseCode sends the request if it has not been sent
		// yet.
		int op = -1;
		try {
			if (mHttpURLConnection != null) {
				op = mHttpURLConnection.getResponseCode();
			}
			// Every code other than 200 is logged, including the -1 above.
			if (op != 200) {
				WwLog.w(TAG, "httpUtil getResposeCode: ", op,
						"  mHttpURLConnection: ", mHttpURLConnection,
						"  url: ", mUrl);
			}
		} catch (Throwable e) {
			WwLog.w(TAG, "HttpUtil getResposeCode ", e);
			// Any failure while fetching the status is reported as 400.
			op = HttpURLConnection.HTTP_BAD_REQUEST; // http返回400
		}

		return op;
	}

	public byte[] getResponse() {
		return getResponse(null);
	}

	/**
	 * Closing the shared streams makes the read or write in a running getResponse(File, ...) fail,
	 * so that call returns false. It also works when nothing is downloading.
	 */
	public static void cancelDownload() {
		try {
			if (is != null) {
				is.close();
				WwLog.d(TAG, "cancelDownload is");
			}
		} catch (Throwable t) {
			WwLog.w(TAG, "cancelDownload is: ", t);
		}
		is = null;

		try {
			if (fileOutStream != null) {
				fileOutStream.close();
				WwLog.d(TAG, "cancelDownload fileOutStream");
			}
		} catch (Throwable t) {
			WwLog.w(TAG, "cancelDownload fileOutStream: ", t);
		}
		fileOutStream = null;
	}

	public boolean getResponse(File file, int byteRangeStart,
			INetworkProgress listener) {

		if (mHttpURLConnection == null) {
			WwLog.w(TAG, "getResponse file write file mHttpURLConnection == null");
			return false;
		}

		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// A positive start offset appends, to resume a partial file. Zero or a negative offset
			// truncates the file.
			if (byteRangeStart > 0) {
				fileOutStream = new FileOutputStream(file, true);
			} else {
				fileOutStream = new FileOutputStream(file, false);
			}
			WwLog.d(TAG, "getResponse", file.getPath(), byteRangeStart);
		} catch (Throwable t) {
			WwLog.w(TAG, "getResponse file: ", t);
		}

		// Null here means the file stream could not be opened above.
		if (fileOutStream == null) {
			WwLog.w(TAG, "getResponse file fileOutStream is null");
			return false;
		}

		boolean result = false;
		try {
			WwLog.d(TAG, mHttpURLConnection.getHeaderFields().toString());

			is = mHttpURLConnection.getInputStream();
			if (is == null) {
				return false;
			}

			int contentLength = mHttpURLConnection.getContentLength();
			// Progress covers the whole file. Example: resuming at 1000 with 5000 bytes remaining
			// gives total 6000. An unknown length (-1) gives byteRangeStart - 1.
			int total = contentLength + byteRangeStart;

			byte[] readBuffer = new byte[READ_WRITE_SIZE];
			byte[] bufferStream = new byte[READ_BUFFER_SIZE];
			int bytes = 0;
			// bytes collected in bufferStream but not yet written to the file
			int bufferedBytes = 0;

			if (listener != null) {
				listener.onProgress(byteRangeStart, total);
			}

			// Reads up to 512 bytes at a time. When the next read would overflow the buffer, the
			// buffered bytes are written first. Example: after 200 full reads the buffer holds
			// 102400 bytes, so the 201st read writes them before copying.
			while ((bytes = is.read(readBuffer, 0, readBuffer.length)) != -1) {
				if (bufferedBytes + bytes > bufferStream.length) {
					if (listener != null) {
						// byteRangeStart is reused as the running count of bytes already in the
						// file. Progress is reported only when a batch is written, just before the
						// write.
						byteRangeStart += bufferedBytes;
						listener.onProgress(byteRangeStart, total);
					}
					fileOutStream.write(bufferStream, 0, bufferedBytes);
					WwLog.d(TAG, "getResponse fileOutStream.write ",
							bufferedBytes);
					bufferedBytes = 0;
				}

				System.arraycopy(readBuffer, 0, bufferStream, bufferedBytes,
						bytes);
				bufferedBytes += bytes;
			}

			// Writes the last partial batch after end of stream.
			if (bufferedBytes > 0) {
				if (listener != null) {
					listener.onProgress(byteRangeStart + bufferedBytes, total);
				}
				fileOutStream.write(bufferStream, 0, bufferedBytes);
				WwLog.d(TAG, "getResponse fileOutStream.write 2",
						bufferedBytes);
			}

			result = true;

			// Logs the declared length, not the number of bytes actually read.
			WwLog.d("NETFLOW", "netflow_length",
					contentLength, "HttpUtil download length :",
					contentLength, " url: ", mUrl);

			return result;
		} catch (Throwable ex) {
			WwLog.w(TAG, "getResponse file ", ex);
			return false;
		} finally {
			// Runs on success, failure and cancellation alike, and clears both static fields
			// afterwards.
			WwLog.d(TAG, "getResponse file apk length =", file.length());
			try {
				if (is != null) {
					is.close();
				}
			} catch (Throwable t) {
				WwLog.w(TAG, t);
			}
			is = null;

			try {
				if (fileOutStream != null) {
					fileOutStream.close();
				}
			} catch (Throwable t) {
				WwLog.w(TAG, t);
			}
			fileOutStream = null;
		}
	}

	/**
	 * getResponse
	 * 
	 * @param listener
	 * @return
	 */
	public byte[] getResponse(INetworkProgress listener) {
		// Buffers the whole body in memory. Progress uses getContentLength as max, which is -1
		// when the length is unknown.
		if (mHttpURLConnection == null) {
			WwLog.w(TAG, "getResponse mHttpURLConnection == null");
			return null;
		}
		// This local stream hides the static field, so cancelDownload cannot interrupt this read.
		InputStream is = null;
		DataOutputStream dataStream = null;
		ByteArrayOutputStream bos = null;
		byte[] data = null;
		try {
			int contentLength = mHttpURLConnection.getContentLength();

			is = mHttpURLConnection.getInputStream();
			if (null != is) {
				bos = new ByteArrayOutputStream();
				dataStream = new DataOutputStream(bos);

				byte[] bs = new byte[READ_WRITE_SIZE];
				int bytes = 0;
				int total = 0;

				if (listener != null) {
					listener.onProgress(total, contentLength);
				}

				while ((bytes = is.read(bs, 0, bs.length)) != -1) {
					dataStream.write(bs, 0, bytes);
					total += bytes;
					if (listener != null) {
						listener.onProgress(total, contentLength);
					}
				}
				// An empty body gives an empty array. An exception before this line leaves data
				// null.
				data = bos.toByteArray();

				if (data != null && data.length > 0) {
					WwLog.d("NETFLOW", "netflow_length",
							data.length, "HttpUtil download length :",
							data.length, " url", mUrl);
				}
			}
		} catch (Throwable ex) {
			WwLog.w(TAG, "getResponse: ", ex);
		} finally {
			try {
				if (is != null)
					is.close();
				if (bos != null)
					bos.close();
				if (dataStream != null)
					dataStream.close();
			} catch (Throwable ex) {
				WwLog.w(TAG, "getResponse: ", ex);
			}
		}

		if (data == null || data.length == 0) {
			WwLog.w(TAG, "httpUtil getResponse data is null");
		}
		return data;
	}

	public void close() {
		if (null != mHttpURLConnection) {
			// After this, getResponse returns null or false and getResposeCode returns -1.
			mHttpURLConnection.disconnect();
			mHttpURLConnection = null;
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 * @throws Exception
	 */
	public boolean post(FormFile file) throws Exception {
		// Sends no text fields.
		return post(null, file);
	}

	/**
	 * 上传文件
	 * 
	 * @param params
	 * @param file
	 * @throws Exception
	 */
	public boolean post(Map<String, String> params, FormFile file)
			throws Exception {
		return post(params, new FormFile[] { file });
	}

	/**
	 * 上传文件
	 * 
	 * @param params
	 * @param files
	 * @throws Exception
	 */
	public boolean post(Map<String, String> params, FormFile[] files)
			throws Exception {
		// The request is built in two passes. The first sums the body size for Content-Length, and
		// the second writes the same bytes, so the part headers must be built the same way in both
		// loops.
		String BOUNDARY = "---------------------------7da2137580612"; // 数据分隔线
		Socket socket = null;
		InputStream in = null;
		InputStream fileIn = null;
		OutputStream out = null;
		InputStreamReader inr = null;
		BufferedReader bufferedReader = null;
		try {
			final byte[] endline = ("--" + BOUNDARY + "--" + "\r\n").getBytes();

			int dataLength = 0;
			for (FormFile uploadFile : files) {
				StringBuilder fileExplain = new StringBuilder();
				fileExplain.append("--");
				fileExplain.append(BOUNDARY);
				fileExplain.append("\r\n");
				fileExplain
						.append("Content-Disposition: form-data;name=\""
								+ uploadFile.getParameterName() + "\";filename=\""
								+ uploadFile.getFilname() + "\"\r\n");
				fileExplain.append("Content-Type: "
						+ uploadFile.getContentType() + "\r\n\r\n");
				dataLength += fileExplain.toString().getBytes().length;

				// For stream-backed files the size comes from getFile() while the bytes come from
				// getInStream(), so both must describe the same content.
				if (uploadFile.getInStream() != null) {
					dataLength += uploadFile.getFile().length();
				} else {
					dataLength += uploadFile.getData().length;
				}
				dataLength += "\r\n".getBytes().length;
			}

			StringBuilder textEntity = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {// 构建文本类型参数的实体数据
					textEntity.append("--");
					textEntity.append(BOUNDARY);
					textEntity.append("\r\n");
					textEntity.append("Content-Disposition: form-data; name=\""
							 + entry.getKey() + "\"\r\n\r\n");
					textEntity.append(entry.getValue());
					textEntity.append("\r\n");
				}
			}

			// Text fields are written before the files but counted here. The order does not change
			// the sum.
			dataLength += textEntity.toString().getBytes().length
					+ endline.length;

			// 创建Socket
			URL url = new URL(mUrl);
			// Plain HTTP defaults to port 80. HTTPS uses the URL's default port.
			int port = url.getPort() != -1 ? url.getPort() : 80;
			if ("https".equalsIgnoreCase(url.getProtocol())) {
				port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
				// The Host header below always includes the port, even a default one.
				socket = createTlsSocket(url.getHost(), port);
			} else {
				socket = new Socket(url.getHost(), port);
			}

			// 获得输出流
			out = socket.getOutputStream();

			String requestmethod = "";
			if (url.getQuery() != null) {
				requestmethod = "POST " + url.getPath() + "?" + url.getQuery()
						+ " HTTP/1.1\r\n";
			} else {
				requestmethod = "POST " + url.getPath() + " HTTP/1.1\r\n";
			}

			out.write(requestmethod.getBytes());
			out.write(("Accept: image/gif, image/jpeg, image/pjpeg, "
					+ "image/pjpeg, application/x-shockwave-flash, application/xaml+xml, "
					+ "application/vnd.ms-xpsdocument, application/x-ms-xbap, "
					+ "application/x-ms-application, application/vnd.ms-excel, "
					+ "application/vnd.ms-powerpoint, application/msword, */*\r\n")
							.getBytes());
			out.write("Accept-Language: zh-CN\r\n".getBytes());
			out.write(("Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n")
					.getBytes());
			out.write(("Content-Length: " + dataLength + "\r\n").getBytes());
			out.write("Connection: Keep-Alive\r\n".getBytes());
			out.write(("Host: " + url.getHost() + ":" + port + "\r\n").getBytes());
			// The empty line ends the headers. Everything after it is the body that dataLength
			// counted.
			out.write("\r\n".getBytes());
			out.write(textEntity.toString().getBytes());

			for (FormFile uploadFile : files) {
				StringBuilder fileEntity = new StringBuilder();
				fileEntity.append("--");
				fileEntity.append(BOUNDARY);
				fileEntity.append("\r\n");
				fileEntity
						.append("Content-Disposition: form-data;name=\""
								+ uploadFile.getParameterName() + "\";filename=\""
								+ uploadFile.getFilname() + "\"\r\n");
				fileEntity.append("Content-Type: "
						+ uploadFile.getContentType() + "\r\n\r\n");
				out.write(fileEntity.toString().getBytes());

				fileIn = uploadFile.getInStream();
				if (fileIn != null) {
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies the stream in 1024-byte chunks, then closes it and clears fileIn so
					// the finally block does not close it again.
					while ((len = fileIn.read(buffer, 0, 1024)) != -1) {
						out.write(buffer, 0, len);
					}
					fileIn.close();
					fileIn = null;
				} else {
					out.write(uploadFile.getData(), 0, uploadFile.getData().length);
				}

				out.write("\r\n".getBytes());
			}
			// The closing boundary ends the multipart body.
			out.write(endline);

			WwLog.d("NETFLOW", "netflow_length",
					dataLength, "http upload file url: ", mUrl);

			// 读取服务器端返回的内容
			in = socket.getInputStream();
			inr = new InputStreamReader(in);
			bufferedReader = new BufferedReader(inr);
			// Only the status line is read. The result is true when it contains "200", as in
			// "HTTP/1.1 200 OK".
			String msg = bufferedReader.readLine();
			if (msg != null && msg.indexOf("200") != -1) {
				return true;
			} else {
				WwLog.w(TAG, "httpUtil post file " + msg + " url: " + mUrl);
			}

		} catch (Exception e) {
			WwLog.w(TAG, "HttpUtil post", e);
		} finally {
			// Flushes and closes the output first, then the reader chain and the socket. Close
			// errors after the output are not caught here and reach the caller.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					WwLog.w(TAG, "HttpUtil post", e);
				}
			}

			if (fileIn != null) {
				fileIn.close();
			}

			if (bufferedReader != null) {
				bufferedReader.close();
			}

			if (inr != null) {
				inr.close();
			}

			if (in != null) {
				in.close();
			}

			if (socket != null) {
				socket.close();
			}
		}
		return false;
	}

	/**
	 * The handshake is started explicitly so the session exists. The host is then checked with the
	 * default HTTPS hostname verifier. On a mismatch the socket is closed and an
	 * SSLPeerUnverifiedException is thrown, which post's catch logs before returning false.
	 */
	private static Socket createTlsSocket(String host, int port) throws IOException {
		SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault()
				.createSocket(host, port);
		sslSocket.startHandshake();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host,
				sslSocket.getSession())) {
			sslSocket.close();
			throw new SSLPeerUnverifiedException("hostname not verified: " + host);
		}
		return sslSocket;
	}

	public String redirctUrl() {
		// Read after the response, for example when is3xxRedirectUrl is true. It needs an open
		// connection.
		return mHttpURLConnection.getHeaderField("Location");
	}

	public String redirctCookies() {
		return mHttpURLConnection.getHeaderField("Set-Cookie");
	}

	public static boolean is3xxRedirectUrl(int statusCode) {
		// True only for 301, 302 and 303. 307 and 308 are not included.
		return statusCode != HttpURLConnection.HTTP_OK
				&& (statusCode == HttpURLConnection.HTTP_MOVED_PERM
						|| statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_SEE_OTHER);
	}

	/**
	 * Both values are byte counts. max can be -1 when the server sends no length.
	 */
	public interface INetworkProgress {
		public void onProgress(int progress, int max);
	}
}
