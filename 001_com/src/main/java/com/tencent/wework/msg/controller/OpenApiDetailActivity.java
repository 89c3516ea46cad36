/*
 * Hosts OpenApiDetailFragment inside a plain container layout. start packs an app's id, title,
 * icon, home page, description, source type, location flag and item data into intent extras, and
 * the fragment receives that intent when the view is set up. mFragment is created in initData and
 * must exist before initView passes it to changeToFragment.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.model.AppItemData;

public class OpenApiDetailActivity extends SuperActivity {

    private static final String TAG = "OpenApiDetailActivity";

    private SuperFragment mFragment = null;
    /**
     * This static overload takes arguments, so it does not replace Activity.getIntent(). The call
     * in initView still returns the intent that started this activity.
     */
    private static Intent getIntent(Context context, int fromType, long openId, String title, String iconUrl, String appDetailUrl, String description, int locationFlag, AppItemData itemData) {
        Log.d(TAG, "start", "fromType", fromType, "openId", openId, "title", title, "iconUrl", iconUrl, "homePageUrl", appDetailUrl, "desc", description, "locationFlag", locationFlag);
        Intent intent = new Intent(context, OpenApiDetailActivity.class);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_OPEN_ID, openId);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_TITLE, title);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_ICON_URL, iconUrl);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_DESCRIPTION, description);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_FROM_TYPE, fromType);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_LOCATION_FLAG, locationFlag);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_APP_HOME_PAGE, appDetailUrl);
        intent.putExtra(OpenApiDetailExtraKey.EXTRA_KEY_APP_ITEM_DATA, itemData);
        return intent;
    }

    public static void start(Context context, int fromType, long openId, String title, String iconUrl, String appDetailUrl, String description, int locationFlag, AppItemData itemData) {
        // A null context falls back to the application context. Any non-activity context then
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        Intent intent = getIntent(context, fromType, openId, title, iconUrl, appDetailUrl, description, locationFlag, itemData);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        mFragment = new OpenApiDetailFragment();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // fragment_container supplies the view that changeToFragment places the fragment into.
        setContentView(R.layout.fragment_container);
        return super.initLayout(layoutInflater);
    }

    @Override
    public void initView() {
        changeToFragment(mFragment, getIntent());
    }

    /**
     * Values passed as fromType, telling the fragment where the user came from.
     */
    public interface FromType {
        int FROM_CONVERSATION = 100;
        int FROM_ENTERPRISE_APP_LIST = 101;
    }

    public interface OpenApiDetailExtraKey {
        String EXTRA_KEY_OPEN_ID = "extra_key_open_id";
        String EXTRA_KEY_TITLE = "extra_key_title";
        String EXTRA_KEY_ICON_URL = "extra_key_icon_url";
        String EXTRA_KEY_DESCRIPTION = "extra_key_description";
        String EXTRA_KEY_FROM_TYPE = "extra_key_from_type";
        /**
         * The location flag is stored under a key string unlike the constant's name, so readers
         * must use the constant rather than the literal.
         */
        String EXTRA_KEY_LOCATION_FLAG = "extra_key_enable_location";
        String EXTRA_KEY_APP_HOME_PAGE = "extra_key_app_home_page";
        String EXTRA_KEY_APP_ITEM_DATA = "extra_key_app_item_data";
    }
}
