/*
 * Static list adapters: one copies protobuf scope entries field by field into the dialog's own
 * ScopeInfo type, and the other copies an ArrayList into a new LinkedList.
 */
package com.tencent.wework.appbrand.util;

import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandAuthorizeDialog;
import com.tencent.mm.protocal.protobuf.ScopeInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class JsApiUtils {

    /**
     * Keeps the input order; a null list throws NullPointerException at the loop, and an empty
     * list gives an empty result.
     */
    public static LinkedList<AppBrandAuthorizeDialog.ScopeInfo> transformScopeList(LinkedList<ScopeInfo> l) {
        LinkedList<AppBrandAuthorizeDialog.ScopeInfo> l1 = new LinkedList<AppBrandAuthorizeDialog.ScopeInfo>();
        for (ScopeInfo i : l) {
            AppBrandAuthorizeDialog.ScopeInfo info = new AppBrandAuthorizeDialog.ScopeInfo();
            info.scope = i.Scope;
            info.desc = i.Desc;
            info.state = i.AuthState;
            l1.add(info);
        }
        return l1;
    }

    public static <T> LinkedList<T> arrayListToLinkedList(ArrayList<T> l) {
        if (l == null) {
            return null;
        }
        LinkedList<T> l1 = new LinkedList<T>();
        l1.addAll(l);
        return l1;
    }

}
