/*
 * Shows, with a slide-up entry, a list of the corporation's mini programs built from the cached
 * app list. In selection mode a tap sends the chosen one back to the caller; otherwise a tap on a
 * link-type row goes to the manage page. The launching Intent carries a Params parcel, which
 * initData reads and replaces with defaults when absent. initData also asks OpenApiEngine to sync
 * app details. initView builds the views and then calls requestData, which fills the adapter rows
 * and then picks the empty-view style. Clicks come back from EnterpriseAppBrandListAdapter through
 * OnItemClickListener, and a result for REQUEST_CODE_MANAGE reloads the list.
 */
package com.tencent.wework.enterprise.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.mm.plugin.appbrand.config.WxaAttrsContentResolver;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.views.MoreApplicationFooterView1;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EnterpriseAppBrandListActivity extends SuperActivity
        implements TopBarView.IOnButtonClickedListener, EnterpriseAppBrandListAdapter.OnItemClickListener {

    /**
     * Extra key for the Params parcel; obtainIntent writes it and initData reads it back.
     */
    public static final String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";
    /**
     * The picked mini program in selection mode: a Common.AppletInfo as bytes.
     */
    public static final String EXTRA_KEY_RESULT_APPLET_INFO = "extra_key_result_applet_info";

    /**
     * Request code for the manage page; any result carrying it makes onActivityResult reload the
     * rows.
     */
    public static final int REQUEST_CODE_MANAGE = 0x0101;
    private static final String TAG = "EnterpriseAppBrandListActivity";
    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;
    private EmptyViewStub mEmptyView;
    private EnterpriseAppBrandListAdapter mListAdapter;

    /**
     * Starts as default Params (not selection mode); initData swaps in the Intent's value but
     * falls back to a new instance, so click handling can read it after init.
     */
    private Params mParams = new Params();
    private MoreApplicationFooterView1 mFooterView;
    /**
     * Set in updateEmptyView: true when the cached list fetched with false has at least one entry.
     */
    private boolean mHasWxapp = false;



    /**
     * To receive EXTRA_KEY_RESULT_APPLET_INFO in selection mode, the caller must start the
     * returned Intent for a result, since the pick is delivered through setResult.
     */
    public static Intent obtainIntent(Context context, final Params params) {
        Intent intent = new Intent(context, EnterpriseAppBrandListActivity.class);
        intent.putExtra(EXTRA_KEY_INTENT_DATA_PARAMS, (Parcelable) params);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_enterprise_app_brand_list_layout);

        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(com.tencent.wework.qydisk.R.id.empty_view);

        mFooterView = findViewById(R.id.more_app_footer_view_wrap);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // getParcelableExtra gives null when the extra is missing, and the null check below covers
        // that case.
        if (getIntent() != null) {
            mParams = getIntent().getParcelableExtra(EXTRA_KEY_INTENT_DATA_PARAMS);
        }
        if (mParams == null) {
            mParams = new Params();
        }
        // Rows are later read from the cache in requestData, not taken from this call's return.
        OpenApiEngine.syncCorpAppDetail();

        // Entry slides in from the bottom; finish supplies the matching exit animation.
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out);
    }

    @Override
    public void initView() {
        // Order matters: the adapter, empty view and footer must exist before requestData, because
        // updateAppData writes to mListAdapter and updateEmptyView uses mEmptyView and
        // mFooterView.
        initTopBarView();
        initRecyclerView();
        initEmptyView();
        initFooterView();
        requestData();
    }

    @Override
    public void onTopBarViewButtonClicked(View button, int buttonId) {
        // button 1 is the cancel button
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() to replace the closing transition. The page behind stays
        // while this one slides out.
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    @Override
    public void onItemClick(int groupIndex, int childIndex, View group, View child, EnterpriseAppBrandListAdapter.AppBrandDetailData item) {
        // Selection mode is checked first, so in that mode every tapped row, whatever its
        // viewType, goes to goBackToSelectAppActivity and the rest of this method is skipped.
        if (mParams != null && mParams.isToOnlySelect) {
            goBackToSelectAppActivity(item);
            return;
        }

        if(item.viewType == EnterpriseAppBrandListAdapter.AppBrandDetailData.Type.TO_PAGE){
            goToManagePage();
        } else {
            if(item != null){
                WwOpenapi.CorpAppWxaInfo wxaInfo = item.wxaInfo;
            }
        }
    }

    /**
     * Packs the row into a Common.AppletInfo. appId is copied as bytes, while page path and name
     * are encoded with String.getBytes. Any exception, for example from a row without wxaInfo or
     * enterPath, is caught; the page then stays open and no result is set.
     */
    private void goBackToSelectAppActivity(EnterpriseAppBrandListAdapter.AppBrandDetailData item) {
        try {
            Intent intent = new Intent();
            Common.AppletInfo applet = new Common.AppletInfo();
            applet.appId = item.wxaInfo.appid;
            applet.pagePath = item.enterPath.getBytes();
            applet.name = item.name.getBytes();
            // Username comes from the local mini program attribute store; when the lookup fails
            // this is an empty array.
            applet.username = getUsernameByAppid(applet);
            // Serialized as nano protobuf bytes, so the receiver must parse them back into
            // Common.AppletInfo.
            intent.putExtra(EXTRA_KEY_RESULT_APPLET_INFO, MessageNano.toByteArray(applet));
            int resultCode = RESULT_OK;
            setResult(resultCode, intent);
            finish();
        }catch (Throwable ignore){

        }
    }

    /**
     * Decodes appId with the default charset and reads the username field of the stored record;
     * any failure, such as no record or a null field, returns an empty array instead of null.
     */
    public static byte[] getUsernameByAppid(Common.AppletInfo appletInfo) {
        try {
            return WxaAttrsContentResolver.instance().queryWithAppId(new String(appletInfo.appId), "username").field_username.getBytes();
        }catch (Throwable ignore){
            return new byte[0];
        }
    }

    /**
     * Decodes the user name and appid from UTF-8, reads the version fields from wxaInfo (which
     * must be non-null), and looks up the running MessageListActivity instance.
     */
    private void enterCrmApplet(long corpId, String path, String corpUserName, boolean isRoomOwner, @NonNull WwOpenapi.CorpAppWxaInfo wxaInfo) {
        final String realCorpUser = StringUtil.utf8String(wxaInfo.userName);
        final String appid = StringUtil.utf8String(wxaInfo.appid);
        final int versionType = wxaInfo.versionType;
        final int weappVersion = wxaInfo.version;
        final Bundle extendData = new Bundle();

        MessageListActivity messageListActivity = (MessageListActivity) WwActivityManager.getInstance().getActivityByClass(MessageListActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the resultCode is, so the list is refreshed after any return from the
        // manage page.
        if (requestCode == REQUEST_CODE_MANAGE) {
            requestData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void initTopBarView() {
        // The cancel icon is button 1, which onTopBarViewButtonClicked treats as close; button 2
        // carries the title text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.todo_topbar_icon_cancel_white, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.message_att_appbrand_list);
        mTopBarView.setOnButtonClickedListener(this);
    }


    private void initRecyclerView() {
        mListAdapter = new EnterpriseAppBrandListAdapter(this);
        mListAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mListAdapter);
    }

    private void initEmptyView() {
        // Hidden until updateEmptyView decides from the loaded rows.
        mEmptyView.setVisibility(View.GONE);
    }

    private void initFooterView() {
        String adminTip = WwUtil.getString(R.string.we_app_list_none_wxapp_admin_footer);
        mFooterView.setTitle(adminTip);
        // Starts hidden; only the admin-without-mini-program case in updateEmptyView shows it.
        mFooterView.setVisibility(View.GONE);
    }

    private void updateEmptyView() {
        // This check uses the list fetched with false, separate from the true-flagged list that
        // fills the rows in requestData.
        List<WwOpenapi.WSNewCorpAppDetail> wxAppList = OpenApiEngine.GetCachedWeappAppList(false);
        mHasWxapp = wxAppList != null && wxAppList.size() > 0;
        // Three cases. An admin with mini programs gets a sub-link to the manage page. An admin
        // without any gets the plain style and the footer tip. Anyone else gets only the plain
        // tip.
        if(EnterpriseManagerEngine.isCurrentEnterpriseAdmin()){
            if(mHasWxapp) {
                String adminTip = WwUtil.getString(R.string.we_app_list_none_admin);
                mEmptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_SUB_LINK_BUTTON);
                mEmptyView.installViews().setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, adminTip)
                        .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.appbrand_empty_icon)
                        .setText(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, R.string.we_app_list_add_item_right_now);
                mEmptyView.setOnClickListener(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToManagePage();
                    }
                });
            } else {
                String adminTip = WwUtil.getString(R.string.we_app_list_none_wxapp_admin);
                mEmptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
                mEmptyView.installViews().setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, adminTip)
                        .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.appbrand_empty_icon);
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            String tip = WwUtil.getString(R.string.we_app_list_none);
            mEmptyView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
            mEmptyView.installViews().setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, tip)
                    .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.appbrand_empty_icon);
        }

        // Visibility follows the adapter rows, not mHasWxapp. For example, if the cache has two
        // entries but neither has wxaInfo, updateAppData adds no rows, so an admin sees the empty
        // view with its add-now link.
        if (mListAdapter != null && mListAdapter.getDataList()!=null && mListAdapter.getDataList().size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void requestData() {
        // Rows must be filled first, because updateEmptyView decides visibility from the adapter's
        // list.
        updateAppData(OpenApiEngine.GetCachedWeappAppList(true));
        updateEmptyView();
    }

    private void goToManagePage() {
    }

    @Override
    public boolean onItemLongClick(int groupIndex, int childIndex, View group, View child, EnterpriseAppBrandListAdapter.AppBrandDetailData item) {
        return false;
    }



    private void updateAppData(List<WwOpenapi.WSNewCorpAppDetail> appList) {
        // One row per mini program, opening at its own enter path. Entries without mini program
        // info have nothing to open and are left out.
        List<EnterpriseAppBrandListAdapter.AppBrandDetailData> dataList = new ArrayList<>();
        if (appList != null) {
            for (WwOpenapi.WSNewCorpAppDetail detail : appList) {
                if (detail.wxaInfo == null) {
                    continue;
                }
                EnterpriseAppBrandListAdapter.AppBrandDetailData item = new EnterpriseAppBrandListAdapter.AppBrandDetailData();
                item.name = StringUtil.utf8String(detail.name);
                // imgid is passed to the adapter as the icon URL that PhotoImageView loads.
                item.iconUrl = StringUtil.utf8String(detail.imgid);
                item.wxaInfo = detail.wxaInfo;
                item.enterPath = StringUtil.utf8String(detail.wxaInfo.enterPath);
                dataList.add(item);
            }
        }
        // Replaces every row and notifies the RecyclerView at once.
        mListAdapter.updateDataList(dataList, true);
    }

    /**
     * Orders rows newest first by createTime. For example, rows with 200 and 100 sort as 200 then
     * 100, and equal times compare as 0.
     */
    public static class ContactItemCreateTimeComparator implements Serializable, Comparator<EnterpriseAppBrandListAdapter.AppBrandDetailData> {
        @Override
        public int compare(EnterpriseAppBrandListAdapter.AppBrandDetailData itemData1, EnterpriseAppBrandListAdapter.AppBrandDetailData itemData2) {
            int createTime1 = itemData1.createTime;
            int createTime2 = itemData2.createTime;
            if (createTime1 == createTime2) {
                return 0;
            }
            // Comparing the two values instead of subtracting them keeps far-apart values from
            // overflowing int and flipping the sign.
            return createTime1 > createTime2 ? -1 : 1;
        }
    }



    /**
     * Launch options sent through the Intent as a Parcelable; mExternalVid is carried along with
     * the selection flag.
     */
    public static class Params implements Parcelable{

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        public long mExternalVid = 0;
        public boolean isToOnlySelect = false;

        public Params() {
        }

        /**
         * Fields must be read in the same order writeToParcel writes them: the long first, then
         * the flag byte.
         */
        protected Params(Parcel in) {
            mExternalVid = in.readLong();
            isToOnlySelect = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mExternalVid);
            // Parcel here stores the boolean as a byte, 1 or 0, which the reading constructor
            // turns back with != 0.
            dest.writeByte((byte) (isToOnlySelect ? 1 : 0));
        }
    }
}
