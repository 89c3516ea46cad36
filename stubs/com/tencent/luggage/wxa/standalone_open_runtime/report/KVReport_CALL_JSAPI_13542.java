// Stand-in for the mini-program runtime's JS API call report: its fields joined by commas in report order.
package com.tencent.luggage.wxa.standalone_open_runtime.report;

public class KVReport_CALL_JSAPI_13542 {
    private int scene;
    private String sceneNote = "";
    private String wxaAppid = "";
    private int appVersion;
    private int appState;
    private String pagePath = "";
    private String networkType = "";
    private String functionName = "";
    private String keyParam = "";
    private int result;
    private int permissionValue;
    private int errorCode;
    private long costTime;
    private int errorMsg;
    private String errorMsgStr = "";
    private int usedState;
    private int prescene;
    private String presceneNote = "";
    private int appType;
    private String keyResult = "";
    private String keyRequest = "";
    private String instanceId = "";

    public KVReport_CALL_JSAPI_13542 setScene(int value) { scene = value; return this; }
    public KVReport_CALL_JSAPI_13542 setSceneNote(String value) { sceneNote = value; return this; }
    public KVReport_CALL_JSAPI_13542 setWxaAppid(String value) { wxaAppid = value; return this; }
    public KVReport_CALL_JSAPI_13542 setAppVersion(int value) { appVersion = value; return this; }
    public KVReport_CALL_JSAPI_13542 setAppState(int value) { appState = value; return this; }
    public KVReport_CALL_JSAPI_13542 setPagePath(String value) { pagePath = value; return this; }
    public KVReport_CALL_JSAPI_13542 setNetworkType(String value) { networkType = value; return this; }
    public KVReport_CALL_JSAPI_13542 setFunctionName(String value) { functionName = value; return this; }
    public KVReport_CALL_JSAPI_13542 setKeyParam(String value) { keyParam = value; return this; }
    public KVReport_CALL_JSAPI_13542 setResult(int value) { result = value; return this; }
    public KVReport_CALL_JSAPI_13542 setPermissionValue(int value) { permissionValue = value; return this; }
    public KVReport_CALL_JSAPI_13542 setErrorCode(int value) { errorCode = value; return this; }
    public KVReport_CALL_JSAPI_13542 setCostTime(long value) { costTime = value; return this; }
    public KVReport_CALL_JSAPI_13542 setErrorMsg(int value) { errorMsg = value; return this; }
    public KVReport_CALL_JSAPI_13542 setErrorMsgStr(String value) { errorMsgStr = value; return this; }
    public KVReport_CALL_JSAPI_13542 setUsedState(int value) { usedState = value; return this; }
    public KVReport_CALL_JSAPI_13542 setPrescene(int value) { prescene = value; return this; }
    public KVReport_CALL_JSAPI_13542 setPresceneNote(String value) { presceneNote = value; return this; }
    public KVReport_CALL_JSAPI_13542 setAppType(int value) { appType = value; return this; }
    public KVReport_CALL_JSAPI_13542 setKeyResult(String value) { keyResult = value; return this; }
    public KVReport_CALL_JSAPI_13542 setKeyRequest(String value) { keyRequest = value; return this; }
    public KVReport_CALL_JSAPI_13542 setInstanceId(String value) { instanceId = value; return this; }

    public String toRptValue() {
        Object[] values = {scene, sceneNote, wxaAppid, appVersion, appState, pagePath, networkType, functionName,
                keyParam, result, permissionValue, errorCode, costTime, errorMsg, errorMsgStr, usedState, prescene,
                presceneNote, appType, keyResult, keyRequest, instanceId};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }
}
