/*
 * Shows a shared document as swipeable image pages during a call and, in edit mode, lets the local
 * user draw strokes on a page. Share-doc notifications from the SDK are posted to the main thread,
 * and bindData then rebuilds the pager adapter's URL list. Page changes from buttons, swipes,
 * resume or remote operations all pass through updatePageIndex, which clamps the page and
 * refreshes the index text and buttons. Page touches reach onPhotoTouch, where a gesture detector
 * separates taps from scrolls before points are turned into a shape that is drawn locally and, at
 * a limited rate, sent to ShareDocEngine. The header/footer panel hides and shows through view
 * animations whose end listeners chain further hides, and cancelLock mutes those listeners while
 * an animation is being cancelled.
 */
package com.tencent.wework.multitalk.controller;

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
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TouchDelegateRelativeLayout;
import com.tencent.wework.common.views.TouchSafeViewPager;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.VoipExtra;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the pager's page listener, the click handler for the panel buttons, the touch delegate
 * the page adapter calls for each page touch, and the receiver of parsed remote operations through
 * setPage, draw and filter.
 */
public class VoipShareDocFragment extends VoipCallFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, IOnPhotoTouchDelegate, ShareDocUtil.IOnShareDocOperationRunnable {
	final static String TAG = "VoipShareDocFragment";
	private ShareDocPageAdapter mDocAdapter;
	private View mDocExitView;
	private View mDocEditView;
	private TextView mDocPageIndexView;
	private View mDocPagePrev;
	private View mDocPageNext;
	private TouchSafeViewPager mDocPager;

	/**
	 * Makes sure the first auto-hide, scheduled once the footer is measured, runs only once even
	 * if the measure listener fires again.
	 */
	private boolean mAuoHideOnce = false;
	/**
	 * Edit mode: when false, page touches only feed the gesture detector and nothing is drawn; it
	 * also raises the pointer count that counts as a drag from 1 to 2.
	 */
	private boolean mIsEdit;
	/**
	 * Set by a multi-finger drag during a stroke; it blocks further drawing and sending until the
	 * next single-finger ACTION_DOWN clears it.
	 */
	private boolean mIsEditInterrupted;
	private TextView mVoipNetStatView;
	private VoipCallStateViewModel.CallStateChangeListener mCallStateChangeListener;

