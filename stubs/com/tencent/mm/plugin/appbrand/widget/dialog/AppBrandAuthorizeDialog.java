// Stand-in for the mini-program runtime's authorization dialog: lists the scopes asked for; Allow answers the
// listener with result 1 and the scope names, Deny (or cancel) with result 2 and none.
package com.tencent.mm.plugin.appbrand.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import java.util.ArrayList;
import java.util.LinkedList;

public class AppBrandAuthorizeDialog extends AlertDialog {
    public static final int RESULT_ACCEPT = 1;
    public static final int RESULT_REJECT = 2;

    public interface Listener {
        void onRecvMsg(int resultCode, ArrayList<String> scopes);
    }

    public static class ScopeInfo {
        public String scope;
        public String desc;
        public int state;
    }

    public AppBrandAuthorizeDialog(Context context, LinkedList<ScopeInfo> scopes, String appName, Object icon, final Listener listener) {
        super(context);
        final ArrayList<String> names = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        if (scopes != null) {
            for (ScopeInfo info : scopes) {
                names.add(info.scope);
                text.append(info.desc == null ? info.scope : info.desc).append('\n');
            }
        }
        setTitle(appName);
        setMessage(text.toString().trim());
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> listener.onRecvMsg(RESULT_ACCEPT, names));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> listener.onRecvMsg(RESULT_REJECT, new ArrayList<>()));
        setOnCancelListener(d -> listener.onRecvMsg(RESULT_REJECT, new ArrayList<>()));
    }
}
