package com.tencent.wework.setting.controller.debug;

import android.os.Bundle;

import com.tencent.wework.common.utils.WeworkUtil;

/**
 * The debug information shown from the login screens, where there is no settings page to reach it
 * from.
 */
public class DebugAnalyseActivity extends WwDebugInfoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setIntent(createIntent(WeworkUtil.getDebugInfo()));
        super.onCreate(savedInstanceState);
    }
}
