// Stand-in for the mini-program runtime's open-SDK result activity: hands the intent to the client and closes.
package com.tencent.luggage.opensdk;

import android.app.Activity;
import android.os.Bundle;

public class OpenSDKApiClientEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenSDKApiClient.handleIntent(getIntent());
        finish();
    }
}
