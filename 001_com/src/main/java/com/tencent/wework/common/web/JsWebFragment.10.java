package com.tencent.wework.common.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.proxy.ProxyNative;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.model.RecordEngine;
import com.tencent.wework.common.utils.ClickFilter;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.views.floatwindow.FloatIconLayout;
import com.tencent.wework.common.views.floatwindow.FloatPetalViewInfo;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.multiWindows.MultiWindowsEvent;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.OpenApiReportUtil;
import com.tencent.weworklocal.foundation.callback.IGetApprovalSessionCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.wwl.jsfunext.api.ExtUIFragmentLifecycleCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsWebFragment extends SuperFragment implements
		View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener  {

	private ProxyNative.ProxyResetListener mProxyResetListener;
	protected Bundle mBundle;
	protected JsApiHandler mJsApiHandler = null;
	/**
	 * Copy-on-write lets callbacks be added or removed while the lifecycle loops iterate, without
	 * ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<ExtUIFragmentLifecycleCallback> mLifecycleCallbacks = new CopyOnWriteArrayList<ExtUIFragmentLifecycleCallback>();
	private int mApplyType;
	private WebViewPermission mWebViewPermission;
	private MultiWindows.WindowExtra multiWindowExtra = null;
	protected TopBarView mTopBar = null;
	private ViewGroup mWebPageLayout = null;
	WwWebView mWebView = null;
	List<IUrlHandler> mUrlHandlers = new ArrayList<>();
	JsLoader mJsLoader = null;
	String mUrl = null;
	boolean mCloseOnBack = false;
	String mLastLookUrl = null;
	String mFailUrl;

	private static String[] TOPICS = new String[] {
		"topic_web_view_event",
		"TOPIC_STATIC_EVENT",
		"WWAPIHelper",
		"wework.verify.event",
	};

	private void loadUrl() {
		if (TextUtils.isEmpty(this.mUrl)) {
			WwLog.w("JsWebFragment.Url", "loadUrl empty url");
			setErrorPageMode(2, -12, null, null, null);
			return;
		}

		if (this.mWebView == null) {
			WwLog.e("JsWebFragment.Url", "loadUrl mWebView == null");
			setErrorPageMode(1, -1, null, null, null);
			return;
		} else {
			// Local file URLs skip the network check and load while offline.
			if (!this.mUrl.startsWith("file://") && checkNetworkError()) {
				return;
			}
		}
		// A URL saved by onSaveInstanceState wins over mUrl, so a recreated fragment returns to
		// the page last shown.
		boolean hasSavedUrl = mBundle !=null && !TextUtils.isEmpty(mBundle.getString("save_key_url"));
		String ddurl = hasSavedUrl ? mBundle.getString("save_key_url"):mUrl;
		WwLog.i("JsWebFragment.Url", "loadUrl", hasSavedUrl, mUrl,ddurl);
		if (mReqestSessionKey) {
			showLoadingCircleView(getString(R.string.js_web_auth));
			WorkflowApplyService.getService().GetApprovalSessionReq(false, new IGetApprovalSessionCallback() {
				@Override
				public void onResult(boolean succ, String key) {
					WwLog.v("JsWebFragment", "startWebActivityForWorkflow GetApprovalSessionReq succ:", succ);
					String tmpurl = ddurl;
					if (succ) {
						Uri uri = Uri.parse(tmpurl);
						Set<String> params = uri.getQueryParameterNames();
						// A URL with no query gets "?sessionkey=", one with a query gets
						// "&sessionkey=", and one that already carries sessionkey is left as is.
						if (params == null || params.isEmpty())
						{
							tmpurl += "?sessionkey="+key;
						}else if (!params.contains("sessionkey")) {
							tmpurl += "&sessionkey="+key;
						}
					}
					// tmpurl only gets a new reference through +=, so reference inequality means a
					// sessionkey was appended. On failure, or when the URL already had one,
					// mReqestSessionKey stays set and the next load requests a key again.
					if (tmpurl != ddurl){
						WwLog.v("JsWebFragment", "startWebActivityForWorkflow GetApprovalSessionReq: sessionkey appended");
						tmpurl = debugReplaceUrl(tmpurl, getDebugRegex(),getDebugReplaceString());
						// A URL restored from saved state is loaded but does not replace mUrl.
						if(!hasSavedUrl){
							mUrl = tmpurl;
						}
						mReqestSessionKey = false;
					}
					hideLoadingCircleView();
					// The callback can arrive after the view was released, so the web view is
					// checked again here.
					if (mWebView != null) {
						mWebView.loadUrl(tmpurl);
					}
				}
			});
		} else {
			if (this.mWebView != null) {
				this.mWebView.loadUrl(ddurl);
			}
			WwLog.log(Log.INFO, "JsWebFragment", "loadUrl ddurl:" + ddurl);
		}
	}

	final boolean checkNetworkError(){
		if (!NetworkUtil.isNetworkConnected())
			{
			WwLog.w("JsWebFragment.Url", "loadUrl no conn, mReqestSessionKey:", mReqestSessionKey, " mLoadingUrl:", mLoadingUrl);
			setErrorPageMode(1, -1, null, null, null);
			return true;
		}
		return false;
		}

	
	
		/**
		 * Builds a map from alternating key/value arguments: ("a",1,"b",2) gives {a=1, b=2}. An
		 * odd count gives an empty map, and pairs whose key is not a String are dropped.
		 */
		protected Map<String, Object> newParam(Object... args) {
			Map<String, Object> param = new HashMap<String, Object>();
			if (!WwUtil.isEmpty(args) && args.length % 2 == 0) {
				for (int i = 0, len = args.length / 2; i < len; ++i) {
					if (args[2 * i] instanceof String) {
						param.put(((String) args[2 * i]), args[2 * i + 1]);
					}
				}
			}

			return param;
		}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mWebView != null){
			this.mWebView.saveState(outState);
			if (mBundle!=null) {
				outState.putAll(mBundle);
			}
			if (!TextUtils.isEmpty(this.mWebView.getUrl())){
				// Written after putAll(mBundle) so the current page URL overrides any save_key_url
				// copied from mBundle. Falls back to mUrl when the view has no URL yet.
				outState.putString("save_key_url", mWebView.getUrl());
			}else{
				outState.putString("save_key_url", mUrl);
			}
			WwLog.d("JsWebFragment","onSaveInstanceState",outState.getString("save_key_url"));
		}else{
			WwLog.d("JsWebFragment","onSaveInstanceState mWebview is null");
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Saved state is merged into the arguments before super.onCreateView, so the arguments
		// already hold it, including save_key_url, when that runs.
		if (savedInstanceState !=null){
			WwLog.d("JsWebFragment","savedInstanceState is not null");
			if (args == null) {
				setArguments(savedInstanceState);
			} else {
				args.putAll(savedInstanceState);
				}
		}
		

		View contentView = super.onCreateView(inflater, container, savedInstanceState);

		// Restore and the long-click listener apply only if the web view exists once
		// super.onCreateView returns.
		if (mWebView != null && savedInstanceState != null) {
			this.mWebView.restoreState(savedInstanceState);
		}
		if (mWebView !=null){
			mWebView.setOnLongClickListener(this);
		}

		return contentView;
	}

	@Override
	public void onStop() {
		super.onStop();
		Iterator<ExtUIFragmentLifecycleCallback> it = mLifecycleCallbacks.iterator();
		while(it.hasNext()){
			ExtUIFragmentLifecycleCallback cb = it.next();
			cb.onStop();
		}
		if (isMainTabH5App()) {
			return;
		}
		// Auth type 3 pages finish whenever they stop, except main-tab pages.
		if(mAuthType == 3){
			finish();
		}
	}

	private void releaseBitmap() {
		if (mLongClickBitmap != null) {
			mLongClickBitmap.recycle();
			mLongClickBitmap = null;
		}
	}

	private void releaseWebView() {
		try {
			if (mWebView!=null) {
				// A fragment kept by JsWebFragmentManager under mFloatSavedUrl keeps its web view
				// for reuse. Otherwise the page is blanked and the clients are detached before
				// destroy, and the view leaves the layout before it is destroyed.
				if (JsWebFragmentManager.getInstance().getSavedWebFragment(mFloatSavedUrl) == null) {
					IWebPageEventListener.clear(mWebView);
					mWebView.loadUrl("about:blank");
					mWebView.setWebChromeClient(null);
					mWebView.setWebViewClient(null);
					mWebView.stopLoading();
					mWebView.getSettings().setJavaScriptEnabled(false);
					mWebView.clearHistory();
					mWebView.clearView();
					mWebView.removeAllViews();
					mWebPageLayout.removeView(mWebView);
					mWebView.destroy();
					mWebView = null;
					WwLog.i("JsWebFragment", "releaseWebView");
					}
			}

		} catch (Exception ex) {
			WwLog.e("JsWebFragment", "releaseWebView exception: " + ex);
		}
	}

	@Override
	public void onDestroyView() {
		Iterator<ExtUIFragmentLifecycleCallback> it = mLifecycleCallbacks.iterator();
		while(it.hasNext()){
			ExtUIFragmentLifecycleCallback cb = it.next();
			cb.onDestroyView();
		}
		MultiWindowsEvent.INSTANCE.unSubscribe(mJsApiHandler.toString());
		releaseBitmap();
		releaseWebView();
		
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Iterator<ExtUIFragmentLifecycleCallback> it = mLifecycleCallbacks.iterator();
		while(it.hasNext()){
			ExtUIFragmentLifecycleCallback cb = it.next();
			cb.onDestroy();
		}
		WwUtil.WEBVIEW_USER_AGENT = "";
		WwLog.d("JsWebFragment", "onDestroy");
		if(mIsStartRecordVoiceBufferInterfaceSuccess)
			RecordEngine.getInstance().stopRecord();
		// Handlers and the loader stay attached while the fragment is saved for reuse.
		if (!isFragmentSave()) {
			for (IUrlHandler handler : mUrlHandlers) {
				if (handler != null) {
					try {
						handler.detach();
					} catch (Exception e) {
						WwLog.w("JsWebFragment", "onDestroy clear err:", e);
					}
				}
			}

			mUrlHandlers.clear();

			if (mJsLoader != null) {
				mJsLoader.detach();
			}
		}

		WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

		resetProxy();
		ProxyNative.getInstance().removeProxyResetListener(mProxyResetListener);

		super.onDestroy();

		SuperActivity activity = (SuperActivity) getActivity();
		String uid = activity.mReportUid;
		// The app exit is reported only for a positive open id with a known report uid.
		if (mOpenId > 0 && !TextUtils.isEmpty(uid)) {
			OpenApiReportUtil.ReportData reportData = OpenApiReportUtil.getInstance().getReportDataByUid(uid);
			OpenApiReportUtil.ReportData data = new OpenApiReportUtil.ReportData(
					reportData.mEnterPath,
					2,
					reportData.mEnterTime,
					System.currentTimeMillis(),
					mOpenId,
					0,
					uid, true);
			OpenApiEngine.reportAppEvent(data, "", 1001, null, null);
		}

		// Puts this page's float icon back into the icon layout if it is missing, then forces a
		// redraw.
		if (mFloatSavedUrl != null) {
			FloatPetalViewInfo info = mFloatWindowUtils.getFloatPetalViewInfoByUrl(mFloatSavedUrl);
			if (info != null && !mFloatIconLayout.getCurrentData().contains(info)) {
				mFloatIconLayout.getCurrentData().add(info);
			}
			mFloatIconLayout.setForceUpdate(true);
			mFloatWindowUtils.unHideIconLayout();
			mFloatWindowUtils.updateRootLayout();
		}

	}

	private long mOpenId = 0;
	
	@Override
	public void onTopBarViewButtonClicked(View button, int buttonId) {
		switch (buttonId) {
		case 1:
			if (clickFilter.canClick()){
				updateSavedUrl();
				WwUtil.hideSoftInput(getActivity());

				if (handleFinishByMultiWindows()) {
					return;
				}

				// On a main-tab page the close button reloads the verified original URL instead of
				// closing. The current page is recorded first so that history can be cleared once
				// a different page loads.
				if (isMainTabH5App()) {
					mWebView.stopLoading();
					verifyUrlAuth(mOriginalUrl, (result) -> {
							recordCurPageUrl();
							mUrl = result;
							checkAndLoadUrl();
							});
				}
				else {
					if (isFragmentSave()){
						startRoundRectAnimation(0);
					}else	
						finish();
					}
			}else{
			WwLog.w("JsWebFragment", "onTopBarViewButtonClicked canclick false");
			}
			break;
		case 8:
			// The jump button works only for apply types above zero and hides itself after use.
			if (mApplyType > 0) {
				mUrl = mJumpUrl;
				checkAndLoadUrl();
				mTopBar.setButton(8, 0, 0, false);
			}
			break;
		case 32:
			// With auth type 3 the menu button acts as refresh.
			if (mAuthType == 3) {
				onRefresh();
			} else {
				this.onMenuClick(button);
			}
			break;
		}

	}

	int mAuthType = -1;
	boolean mLoadingUrl = false;
	private boolean mReqestSessionKey = false;
	private String mJumpUrl = null;

	private String mOriginalUrl = null;


	private FloatIconLayout mFloatIconLayout = FloatIconLayout.getInstance();
	private static FloatWindowUtils mFloatWindowUtils = FloatWindowUtils.getInstance();

	String mFloatSavedUrl = null;

	private void onOpenApp() {
		if (mBundle == null) {
			return;
		}
		long appId = mBundle.getLong("extra_open_app_id", 0);
		WwLog.d("JsWebFragment", "onOpenApp","appId",appId);
		if (appId > 0) {
			ConversationEngine.startOpenApiConversation(appId);
		}
	}

	private DropdownMenu mDropdownMenu = null;

	private void onMenuClick(View v) {
		updateFloatWindowMenu();
		if (mDropdownMenu == null) {
			mDropdownMenu = mMenuBuilder.build();
		}

		mDropdownMenu.show(v);
	}

	private void onRefresh() {

		// A plain reload is used only while loading with no URL yet. Otherwise loadUrl runs again,
		// including its network and session-key checks.
		if (this.mLoadingUrl && mWebView != null && TextUtils.isEmpty(mWebView.getUrl())){

			WwLog.i("JsWebFragment" , "onRefresh mWebView.reload()", mWebView.getUrl());
			mWebView.reload();
		}else{
			loadUrl();
		}
	}
	private boolean mIsStartRecordVoiceBufferInterfaceSuccess;

	@Override
	public boolean handleBackKeyClicked() {
		WwLog.i("JsWebFragment", "handleBackKeyClicked start...");
		// When the page may call historyBack, back is handed to the page as an onHistoryBack
		// event. In multi-window mode this always happens; otherwise only when the web view can
		// step back, the page is not the start URL (unless private permission applies), and the
		// fragment is not saved.
		if (mJsApiHandler != null && mWebViewPermission.getJsPerm().canJsCall("historyBack")) {
			if (multiWindowExtra != null && mWebViewPermission.getJsPerm().canJsCall("onHistoryBack")) {
				mJsApiHandler.sendJsEvent("onHistoryBack", null);
				WwLog.i("JsWebFragment", "multiWindows handleBackKeyClicked sendJsEvent");
				return true;
			}

			int backStep = dumpHistoryList(mWebView, -1);

			WwLog.i("JsWebFragment", "handleBackKeyClicked backStep", backStep);
			if (!mCloseOnBack && mWebView.canGoBackOrForward(backStep)
					&& (hasPrivatePermission() || !mWebView.getUrl().equals(mUrl)) && !isFragmentSave()) {
				mJsApiHandler.sendJsEvent("onHistoryBack", null);
				WwLog.i("JsWebFragment", "handleBackKeyClicked sendJsEvent");
				return true;
			}
		}

		boolean handled = onBack(1);

		WwLog.i("JsWebFragment", "handleBackKeyClicked", "ret", handled);
		return handled;
	}

	public boolean onBack(int pageCount) {
		if (isFragmentSave()){
			if (mFloatWindowUtils.getFragmentMemoryByUrl(mLastLookUrl) != null){
				startRoundRectAnimation(0);
				return true;
			}
		}

		
		boolean handled = false;
		// The sign of pageCount is ignored: onBack(2) and onBack(-2) both step back two entries.
		int backStep = -Math.abs(pageCount);

		backStep = dumpHistoryList(mWebView, backStep);

		boolean canBack = mWebView.canGoBackOrForward(backStep);
		WwLog.i("JsWebFragment", "onBack", "backStep:", backStep, "canGoBack:", canBack,
				"mCloseOnBack:", mCloseOnBack, "isMainTabH5App", isMainTabH5App());
		IWebPageEventListener.PageChange(mWebView);
		// A main-tab page never finishes here; it returns false when there is no history to go
		// back to.
		if (isMainTabH5App()) {
			if (canBack) {
				mWebView.goBackOrForward(backStep);
				WwLog.i("JsWebFragment", "onBack, webView go back");
				handled = true;
			}
			else {
				WwLog.i("JsWebFragment", "onBack, nothing");
			}
		}
		else {
			if (!mCloseOnBack && canBack) {
				mWebView.goBackOrForward(backStep);
				WwLog.i("JsWebFragment", "onBack, webView go back");
				handled = true;
			}
			else {

				// do/while(false) lets break skip finishing when multi-window handling took over.
				do {
					if (handleFinishByMultiWindows()) {
						handled = true;
						break;
			}
					if (isFragmentSave()){
						updateSavedUrl();
						startRoundRectAnimation(0);
					}else{
						finish();
					}
					if(mFloatSavedUrl != null){
						FloatPetalViewInfo info = mFloatWindowUtils.getFloatPetalViewInfoByUrl(mFloatSavedUrl);
						if (info != null && !mFloatIconLayout.getCurrentData().contains(info)){
							mFloatIconLayout.getCurrentData().add(info);
						}
						mFloatIconLayout.setForceUpdate(true);
						mFloatWindowUtils.setItemView(mFloatIconLayout.getCurrentData());
					}
					WwLog.i("JsWebFragment", "onBack, finish activity");
					handled = true;
		} while (false);
			}
		}

		return handled;
	}

	/**
	 * Logs the whole back-forward list and returns the step to use. If the target entry is the
	 * continue-visit confirmation page, the step grows by one more so that page is skipped. For
	 * example, with current index 3 and step -1, the target is index 2; if index 2 is that page,
	 * -2 is returned and index 1 is reached. A null web view or list returns the step unchanged.
	 */
	private int dumpHistoryList(final com.tencent.smtt.sdk.WebView webView, int backStep) {

		if (webView == null) {
			return backStep;
		}

		WebBackForwardList backForwardList = webView.copyBackForwardList();
		if (backForwardList != null) {

			int index1 = backForwardList.getCurrentIndex(); // 现在所在的页面的index
			int index2 = index1 + backStep; // 目标页面的index

			final int size = backForwardList.getSize(); // 历史纪录列表长度

			for (int i = 0; i != size; ++i) {
				WebHistoryItem item = backForwardList.getItemAtIndex(i);
				if (item == null) {
					WwLog.i("JsWebFragment", String.format("History#%1$d: null url", i));
				} else {
					WwLog.i("JsWebFragment", String.format("History#%1$d: %2$s - %3$s", i, item.getTitle(), item.getUrl()));
					if (i == index1) {
						WwLog.i("JsWebFragment", String.format("History#%1$d: [current] %2$s", i, item.getUrl()));
					}
					if (i == index2) {
						WwLog.i("JsWebFragment", String.format("History#%1$d: [target] %2$s", i, item.getUrl()));

						// 目标页为继续访问确认页时，多退一步跳过它
						if (backStep < 0 && item.getUrl() != null) {
							String curUrl1 = "/wwopen/uriconfirm?err_type=continue_visit";

							if (item.getUrl().contains(curUrl1)) {
								--backStep;
							}
						}
					}
				}
			}

		}

		return backStep;
	}


	
	final  void updateErrorPageView(int errCode, String errMsg, String failingUrl) {
		WwLog.log(Log.INFO, "JsWebFragment", "updateErrorPageView, errorCode: " + errCode + ", mUrl: " + mUrl);
		// A nonzero code shows error mode 2; a zero code with no URL uses -12; otherwise the
		// normal mode 0 is set.
		if (errCode != 0) {
			setErrorPageMode(2, errCode, errMsg, failingUrl, null);
		} else if (TextUtils.isEmpty(mUrl)) {
			setErrorPageMode(2, -12, errMsg, failingUrl, null);
		} else {
			setErrorPageMode(0, errCode, errMsg, failingUrl, null);
	}
	}

	private WebViewMenuBuilder mMenuBuilder = null;
	
	private ClickFilter clickFilter;
	private Bitmap mLongClickBitmap;
	
	private String mCurPageUrl;
	private void recordCurPageUrl() {
		mCurPageUrl = mWebView.getOriginalUrl();
		if (StringUtil.isNullOrEmpty(mCurPageUrl)) {
			mCurPageUrl = mWebView.getUrl();
		}
		WwLog.d("JsWebFragment", "recordCurPageUrl:" + mCurPageUrl);
	}

	private void clearCurPageUrl() {
		mCurPageUrl = "";
		WwLog.i("JsWebFragment", "clearCurPageUrl end! ");
	}

	/**
	 * Acts once per recorded page. When the loaded URL differs from the recorded one, history is
	 * cleared and the record reset. The url argument is used when the view has no original URL.
	 */
	final void clearWebViewHistoryIfNotEqualCurPageUrl(com.tencent.smtt.sdk.WebView view, String url) {
		if (StringUtil.isNullOrEmpty(mCurPageUrl)) {
			return;
		}
		String originalUrl = view.getOriginalUrl();
		if (StringUtil.isNullOrEmpty(originalUrl)) {
			WwLog.d("JsWebFragment", "OriginalUrl is null.");
			originalUrl = url;
		}
		if (TextUtil.equalsString(originalUrl, mCurPageUrl)) {
			return;
		}
		mWebView.clearHistory();
		clearCurPageUrl();
	}

	public void refresh() {
		WwLog.i("JsWebFragment", "refresh", mFailUrl, mUrl);
		onRefresh();
		// The failed URL is cleared only after the reload has been started.
		mFailUrl = null;
	}

}
