/*
 * Shows a guide screen built from a serializable InitDataHolder carried in the launching Intent.
 * The screen has a top bar with a back button and title, an icon, a tip text, an optional URL
 * line, and a list of icon-plus-text rows. obtainIntent packs the holder and fills in default
 * content when none is given. initData unpacks it, bindView looks up the views, and initView fills
 * them, so bindView must run before initView. Each getter falls back to an empty string or zero
 * when no holder arrived, which leaves the matching view blank.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;

import java.io.Serializable;

public class CommonGuideActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    public static final String EXTRA_KEY_SCENE = "extra_key_scene";
    public static final String EXTRA_KEY_INIT_DATA_HOLDER = "extra_key_init_data_holder";

    private static final String TAG = "CommonGuideActivity";

    protected LinearLayout mContainer;
    protected View mDivider;
    
    private TopBarView mTopBarView;
    private ImageView mIcon;
    private TextView mTipTv;
    private TextView mUrlTv;
    private View mDividerEmpty;

    private int mScene = 0;

    private InitDataHolder mInitDataHolder = null;

    /**
     * Every scene value, including unknown ones, reaches the default case, so a null holder always
     * becomes the default guide content. The scene itself is never written into the Intent, so
     * initData reads GuideScene.DEFAULT for intents built here.
     */
    public static Intent obtainIntent(Context context, int scene, InitDataHolder holder) {
        // 如果没有传数据，则使用默认的数据展示
        if (holder == null) {
            switch (scene) {
                case GuideScene.DEFAULT:
                default:
                    holder = new CommonGuideActivity.InitDataHolder();
                    holder.mTopbarTitle = WwUtil.getString(R.string.login_web_manage_platform);
                    holder.mIconResId = R.drawable.login_web_guide_icon;
                    holder.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording_for_admin);
                    holder.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);
                    holder.mItems = new DetailItem[] {
                            new DetailItem(R.drawable.login_web_guide_detail1, WwUtil.getString(R.string.add_corp_info_detail1)),
                            new DetailItem(R.drawable.login_web_guide_detail2, WwUtil.getString(R.string.add_corp_info_detail2)),
                    };

                    break;
            }
        }

        Intent intent = new Intent(context, CommonGuideActivity.class);
        intent.putExtra(EXTRA_KEY_INIT_DATA_HOLDER, holder);
        return intent;
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        
        if (getIntent() != null) {
            mScene = getIntent().getIntExtra(EXTRA_KEY_SCENE, GuideScene.DEFAULT); 
            // The cast holds because obtainIntent stores an InitDataHolder under this key. A
            // missing extra leaves the holder null, and the getters below then return their
            // fallbacks.
            mInitDataHolder = (InitDataHolder) getIntent().getSerializableExtra(EXTRA_KEY_INIT_DATA_HOLDER);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set directly on the activity, and null is returned in place of an inflated
        // view.
        setContentView(R.layout.activity_common_guide_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) this.findViewById(R.id.topbar);
        mIcon = (ImageView) this.findViewById(com.tencent.R.id.icon);
        mTipTv = (TextView) this.findViewById(R.id.tip);
        mUrlTv = (TextView) this.findViewById(R.id.url);
        mDividerEmpty = this.findViewById(R.id.divider_empty);
        mDivider = this.findViewById(com.tenpay.R.id.divider);
        mContainer = (LinearLayout) this.findViewById(com.tenpay.R.id.container);
    }
    
    @Override
    public void initView() {
        initTopBarView();
        mIcon.setImageResource(getIconResId());
        mTipTv.setText(getTipWording());
        // The URL line is hidden in local deployments. Its text is set only when setViewVisibility
        // returns true for the visibility it was given.
        if (ViewUtil.setViewVisibility(mUrlTv, !WwConfig.IS_LOCAL_DEPLOY)) {
            mUrlTv.setText(getTipUrl());
        }
        initContainerView();
    }

    @Override
    public void onTopBarViewButtonClicked(View target, int id) {
        // Only the first left button, the back arrow set in initTopBarView, acts; all other ids
        // are ignored.
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getTopBarTitle());
        mTopBarView.setOnButtonClickedListener(this);
    }

    private String getTopBarTitle() {
        if (mInitDataHolder != null) {
            return mInitDataHolder.mTopbarTitle;
        }

        return "";
    }

    private int getIconResId() {
        if (mInitDataHolder != null) {
            return mInitDataHolder.mIconResId;
        }

        return 0;
    }

    private String getTipWording() {
        if (mInitDataHolder != null) {
            return mInitDataHolder.mTipsWording;
        }

        return "";
    }

    private String getTipUrl() {
        if (mInitDataHolder != null) {
            return mInitDataHolder.mUrlStr;
        }

        return "";
    }

    /**
     * The divider and container start hidden; with no item array, only the empty divider is shown.
     * A non-null but zero-length array still shows the divider and an empty container. Each item
     * becomes a 16sp, vertically centred text row with its icon on the left, 10dp between icon and
     * text, and a 10dp top margin.
     */
    protected void initContainerView() {
        mDivider.setVisibility(View.GONE);
        mContainer.setVisibility(View.GONE);

        if (mInitDataHolder == null || mInitDataHolder.mItems == null) {
            mDividerEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mDivider.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);

        for (DetailItem item : mInitDataHolder.mItems) {
            ConfigurableTextView tv = new ConfigurableTextView(this);
            tv.setText(item.mWording);
            tv.setCompoundDrawablesWithIntrinsicBounds(item.mIconRes, 0, 0, 0);
            tv.setCompoundDrawablePadding(WwUtil.dip2px(10.0F));
            tv.setTextSize(16.0F);
            tv.setTextColor(WwUtil.getColor(R.color.enterprise_login_pc_desc_color));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // If building the layout params throws, the error is logged and the row is still added
            // with the container's default params.
            try {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, WwUtil.dip2px(10.0F), 0, 0);
                tv.setLayoutParams(lp);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            mContainer.addView(tv);
        }
    }

    public static class GuideScene {
        public static final int DEFAULT = 0;

        public static final int BATCH_IMPORT = 1;

        public static final int CORP_SUPPLEMENT = 2;

        public static final int ANNOUNCEMENT = 3;

        public static final int COMMON_APPLY = 4;

        public static final int LOGIN_WEB = 5;

    }

    /**
     * Serializable so the whole holder can travel as one Intent extra. Fields default to empty
     * strings, zero and no items, which initView renders as blank text and the empty-divider
     * layout.
     */
    public static class InitDataHolder implements Serializable {
        public String mTopbarTitle = "";

        public int mIconResId = 0;

        public String mTipsWording = "";

        public String mUrlStr = "";

        public DetailItem[] mItems = null;
    }

    /**
     * Serializable as well, because the holder's array of these is serialized along with it into
     * the Intent.
     */
    public static class DetailItem implements Serializable {
        int mIconRes;

        String mWording;

        public DetailItem(int iconRes, String string) {
            mIconRes = iconRes;
            mWording = string;
        }
    }

}
