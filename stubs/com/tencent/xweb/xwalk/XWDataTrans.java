package com.tencent.xweb.xwalk;

import android.webkit.WebChromeClient;

import com.tencent.xweb.JsPromptResult;
import com.tencent.xweb.JsResult;

import org.xwalk.core.CustomViewCallback;
import org.xwalk.core.XWalkJavascriptResult;

/**
 * Stand-in for the XWeb browser core's XWalk adapters: XWeb result and callback objects that hand
 * the answer on to the XWalk object inside them.
 */
public class XWDataTrans {

    public static class CWJsResultImpl extends JsResult {
        private final XWalkJavascriptResult realCallBack;

        public CWJsResultImpl(XWalkJavascriptResult realCallBack) {
            this.realCallBack = realCallBack;
        }

        public XWalkJavascriptResult getRealCallBack() {
            return realCallBack;
        }

        @Override
        public void confirm() {
            realCallBack.confirm();
        }

        @Override
        public void cancel() {
            realCallBack.cancel();
        }
    }

    public static class CWPromptResultImpl extends JsPromptResult {
        private final XWalkJavascriptResult realCallBack;

        public CWPromptResultImpl(XWalkJavascriptResult realCallBack) {
            this.realCallBack = realCallBack;
        }

        public XWalkJavascriptResult getRealCallBack() {
            return realCallBack;
        }

        @Override
        public void confirm() {
            realCallBack.confirm();
        }

        @Override
        public void confirm(String result) {
            realCallBack.confirmWithResult(result);
        }

        @Override
        public void cancel() {
            realCallBack.cancel();
        }
    }

    public static class CWCustomCallbackImpl implements WebChromeClient.CustomViewCallback {
        private final CustomViewCallback realCallBack;

        public CWCustomCallbackImpl(CustomViewCallback realCallBack) {
            this.realCallBack = realCallBack;
        }

        public CustomViewCallback getRealCallBack() {
            return realCallBack;
        }

        @Override
        public void onCustomViewHidden() {
            realCallBack.onCustomViewHidden();
        }
    }
}
