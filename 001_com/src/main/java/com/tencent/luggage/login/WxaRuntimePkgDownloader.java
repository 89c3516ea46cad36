/*
 * Resolves and fetches the code packages for one app id and version type, then reports a
 * WxaPkgWrappingInfo through a WxaRuntimePkgDownloadCallback. downloadImpl loads attributes and
 * version info, wraps them in WxaVersionInfoAdapter and runs a three-stage pipeline.
 * CheckNeedDownloadModule picks the main and entrance module names, two DownloadTargetPkg stages
 * run in parallel to reuse or download each file, and assemblePkgInfoBundle merges their (name,
 * path) pairs. Failures from any stage reach the callback's onError. Files live under
 * files/wxapkg, and CDNPreConnector sends a throttled background request before release-type
 * downloads.
 */
package com.tencent.luggage.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.luggage.sdk.wxa_ktx.Profile;
import com.tencent.luggage.util.CronetDownloader;
import com.tencent.luggage.util.URIUtil;
import com.tencent.luggage.wxapkg.WxaRuntimeModularizingPkgRetrieverNew;
import com.tencent.luggage.wxapkg.WxaRuntimePkgDownloadCallback;
import com.tencent.luggage.wxapkg.WxaVersionInfoAdapter;
import com.tencent.mm.json.JSONFactory;
import com.tencent.mm.plugin.appbrand.WxaModelsAdapter;
import com.tencent.mm.plugin.appbrand.appcache.ConstantsAppCache;
import com.tencent.mm.plugin.appbrand.appcache.ModulePkgInfo;
import com.tencent.mm.plugin.appbrand.appcache.PkgQueryKey;
import com.tencent.mm.plugin.appbrand.appcache.WxaPkgManifestRecord;
import com.tencent.mm.plugin.appbrand.appcache.WxaPkgResolver;
import com.tencent.mm.plugin.appbrand.appcache.WxaPkgWrappingInfo;
import com.tencent.mm.plugin.appbrand.config.WxaAttributes;
import com.tencent.mm.plugin.appbrand.config.WxaAttrsContentResolver;
import com.tencent.mm.plugin.appbrand.launching.DevPkgLaunchExtInfoContentResolver;
import com.tencent.mm.plugin.appbrand.modularizing.WxaRuntimeModularizingUtils;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.mm.vending.functional.Functional;
import com.tencent.mm.vending.pipeline.ParallelsFunctional;
import com.tencent.mm.vending.pipeline.PipeableTerminal;
import com.tencent.mm.vending.pipeline.QuickAccess;
import com.tencent.mm.vending.tuple.Tuple;
import com.tencent.mm.vending.tuple.Tuple2;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.mm.vfs.VFSFileOp;
import com.tencent.threadpool.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import kotlin.jvm.functions.Function0;
import okhttp3.Request;
import okhttp3.Response;

public class WxaRuntimePkgDownloader {

	private static final String TAG = "Luggage.WxaRuntimePkgDownloader";

	/**
	 * Sentinel expected checksum: checkExistence accepts any existing file without hashing it when
	 * given this value.
	 */
	public static String MAGIC_MD5_SKIP_CHECK = "__MAGIC_MD5_SKIP_CHECK__";

	static {
		// Runs once, when the class is first loaded, before any of its static methods can run.
		WxaRuntimeModularizingPkgRetrieverNew.init();
	}

