/*
 * Shows a shared document during a call as a pager of page images, with an auto-hiding header and
 * footer control panel, page buttons and freehand marking. Share-doc callbacks from the SDK and
 * scene-change events go to bindData, which builds the page URL list for the adapter and refreshes
 * the page index. Page changes are recorded in the SDK and, for a document this user shares, sent
 * to ShareDocEngine. Touches on a page go through a gesture detector and onPhotoTouch, which
 * gather normalized points, build a line shape, draw it into the adapter and send it to the
 * engine. The footer's translationY is the panel's visibility state, and animation-end listeners
 * chain a shown panel into a delayed hide. bindView assigns mDocPager and the page views, so it
 * has to run before initView, which uses them.
 */
package com.tencent.wework.multitalk.controller.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TouchDelegateRelativeLayout;
import com.tencent.wework.common.views.TouchSafeViewPager;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.VoipCallFragment;
import com.tencent.wework.multitalk.controller.VoipUI;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.VoipExtra;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipSdkStub;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.view.share.IOnPhotoTouchDelegate;
import com.tencent.wework.multitalk.view.share.ShareDocPageAdapter;
import com.tencent.wework.multitalk.viewmodel.VoipCallStateViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipShareVideoViewModel;
import com.tencent.wework.sharedoc.model.IShareDocCallback;
import com.tencent.wework.sharedoc.model.ShareDocEngine;
import com.tencent.wework.sharedoc.model.shape.IShareDocShape;
import com.tencent.wework.sharedoc.model.shape.ShareDocShapeFactory;
import com.tencent.wework.sharedoc.model.shape.ShareDocUtil;
import com.tencent.wework.statistics.SS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Subclasses supply bindCtrlView, bindShareScreen, initDocEditStateStyle and updateShareVideo.
 * setEdit reads both entries of mDocEditStateResId, so they need resource ids before the edit
 * button is first toggled.
 */
abstract public class BaseShareDocFragment extends VoipCallFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, IOnPhotoTouchDelegate, ShareDocUtil.IOnShareDocOperationRunnable {
	static final String TAG = "BaseShareDocFragment";
	/**
	 * Filled lazily by getVoipSdkapi, so code goes through that accessor and not this field.
	 */
	private AbstractVoipSdkApi mySdk;
	// 文档页面列表
	private ShareDocPageAdapter mDocAdapter;
	// 文档编辑按钮
	protected ImageView mDocEditView;
	// 文档退出按钮
	protected View mDocExitView;
	// 文档页索引
	private TextView mDocPageIndexView;
	// 文档页前后翻页按钮
	private View mDocPageNext;
	private View mDocPagePrev;
	// 文档加载Loading
	private View mDocLoadingView;

	// 用户控制面板
	protected TouchDelegateRelativeLayout mHeader;
	private View mVoipTopBar;
	protected TouchDelegateRelativeLayout mFooter;
	protected TouchSafeViewPager mDocPager;
	// voipNetStat textview
	@Nullable
	private TextView mVoipNetStatView;
	// 头尾面板的触摸代理
	private TouchDelegateRelativeLayout.ITouchDelegate mTouchDelegate;

	/**
	 * Makes the first-measure auto-hide in bindView run once per fragment instance, even if the
	 * footer is measured again.
	 */
	private boolean mAuoHideOnce = false;

	// 分享视频
	protected OpenGlView shareVideoView;
	/**
	 * onDestroy removes this from VoipUI's event listeners.
	 */
	protected VoipShareVideoViewModel shareVideoViewModel;

	// 文档编辑状态对应的资源
	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_SELECT = 1;
	/**
	 * Indexed by STATE_NORMAL or STATE_SELECT; setEdit picks the icon from the matching entry.
	 */
	protected int[] mDocEditStateResId = new int[2];
	//是否编辑文档
	private boolean mIsEdit;

	static {
		// Use the same times and thresholds to detect a tap as View
		ViewConfiguration conf = ViewConfiguration.get(WwUtil.APPLICATION_CONTEXT);
		// Computed once when the class loads, from the application context. The slop is squared
		// into a long, so isConsideredTap can compare squared distances with no square root. For
		// example, a slop of 100 px gives tapSlopSquare 10000.
		tapTimeout = ViewConfiguration.getTapTimeout();
		tapSlopSquare = 1L * conf.getScaledDoubleTapSlop() * conf.getScaledDoubleTapSlop();
	}

	static final long tapTimeout;
	static final long tapSlopSquare;

	/**
	 * Determines whether the given objects are consistent with a tap gesture.
	 *
	 * @param firstDown
	 *            The first down motion event of that started the potential tap.
	 * @param secondUp
	 *            The second up (or cancel) motion event of that completed the
	 *            potential tap.
	 * @return true iff the pair of motion events is consistent with a tap
	 *         gesture.
	 */
	static boolean isConsideredTap(@Nullable MotionEvent firstDown, @Nullable MotionEvent secondUp) {
		// A missing event counts as not a tap, so onNonTapEvent treats a scroll or fling with a
		// null first event as a real move.
		if (null == firstDown || null == secondUp) {
			return false;
		}

		if (secondUp.getEventTime() - firstDown.getEventTime() > tapTimeout) {
			return false;
		}

		// Coordinates are cut to int before subtracting. Down (10.7, 20.2) and up (40.9, 60.1)
		// give deltaX -30 and deltaY -40, a squared sum of 2500, so the pair is a tap only if
		// tapSlopSquare is above 2500.
		int deltaX = (int) firstDown.getX() - (int) secondUp.getX();
		int deltaY = (int) firstDown.getY() - (int) secondUp.getY();
		return (1L * deltaX * deltaX + 1L * deltaY * deltaY < tapSlopSquare);
	}

