package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.veltevio.wxwork.R;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ShareUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.web.jsapi.devKit.JsExtFuncRegister;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.weworklocal.foundation.callback.IPostApprovalImageCallback;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 内含一个WebView实例的Fragment
//
// 包括：
//
// 1.菜单注册，菜单业务逻辑
// 2.Html5侧JsApi的处理、注册
//
public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener,
		TopBarView.IOnButtonClickedListener {

	protected Activity mActivity;

	protected Bundle mBundle;
	protected Context mContext;
	private long mOpenId = 0;

	private long configAppId = 0;
	private MultiWindows.WindowExtra multiWindowExtra = null;

	private WebViewMenuBuilder mMenuBuilder = null;

	WwWebView mWebView = null;

	protected JsApiHandler mJsApiHandler = null;

	String mUrl = null;
	private AgentConfigManager mAgentConfigMgr;

	private void oauthGestureVeiryFail(int dealCode) {
		// 手势校验失败
		WwLog.log(4, "JsWebFragment",
				"GESTURE_VERIFY_URL fail: " + dealCode);
	}



	private void onJsSelectImageResult(int resultCode, Intent data) {
		// 避免外部调用崩溃
		if (null == data) {
			WwLog.w("JsWebFragment", "onJsSelectImageResult null data");
			return;
		}

		try {
			// If the saved-data bundle is absent, the exception is caught at the end and no
			// callback reaches JS. Result codes sent to JS are 0 for success, 1 for cancel and 2
			// for failure.
			String jscallbackId = data.getBundleExtra("extra_saved_data")
					.getString("extra_js_callback_id");

			// 取消操作
			if (Activity.RESULT_CANCELED == resultCode) {
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 1, null);
				return;
			}

			if (Activity.RESULT_OK == resultCode) {
				List<MediaSendData> exraDatas = (List<MediaSendData>) data
						.getSerializableExtra("album_extra_key_extra_data");
				// selectCnt counts every selected item, including those dropped below for having
				// another type or a missing file.
				final int selectCnt = null == exraDatas ? 0 : exraDatas.size();
				final ArrayList<String> imagePaths = new ArrayList<String>();
				if (null != exraDatas) {
					for (MediaSendData exraData : exraDatas) {
						String imagePath = exraData.getContentPath();
						if (exraData.getType() == 3
								&& FileUtil.isFileExist(imagePath)) {
							imagePaths.add(imagePath);
						}
					}
				}

				final int imageCnt = imagePaths.size();
				// With nothing usable, JS gets code 2 and every selected item counts as failed. No
				// upload starts and no progress dialog is shown.
				if (imageCnt < 1) {
					Map<String, Object> extraData = new HashMap<String, Object>();
					extraData.put("uploadFailCnt", selectCnt);
					mJsApiHandler.notifyJsMessageHandled(
							jscallbackId, 2,
							extraData);
					return;
				}

				// One callback is shared by every upload. reqSeqc counts results, successes and
				// failures alike, and JS is answered only once all imageCnt results have arrived.
				// succUrls and succFileIds are fixed-size lists indexed by position in imagePaths.
				IPostApprovalImageCallback callback = new IPostApprovalImageCallback() {
					int reqSeqc = 0;
					List<String> succUrls = Arrays.asList(new String[imageCnt]);
					List<String> succFileIds = Arrays
							.asList(new String[imageCnt]);

					@Override
					public void onResult(boolean success, String url,
							String localPath, String fileId) {
						WwLog.v("JsWebFragment", "onJsSelectImageResult: ", success, url,
								localPath, fileId, reqSeqc);
						// Cached copies under TEMP_IMAGE_CACHE_ROOT_PATH are deleted whether or
						// not the upload succeeded. A failed delete is ignored so the result is
						// still counted.
						if (null != localPath) {
							try {
								if (localPath.startsWith(CustomAlbumEngine.TEMP_IMAGE_CACHE_ROOT_PATH)) {
									FileUtil.deleteFile(localPath);
								}
							} catch (Exception e) {
							}
						}
						if (success) {
							// 找到上传成功的第几张图
							int idx = 0;
							for (String imagePath : imagePaths) {
								if (imagePath.equals(localPath)
										&& (succUrls.get(idx) == null && succFileIds
												.get(idx) == null)) {
									break;
								}
								idx++;
							}

							if (idx >= 0 && idx < imageCnt) {
								succUrls.set(idx, url);
								succFileIds.set(idx, fileId);
							}
						}
						reqSeqc++;
						if (reqSeqc < imageCnt) {
							return;
						}
						// 传回js
						String[] imageUrls = toUrlArray(succUrls);
						String[] fileIds = toUrlArray(succFileIds);
						WwLog.v("JsWebFragment", "onJsSelectImageResult: ",
								imageUrls.length, Arrays.toString(imageUrls),
								fileIds.length, Arrays.toString(fileIds));
						Map<String, Object> extraData = new HashMap<String, Object>();
						int code = 0;
						if (imageUrls.length > 0) {
							extraData.put("imageUrls", imageUrls);
							extraData.put("fileIds", fileIds);
							// The fail count is measured against selectCnt, not imageCnt. For
							// example, 4 selected, 1 dropped by the filter, 3 uploaded with 1
							// failing gives imageUrls of length 2 and uploadFailCnt 4 - 2 = 2.
							extraData.put("uploadFailCnt", selectCnt
									- imageUrls.length);
							code = 0;
						} else {
							extraData.put("uploadFailCnt", selectCnt);
							code = 2;
						}
						mJsApiHandler.notifyJsMessageHandled(
								jscallbackId, code, extraData);

						DialogUtil.dissmissProgress(getActivity());
					}
				};

				for (String path : imagePaths) {
					WwLog.v("JsWebFragment", "onJsSelectImageResult upload: ", path);

					// The upload key is the path's bytes in the platform default charset.
					byte[] contentKey = path.getBytes();
					byte[] imageData = FileUtil.readFile(path);
					WorkflowApplyService
							.getService()
							.PostApprovalImage(imageData, contentKey, callback);
				}
				// The progress dialog is shown after all uploads have been posted. It is dismissed
				// in the callback once the last result arrives.
				DialogUtil.showProgress(mContext, WwUtil
						.getString(R.string.album_uploading));
			} else {
				// 发回undefined
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 2, null);
			}

		} catch (Throwable e) {
			WwLog.w("JsWebFragment", "onJsSelectImageResult err: ", e);
		}
	}

	/**
	 * Keeps the input order and drops null and empty strings. An empty input gives an empty array.
	 */
	static String[] toUrlArray(List<String> urls) {
		ArrayList<String> urlAr = new ArrayList<String>();
		for (String url : urls) {
			if (!TextUtils.isEmpty(url)) {
				urlAr.add(url);
			}
		}
		return (String[]) urlAr.toArray(new String[urlAr.size()]);
	}

	protected void onJsSelectContactResult(int resultCode, Intent data) {

		// 避免外部调用崩溃
		if (null == data) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult null data");
			return;
		}

		try {
			String jscallbackId = data.getBundleExtra("select_extra_key_key_saved_data")
					.getString("extra_js_callback_id");

			// 取消操作
			if (Activity.RESULT_CANCELED == resultCode) {
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 1, null);
				return;
			}

			if (Activity.RESULT_OK == resultCode) {
				ContactItem[] selectContactItems = SelectFactory
						.getSelectedResultFromIntent(data);
				if (null != selectContactItems && selectContactItems.length > 0) {

					// Only the first selected contact is reported, and only when its mType is 1.
					// Any other result falls through to code 2.
					ContactItem selectContactItem = selectContactItems[0];
					if (null != selectContactItem
							&& 1 == selectContactItem.mType) {

						Map<String, Object> extraData = new HashMap<String, Object>();
						extraData.put("vid",
								selectContactItem.getItemId());
						extraData.put("name",
								selectContactItem.getUserMainInfo(false));
						extraData.put("imageUrl",
								selectContactItem.getContactImageUrl());

						mJsApiHandler.notifyJsMessageHandled(
								jscallbackId, 0,
								extraData);
						return;
					}

				}
			}

			// 发回undefined
			mJsApiHandler.notifyJsMessageHandled(jscallbackId,
					2, null);

		} catch (Throwable e) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult err: ", e);
		}
	}

	// 图片预览页面被关闭时回调到js
	private void onJsPreviewImageResult(int resultCode, Intent data) {
		// 避免外部调用崩溃
		if (null == data) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult null data");
			return;
		}

		try {
			String jscallbackId = data.getBundleExtra("extra_key_saved_data")
					.getString("extra_js_callback_id");

			// 取消操作
			if (Activity.RESULT_CANCELED == resultCode) {
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 1, null);
				return;
			}

			if (Activity.RESULT_OK == resultCode) {

				Map<String, Object> extraData = new HashMap<String, Object>();
				String[] imageUrls = data.getStringArrayExtra("extra_key_image_urls");
				// A missing extra is sent as an empty array, so JS always receives an array.
				extraData.put("imageUrls", imageUrls == null ? new String[0] : imageUrls);
				mJsApiHandler.notifyJsMessageHandled(
						jscallbackId, 0,
						extraData);
				return;
			}

			// 发回undefined
			mJsApiHandler.notifyJsMessageHandled(jscallbackId,
					2, null);

		} catch (Throwable e) {
			WwLog.w("JsWebFragment", "onJsSelectContactResult err: ", e);
		}
	}

	/**
	 * With no bundle, neither the menu flag nor the listener is set. Item 4000 is intercepted even
	 * when the open-app entry is hidden.
	 */
	private void initOpenAppMenu() {
		if (mBundle == null) {
			return;
		}
		long openAppId = mBundle.getLong("extra_open_app_id", 0);
		// 如果传入现跳转到的应用 openid，则显示 “在应用中打开” 菜单

		mMenuBuilder.setOpenApp(openAppId > 0);

		mMenuBuilder.addOnInterruptMenuItemClickListener(
				4000,
				new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
					@Override
					public boolean onInterruptMenuItemClick(
							WebViewMenuBuilder menuBuilder, int itemId) {
						onOpenApp();
						return true;
					}
				});
	}

	// 注册 JS API 回调
	private void initJsApi() {
		mAgentConfigMgr = new AgentConfigManager(mWebView);
		// An id of 0 means none was passed in, so the one from the page's agent config is used.
		if (mOpenId == 0) {
			mOpenId = mAgentConfigMgr.getConfigAppId();
		}

		mJsApiHandler.mConfigAppId = mOpenId;

		mJsApiHandler.setCurrentIsOfflineApp(currentIsOfflineApp());

		configAppId = mOpenId;
		WwLog.i("JsWebFragment", "configAppId: " + mJsApiHandler.mConfigAppId);
		mJsApiHandler
				.setCheckJSAPIFreqFuture(new WxJsApiCheckJSAPIFreqFuture());
		initCommJsApi();
		initMultiWindowsJsApi();
		if (hasPrivatePermission()) {
			initPrivateJsApi();
			dealSpecialMenuOperation();// 当接口注册之后处理特殊菜单
		} else {
			init3rdJsApi();
		}

		// Extension functions are registered last, in both the private and third-party branches.
		JsExtFuncRegister.INSTANCE.registerJsExtFunc((FragmentActivity)mActivity,this,mJsApiHandler);
	}

	/**
	 * A page counts as an offline app only when it was given multi-window extras.
	 */
	private boolean currentIsOfflineApp() {
		return multiWindowExtra != null;
	}

	private void initMultiWindowsJsApi() {
		// mActivity must be a FragmentActivity, otherwise this cast throws.
		FragmentActivity activity = (FragmentActivity) mActivity;
		for (I3rdJsInterface i3rdJsInterface : MultiWindows
				.getMultiWindowsJsFuncList(mJsApiHandler, activity, R.id.fragment_container)) {
			mJsApiHandler.addJsInterface(i3rdJsInterface);
		}
	}

	private void dealSpecialMenuOperation() {

        if (isLishiUrl(mUrl)) {// 判断是否是历史消息的url
            // Items 2000–2003 are overridden only for history-message URLs. Each listener returns
            // true to consume the click.
            mMenuBuilder.addOnInterruptMenuItemClickListener(2000,new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                                                                 @Override
                                                                 public boolean onInterruptMenuItemClick(
                                                                         WebViewMenuBuilder menuBuilder, int itemId) {
                                                                     onForwardMsg();//fragment层面的转发函数
                                                                     return true;
                                                                 }
                                                             }
            );

            // Items 2001 and 2002 differ only in the boolean passed to shareToWechat.
            mMenuBuilder.addOnInterruptMenuItemClickListener(2001,

                    new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {

                        @Override
                        public boolean onInterruptMenuItemClick(
                                WebViewMenuBuilder menuBuilder, int itemId) {
                            ShareUtil.shareToWechat(mContext, mUrl,
                                    getWebTitle(),
                                    getWebDescription(),
                                    getImageUrl(), null, false, null);
                            return true;
                        }
                    });

            mMenuBuilder.addOnInterruptMenuItemClickListener(2002,
                    new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {

                        @Override
                        public boolean onInterruptMenuItemClick(
                                WebViewMenuBuilder menuBuilder, int itemId) {
                            ShareUtil.shareToWechat(mContext, mUrl,
                                    getWebTitle(),
                                    getWebDescription(),
                                    getImageUrl(), null, true, null);
                            return true;
                        }
                    });


            mMenuBuilder.addOnInterruptMenuItemClickListener(2003,
                    new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {
                        @Override
                        public boolean onInterruptMenuItemClick(
                                WebViewMenuBuilder menuBuilder, int itemId) {

                            onFavorite();//菜单，收藏
                            return true;

                        }
                    });

            mMenuBuilder.addOnInterruptMenuItemClickListener(
                    3002, new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {// 注意此处回调是 3002
                        @Override
                        public boolean onInterruptMenuItemClick(WebViewMenuBuilder menuBuilder, int itemId) {
                            mMenuBuilder
                                    .performDefaultMenuItemClick(3002);
                            return true;
                        }

                    });

            mMenuBuilder.addOnInterruptMenuItemClickListener(
                    3001, new WebViewMenuBuilder.IOnInterruptMenuItemClickListener() {// 注意此处回调是3001
                        @Override
                        public boolean onInterruptMenuItemClick(WebViewMenuBuilder menuBuilder, int itemId) {
                            mMenuBuilder
                                    .performDefaultMenuItemClick(3001);
                            return true;
                        }

                    });



        }
	}

	private void initCommJsApi() {
		WwLog.d("JsWebFragment", "initCommJsApi");
	}

}
