/*
 * Offers a choice of app language among following the system, simplified Chinese, traditional
 * Chinese and English, and applies the choice when save is pressed. initData reads the current
 * choice into mSelectedLocale and builds the fixed list, and initView binds the top bar and hands
 * the list and locale to SettingLanguageListAdapter. Tapping a row only changes mSelectedLocale
 * and redraws the check mark. Nothing is applied until save: doSwitchLanguage then resolves the
 * follow-system entry to the default app language, updates the language environment and, in its
 * callback, restarts the main screen and closes this one.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ScrollListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.launch.LanguageUtils;
import com.tencent.wework.launch.MainLauncher;
import com.tencent.wework.setting.model.LanguageBean;
import com.tencent.wework.statistics.SS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言设置列表
 */
public class SettingLanguageListActivity extends SuperActivity implements AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener {
    private  static final String TAG = "SettingLanguageListActivity";

    private TopBarView mTopBarView = null;
    private ScrollListView mListView = null;
    private SettingLanguageListAdapter mLanguageListAdapter = null;//语言列表适配器

    /**
     * Fixed list built by initLanguageData; its order is the row order, so index 0 is the
     * follow-system entry.
     */
    private List<LanguageBean> mLanguageDataList = new ArrayList<>();

    /**
     * Locale whose row carries the check mark and which save applies; taps change it, but nothing
     * takes effect until save.
     */
    private Locale mSelectedLocale;

    /**
     * 获取启动语言设置页的Intent
     *
     * @param context
     * @return
     */
    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, SettingLanguageListActivity.class);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.setting_language_list_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Seeds the selection from the stored app setting so the current language is marked when
        // the screen opens.
        mSelectedLocale = LocaleUtil.getAppUISelectLanguage();
        initLanguageData();
        // Created here because initConversationListView attaches it to the list and updateData
        // feeds it.
        mLanguageListAdapter = new SettingLanguageListAdapter(this);
    }


//zh_sm 简体中文 zh_rhk 中文繁体 en 英文 跟随系统 follow_system

    private void initLanguageData() {
        List<LanguageBean> languageBeans = new ArrayList<>();


        // The follow-system entry uses a locale with no language, which doSwitchLanguage detects
        // and replaces before switching.
        LanguageBean followSystem = new LanguageBean();
        followSystem.mLanguageId = 0;
        followSystem.mLocale = new Locale("");
        followSystem.mLanguageName = WwUtil.getString(com.tencent.wework.setting.R.string.follow_system);
        languageBeans.add(followSystem);

        LanguageBean zh_sm = new LanguageBean();
        // The mLanguageId values 0 to 3 follow list order; the adapter matches rows by mLocale,
        // not by id.
        zh_sm.mLanguageId = 1;
        zh_sm.mLocale = Locale.SIMPLIFIED_CHINESE;
        zh_sm.mLanguageName = WwUtil.getString(R.string.zh_sm);
        languageBeans.add(zh_sm);

        LanguageBean zh_rhk = new LanguageBean();
        zh_rhk.mLanguageId = 2;
        zh_rhk.mLocale = Locale.TRADITIONAL_CHINESE;
        zh_rhk.mLanguageName = WwUtil.getString(com.tencent.wework.setting.R.string.zh_rhk);
        languageBeans.add(zh_rhk);

        LanguageBean en = new LanguageBean();
        en.mLanguageId = 3;
        en.mLocale = Locale.ENGLISH;
        en.mLanguageName = WwUtil.getString(R.string.en_us);
        languageBeans.add(en);

        mLanguageDataList = languageBeans;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mListView = (ScrollListView) findViewById(R.id.language_list);
    }

    @Override
    public void initView() {
        super.initView();
        updateTopBarView();
        initConversationListView();
    }

    private void updateTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(com.tencent.wework.setting.R.string.setting_language));
        // RIGHT_BUTTON2 is the save button, handled in onTopBarViewButtonClicked.
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, WwUtil.getString(R.string.common_save));
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initConversationListView() {
        this.mListView.setAdapter(mLanguageListAdapter);
        // Pushes the list and the selected locale into the adapter right after it is attached,
        // then enables taps.
        updateData();
        this.mListView.setOnItemClickListener(this);
    }

    @Override
    public void updateData() {
        super.updateData();
        // The locale goes in before the list because bindView compares each row against it; inside
        // the adapter a null locale becomes the default locale.
        this.mLanguageListAdapter.setCurrentLocale(mSelectedLocale);
        this.mLanguageListAdapter.updateData(mLanguageDataList);
        this.mLanguageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // No header views are added to this list, so the position is used directly as the adapter
        // index.
        int index = position;
        Object obj = parent.getAdapter().getItem(index);
        if (obj instanceof LanguageBean) {
            doSelectDockerEnv((LanguageBean) obj);
            return;
        }
    }

    private void doSelectDockerEnv(LanguageBean item) {
        if (item == null) {
            return;
        }
        // Only records the choice and redraws; the language itself changes on save.
        mSelectedLocale = item.mLocale;

        updateData();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON2) {
            doSwitchLanguage();
        }
    }

    private void doSwitchLanguage() {
        try {
            // The progress indicator is dismissed in the switch callback, just before the restart.
            showProgress("");

            if (mSelectedLocale != null) {
                Locale localeToSwitch = mSelectedLocale;

                // An empty language marks the follow-system entry, which is mapped to the app's
                // default language and counted in statistics before switching.
                if (TextUtils.isEmpty(localeToSwitch.getLanguage())) {
                    localeToSwitch = LocaleUtil.getDefaultAppLanguage();
                    SS.addCommonRecordByVid(79503255, "languages_setting_auto_click", 1);
                }

                // On completion the main activity is started fresh so screens reload in the new
                // language, then this screen finishes; requestID and error are not inspected, so
                // the restart happens either way.
                LanguageUtils.updateLanguageEnvWithCallback(localeToSwitch, (requestID, error) -> {
                    dismissProgress();
                    // 就是重启下吧
                    WwUtil.startActivitySafely(SettingLanguageListActivity.this, MainLauncher.getMainActivityIntent(true));
                    finish();
                });


            }
        } catch (Throwable e) {
            // Any throwable during the switch is logged and swallowed, and the screen stays open.
            Log.w(TAG, "doSwitchLanguage: ", e);
        }

    }

    /**
     * 是否为登录Activity
     */
    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