	/**
	 * Fed every event by onPhotoTouch. Its callbacks set onSingleTapConfirmed and onScroll, which
	 * open the drawing gate there.
	 */
	GestureDetector photoGestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					Log.w(TAG, "photoGestureDetector clear");

					// Runs at the start of each touch sequence, so flags from the last stroke
					// can't open the gate for a new one.
					photoPosition = -1;
					onSingleTapConfirmed = false;
					onScroll = false;
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
						float distanceY) {
					// onScroll and onFling share onNonTapEvent, so either one can mark the gesture
					// as a drawing stroke.
					onNonTapEvent(e1, e2);
					return super.onScroll(e1, e2, distanceX, distanceY);
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						float velocityY) {
					onNonTapEvent(e1, e2);
					return super.onFling(e1, e2, velocityX, velocityY);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// Sets the other flag read by onPhotoTouch's drawing gate; onDown clears it
					// again.
					onSingleTapConfirmed = true;
					return super.onSingleTapConfirmed(e);
				}

				private void onNonTapEvent(MotionEvent e1,
						MotionEvent e2) {
					// Is set at most once per gesture. Setting nextTimetTigger to 0 makes the next
					// onPhotoTouch check now > nextTimetTigger pass, because uptime is positive,
					// so isSplit is true and the stroke goes to the engine at once.
					if (!onScroll && !isConsideredTap(e1, e2)) {
						onScroll = true;
						nextTimetTigger = 0; // 结束时立刻触发
					}
				}
			});

	/**
	 * Does nothing when the layout view model is null. bindView calls it right after binding the
	 * share-doc views.
	 */
	protected void setDocShareLayoutType(VoipUI voipUI) {
		// 设置文档共享的布局类型
		if (voipUI.layoutViewModel != null) {
			voipUI.layoutViewModel.setLayoutType(1, false);
		}
	}

	/**
	 * True when the state of the member returned by getShareVid contains flag 128, as tested by
	 * VoipCallState.containsFlag.
	 */
	protected boolean isShareVideo() {
		long shareVid = getVoipSdkapi().getShareVid();
		int state = getVoipSdkapi().getMemberState(shareVid);
		if (VoipCallState.containsFlag(state, 128)) {
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// 更新一下页面
		setPage(getVoipSdkapi().getShareDocPage());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelLock = true;
		VoipCallActivity voipCallActivity = getVoipCallActivity();
		VoipUI voipUI = null;
		if (voipCallActivity != null) {
			voipUI = voipCallActivity.getVoipUI();
		}
		if (voipUI != null) {
			voipUI.removeOnVoipEventLisnter(shareVideoViewModel);
			voipUI.callStateViewModel.removeCallStateChangeListener(mCallStateChangeListener);
		}

		// 去除事件监听
		getVoipSdkapi().removeShareDocCallback(mShareDocCallback);

		removeTouchDelegate(mHeader);
		removeTouchDelegate(mFooter);
		cancelCtrlPanelPendingAnim();
	}

	/**
	 * Accepts a null layout or a null delegate and then does nothing.
	 */
	private void removeTouchDelegate(TouchDelegateRelativeLayout layout) {
		if (layout != null && mTouchDelegate != null) {
			layout.removeTouchDelegate(mTouchDelegate);
		}
	}

	/**
	 * updatePageIndex clamps the target, so Prev on page 0 gives -1, which becomes 0. When the
	 * item really changes, setCurrentItem also triggers onPageSelected, which records the page in
	 * the SDK again.
	 */
	private void setNextPage(int offset) {
		int page = updatePageIndex(mDocPager.getCurrentItem() + offset);
		getVoipSdkapi().setShareDocPage(page);

		ShareDocEngine.getSingleInstance().switchDocPage(page);
		mDocPager.setCurrentItem(page, true);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.voip_share_doc_fragment_layout, null);
	}

	protected abstract void bindShareScreen();

	@Override
	public void initView() {
		super.initView();

		// 初始化适配器及点击接口
		mDocAdapter = new ShareDocPageAdapter();
		mDocAdapter.setOnViewTapListener(this);
		mDocPager.setAdapter(mDocAdapter);
		// 缓存三页
		mDocPager.setOffscreenPageLimit(3);

		mDocPager.setScrollSensitivity(0.1f, 0.05f);

		// 页面改变监听
		mDocPager.addOnPageChangeListener(this);

		// 设定初始页面
		bindData(getVoipSdkapi().getDocShareInfo());

		// 初始化header footer组件
		setDocPageCtrl(true, false);

		// 他人共享的文档不显示退出按钮
		ViewUtil.setViewVisibility(mDocExitView,
				getVoipSdkapi().isOtherShareDoc() ? View.GONE : View.VISIBLE);

		switchVoipToastStatViewVisiblility();

		// 是否允许翻页
		if (getVoipSdkapi().isOtherShareDoc()) {
			mDocPager.lockSwipingPages();
		}

		// Calls the activity with no null check, so it has to be attached at this point.
		getVoipCallActivity().dismissProgress();
	}

	/**
	 * SDK notices may arrive off the main thread, so the two page-list notices post bindData to
	 * the main thread. Operation notices are parsed on the calling thread, with this fragment as
	 * the IOnShareDocOperationRunnable whose draw, setPage and filter are implemented below.
	 */
	private IShareDocCallback mShareDocCallback = new VoipSdkStub.SimpleShareDocCallback() {
		/** 共享文档信息通知 **/
		@Override
		public void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo ret,
				final ProtocolContacts.DSFileInfo fileInfo, final ProtocolContacts.DSPicsInfo picsInfo,
				final int backBufferNum) {

			// checkNotifyShareDocValid comes from the base class. A notice it rejects leaves the
			// page list as it was.
			if (!checkNotifyShareDocValid(TAG, ret)) {
				return;
			}

			ThreadUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					bindData(picsInfo);
				}
			});
		}

		/** 共享文档开始通知 **/
		@Override
		public void onNotifiShareDocStartMsg(int shareId, final int creatorId, final int type,
				String title, final ProtocolContacts.DSPicsInfo picsInfo, final ProtocolContacts.ShareDocOperation[] operation) {

			ThreadUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					bindData(picsInfo);
					// The share video is refreshed only when the start notice has type 3.
					if (type == 3) {
						updateShareVideo();
					}
				}
			});

		}

		// 画笔操作
		@Override
		public void onNotifiShareDocOpsMsg(int shareId, int backBufferNum,
				ProtocolContacts.ShareDocOperation[] docOperation) {
			ShareDocUtil.parseShareDocOperation(backBufferNum, docOperation, BaseShareDocFragment.this);
			super.onNotifiShareDocOpsMsg(shareId, backBufferNum, docOperation);
		}

	};
	/**
	 * Created in bindView and removed from the call-state view model in onDestroy.
	 */
	private VoipCallStateViewModel.CallStateChangeListener mCallStateChangeListener;

	protected abstract void updateShareVideo();

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		// 添加监听数据变化
		getVoipSdkapi().addShareDocCallback(mShareDocCallback);
	}

	// 超时业务对象
	@Nullable
	private CtrlPanelPendingAnim mPendingAnim;

	@Override
	public void onVoipEvent(VoipEvent voipEvent) {
		super.onVoipEvent(voipEvent);
		if (VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC == voipEvent) {
			// 刷新下页面
			bindData(getVoipSdkapi().getDocShareInfo());
		}
	}

	/**
	 * A one-shot panel animation request. A generator fills the fields and calls start, and
	 * setCtrlPanelVisible keeps the instance in mPendingAnim so the next request can cancel it.
	 */
	public class CtrlPanelPendingAnim implements Runnable {

		public float docExitAlpha;
		public float footerTranslationY;
		public float headerTranslationY;

		public long delayMillis;
		/**
		 * run checks this flag, so a cancelled instance does nothing even if it still runs.
		 */
		private boolean cancel;
		public boolean ctrlPanelVisible;

		@Override
		public void run() {
			if (cancel) {
				return;
			}

			// 执行面板动画
			mDocExitView.animate().alpha(docExitAlpha);
			// The footer's animator keeps whichever listener is set last, so each run swaps in the
			// show or hide follow-up.
			mHeader.animate().translationY(headerTranslationY);
			// This listener runs when the footer animation ends. After a show it schedules a hide
			// 5 s later. After a hide it hides the exit button and sets the hidden flag.
			mFooter.animate().setListener(ctrlPanelVisible ? mCtrlPanelHideCallback
					: mCtrlPanelCollapsedCallback).translationY(footerTranslationY);

			// 通知上层界面
			WwUtil.getEventCenter().dispatchEvent("topic_meeting_event",
					13, 0, 0, ctrlPanelVisible);
		}

		public void start() {
			// A delay of zero or less runs at once on the calling thread. A positive delay posts
			// to the main thread; for example, 5000 runs 5 s later unless cancelled first.
			if (delayMillis <= 0) {
				run();
			} else {
				ThreadUtils.runOnMainThread(this, delayMillis);
			}
		}

		public void cancel() {
			cancel = true;
			// Only posted instances are in the main-thread queue and need removing. A synchronous
			// run has already finished.
			if (delayMillis > 0) {
				ThreadUtils.cancleAction(this);
			}
		}
	}

	@Override
	public void bindView() {
		final VoipUI voipUI = getVoipCallActivity().getVoipUI();

		// 背景
		mRootView.setBackgroundColor(WwUtil.getColor(com.tencent.R.color.black));

		// 隐藏界面
		VoipViewUtil.bindView(mRootView, voipUI.hideViewModel, R.id.voip_hide);

		// 用户控制相关控件
		View ctrlView = bindCtrlView();

		// 绑定共享文档视图
		VoipViewUtil.bindViewArray(voipUI.shareDocViewModel, R.id.voip_share_doc, ctrlView, mRootView);

		setDocShareLayoutType(voipUI);

		// 成员布局及控制面板
		VoipViewUtil.bindView(mRootView, voipUI.layoutViewModel, R.id.voip_member_grid);
		VoipViewUtil.bindView(mRootView, voipUI.ctrlViewModel, R.id.ctrl_layout);

		// 静音 是否可用
		VoipViewUtil.bindViewArray(voipUI.muteViewModel, R.id.voip_mic, ctrlView, mRootView);

		// 视频打开，是否可用
		VoipViewUtil.bindViewArray(voipUI.cameraViewModel, R.id.voip_camera, ctrlView, mRootView);

		// 共享，按钮是否可用
		VoipViewUtil.bindViewArray(voipUI.screencapViewModel, R.id.voip_screencap, ctrlView,
				mRootView);

		// 摄像头切换
		VoipViewUtil.bindViewArray(voipUI.cameraChangeViewModel, R.id.voip_camera_change, ctrlView,
				mRootView);

		// 音频模式切换
		VoipViewUtil.bindViewArray(voipUI.switchAudioViewModel, R.id.voip_switch_audio, ctrlView,
				mRootView);

		// 直接切换到电话
		VoipViewUtil.bindViewArray(voipUI.teleCallViewModel, R.id.voip_telecall, ctrlView,
				mRootView);

		// 免提
		VoipViewUtil.bindViewArray(voipUI.speakerViewModel, R.id.voip_speaker, ctrlView, mRootView);

		// 通话消息提示
		mVoipNetStatView = (TextView) mRootView.findViewById(R.id.voip_state_net);

		// On each call-state update, rewrites the network text and rechecks whether it may show,
		// since that depends on the exit button too.
		mCallStateChangeListener = new VoipCallStateViewModel.CallStateChangeListener() {
			@Override
			public void onCallStateUpdate() {
				if (mVoipNetStatView == null) {
					return;
				}
				// 获取动态变化的网络状态
				CharSequence stateText = VoipCallStateViewModel.getNetStateText(getVoipCallActivity(),
						getVoipSdkapi(), getVoipSdkapi().isMultiTalkType(), true, false);
				mVoipNetStatView
						.setText(stateText);
				switchVoipToastStatViewVisiblility();
			}
		};
		VoipViewUtil.bindView(mRootView, voipUI.callStateViewModel, R.id.voip_state);
		voipUI.callStateViewModel.addCallStateChangeListener(mCallStateChangeListener);

		// 挂断/ 取消 按钮是否可用
		VoipViewUtil.bindViewArray(voipUI.endCallViewModel, R.id.voip_hangup_call, ctrlView,
				mRootView);

		bindShareScreen();

		// 设置一下点击事件
		ViewUtil.bindViewOnClickListener(mRootView, this, R.id.voip_shared_doc_exit,
				R.id.voip_share_doc_edit, R.id.voip_share_doc_page_prev, R.id.voip_share_doc_page_next);

		// 绑定手势
		ViewUtil.bindViewOnTouchListener(mRootView, new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning true for the root view keeps the touch stream coming after
				// ACTION_DOWN. Pager and scroller events get false, so their own handling still
				// runs.
				if (v == mRootView) {
					return true;
				}
				return false;
			}
		}, com.tenpay.R.id.root_view, R.id.voip_share_doc_pager, R.id.voip_h_scroller);

		mDocLoadingView = mRootView.findViewById(R.id.voip_share_doc_loading);

		// 设置touch代理
		mTouchDelegate = new TouchDelegateRelativeLayout.ITouchDelegate() {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return false;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				// 手指触摸后超时隐藏控件
				setCtrlPanelVisible(false, 5000, "touch.body-hide-5s");
				return false;
			}
		};

		mHeader = (TouchDelegateRelativeLayout) mRootView.findViewById(R.id.voip_share_doc_header);
		mHeader.setTouchDelegate(mTouchDelegate);
		mFooter = (TouchDelegateRelativeLayout) mRootView.findViewById(R.id.voip_share_doc_footer);
		mFooter.setTouchDelegate(mTouchDelegate);

		// Hiding moves the footer down by its measured height, which is 0 before measuring. The
		// first auto-hide therefore waits for this callback.
		ViewUtil.getViewSize(mFooter, new ViewUtil.IOnPostViewMeasureListener() {

			@Override
			public void onPostViewMeasured(int measuredWidth, int measuredHeight) {

				// 保证第一次隐藏底部UI时，能在布局完成后执行
				if (!mAuoHideOnce) {
					Log.w(TAG, "onPostViewMeasured mAuoHideOnce:", mAuoHideOnce);
					mAuoHideOnce = true;

					// Flag EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED is the SDK-held "panel hidden" state. If it is already set, the
					// panel hides instantly (negative delay) instead of showing for
					// firstShowBottomCtrlPanelTimeout().
					if (getVoipSdkapi().getFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, false)) {
						// 面板已处于隐藏状态，直接隐藏
						setCtrlPanelVisible(false, -1, "layout.footer-hide-init");
					} else {
						// With the default 3000 ms, a freshly opened document keeps the panel
						// shown for 3 s before hiding.
						setCtrlPanelVisible(false, firstShowBottomCtrlPanelTimeout(),
								"layout.footer-hide-init.timeout");
					}
				}
			}
		});

		// 设置动画插值器
		setupAnimParams();

		// 捕获头尾的触摸事件
		ViewUtil.consumeTouchEvent(mHeader);
		// Header and footer take their own touches, so those events don't reach views below them.
		ViewUtil.consumeTouchEvent(mFooter);

		// Header
		mVoipTopBar = mHeader.findViewById(R.id.voip_top_bar);
		mDocEditView = (ImageView) mHeader.findViewById(R.id.voip_share_doc_edit);

		// 共享文档编辑开关
		initDocEditStateStyle();

		// 页索引
		mDocExitView = mRootView.findViewById(R.id.voip_shared_doc_exit);
		mDocPageIndexView = (TextView) mRootView.findViewById(R.id.voip_share_doc_page_index);
		mDocPageNext = mRootView.findViewById(R.id.voip_share_doc_page_next);
		mDocPagePrev = mRootView.findViewById(R.id.voip_share_doc_page_prev);

		// 文档Pager
		mDocPager = (TouchSafeViewPager) mRootView.findViewById(R.id.voip_share_doc_pager);

		// Runs last, after every view field has been found.
		updateShareVideo();
	}

	// 需要定制类具体化编辑文档状态
	protected abstract void initDocEditStateStyle();

	private void setupAnimParams() {
		// A view's animate() returns the same animator each time, so these interpolators stay in
		// place for every later panel animation.
		mHeader.animate().setInterpolator(new AccelerateDecelerateInterpolator());
		mFooter.animate().setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * Runs when a hide animation ends. cancelLock skips this when the end comes from the cancel in
	 * setCtrlPanelVisible or after onDestroy. Otherwise it hides the exit button, lets the
	 * net-state text show, and stores the collapsed flag so a rebuilt fragment starts hidden.
	 */
	private AnimatorListenerAdapter mCtrlPanelCollapsedCallback = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			if (!cancelLock) {
				// 隐藏退出按钮
				ViewUtil.setViewVisibility(mDocExitView, View.GONE);

				// 更新网络状态提示
				switchVoipToastStatViewVisiblility();

				getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, true);
			}
		}
	};

	/**
	 * Handles root-view touches. A single tap toggles the panel with delay 0, so
	 * mIsCtrlPanelImmediateVisible tracks the result.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// 单击，切换显示或者隐藏操作面板
					setCtrlPanelVisible(!isCtrlPanelVisible(), 0, "touch.root.gesture-switch-0s");
					return false;
				}
			});

	// header footer动画
	private AnimatorListenerAdapter mCtrlPanelHideCallback = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			// 启动隐藏定时器
			if (!cancelLock) {
				// Sequence: show animation ends, then a 5 s hide, then the hide animation ends and
				// mCtrlPanelCollapsedCallback marks the panel collapsed.
				setCtrlPanelVisible(false, 5000, "anim.end.ctrlpanel-hide-0s");
			}
		}
	};

	/**
	 * Dropping the reference after cancelling means a later call won't cancel an instance twice.
	 */
	private void cancelCtrlPanelPendingAnim() {
		if (mPendingAnim != null) {
			mPendingAnim.cancel();
			mPendingAnim = null;
		}
	}

	/**
	 * Delay rules: 0 animates now and records the state in mIsCtrlPanelImmediateVisible. A
	 * positive value animates after that many ms. A negative value with visible=false hides
	 * without animation and sets flag EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED. A request for the state the panel already reads as
	 * having is ignored.
	 */
	public void setCtrlPanelVisible(final boolean visible, long delayMillis, String where) {
		// 检测状态值
		Log.w(TAG, "setCtrlPanelVisible visible, delayMillis, where=", visible, delayMillis, where);

		// Visibility is read from the footer's current translation. Once a hide animation has
		// moved the footer at all, the panel already reads as hidden and another hide is ignored.
		if (isCtrlPanelVisible() == visible) {
			return;
		}

		// Only zero-delay requests update this field. drawLocal reads it to decide whether a new
		// stroke should hide the panel.
		if (0 == delayMillis) {
			mIsCtrlPanelImmediateVisible = visible;
		}

		// 显示时清除面板隐藏标记
		if (visible) {
			getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, false);
		}

		// Clear any Pending ctrl Panel Animation
		cancelCtrlPanelPendingAnim();

		// Clear previous anim
		mDocExitView.animate().cancel();

		// Cancel Animation, must cancel animator callback
		cancelLock = true;
		// Cancelling an animator fires onAnimationEnd. cancelLock is true only around this call,
		// so neither end listener acts on the cancelled animation.
		mFooter.animate().cancel();
		cancelLock = false;

		// 预执行，减缓反应时间
		ViewUtil.setViewVisibility(mDocExitView, getVoipSdkapi().isOtherShareDoc() ? View.GONE : View.VISIBLE);
		switchVoipToastStatViewVisiblility();

		// A negative delay with visible=true still shows at once, because start treats any delay
		// of zero or less as now.
		if (visible) {
			mPendingAnim = generateCtrlPanelShowAnim(new CtrlPanelPendingAnim(), delayMillis);
		} else {

			// The instant hide runs no animator, so no collapse listener runs; the collapsed flag
			// is set here instead.
			if (delayMillis < 0) {
				// 直接自动隐藏UI
				setCtrlPanelInVisible();
				getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, true);
			} else {
				// 执行操作隐藏动画
				mPendingAnim = generateCtrlPanelHideAnim(new CtrlPanelPendingAnim(), delayMillis);
			}
		}

		VoipCallActivity voipCallActivity = getVoipCallActivity();
		if (voipCallActivity == null) {
			return;
		}
		VoipUI voipUI = voipCallActivity.getVoipUI();
		if (voipUI == null) {
			return;
		}
		// Other UI parts are told the panel state changed. This is skipped when the activity or
		// its VoipUI is gone.
		voipUI.dispatchUIEvent(VoipEvent.STATE_SHARE_SCREEN_CTRL_PANEL_VISIBILITY);
	}

	/**
	 * The footer target of 0 is exactly what isCtrlPanelVisible tests, so the panel reads as
	 * visible once the animation ends.
	 */
	protected CtrlPanelPendingAnim generateCtrlPanelShowAnim(CtrlPanelPendingAnim anim,
			long delayMillis) {
		anim.docExitAlpha = 1;
		anim.footerTranslationY = 0;
		anim.delayMillis = delayMillis;
		anim.ctrlPanelVisible = true;

		anim.start();
		return anim;
	}

	/**
	 * Compares the float with 0 exactly; any partial offset counts as hidden.
	 */
	public boolean isCtrlPanelVisible() {
		return 0 == mFooter.getTranslationY();
	}

	protected CtrlPanelPendingAnim generateCtrlPanelHideAnim(CtrlPanelPendingAnim anim,
			long delayMillis) {
		anim.docExitAlpha = 0;
		// The footer slides down by its own measured height, moving it off its shown position.
		anim.footerTranslationY = mFooter.getMeasuredHeight();
		anim.delayMillis = delayMillis;
		anim.ctrlPanelVisible = false;

		anim.start();
		return anim;
	}

	/**
	 * True while setCtrlPanelVisible cancels the footer animation, and from onDestroy on. Both
	 * animator end listeners check it.
	 */
	private boolean cancelLock = false;

	// 是否立即显示面板
	private boolean mIsCtrlPanelImmediateVisible = true;

	/**
	 * Jumps straight to the hidden state without animation, so no animator listener runs.
	 */
	protected void setCtrlPanelInVisible() {
		mDocExitView.setAlpha(0);
		mFooter.setTranslationY(mFooter.getMeasuredHeight());
	}

	/**
	 * The network text shows only when the exit button is not VISIBLE and the text is non-empty.
	 * For example, after a collapse sets the exit button to GONE with text present, it becomes
	 * VISIBLE.
	 */
	protected void switchVoipToastStatViewVisiblility() {
		if (mDocExitView != null && mVoipNetStatView != null) {
			int visible = View.GONE;
			if (mDocExitView.getVisibility() != View.VISIBLE
					&& !TextUtils.isEmpty(mVoipNetStatView.getText())) {
				visible = View.VISIBLE;
			}

			mVoipNetStatView.setVisibility(visible);
		}
	}

	@Nullable
	protected abstract View bindCtrlView();

	/**
	 * Subclasses can override how long the panel first stays shown; bindView uses it only when the
	 * SDK has no collapsed flag stored.
	 */
	protected long firstShowBottomCtrlPanelTimeout() {
		return 3000;
	}

	/**
	 * Returns false when the fragment has no activity.
	 */
	protected boolean isScreenOrientationHorizontal() {
		if (getVoipCallActivity() == null) {
			return false;
		}

		return getVoipCallActivity().isLandscape();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		checkNetworkAndWarn(false);
	}

	// 设置翻页按钮的显示
	private void setDocPageCtrl(boolean bVisible, boolean bEnable) {
		// Prev and Next hide when there are 0 or 1 pages or another member shares the document.
		// For example, 5 pages of this user's own share show both buttons.
		int pageCount = getPageCount();

		if (!bVisible || pageCount <= 1 || getVoipSdkapi().isOtherShareDoc()) {
			if (mDocPagePrev != null) {
				mDocPagePrev.setVisibility(View.GONE);
			}
			if (mDocPageNext != null) {
				mDocPageNext.setVisibility(View.GONE);
			}
		} else if (bVisible) {
			if (mDocPagePrev != null) {
				mDocPagePrev.setVisibility(View.VISIBLE);
			}
			if (mDocPageNext != null) {
				mDocPageNext.setVisibility(View.VISIBLE);
			}
		} else {
			if (mDocPagePrev != null) {
				mDocPagePrev.setVisibility(View.GONE);
			}
			if (mDocPageNext != null) {
				mDocPageNext.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With no pictures, the loading view shows and the adapter gets an empty list. Otherwise the
	 * first picCnt entries of picUrlList each become urlPrefix plus the entry url; for example,
	 * prefix "p/" and url "1.png" give "p/1.png".
	 */
	private void bindData(final ProtocolContacts.DSPicsInfo picsInfo) {
		if (picsInfo != null && picsInfo.picCnt > 0) {
			ViewUtil.setViewVisibility(mDocLoadingView, false);
		} else {
			ViewUtil.setViewVisibility(mDocLoadingView, true);
		}

		// 更新页面图片列表
		if (mDocAdapter != null) {
			ArrayList<String> picInfos = new ArrayList<String>();
			if (picsInfo == null) {
				mDocAdapter.bindData(picInfos);
			} else {
				for (int i = 0; i < picsInfo.picCnt; ++i) {
					String url = picsInfo.urlPrefix + picsInfo.picUrlList[i].url;
					Log.v(TAG, "bindData: ", i, url);
					picInfos.add(url);
				}

				mDocAdapter.bindData(picInfos);
			}
		}

		if (mDocPager != null && mDocAdapter != null) {
			// The clamped page is not applied to the pager. The call only refreshes the index text
			// and the enabled state of the buttons.
			int page = mDocPager.getCurrentItem();
			updatePageIndex(page);
		}

		// 初始化header footer组件
		setDocPageCtrl(true, false);

		ViewUtil.setViewVisibility(mDocExitView,
				getVoipSdkapi().isOtherShareDoc() ? View.INVISIBLE : View.VISIBLE);

		switchVoipToastStatViewVisiblility();

	}

	/**
	 * Returns 0 before initView creates the adapter.
	 */
	protected int getPageCount() {
		return mDocAdapter == null ? 0 : mDocAdapter.getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		int page = updatePageIndex(position);
		getVoipSdkapi().setShareDocPage(page);
		if (!getVoipSdkapi().isOtherShareDoc()) {
			ShareDocEngine.getSingleInstance().switchDocPage(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Does nothing when there is no VoipUI or layout view model; the activity itself has to exist.
	 */
	protected void forceChangeVideoLayoutType(boolean on) {
		VoipUI voipUI = getVoipCallActivity().getVoipUI();
		if (voipUI == null || voipUI.layoutViewModel == null) {
			return;
		}
		voipUI.layoutViewModel.setForceShareDocVLayout(on);
	}

	/**
	 * Keeps mIsEdit, the selected state and the icon in step. getAllowDragMinTouchPointCount and
	 * onPhotoTouch read mIsEdit.
	 */
	private void setEdit(boolean isEnableEdit) {
		mIsEdit = isEnableEdit;
		mDocEditView.setSelected(isEnableEdit);
		if (isEnableEdit) {
			mDocEditView.setImageResource(mDocEditStateResId[STATE_SELECT]);
		}else {
			mDocEditView.setImageResource(mDocEditStateResId[STATE_NORMAL]);
		}
	}

	/**
	 * Needs mDocPageIndexView, mDocPageNext and mDocPagePrev to be set. With 5 pages, position 7
	 * clamps to 4, shows "5/5" and disables Next; position 0 disables only Prev. With 0 pages,
	 * position 0 becomes -1 and shows "0/0".
	 */
	protected int updatePageIndex(int position) {
		int pageCount = getPageCount();

		// Adjust position
		if (position < 0) {
			position = 0;
		} else if (position >= pageCount) {
			position = getPageCount() - 1;
		}

		// Show page index
		String szPageIndex = String.format("%1$d/%2$d", position + 1, pageCount);
		mDocPageIndexView.setText(szPageIndex);

		// 只有一页或共享类型为1时不显示
		if (pageCount <= 1 || getVoipSdkapi().getDocShareType() == 1) {
			mDocPageIndexView.setVisibility(View.INVISIBLE);
		} else {
			mDocPageIndexView.setVisibility(View.VISIBLE);
		}

		// Show disabled Button
		mDocPageNext.setEnabled(true);
		mDocPagePrev.setEnabled(true);
		if (position <= 0) {
			mDocPagePrev.setEnabled(false);
		} else if (position >= pageCount - 1) {
			mDocPageNext.setEnabled(false);
		}

		return position;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.voip_shared_doc_exit) {
			// 退出共享文档
			getVoipSdkapi().stopShareDoc(true);

			// 恢复用户视频布局
			forceChangeVideoLayoutType(false);

		} else if (id == R.id.voip_share_doc_edit) {
			// 设置文档编辑是否enable
			ToastUtil.showToast(
					!mIsEdit ? R.string.voip_share_doc_edit_start
							: R.string.voip_share_doc_edit_end, Toast.LENGTH_SHORT);

			if (!mIsEdit) {
				SS.addCommonRecordCount(SS.EmCountReportItem.SHARE_MARK_CLICK, 1);
			}
			setEdit(!mIsEdit);

		} else if (id == R.id.voip_share_doc_page_prev) {// 上一页
			setNextPage(-1);
		} else if (id == R.id.voip_share_doc_page_next) {// 下一页
			setNextPage(1);
		}
	}

	@Override
	public void setPage(int page) {
		page = updatePageIndex(page);
		if (null != mDocPager)
			mDocPager.setCurrentItem(page, true);
	}

	/**
	 * Caches the first instance from VoipSdkFactory and reuses it for the fragment's lifetime.
	 */
	protected AbstractVoipSdkApi getVoipSdkapi() {
		if (mySdk == null) {
			mySdk = VoipSdkFactory.getVoipSdkapi();
		}
		return mySdk;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// 单击，切换显示或者隐藏操作面板
		setCtrlPanelVisible(!isCtrlPanelVisible(), 0, "touch.gesture-switch-0s");
	}

	/**
	 * A flat list of x,y pairs in units of 1/10000 of the image size, refilled for each stroke
	 * after ACTION_DOWN.
	 */
	private List<Integer> positions = new ArrayList<Integer>();
	/**
	 * A single reused shape: update clears and refills it, and it is passed on to
	 * ShareDocShapeFactory and drawDoc.
	 */
	private ProtocolContacts.ShareDocOperation_Shape shape = new ProtocolContacts.ShareDocOperation_Shape();

	int photoPosition = -1;
	boolean onSingleTapConfirmed = false;
	boolean onScroll = false;
	/**
	 * True from ACTION_DOWN until the stroke's up or cancel. drawLocal uses it to hide the panel
	 * once a stroke starts drawing.
	 */
	boolean drawLocalStart = false;

	@Override
	public void onPhotoTouch(int position, String remoteUrl, int width, int height,
			RectF localSize, MotionEvent ev) {
		if (ev != null) {
			// The action is masked, so pointer-index bits don't hide UP or CANCEL.
			int actionMask = ev.getAction() & MotionEvent.ACTION_MASK;
			boolean isEnd = false;
			if (actionMask == MotionEvent.ACTION_UP || actionMask == MotionEvent.ACTION_CANCEL) {
				isEnd = true;
			}
			// The detector is fed before the edit check, so its flags stay current even when
			// marking is off.
			photoGestureDetector.onTouchEvent(ev);

			if (isEnd) {
				// Cleared before the early return, so a stroke that ends outside edit mode doesn't
				// leave the flag set.
				drawLocalStart = false;
			}

			if (!mIsEdit) {
				return;
			}

			Log.w(TAG, "onPhotoTouch: ", position, remoteUrl, width, height, localSize, " null ev?",
					(ev == null));

			// Only localSize can still be null here, since ev was checked above.
			if (localSize == null || ev == null) {
				return;
			}

			photoPosition = position;

			boolean isSplit = false;
			// 触点数达到拖动所需数量时视为多指操作，不添加坐标
			boolean isMultiTouch = ev.getPointerCount() >= getAllowDragMinTouchPointCount();
			if (!isMultiTouch) {
				try {
					if (actionMask == MotionEvent.ACTION_DOWN) {
						mIsEditInterrupted = false;
						positions.clear();
						drawLocalStart = true;
					}

					// 到达间隔时间时需要同步绘制
					long now = SystemClock.uptimeMillis();
					// While moving, the engine gets at most one send per interTimeTrigger. With
					// now 10 000 and a deadline of 9 800, isSplit is set and the deadline becomes
					// 10 500, so an event at 10 200 is not a split.
					if (now > nextTimetTigger) {
						isSplit = true;
						nextTimetTigger = now + interTimeTrigger;
					}

					// 按比例
					float scaleWidth = localSize.width();
					float scaleHeight = localSize.height();

					// 在图片内的X Y坐标比例
					float photoCoordRatioX = (ev.getX() - localSize.left) / scaleWidth;
					float photoCoordRatioY = (ev.getY() - localSize.top) / scaleHeight;
					Log.w(TAG, "onPhotoTouch scale:", scaleWidth / width, scaleHeight / height,
							" xy:", photoCoordRatioX, photoCoordRatioY);
					addPositionXY(photoCoordRatioX, photoCoordRatioY);

				} finally {
					// In finally, so the gate runs even if the point code throws. Every passing
					// event redraws locally; only multi-touch, split or end events go to the
					// engine, and the complete flag is set on multi-touch or end.
					if ((onSingleTapConfirmed || onScroll) && !mIsEditInterrupted) {
						update(isMultiTouch || isEnd);
						IShareDocShape viewShape = ShareDocShapeFactory.build(getVoipSdkapi()
								.myMemberId(), position, shape);
						drawLocal(viewShape);

						if (isMultiTouch || isSplit || isEnd) {
							ShareDocEngine.getSingleInstance().drawDoc(position, shape);
						}
					}

					// Once a second finger lands, the stroke is closed and the rest of the gesture
					// is ignored until the next ACTION_DOWN resets mIsEditInterrupted.
					if (isMultiTouch) {
						// 连续不绘图，直到up
						mIsEditInterrupted = true;
					}
				}
			} else {
				// isSplit is always false here. The first multi-touch event sends the stroke with
				// complete=1, and the flag set below then blocks later ones.
				if ((onSingleTapConfirmed || onScroll) && !mIsEditInterrupted) {
					update(isMultiTouch || isEnd);
					IShareDocShape viewShape = ShareDocShapeFactory.build(getVoipSdkapi().myMemberId(),
							position, shape);
					drawLocal(viewShape);

					if (isMultiTouch || isSplit || isEnd) {
						ShareDocEngine.getSingleInstance().drawDoc(position, shape);
					}
				}

				if (isMultiTouch) {
					// 连续不绘图，直到up
					mIsEditInterrupted = true;
				}
			}
		}
	}

	/**
	 * The first drawn event of a stroke hides the panel at once if it was last shown with delay 0.
	 * setCtrlPanelVisible ignores the request if the panel is already hidden.
	 */
	private void drawLocal(IShareDocShape viewShape) {
		if (drawLocalStart && mIsCtrlPanelImmediateVisible) {
			setCtrlPanelVisible(false, 0, "touch.draw-hide-0s");
		}
		draw(viewShape);
	}

	/**
	 * Set when a multi-touch event closes a stroke, and cleared on the next single-finger
	 * ACTION_DOWN.
	 */
	private boolean mIsEditInterrupted;

	@Override
	public int getAllowDragMinTouchPointCount() {
		return mIsEdit ? 2 : 1;
	}

	/**
	 * interTimeTrigger is the minimum gap in ms between engine sends. nextTimetTigger is the
	 * uptime deadline, and 0 forces the next event to send.
	 */
	long interTimeTrigger = 500;
	long nextTimetTigger = 0;

	private void addPositionXY(float photoCoordRatioX, float photoCoordRatioY) {
		// 精确四位小数
		positions.add((int) (photoCoordRatioX * 10000.f));
		positions.add((int) (photoCoordRatioY * 10000.f));
	}

	/**
	 * Clamps to the range: (1.2, 0, 1) gives 1. NaN fails both tests and comes back unchanged.
	 */
	static float adjustValue(float value, float min, float max) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	/**
	 * Builds a straight red line of shape type 3 from the stroke's first point to its latest
	 * point. For [1000,2000,3000,4000,5000,6000] the positions are [1000,2000,5000,6000]. With
	 * fewer than two values it returns the cleared shape, and with two or three the end repeats
	 * the start.
	 */
	private ProtocolContacts.ShareDocOperation_Shape update(boolean isEnd) {
		shape.clear();
		int currentPosSize = positions.size();
		if (currentPosSize < 2) {// 少于2个点，不去画线
			return shape;
		}

		shape.shape = 3;
		shape.solidColor = Color.RED;

		// 4 个值，起点和终点的坐标
		shape.positions = new int[4];
		// 开始的点
		shape.positions[0] = positions.get(0);
		shape.positions[1] = positions.get(1);
		// 结束的点
		if (currentPosSize >= 4) {
			shape.positions[2] = positions.get(currentPosSize - 2);
			shape.positions[3] = positions.get(currentPosSize - 1);
		}
		// 只有一个点时，终点与起点相同
		else {
			shape.positions[2] = positions.get(0);
			shape.positions[3] = positions.get(1);
		}

		shape.complete = isEnd ? 1 : 0;
		return shape;
	}

	@Override
	public void draw(IShareDocShape shape) {
		if (shape == null) {
			return;
		}

		int page = shape.getPage();

		LinkedHashMap<Integer, IShareDocShape> shapes = mDocAdapter.getShapeList(page);
		shapes.put(shape.opuuid, shape);

		mDocAdapter.setShapeList(page, shapes);
	}

	@Override
	public boolean filter(int ntf) {
		return false;
	}
}
