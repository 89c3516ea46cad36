/*
 * Shows the images of a read-burn message in a swipeable pager, with a "current/total" page label,
 * a watermark and a one-time tip, and reports the close of the message when the screen finishes. A
 * caller builds the Intent with createIntent, which turns the image JSON array into a string.
 * onCreate parses that string back, hands it to AlbumViewPagerAdapter, and then loads the message
 * model from MessageManager using the conversation and message IDs. Page changes update
 * mCurrentSelectedIndex and the label, and tapping an image toggles the top bar. finish() runs
 * handleCloseButton at most once, and only for incoming messages, so it relies on the model and
 * the outgoing flag that onCreate loads.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WaterMaskImageView;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.AlbumViewPagerItemView;
import com.tencent.wework.msg.views.MessageListReadBurnBaseItemView;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import java.io.Serializable;

import unnamed.ImageViewZoomHelper;

public class ReadBurnOpenImageActivity extends SuperActivity implements ViewPager.OnPageChangeListener, TopBarView.IOnButtonClickedListener {

    private static final String TAG = ReadBurnOpenImageActivity.class.getSimpleName();
    private RelativeLayout mRootView;
    private ViewPager mViewPager = null;
    private TopBarView mTopBarView = null;
    private TextView mPageDisplay = null;
    private AlbumViewPagerAdapter mAdapter = null;
    /**
     * Image entries parsed from the intent; their count is the total shown in the page label.
     */
    private JSONArray mJsonArray;
    /**
     * When true, initTopBarView starts with the top bar and page label hidden instead of shown.
     */
    private boolean mRequestFullscreen = false;
    /**
     * Zero-based index of the visible page; the label shows it plus one.
     */
    private int mCurrentSelectedIndex = 0;
    private IMessageItemDefine.MessageID mMessageId;
    private Message mModelMessage;
    private boolean mIsOutgoing;
    private WaterMaskImageView mWaterMaskImageView;
    private LinearLayout mTipLayout;
    private Button mTipCloseBtn;
    private long mConversationId;
    /**
     * Set by finish so that the close report is sent at most once, even if finish is called again,
     * for example from the back button and then the top-bar button.
     */
    private boolean mCloseHandled;
    /**
     * Extra keys shared by createIntent, which writes them, and onCreate, which reads them back.
     */
    public interface ReadBurnOpenImageExtra {
        String EXTRA_KEY_SAVED_DATA = "extra_key_saved_data";
        String EXTRA_KEY_IS_OUT_GOING = "extra_key_is_out_going";
        String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
        String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    }

    public static Intent createIntent(Activity curActivity, JSONArray jsonArray, boolean isOutgoing, IMessageItemDefine.MessageID messageID, long conversationId) {
        Intent intent = new Intent();
        intent.setClass(curActivity, ReadBurnOpenImageActivity.class);
        // The array travels as a JSON string and is parsed again in onCreate.
        intent.putExtra(ReadBurnOpenImageExtra.EXTRA_KEY_SAVED_DATA, jsonArray.toJSONString());
        intent.putExtra(ReadBurnOpenImageExtra.EXTRA_KEY_IS_OUT_GOING, isOutgoing);
        // The cast requires the runtime MessageID object to implement Serializable; otherwise it
        // throws ClassCastException here.
        intent.putExtra(ReadBurnOpenImageExtra.EXTRA_KEY_MESSAGE_ID, (Serializable) messageID);
        intent.putExtra(ReadBurnOpenImageExtra.EXTRA_KEY_CONVERSATION_ID, conversationId);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_burn_open_image_layout);
        initUI();
        // The views must already be bound by initUI, because updateView and the tip logic below
        // use them.
        mJsonArray = JSONArray.parseArray(getIntent().getStringExtra(ReadBurnOpenImageExtra.EXTRA_KEY_SAVED_DATA));
        mAdapter = new AlbumViewPagerAdapter(this, mJsonArray);
        mAdapter.setLoadingEnabled(true);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // mCurrentSelectedIndex is still 0 here, so the first image is shown; the label is set
        // explicitly by updateView below rather than through onPageSelected.
        mViewPager.setCurrentItem(mCurrentSelectedIndex);
        mAdapter.setZoomHelperType(AlbumViewPagerItemView.ZoomHelperType.IMAGE_VIEW_ZOOM_HELPER);

        // Each zoom helper the adapter creates gets the shared tap listener, which toggles the top
        // bar, and its image is capped to the screen width, read once when the callback is built.
        mAdapter.setOnCreateImageViewZoomHelperCallback(new AlbumViewPagerItemView.IOnCreateImageViewZoomHelperCallback() {
            private final int screenW = WwUtil.getScreenWidth();

            @Override
            public void onCreate(ImageViewZoomHelper imageViewZoomHelper, ImageView im) {
                if(null != imageViewZoomHelper ) {
                    imageViewZoomHelper.setOnViewTapListener(mOnSingleTapListener);
                    if (im != null) {
                        im.setMaxWidth(screenW);
                    }
                }
            }
        });

        // Sets the initial label; with three images it shows "1/3".
        updateView();
        mMessageId = (IMessageItemDefine.MessageID) getIntent().getSerializableExtra(ReadBurnOpenImageExtra.EXTRA_KEY_MESSAGE_ID);
        mConversationId = getIntent().getLongExtra(ReadBurnOpenImageExtra.EXTRA_KEY_CONVERSATION_ID, 0l);
        // Expects the message ID extra to be present and MessageManager to find the item; the
        // original Message is kept so handleCloseButton can update it.
        mModelMessage = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId.getLocalId(), mMessageId.getSubId()).getOriginalMessage();
        mIsOutgoing = getIntent().getBooleanExtra(ReadBurnOpenImageActivity.ReadBurnOpenImageExtra.EXTRA_KEY_IS_OUT_GOING, false);
        // The tip appears only for incoming messages and only until the user has dismissed it
        // once, because the dismiss button persists that flag.
        if (!mIsOutgoing && !ConfigFactory.hasShowOpenReadBurnMsgTips()){
            mTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays the pop-up animation on resume, and the matching pop-down animation on pause.
        overridePendingTransition(R.anim.activity_pop_up, R.anim.persistent);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.persistent, R.anim.activity_pop_down);
    }

    private void initUI() {

        // The root view is the parent searched for the watermark ViewStub, so it must be assigned
        // before initWaterMask runs.
        mRootView = (RelativeLayout) findViewById(com.tenpay.R.id.root_view);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mPageDisplay = (TextView) findViewById(R.id.page_display);
        mTipLayout = (LinearLayout) findViewById(R.id.tip_layout);
        mTipCloseBtn = (Button) findViewById(R.id.tip_close_button);
        // These helpers use the views found above, so they must run after the findViewById calls.
        initTopBarView();
        initWaterMask();
        handleClickListener();
    }


    private void initTopBarView(){
        if(mRequestFullscreen){
            ViewUtil.showTopBar(this, false, mTopBarView, mPageDisplay);
        }
        else{
            ViewUtil.showTopBar(this, true, mTopBarView, mPageDisplay);
        }
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setOnButtonClickedListener(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTopBarView.getLayoutParams();
        // Pushes the bar below the status bar, using a height that ViewUtil computes from a 25dp
        // value.
        params.topMargin = ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(25));
    }

    private void initWaterMask(){
        // Applies the current text watermark sequence at half opacity; the second getter call
        // returns the cached view.
        getWaterMaskImageView().setWaterMaskSeq(WaterMaskProcesser.getTextWaterMarkSeq());
        getWaterMaskImageView().setAlpha(0.5f);
    }

    private void handleClickListener(){
        mTipCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the dismissal so that later openings skip the tip.
                ConfigFactory.setShowOpenReadBurnMsgTips(true);
                mTipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The first call inflates the ViewStub and caches the view; later calls return the cached
     * view.
     */
    private WaterMaskImageView getWaterMaskImageView() {
        if (mWaterMaskImageView == null) {
            mWaterMaskImageView = (WaterMaskImageView) ViewUtil.findViewFromViewStub(mRootView, R.id.vs_water_mask_view, R.id.water_mask_view);
        }
        return mWaterMaskImageView;
    }


    private void updateView() {
        // For example, index 1 of 4 images gives "2/4".
        mPageDisplay.setText((mCurrentSelectedIndex + 1) + "/" + mJsonArray.size());
    }

    @Override
    public void onPageScrollStateChanged(int newState) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * A single tap hides the top bar and page label if the bar is visible, and shows them
     * otherwise.
     */
    private ImageViewZoomHelper.OnViewTapListener mOnSingleTapListener = new ImageViewZoomHelper.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            if(mTopBarView.getVisibility() == View.VISIBLE){
                ViewUtil.showTopBar(ReadBurnOpenImageActivity.this, false, mTopBarView, mPageDisplay);
            }
            else{
                ViewUtil.showTopBar(ReadBurnOpenImageActivity.this, true, mTopBarView, mPageDisplay);
            }
        }
    };

    @Override
    public void onPageSelected(int position) {
        // Keeps the stored index in sync so the label stays correct after each swipe.
        mCurrentSelectedIndex = position;
        updateView();
    }

    @Override
    public void onTopBarViewButtonClicked(final View view, final int buttonID) {
        // Only the left back button closes the screen; other top-bar buttons are ignored.
        if (buttonID == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish() runs first; the flag keeps the close report from being sent twice.
        if (!mCloseHandled) {
            mCloseHandled = true;
            handleCloseButton();
        }
    }

    /**
     * For incoming messages, sends a TYPE_CLOSE read-burn operation, sets bit 0x100000 in the
     * message info flag, writes the info back to the model and updates the conversation's message
     * cache with it; outgoing messages are left untouched.
     */
    public void handleCloseButton() {
        if (!mIsOutgoing) {
            MessageManager.getInstance().newReadBurnMessageOpreate(mModelMessage, MessageListReadBurnBaseItemView.OperateType.TYPE_CLOSE.value, null);
            WwMessage.Message msg = mModelMessage.getInfo();
            msg.flag |= 0x100000;
            mModelMessage.setInfo(msg);
            MessageManager.getInstance().updateCache(mConversationId, msg.convType, new Message[]{mModelMessage});
        }
    }
}
