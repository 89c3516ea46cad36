package com.tencent.wework.api.model;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Single sign-on: a third-party app asks (Req) for a login code, which comes back (Resp) through
 * the app's scheme sch.
 */
public class WWAuthMessage {

    public static class Req extends WWBaseMessage {
        private static final String KEY_STATE = "_wwauthobject_state";
        private static final String KEY_SCH = "_wwauthobject_sch";

        public String state;
        public String sch;

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(sch);
        }

        @Override
        protected void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_STATE, state);
            bundle.putString(KEY_SCH, sch);
        }

        @Override
        protected void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString(KEY_STATE);
            sch = bundle.getString(KEY_SCH);
        }
    }

    public static class Resp extends WWBaseRespMessage {
        private static final String KEY_CODE = "_wwauthobject_code";
        private static final String KEY_STATE = "_wwauthobject_state";
        private static final String KEY_SCHEMA = "_wwauthobject_schema";

        public String code;
        public String state;
        public String schema;

        /** Reads the login code and state from the redirect to the app's scheme; no code is a failure. */
        public void fromUri(Uri uri) {
            code = uri.getQueryParameter("code");
            state = uri.getQueryParameter("state");
            errCode = TextUtils.isEmpty(code) ? -1 : 0;
        }

        @Override
        protected void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
            bundle.putString(KEY_SCHEMA, schema);
        }

        @Override
        protected void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
            schema = bundle.getString(KEY_SCHEMA);
        }
    }
}