	/**
	 * Moves the whole lookup and download onto the thread pool, so the caller returns at once and
	 * learns the outcome only through the callback.
	 */
	@Deprecated
	private static void downloadForEntrance(final String appId,
											final int versionType,
											final String enterPath,
											final WxaAttributes givenAttributes,
											final WxaRuntimePkgDownloadCallback callback) {
		ThreadPool.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				downloadImpl(appId, versionType, enterPath, givenAttributes, callback);
			}
		});
	}

	/**
	 * Attributes passed in are used as they are; only a null triggers a query by app id for the
	 * versionInfo field. Each missing prerequisite ends with callback.onError before the pipeline
	 * starts, so the stages always get a valid adapter.
	 */
	private static void downloadImpl(final String appId,
									 final int versionType,
									 String path,
									 WxaAttributes attrs,
									 final WxaRuntimePkgDownloadCallback callback) {
		Log.d(TAG, "download wxa pkg, appId=%s", appId);

		if (attrs == null) {
			attrs = WxaAttrsContentResolver.instance().queryWithAppId(appId, "versionInfo");
		}

		if (attrs == null || attrs.getVersionInfo() == null) {
			Log.e(TAG, "downloadImpl, get NULL attrs appId=%s", appId);
			callback.onError(new RuntimeException("obtain attrs fail"));
			return;
		}
		WxaAttributes.WxaVersionInfo info = null;
		// Only Error subclasses are caught here and forwarded to the callback.
		try {
			 info = obtainVersionInfo(attrs, appId, versionType);
		} catch (Error e) {
			Log.printErrStackTrace(TAG, e, "obtainVersionInfo appId:%s versionType:%d manifest is null, got exception when try getwxaappinfo return", appId, versionType);
			callback.onError(e);
			return;
		}
		// Null here comes from obtainVersionInfo when a non-release type has no local manifest
		// record.
		if (info == null) {
			Log.e(TAG, "downloadImpl, obtain versionInfo fail appId=%s", appId);
			callback.onError(new RuntimeException("obtain versionInfo fail"));
			return;
		}

		final WxaVersionInfoAdapter adapter = new WxaVersionInfoAdapter(appId, versionType, info);
		if (!adapter.isValid()) {
			Log.e(TAG, "adapter is invalid return");
			callback.onError(new RuntimeException("versionInfo invalid"));
			return;
		}

		// Read once so both download stages and the final bundle use the same version number.
		final int version = adapter.getVersion();

		// Data flows as (mainName, entranceName), then ((mainName, mainPath), (entranceName,
		// entrancePath)), then the assembled info. Stages report failures by calling
		// QuickAccess.mario().interrupt with an Exception or a message, handled in onInterrupt
		// below.
		QuickAccess.pipeline()
				.$logic(CheckNeedDownloadModule(path, adapter))
				.$logic(downloadTargetPkgParallels(appId, versionType, version, info, adapter))
				.$logic(assemblePkgInfoBundle(adapter))
				.onTerminate(new PipeableTerminal.Terminate<WxaPkgWrappingInfo>() {
					@Override
					public void onTerminate(WxaPkgWrappingInfo wxaPkgWrappingInfo) {
						// A null bundle is reported as a bare IOException with no message.
						if (wxaPkgWrappingInfo == null) {
							Log.e(TAG, "wxaPkgWrappingInfo is null");
							callback.onError(new IOException());
						} else {
							callback.onSuccess(wxaPkgWrappingInfo);
						}
					}
				}).onInterrupt(new PipeableTerminal.Interrupt() {
					@Override
					public void onInterrupt(Object obj) {
						// Exceptions are forwarded unchanged; a message such as "md5 is null,
						// return" becomes a RuntimeException, and null becomes a RuntimeException
						// with a null message.
						if (obj instanceof Exception) {
							Log.e(TAG, "fail exception:%s", ((Exception) obj).getMessage());
							callback.onError((Throwable) obj);
						} else {
							String msg = obj == null ? null : obj.toString();
							callback.onError(new RuntimeException(msg));
						}
					}
				});
	}

	/**
	 * Both stages receive the same (main, entrance) pair. The first reads $1, the main name; the
	 * second reads $2, the entrance name. Their outputs keep that order in the tuple
	 * assemblePkgInfoBundle consumes.
	 */
	@NonNull
	private static ParallelsFunctional<Tuple2<Tuple2<String, String>, Tuple2<String, String>>, Tuple2<String, String>> downloadTargetPkgParallels(
			String appId,
			int versionType,
			int version,
			WxaAttributes.WxaVersionInfo info,
			WxaVersionInfoAdapter adapter) {

		return QuickAccess.parallels(new DownloadTargetPkg(appId, version, versionType, info, adapter) {
					@Override
					String getModuleName(Tuple2<String, String> bundle) {
						return bundle.$1();
					}

					@Override
					String getDownloadUrl(String appId, String moduleName, int version, String md5, int debug, boolean needs) {
						String downloadUrl = "";
						// Release types ignore moduleName. They ask for "__APP__" when
						// modularizing and an empty module name otherwise, and start a CDN
						// pre-connect first. Other types use the module name when modularizing,
						// else the resolver's latest URL for the app.
						if (ConstantsAppCache.Preconditions.isReleaseType(versionType)) {
							String formalName = needs ? "__APP__" : "";
							try {
								CDNPreConnector.startPreConnect();
								downloadUrl = WxaRuntimePkgDownloadUrl.get(appId, formalName, version, md5, versionType);
							} catch (IOException ex) {
								// The failure is only logged; the empty URL makes
								// DownloadTargetPkg.call interrupt the pipeline.
								Log.printErrStackTrace(TAG, ex, "");
							}
						} else if (needs) {
							try {
								downloadUrl = WxaRuntimePkgDownloadUrl.get(appId, moduleName, version, md5, versionType);
							} catch (IOException ex) {
								Log.printErrStackTrace(TAG, ex, "");
							}
						} else {
							downloadUrl = WxaPkgResolver.instance().getLatestDownloadURL(appId, versionType);
						}
						return downloadUrl;
					}
				},
				new DownloadTargetPkg(appId, version, versionType, info, adapter) {
					@Override
					String getModuleName(Tuple2<String, String> bundle) {
						return bundle.$2();
					}

					@Override
					String getDownloadUrl(String appId, String moduleName, int version, String md5, int debug, boolean needs) {
						String downloadUrl = "";
						try {
							// The entrance module is always addressed by its own name, whatever
							// the version type or modularizing state.
							downloadUrl = WxaRuntimePkgDownloadUrl.get(appId, moduleName, version, md5, versionType);
						} catch (IOException ex) {
							Log.printErrStackTrace(TAG, ex, "");
						}
						return downloadUrl;
					}
				}
		);
	}

	@NonNull
	private static Functional<WxaPkgWrappingInfo, Tuple2<Tuple2<String, String>, Tuple2<String, String>>> assemblePkgInfoBundle(final WxaVersionInfoAdapter adapter) {
		return new Functional<WxaPkgWrappingInfo, Tuple2<Tuple2<String, String>, Tuple2<String, String>>>() {
			@Override
			public WxaPkgWrappingInfo call(Tuple2<Tuple2<String, String>, Tuple2<String, String>> tuple2) {
				String mainPkgName = tuple2.$1().$1();
				String mainPkgPath = tuple2.$1().$2();
				String entraModName = tuple2.$2().$1();
				String entraModFilePath = tuple2.$2().$2();
				Log.i(TAG, "mainModuleName:%s mainModulePath:%s entranceModuleName:%s entranceModulePath:%s",
						mainPkgName, mainPkgPath, entraModName, entraModFilePath);

				// Fails only when both halves lack a path. An independent entrance gives ("", "")
				// for main and ("sub", path) for entrance, and it passes.
				if (Util.isNullOrNil(mainPkgPath) && Util.isNullOrNil(entraModFilePath)) {
					Log.e(TAG, "mainModulePath and entranceModulePath is null, err");
					QuickAccess.mario().interrupt(new Exception("mainModulePath and entranceModulePath is null, err"));
					return null;
				}

				// The main package file, if any, seeds the info; when obtain returns null (for
				// example with no main path), a fresh instance is used.
				WxaPkgWrappingInfo wxaPkgInfo = WxaPkgWrappingInfo.obtain(mainPkgPath);
				if (wxaPkgInfo == null) {
					wxaPkgInfo = new WxaPkgWrappingInfo();
				}
				// These four fields are overwritten regardless of what obtain read from the file.
				wxaPkgInfo.name = "__APP__";
				wxaPkgInfo.pkgVersion = adapter.getVersion();
				wxaPkgInfo.independent = true;
				wxaPkgInfo.pkgDebugType = adapter.getVersionType();
				List<WxaAttributes.WxaVersionModuleInfo> moduleList = adapter.getModuleList();
				if (moduleList != null && moduleList.size() > 0) {
					// Every listed module except "__APP__" is added. Only the one matching the
					// entrance name gets the downloaded path; the others keep what
					// createModulePkgInfoFrom set.
					for (WxaAttributes.WxaVersionModuleInfo moduleInfo : moduleList) {
						if ("__APP__".equals(moduleInfo.name)) {
							continue;
						}
						ModulePkgInfo modulePkgInfo = WxaModelsAdapter.createModulePkgInfoFrom(moduleInfo);
						wxaPkgInfo.moduleList.add(modulePkgInfo);
						if (entraModName.equals(modulePkgInfo.name)) {
							modulePkgInfo.pkgPath = entraModFilePath;
						}
					}
				}
				return wxaPkgInfo;
			}
		};
	}

	@NonNull
	private static Functional<Tuple2<String, String>, Void> CheckNeedDownloadModule(String path, final WxaVersionInfoAdapter adapter) {
		return new Functional<Tuple2<String, String>, Void>() {
			@Override
			public Tuple2<String, String> call(Void aVoid) {
				String entraModName = adapter.getEntranceModule();
				if (adapter.canUseModularizing()) {
					// Modularizing is expected to come with a module list; a null list throws
					// NullPointerException here and stops the stage.
					List<WxaAttributes.WxaVersionModuleInfo> moduleList = Objects.requireNonNull(adapter.getModuleList());
					String realPath;
					if (Util.isNullOrNil(path)) {
						realPath = "";
					} else {
						realPath = URIUtil.extractPath(path);
					}
					if (!Util.isNullOrNil(realPath)) {
						// A path that maps to a module overrides the adapter's default entrance;
						// an unmatched path keeps the default.
						WxaAttributes.WxaVersionModuleInfo versionModuleInfo = WxaRuntimeModularizingUtils.findModule(moduleList, realPath);
						if (versionModuleInfo != null) {
							entraModName = versionModuleInfo.name;
						}
					}

					if ("__APP__".equals(entraModName) || TextUtils.isEmpty(entraModName)) {
						return Tuple.make("__APP__", "");
					}
					// An entrance name missing from the list counts as not independent, so the
					// main package is fetched as well.
					boolean isIndependent = false;
					for (WxaAttributes.WxaVersionModuleInfo tmp : moduleList) {
						if (entraModName.equals(tmp.name)) {
							isIndependent = tmp.independent;
							break;
						}
					}
					if (isIndependent) {
						return Tuple.make("", entraModName);
					} else {
						return Tuple.make("__APP__", entraModName);
					}
				} else {
					return Tuple.make("__APP__", "");
				}
			}
		};
	}

	/**
	 * Release types use the attributes' version info directly. Other types build one from the dev
	 * launch ext info (module list and entrance module) plus the local manifest record's md5 and
	 * version. They return null when no record exists.
	 */
	private static WxaAttributes.WxaVersionInfo obtainVersionInfo(WxaAttributes attrs, String appId, int versionType) {
		if (ConstantsAppCache.Preconditions.isReleaseType(versionType)) {
			return attrs.getVersionInfo();
		}
		WxaAttributes.WxaVersionInfo versionInfo = new WxaAttributes.WxaVersionInfo();
		String extInfo = DevPkgLaunchExtInfoContentResolver.instance().getExtInfo(appId, versionType);
		JSONObject extJson = null;
		try {
			extJson = JSONFactory.toJSONObject(extInfo);
		} catch (Exception e) {
			// unparsable ext info is treated as absent
		}
		if (extJson != null) {
			versionInfo.moduleList = WxaAttributes.WxaVersionModuleInfo.optModuleList(extJson.optString("module_list"));
			// Modularizing is switched on only by a non-empty module list; otherwise the entrance
			// module stays unset.
			versionInfo.useModule = !Util.isNullOrNil(versionInfo.moduleList);
			versionInfo.entranceModule = versionInfo.useModule ? extJson.optString("entrance_module") : "";
		}
		// Only these columns are loaded; versionMd5 and version are the ones copied into the
		// result.
		String[] columns = {"pkgPath", "versionMd5", "version", "createTime", "startTime", "endTime"};
		WxaPkgManifestRecord record = WxaPkgResolver.instance().select_keyBy_appId_debugType(appId, versionType, columns);
		if (record == null) {
			return null;
		}
		versionInfo.versionMd5 = record.field_versionMd5;
		versionInfo.appVersion = record.field_version;
		return versionInfo;
	}

	/**
	 * Copies the source to the sink through a scratch buffer, at most 65536 bytes per read, and
	 * emits after each chunk so data reaches the sink as it arrives. It returns the total number
	 * of bytes copied. A null source is rejected up front.
	 */
	private static long sinkFastWriteAll(BufferedSink sink, BufferedSource source) throws IllegalArgumentException, IOException {
		if (source == null) {
			throw new IllegalArgumentException("source == null");
		}
		Buffer buffer = new Buffer();
		long totalBytes = 0L;
		while (true) {
			long readCount = source.read(buffer, 65536);
			if (readCount == -1L) {
				break;
			}
			sink.write(buffer, readCount);
			sink.emit();
			totalBytes += readCount;
		}
		buffer.clear();
		return totalBytes;
	}

	/**
	 * One pipeline stage that maps the (main, entrance) pair to (moduleName, localPath).
	 * Subclasses choose which half to read and how to build the URL. ("", "") means the half was
	 * skipped, and an empty path with a name means it failed.
	 */
	public abstract static class DownloadTargetPkg implements Functional<Tuple2<String, String>, Tuple2<String, String>> {
		private String mAppId;
		private int mPkgVersion;
		private int mPkgType;
		private WxaAttributes.WxaVersionInfo mVersionInfo;
		private WxaVersionInfoAdapter mAdapter;

		public DownloadTargetPkg(String mAppId, int mPkgVersion, int mPkgType, WxaAttributes.WxaVersionInfo mVersionInfo, WxaVersionInfoAdapter mAdapter) {
			this.mAppId = mAppId;
			this.mPkgVersion = mPkgVersion;
			this.mPkgType = mPkgType;
			this.mVersionInfo = mVersionInfo;
			this.mAdapter = mAdapter;
		}

		abstract String getModuleName(Tuple2<String, String> bundle);

		abstract String getDownloadUrl(String appId, String moduleName, int version, String md5, int debug, boolean needs);

		@Override
		public Tuple2<String, String> call(Tuple2<String, String> tuple) {
			Log.i(TAG, "DownloadTargetPkg.call, appId:%s, version:%d, type:%d", mAppId, mPkgVersion, mPkgType);
			String moduleName = getModuleName(tuple);

			// Skipping is not an error: no interrupt is raised here.
			if (Util.isNullOrNil(moduleName)) {
				Log.e(TAG, "DownloadTargetPkg.call, appId:%s, version:%d, type:%d needn't download module", mAppId, mPkgVersion, mPkgType);
				return Tuple.make("", "");
			}

			PkgQueryKey queryKey;
			// With modularizing the lookup key includes the module name; otherwise it is the app
			// id alone. Its toString is the manifest key.
			if (mAdapter.canUseModularizing()) {
				queryKey = new PkgQueryKey(mAppId, moduleName);
			} else {
				queryKey = new PkgQueryKey(mAppId);
			}
			WxaPkgManifestRecord pkgRecord;

			long beginTime = Util.currentTicks();
			// Release types look up the manifest by key, version and type. On a miss they refresh
			// version info from mVersionInfo and retry exactly once.
			if (ConstantsAppCache.Preconditions.isReleaseType(mPkgType)) {
				String moduleKey = queryKey.toString();
				pkgRecord = WxaPkgResolver.instance().getManifest(moduleKey, mPkgVersion, mPkgType);
				if (pkgRecord == null) {
					WxaPkgResolver.instance().flushWxaAppVersionInfoV2(mAppId, mVersionInfo, mPkgType);
					pkgRecord = WxaPkgResolver.instance().getManifest(moduleKey, mPkgVersion, mPkgType);
				}
			} else {
				pkgRecord = WxaPkgResolver.instance()
						.select_keyBy_appId_debugType(queryKey.toString(), mPkgType, "versionMd5", "downloadURL");
				// Non-release types synthesize a record on a miss, using the adapter's entrance
				// module MD5 as the expected checksum for whichever half this stage handles.
				if (pkgRecord == null) {
					Log.e(TAG, "DownloadTargetPkg.call, pkgRecord is null, with debug code key:%s, new one", queryKey);
					pkgRecord = new WxaPkgManifestRecord();
					pkgRecord.field_versionMd5 = mAdapter.getEntranceModuleMD5();
				}
			}
			Log.i(TAG, "|runProfiled| DownloadTargetPkg.call query record(%s) cost %d", queryKey.toString(), Util.currentTicks() - beginTime);

			if (pkgRecord == null) {
				Log.e(TAG, "DownloadTargetPkg.call pkgRecord is null, with key:%s, return", queryKey);
				QuickAccess.mario().interrupt("pkgRecord is null, return");
				return Tuple.make(moduleName, "");
			}

			if (Util.isNullOrNil(pkgRecord.field_versionMd5)) {
				Log.e(TAG, "DownloadTargetPkg.call get EMPTY md5 with key:%s, return", queryKey);
				QuickAccess.mario().interrupt("md5 is null, return");
				return Tuple.make(moduleName, "");
			}
			String md5 = pkgRecord.field_versionMd5;
			// A file at the derived path whose MD5 matches is reused with no network access.
			String path = getPath(mAppId, moduleName, mPkgVersion, md5, mPkgType);
			boolean exist = checkExistence(path, md5);
			if (exist) {
				return Tuple.make(moduleName, path);
			}
			try {
				String url = getDownloadUrl(mAppId, moduleName, mPkgVersion, md5, mPkgType, mAdapter.canUseModularizing());
				// Unlike the other failures, an empty URL returns ("", ""), dropping the module
				// name.
				if (Util.isNullOrNil(url)) {
					Log.e(TAG, "DownloadTargetPkg.call get EMPTY url with key:%s, return", queryKey);
					QuickAccess.mario().interrupt("downloadModule fail");
					return Tuple.make("", "");
				}
				// The download returns nothing, so the file is re-verified. A missing or
				// mismatched file becomes a "file broken" IOException, which ends in the same
				// interrupt as a download error.
				WxaRuntimePkgDownloader.downloadImpl(url, path);
				exist = checkExistence(path, md5);
				if (exist) {
					return Tuple.make(moduleName, path);
				}
				throw new IOException("file broken");
			} catch (IOException e) {
				Log.printErrStackTrace(TAG, e, "");
				QuickAccess.mario().interrupt(e);
			}
			return Tuple.make(moduleName, "");
		}
	}

	@Deprecated
	public static void downloadImpl(String urlString, String path) {
		CronetDownloader.INSTANCE.downloadSync(urlString, path);
	}

	/**
	 * True only if the file exists and either the sentinel is given or the computed MD5 equals
	 * checksumMd5. An IOException while hashing yields false. checksumMd5 must be non-null
	 * whenever the file exists.
	 */
	public static boolean checkExistence(String path, final String checksumMd5) {
		if (!VFSFileOp.fileExists(path)) {
			Log.e(TAG, "checkExistence !fileExists, path=%s", path);
			return false;
		}

		if (MAGIC_MD5_SKIP_CHECK.equals(checksumMd5)) {
			Log.e(TAG, "checkExistence skip magic, path=%s", path);
			return true;
		}

		return Objects.requireNonNull(Profile.runProfiled("checkFileMd5|" + path, new Function0<Boolean>() {
			@Override
			public Boolean invoke() {
				try {
					String realMd5 = WxaPkgWrappingInfo.getFileMD5(new VFSFile(path));
					boolean isEqual = checksumMd5.equals(realMd5);
					Log.i(TAG, "checkExistence, checked=%b, fileMd5=%s, checksumMd5=%s, path=%s", isEqual, realMd5, checksumMd5, path);
					return isEqual;
				} catch (IOException e) {
					Log.e(TAG, "checkExistence, checked=%b, fileMd5=%s, checksumMd5=%s, path=%s, exception=%s",
							false, "null", checksumMd5, path, e);
					return false;
				}
			}
		}));
	}

	/**
	 * Example: app "wx1", module "sub/pkg", version 7, md5 "abc", type 0 gives
	 * wxapkg/wx1_sub%2Fpkg_7_abc_0. An empty module name is left unencoded and gives wx1__7_abc_0.
	 */
	public static String getPath(String appId, String moduleName, int pkgVersion, String md5, int debug) {
		String encodeModuleName = !TextUtils.isEmpty(moduleName) ? URLEncoder.encode(moduleName) : moduleName;
		File file = new File(getDir(), appId + "_" + encodeModuleName + "_" + pkgVersion + "_" + md5 + "_" + debug);
		return file.getAbsolutePath();
	}

	private static String getDir() {
		return ensureDirectoryExists();
	}

	/**
	 * Called on every getPath, so the directory is recreated if it was deleted; the mkdirs result
	 * is ignored.
	 */
	private static String ensureDirectoryExists() {
		File file = new File(MMApplicationContext.getContext().getFilesDir(), "wxapkg");
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * Sends a HEAD request to a fixed CDN URL on the thread pool. At most one request runs at a
	 * time, and a new one starts only after five minutes have passed since the last one finished.
	 */
	public static class CDNPreConnector {

		private static final String HEAD_URL = "https://res.servicewechat.com/weapp/getres/keepalive.txt";
		private static final String TAG = WxaRuntimePkgDownloader.TAG + ".CDNPreConnector";

		private static final AtomicBoolean REENTRANT = new AtomicBoolean(false);
		private static final long PRE_CONNECT_INTERVAL_MIN = TimeUnit.MINUTES.toMillis(5);
		private static final AtomicLong LAST_PRE_CONNECTED_TIMESTAMP = new AtomicLong(0);

		private CDNPreConnector() {
		}

		/**
		 * Two callers can both pass the interval check, but only the one that flips REENTRANT from
		 * false starts a request.
		 */
		public static void startPreConnect() {
			// 计算当前时间距离上一次预连接的时长, 如果小于最小的预连接时间间隔, 则放弃本次预连接
			if (Util.milliSecondsToNow(LAST_PRE_CONNECTED_TIMESTAMP.get()) < PRE_CONNECT_INTERVAL_MIN) {
				return;
			}

			// 已经存在一个在执行的任务时, 不再启动新任务
			// 不需要重置, 因执行中的任务结束时会重置
			if (REENTRANT.getAndSet(true)) {
				return;
			}

			ThreadPool.INSTANCE.execute(new Runnable() {
				@Override
				public void run() {
					Response response = null;
					try {
						final Request request = new Request.Builder().url(HEAD_URL).head().build();
						// HttpClient.get() here is the class's own helper, not okhttp's; only the
						// status code is logged and the body is never read.
						response = HttpClient.get().newCall(request).execute();
						Log.i(TAG, "newCall execute, HttpStatusCode=%d", response.code());
					} catch (Exception e) {
						Log.e(TAG, "newCall execute failed by %s", e);
					} finally {
						// Runs even on failure, so a failed request also postpones the next
						// attempt by the full interval.
						Util.qualityClose(response);
						REENTRANT.set(false);
						LAST_PRE_CONNECTED_TIMESTAMP.set(Util.nowMilliSecond());
					}
				}
			}, TAG);
		}
	}

}