	/**
	 * These SDK callbacks may arrive off the main thread, so any view work is posted with
	 * Threads.runOnMainThread.
	 */
	private IShareDocCallback mShareDocCallback = new VoipSdkStub.SimpleShareDocCallback() {

		@Override
		public void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo, final ProtocolContacts.DSPicsInfo picsInfo, int confVersion) {
			// A notification whose retInfo fails the check is dropped before it can change the
			// pages.
			if (!checkNotifyShareDocValid(TAG, retInfo))
				return;

			Threads.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					bindData(picsInfo);
				}
			}); // Threads.runOnMainThread
		}

		@Override
		public void onNotifiShareDocStartMsg(int retCode, final int docFileId, final int fileType, String key, final ProtocolContacts.DSPicsInfo picsInfo, ProtocolContacts.ShareDocOperation[] operations) {
			Threads.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					bindData(picsInfo);
					// shared video
					if(3 == fileType) {
						updateShareVideo();
					}
				}
			}); // Threads.runOnMainThread
		}

		@Override
		public void onNotifiShareDocOpsMsg(int confVersion, int doc_file_id, ProtocolContacts.ShareDocOperation[] operations) {
			// Remote operations are parsed and dispatched back into this fragment's setPage, draw
			// and filter; the stub's own handling then runs through super.
			ShareDocUtil.parseShareDocOperation(doc_file_id, operations, VoipShareDocFragment.this);
			super.onNotifiShareDocOpsMsg(confVersion, doc_file_id, operations);
		}

	};
	private VoipShareVideoViewModel shareVideoViewModel;
	private OpenGlView shareVideoView;

	@Override
	public void onVoipEvent(VoipEvent event) {
		super.onVoipEvent(event);
		// Entering the share-doc scene re-reads the current document info from the SDK and
		// rebuilds the pages on the calling thread.
		if (VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC == event) {
			bindData(VoipSdkFactory.getVoipSdkapi().getDocShareInfo());
		}
	}

	/**
	 * Together with tapSlopSquare, sets how close in time and space two events must be for
	 * isConsideredTap to still treat a gesture as a tap.
	 */
	static final long tapTimeout;
	static final long tapSlopSquare;
	static {
		ViewConfiguration configuration = ViewConfiguration.get(WwUtil.APPLICATION_CONTEXT);
		tapTimeout = ViewConfiguration.getTapTimeout();
		int touchSlop = configuration.getScaledDoubleTapSlop();
		// Squared so isConsideredTap can compare it with a squared distance without a square root;
		// a slop of 100 px gives 10000.
		tapSlopSquare = touchSlop * touchSlop;
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflated without a parent view, so the caller attaches the returned root.
		return inflater.inflate(R.layout.voip_share_doc_fragment_layout, null);
	}
	
	@Override
	public void bindView() {
		
		VoipUI ui = getVoipCallActivity().getVoipUI();
		
		// Background
		mRootView.setBackgroundColor(WwUtil.getColor(com.tencent.R.color.black));

		// Header
		VoipViewUtil.bindView(mRootView, ui.hideViewModel, R.id.voip_hide);
		VoipViewUtil.bindView(mRootView, ui.addViewModel, R.id.voip_add);
		VoipViewUtil.bindView(mRootView, ui.shareDocViewModel, R.id.voip_share_doc);

		// Body
		if (null != ui.layoutViewModel) {
			ui.layoutViewModel.setLayoutType(1, false);
		}
		VoipViewUtil.bindView(mRootView, ui.layoutViewModel, R.id.voip_member_grid);

		// Footer
		// Ctrl
		VoipViewUtil.bindView(mRootView, ui.ctrlViewModel, R.id.ctrl_layout);
		VoipViewUtil.bindView(mRootView, ui.muteViewModel, R.id.voip_mic);
		VoipViewUtil.bindView(mRootView, ui.cameraViewModel, R.id.voip_camera);
		VoipViewUtil.bindView(mRootView, ui.cameraChangeViewModel, R.id.voip_camera_change);
		VoipViewUtil.bindView(mRootView, ui.switchAudioViewModel, R.id.voip_switch_audio);
		VoipViewUtil.bindView(mRootView, ui.teleCallViewModel, R.id.voip_telecall);
		VoipViewUtil.bindView(mRootView, ui.speakerViewModel, R.id.voip_speaker);

		// Info
		mVoipNetStatView = (TextView) mRootView.findViewById(R.id.voip_state_net);
		// Refreshes the network text first and then recomputes its visibility, because
		// switchVoipNetStatViewVisiblility hides the view when the text is empty.
		mCallStateChangeListener = new VoipCallStateViewModel.CallStateChangeListener() {
			@Override
			public void onCallStateUpdate() {
				if (null == mVoipNetStatView) return;
				mVoipNetStatView.setText(
						VoipCallStateViewModel.getNetStateText(getVoipCallActivity(),
							VoipSdkFactory.getVoipSdkapi(),
							VoipSdkFactory.getVoipSdkapi().isMultiTalkType(),
							true, false));
				switchVoipNetStatViewVisiblility();
			}
		};
		VoipViewUtil.bindView(mRootView, ui.callStateViewModel, R.id.voip_state);
		// This listener is removed again in onDestroy.
		ui.callStateViewModel.addCallStateChangeListener(mCallStateChangeListener);
		VoipViewUtil.bindView(mRootView, ui.endCallViewModel, R.id.voip_end_call);
		// Share Video
		shareVideoViewModel = new VoipShareVideoViewModel(VoipSdkFactory.getVoipSdkapi());
		// A tap on the shared video toggles the panel at once (duration 0), just as a tap on a
		// page does.
		shareVideoViewModel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCtrlPanelVisible(!isCtrlPanelVisible(), 0);
			}
		});
		shareVideoView = (OpenGlView) mRootView.findViewById(R.id.voip_share_doc_video);

		// Main Panel
		ViewUtil.bindViewOnClickListener(mRootView, this,
				R.id.voip_shared_doc_exit, R.id.voip_share_doc_edit,
				R.id.voip_share_doc_page_prev, R.id.voip_share_doc_page_next
				);
		// Touches on the root, pager and scroller feed mGestureDetector so a confirmed single tap
		// toggles the panel; only the root consumes the event, so the pager still receives its
		// swipes.
		ViewUtil.bindViewOnTouchListener(mRootView, new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return v == mRootView;
			}
		}, com.tenpay.R.id.root_view, R.id.voip_share_doc_pager, R.id.voip_h_scroller);

		// Sub Layer
        mDocLoadingView = mRootView.findViewById(R.id.voip_share_doc_loading);

		// Auto Hide
        TouchDelegateRelativeLayout.ITouchDelegate hideTouchDelegate = new TouchDelegateRelativeLayout.ITouchDelegate() {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Any touch dispatched into the header or footer restarts the hide countdown:
                // while the panel is visible this cancels the running animation and schedules a
                // fresh hide 5000 ms later; returning false leaves the event to normal dispatch.
                setCtrlPanelVisible(false, 5000);
                return false;
            }
        };
        mHeader = (TouchDelegateRelativeLayout) mRootView.findViewById(R.id.voip_share_doc_header);
        mHeader.setTouchDelegate(hideTouchDelegate);
        mFooter = (TouchDelegateRelativeLayout) mRootView.findViewById(R.id.voip_share_doc_footer);
        mFooter.setTouchDelegate(hideTouchDelegate);
		// Waits for the footer to be measured, because hiding moves it down by its measured
		// height, which is 0 before layout.
		ViewUtil.getViewSize(mFooter, new ViewUtil.IOnPostViewMeasureListener() {
            @Override
            public void onPostViewMeasured(int width, int height) {
                // 自动消失
                if (!mAuoHideOnce) {
                    mAuoHideOnce = true;
                    // Flag EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED is set true whenever the panel ends up hidden and false when it is
                    // shown. A rebuilt fragment therefore hides at once (-1) if it was hidden
                    // before, and otherwise after 1000 ms.
                    if (VoipSdkFactory.getVoipSdkapi().getFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, false)) {
                        setCtrlPanelVisible(false, -1);
                    } else {
                        setCtrlPanelVisible(false, 1000);
                    }
                }
            }
        });
		// Needs mHeader and mFooter, so it must run after they are found above.
		setupAnimParams();

		// Bind field
        ViewUtil.consumeTouchEvent(mHeader);
        ViewUtil.consumeTouchEvent(mFooter);
        mVoipTopBar = mHeader.findViewById(R.id.voip_top_bar);
        mDocEditView = mHeader.findViewById(R.id.voip_share_doc_edit);
        mDocExitView = mRootView.findViewById(R.id.voip_shared_doc_exit);
        mDocPageIndexView = (TextView) mRootView.findViewById(R.id.voip_share_doc_page_index);
        mDocPageNext = mRootView.findViewById(R.id.voip_share_doc_page_next);
        mDocPagePrev = mRootView.findViewById(R.id.voip_share_doc_page_prev);
		mDocPager = (TouchSafeViewPager) mRootView.findViewById(R.id.voip_share_doc_pager);
		// Must come after mDocEditView is assigned, because updateShareVideo toggles that button.
		updateShareVideo();
	}

	/**
	 * While video is shared, shows the video view, binds it, subscribes the view model to call
	 * events and hides the edit button; otherwise it hides the view, unsubscribes and shows the
	 * edit button. A NullPointerException is caught and logged, leaving the views as far as they
	 * got.
	 */
	private void updateShareVideo(){
		try{
			if(shareVideoViewModel.isShareVideo()){
				shareVideoView.setVisibility(View.VISIBLE);
				shareVideoViewModel.bindView(shareVideoView);
				getVoipCallActivity().getVoipUI().addOnVoipEventLisnter(shareVideoViewModel);
				ViewUtil.setViewVisibility(mDocEditView, false);
			}else{
				shareVideoView.setVisibility(View.GONE);
				getVoipCallActivity().getVoipUI().removeOnVoipEventLisnter(shareVideoViewModel);
				ViewUtil.setViewVisibility(mDocEditView, true);
			}
		}catch (NullPointerException e){
			e.printStackTrace();
			WwLog.e(TAG, "updateShareVideo err=" + e.getMessage());
		}
	}

	private TouchDelegateRelativeLayout mHeader, mFooter;
    private View mVoipTopBar, mDocLoadingView;

    private void setupAnimParams() {
        mHeader.animate().setInterpolator(new AccelerateDecelerateInterpolator());
        mFooter.animate().setInterpolator(new AccelerateDecelerateInterpolator());
    }

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		// Paired with removeShareDocCallback in onDestroy.
		VoipSdkFactory.getVoipSdkapi().addShareDocCallback(mShareDocCallback);
	}

	@Override
	public void onResume() {
		// After the base resume, the pager is moved to the page the SDK has stored, clamped by
		// setPage.
		super.onResume();
		// Init current page
		setPage(VoipSdkFactory.getVoipSdkapi().getShareDocPage());
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Set first so animation-end listeners that fire during teardown return without touching
		// views or flags.
		cancelLock = true;
		VoipUI ui = getVoipCallActivity().getVoipUI();
		if (null != ui) {
			ui.removeOnVoipEventLisnter(shareVideoViewModel);
			ui.callStateViewModel.removeCallStateChangeListener(mCallStateChangeListener);
		}
		VoipSdkFactory.getVoipSdkapi().removeShareDocCallback(mShareDocCallback);
	}

	@Override
	public void initView() {
		super.initView();
		// The adapter exists only from here on; bindData calls made earlier skip the page update.
		mDocAdapter = new ShareDocPageAdapter();
		mDocAdapter.setOnViewTapListener(this);
		mDocPager.setAdapter(mDocAdapter);
		// Keeps up to three pages on each side of the current one alive in the pager.
		mDocPager.setOffscreenPageLimit(3);
		mDocPager.setScrollSensitivity(0.1f, 0.05f);
		mDocPager.addOnPageChangeListener(this);
		bindData(VoipSdkFactory.getVoipSdkapi().getDocShareInfo());
		setDocPageCtrl(true, false);
		ViewUtil.setViewVisibility(mDocExitView, VoipSdkFactory.getVoipSdkapi().isOtherShareDoc() ? View.GONE : View.VISIBLE);
		switchVoipNetStatViewVisiblility();
		// When another member shares, local swiping is locked and the page follows remote setPage
		// operations.
		if (VoipSdkFactory.getVoipSdkapi().isOtherShareDoc()) {
			mDocPager.lockSwipingPages();
		}
		getVoipCallActivity().dismissProgress();
	}

	/**
	 * Shows the loading view when picsInfo is null or has no pictures. Each page URL is urlPrefix
	 * joined to an entry's url, reading only the first picCnt entries; a null picsInfo binds an
	 * empty list and so clears the pages.
	 */
	private void bindData(final ProtocolContacts.DSPicsInfo picsInfo) {
        // update loading
        if (null != picsInfo && picsInfo.picCnt > 0) {
            ViewUtil.setViewVisibility(mDocLoadingView, false);
        } else {
            ViewUtil.setViewVisibility(mDocLoadingView, true);
        }

        // update page
		if (null != mDocAdapter) {
			List<String> mDocLargeImages = new ArrayList<String>();
			if (null == picsInfo) {
                mDocAdapter.bindData(mDocLargeImages);
            } else {
                for (int i = 0; i < picsInfo.picCnt; i++) {
                    mDocLargeImages.add(picsInfo.urlPrefix + picsInfo.picUrlList[i].url);
                }
                mDocAdapter.bindData(mDocLargeImages);
            }
		}
		// Re-clamps the current item against the new page count and refreshes the index text and
		// buttons.
		if (null != mDocPager) updatePageIndex(mDocPager.getCurrentItem());
        
		setDocPageCtrl(true, false);
		ViewUtil.setViewVisibility(mDocExitView, VoipSdkFactory.getVoipSdkapi().isOtherShareDoc() ? View.INVISIBLE : View.VISIBLE);
		switchVoipNetStatViewVisiblility();
	}

	/**
	 * The network status text appears only while the exit button is not VISIBLE and there is text
	 * to show; otherwise it is GONE.
	 */
	private void switchVoipNetStatViewVisiblility() {
		if (null == mDocExitView || null == mVoipNetStatView) return;
		mVoipNetStatView.setVisibility(
				mDocExitView.getVisibility() != View.VISIBLE
				&& !TextUtils.isEmpty(mVoipNetStatView.getText()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voip_share_doc_edit:
			// The toast is chosen from the state before the toggle below, so it announces the mode
			// being entered.
			ToastUtil.showToast(!mIsEdit ? R.string.voip_share_doc_edit_start : R.string.voip_share_doc_edit_end, Toast.LENGTH_SHORT);
			// add edit count
			if (!mIsEdit) {
				// Only entering edit mode is counted, not leaving it.
				StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.SHARE_MARK_CLICK, 1);
			}
			setEdit(!mIsEdit);
			break;

		case R.id.voip_shared_doc_exit:
			VoipSdkFactory.getVoipSdkapi().stopShareDoc(true);
			break;

		case R.id.voip_share_doc_page_prev:
			setNextPage(-1);
			break;

		case R.id.voip_share_doc_page_next:
			setNextPage(1);
			break;

		default:
			break;
		}
	}

	private void setEdit(boolean isEdit) {
		mIsEdit = isEdit;
		mDocEditView.setSelected(mIsEdit);
	}

	/**
	 * Moves by plus pages from the current item, clamps through updatePageIndex, then stores the
	 * page in the SDK, tells the engine and scrolls. Example: on the last of 5 pages (index 4),
	 * next gives 5, clamped to 4. When the item actually changes, onPageSelected repeats the index
	 * update and SDK report.
	 */
	private void setNextPage(int plus) {
		int page = mDocPager.getCurrentItem() + plus;
		int count = updatePageIndex(page);
		VoipSdkFactory.getVoipSdkapi().setShareDocPage(count);
		// scroll doc with multitalk support
		ShareDocEngine.getSingleInstance().switchDocPage(count);
		mDocPager.setCurrentItem(count, true);
	}

    /**
     * Clamps page into 0..count-1 and returns it. With no pages, 0 fails the first test but meets
     * page >= 0, so it becomes -1 and the text reads 0/0.
     */
    private int updatePageIndex(int page) {
        // fix page
        int pageCount = getPageCount();
        if (page < 0) {
            page = 0;
        } else if (page >= pageCount) {
            page = getPageCount() - 1;
        }

        // update info text
        String info = String.format("%1$d/%2$d", page + 1, pageCount);
        // Example: page index 2 of 5 pages gives the text 3/5.
        mDocPageIndexView.setText(info);

        // The index is shown only with more than one page and a doc share type other than 1.
        if (pageCount > 1 && VoipSdkFactory.getVoipSdkapi().getDocShareType() != 1) {
            mDocPageIndexView.setVisibility(View.VISIBLE);
        } else {
            mDocPageIndexView.setVisibility(View.INVISIBLE);
        }

        // update state of button
        mDocPageNext.setEnabled(true);
        mDocPagePrev.setEnabled(true);
        if (page <= 0) {
            mDocPagePrev.setEnabled(false);
        } else if (page >= pageCount - 1) {
            mDocPageNext.setEnabled(false);
        }

        return page;
    }

	/**
	 * Does nothing when the panel is already in the wanted state. Duration 0 animates at once and
	 * records the state in mIsCtrlPanelImmediateVisible; a negative duration hides instantly
	 * without animation; a positive one is the start delay. The footer slides between 0 and its
	 * measured height while the exit button fades.
	 */
	private void setCtrlPanelVisible(boolean bVisible, long duration) {
	    if (isCtrlPanelVisible() == bVisible) return;
	    
	    if (0 == duration) mIsCtrlPanelImmediateVisible = bVisible;
	    if (bVisible) VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, false);

        mDocExitView.animate().cancel();
		// cancelLock is raised around the footer cancel so the cancelled animation's end listener
		// neither chains a new hide nor marks the panel collapsed.
		cancelLock = true;
        mFooter.animate().cancel();
		cancelLock = false;
		// The exit button is made visible before any fade so the fade has something to show; the
		// collapse listener sets it GONE once hiding ends.
		ViewUtil.setViewVisibility(mDocExitView, VoipSdkFactory.getVoipSdkapi().isOtherShareDoc() ? View.GONE : View.VISIBLE);
		switchVoipNetStatViewVisiblility();
        if (bVisible) {
            mDocExitView.animate().setStartDelay(duration).alpha(1);
            // The show animation ends in mCtrlPanelHideCallback, so a panel shown by a tap hides
            // again 5000 ms later unless touched.
            mFooter.animate().setStartDelay(duration).setListener(mCtrlPanelHideCallback).translationY(0);
        } else {
            if (duration < 0) {
                mDocExitView.setAlpha(0);
                mFooter.setTranslationY(mFooter.getMeasuredHeight());
                // An instant hide sets the collapsed flag directly, since no end listener will
                // run.
                VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, true);
            } else {
                mDocExitView.animate().setStartDelay(duration).alpha(0);
                mFooter.animate().setStartDelay(duration).setListener(mCtrlPanelCollapsedCallback).translationY(mFooter.getMeasuredHeight());
            }
        }
	}

    /**
     * After a show animation ends, schedules a hide with a 5000 ms delay, unless cancelLock is
     * set.
     */
    private AnimatorListenerAdapter mCtrlPanelHideCallback = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            if(cancelLock) return;
            setCtrlPanelVisible(false, 5000);
        }
	};

    private boolean cancelLock = false;
    /**
     * After a hide animation ends, sets the exit button GONE, re-evaluates the network text (which
     * may now appear) and records the collapsed flag, unless cancelLock is set.
     */
    private AnimatorListenerAdapter mCtrlPanelCollapsedCallback = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
	        if(cancelLock) return;
            ViewUtil.setViewVisibility(mDocExitView, View.GONE);
            switchVoipNetStatViewVisiblility();
            VoipSdkFactory.getVoipSdkapi().setFlags(VoipExtra.EXTRA_VOIP_SHARE_DOC_CTRL_PAD_COLLAPSED, true);
        }
    };

	/**
	 * Holds the state last set with duration 0, that is by a tap; drawLocal hides the panel when a
	 * stroke starts only if a tap left it visible. Starts as true.
	 */
	private boolean mIsCtrlPanelImmediateVisible = true;

	int photoPosition = -1;
	/**
	 * These two flags are reset on each down by photoGestureDetector and gate drawing in
	 * onPhotoTouch: nothing is drawn until the gesture is known to be a tap or a scroll.
	 */
	boolean onSingleTapConfirmed = false;
	boolean onScroll = false;

	/**
	 * A confirmed single tap on the root, pager or scroller toggles the panel at once.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			setCtrlPanelVisible(!isCtrlPanelVisible(), 0);
			return false;
		}

	});

	private boolean isCtrlPanelVisible() {
		// Only an exact translation of 0 counts as visible, so a footer partway through an
		// animation counts as hidden.
		return 0 == mFooter.getTranslationY();
	}

	/**
	 * Shows the prev/next buttons only when animate is true, there is more than one page and the
	 * local user is the sharer; otherwise both are GONE.
	 */
	private void setDocPageCtrl(boolean animate, boolean clear) {
		final int docPageCount = getPageCount();
		final boolean showPageIndex = animate && docPageCount > 1 && !VoipSdkFactory.getVoipSdkapi().isOtherShareDoc();
		if (!showPageIndex) {
			mDocPagePrev.setVisibility(View.GONE);
			mDocPageNext.setVisibility(View.GONE);
		} else {
			mDocPagePrev.setVisibility(View.VISIBLE);
			mDocPageNext.setVisibility(View.VISIBLE);
		}
	}

	private int getPageCount() {
		// Needs mDocAdapter, which exists only after initView.
		return mDocAdapter.getCount();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 弹出无wifi警告
        checkNetworkAndWarn(false);
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        // The clamped page is stored in the SDK for every selection.
        int page = updatePageIndex(position);
        VoipSdkFactory.getVoipSdkapi().setShareDocPage(page);
		// scroll doc with multitalk support
		if (!VoipSdkFactory.getVoipSdkapi().isOtherShareDoc()) {
			// The engine is told only when the local user shares, so a page change driven by
			// another sharer is not sent back.
			ShareDocEngine.getSingleInstance().switchDocPage(position);
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// The page adapter reports a tap on a page, which toggles the panel at once.
		setCtrlPanelVisible(!isCtrlPanelVisible(), 0);
	}

	/**
	 * Returns false when either event is null or they are more than tapTimeout apart; otherwise
	 * compares the squared distance of the integer-truncated points. Example: dx 3, dy 4 gives 25,
	 * a tap while tapSlopSquare exceeds 25.
	 */
	static boolean isConsideredTap(MotionEvent firstDown, MotionEvent secondDown) {
		if (null == firstDown || null == secondDown) return false;
		if (secondDown.getEventTime() - firstDown.getEventTime() > tapTimeout) return false;
		final int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
		final int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
		return (deltaX * deltaX + deltaY * deltaY < tapSlopSquare);
	}

	/**
	 * Fed every page touch by onPhotoTouch to decide whether the current gesture is a tap or a
	 * scroll or fling before drawing is allowed.
	 */
	GestureDetector photoGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			WwLog.w(TAG, "photoGestureDetector clear");
			// Each new down starts a fresh gesture, clearing the page position and both
			// classification flags.
			photoPosition = -1;
			onSingleTapConfirmed = false;
			onScroll = false;
            return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			onNonTapEvent(e1, e2);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			onNonTapEvent(e1, e2);
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onSingleTapConfirmed = true;
			return super.onSingleTapConfirmed(e);
		}

		private void onNonTapEvent(MotionEvent e1, MotionEvent e2) {
			// Only the first movement that leaves tap range marks the scroll; resetting
			// nextTimetTigger lets the very next touch pass the time check and send the stroke at
			// once.
			if (!onScroll && !isConsideredTap(e1, e2)) {
				onScroll = true;
				nextTimetTigger = 0; // reset timetigger trigger
			}
		}
	});

	boolean drawLocalStart = false;
	/**
	 * Minimum gap in ms between strokes sent to the engine while a finger keeps drawing.
	 */
	long interTimeTrigger = 500;
	long nextTimetTigger = 0;
	@Override
	public void onPhotoTouch(int position, String url, int drawableWidth, int drawableHeight, RectF rectF, MotionEvent findX) {
		// With no event the action is -1, so isUp stays false.
		int action = null != findX ? findX.getAction() & MotionEvent.ACTION_MASK : -1;
		boolean isUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (null != findX) {
			photoGestureDetector.onTouchEvent(findX);
			// user up or cancel means hand leaved off the screen, touch exit

			if (isUp) drawLocalStart = false;
		}

		boolean isEdit = mIsEdit;
		// Outside edit mode only the gesture detector sees the touch.
		if (!isEdit) return;

		WwLog.w(TAG, "onPhotoTouch: ", position, url, drawableWidth, drawableHeight, rectF, " null ev?" , null == findX);
		if (null == rectF || null == findX) return;

		photoPosition = position;

		// In edit mode a drag needs two pointers, so one finger draws and two fingers move the
		// page.
		boolean isDrag = findX.getPointerCount() >= getAllowDragMinTouchPointCount();
		boolean timeTigger = false;

		try {
			if (!isDrag) {
				// A single-finger down starts a new stroke: the interruption is cleared, old
				// points dropped and drawLocalStart set.
				if (action == MotionEvent.ACTION_DOWN) {
					mIsEditInterrupted = false;
					positions.clear();
					drawLocalStart = true;
				}
				// send to the engine at most once per interTimeTrigger while drawing
				long now = SystemClock.uptimeMillis();
				// When the time check passes, the next send is pushed interTimeTrigger ms ahead.
				timeTigger = now > nextTimetTigger;
				if (timeTigger) {
					nextTimetTigger = now + interTimeTrigger;
				}
				// These scale values are only logged.
				float scaleW = rectF.width() / drawableWidth;
				float scaleH = rectF.height() / drawableHeight;
				// Normalises the touch to 0..1 within the displayed image rect; e.g. rect left 100
				// and width 400 with touch x 300 gives 0.5.
				float x = (findX.getX() - rectF.left) / rectF.width();
				float y = (findX.getY() - rectF.top) / rectF.height();

				WwLog.w(TAG, "onPhotoTouch scale:", scaleW, scaleH, " xy:", x, y);

				addPositionXY(x, y);
			}
		} finally {
			// Runs even for drags and only once the detector has classified the gesture, so a bare
			// down draws nothing. A drag or lift completes the shape, it is drawn locally on every
			// event, and sent to the engine only on drag, lift or when the time check passed.
			if (onSingleTapConfirmed || onScroll) {
				if (!mIsEditInterrupted) {
					update(isDrag || isUp);
					drawLocal(ShareDocShapeFactory.build(VoipSdkFactory.getVoipSdkapi().myMemberId(), position, shape));
					if (isDrag || timeTigger || isUp) {
						ShareDocEngine.getSingleInstance().drawDoc(position, shape);
					}
				}
			}
			if (isDrag) {
				// a multi-finger drag interrupts the current stroke
				mIsEditInterrupted = true;
			}
		}
	}

	private void drawLocal(IShareDocShape s) {
		// Hides the panel at once when a stroke is in progress and a tap last left it visible.
		if (drawLocalStart && mIsCtrlPanelImmediateVisible) {
			setCtrlPanelVisible(false, 0);
		}

		draw(s);
	}

	@Override
	public int getAllowDragMinTouchPointCount() {
		// In edit mode two pointers are needed to drag, otherwise one.
		return mIsEdit ? 2 : 1;
	}

	private List<Integer> positions = new ArrayList<Integer>();

	private void addPositionXY(float x, float y) {
		// Coordinates are stored as ints scaled by 10000, x then y; 0.5 becomes 5000.
		positions.add((int) (x * 10000));
		positions.add((int) (y * 10000));
	}

	/**
	 * A single instance reused and refilled by every update call, so each new event overwrites the
	 * shape sent before.
	 */
	private ProtocolContacts.ShareDocOperation_Shape shape = new ProtocolContacts.ShareDocOperation_Shape();

	/**
	 * Builds a line from the first to the last stored point. Example: points
	 * [5000,2500,6000,3000,7000,3500] give [5000,2500,7000,3500]; with a single point start and
	 * end coincide. complete is 1 when the argument is true.
	 */
	private ProtocolContacts.ShareDocOperation_Shape update(boolean isUp) {
		shape.clear();
		shape.shape = 3;
		shape.solidColor = Color.RED;
		shape.positions = new int[4];
		int size = positions.size();
		if (size >= 4) {
			shape.positions[0] = positions.get(0);
			shape.positions[1] = positions.get(1);
			shape.positions[2] = positions.get(size - 2);
			shape.positions[3] = positions.get(size - 1);
		} else {
			shape.positions[0] = positions.get(0);
			shape.positions[1] = positions.get(1);
			shape.positions[2] = positions.get(0);
			shape.positions[3] = positions.get(1);
		}
		shape.complete = isUp ? 1 : 0;

		return shape;
	}

	@Override
	public void setPage(int page) {
		// Called on resume and for remote page operations; clamps the page and scrolls with
		// animation.
		int count = updatePageIndex(page);
		if (null != mDocPager) mDocPager.setCurrentItem(count, true);
	}

	@Override
	public void draw(IShareDocShape s) {
		// Stores the shape under its opuuid in its page's cache, so repeated updates of one stroke
		// replace a single entry, keeping its place in the LinkedHashMap order, before the cache
		// is handed back to the adapter.
		if (null == s) return;

		int pos = s.getPage();
		LinkedHashMap<Integer, IShareDocShape> cache = mDocAdapter.getShapeList(pos);
		cache.put(s.opuuid, s);
		mDocAdapter.setShapeList(pos, cache);
	}

	@Override
	public boolean filter(int confVersion) {
	    return false; // always false, versions are not filtered
	}
}
