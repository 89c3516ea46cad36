/*
 * Declares the document service contract: listing and searching documents, a key-and-type cache,
 * jump and share URL generation, creating, deleting and saving documents, sessions, permissions
 * and observer registration. Most operations return void and deliver their result to a callback
 * object, so callers must continue inside that callback rather than after the call returns. Only
 * six methods take no callback: the flag query, SetCache with its boolean return, the two observer
 * methods, CheckDelDoc and SyncTcntDoc.
 */
package com.tencent.wework.wedoc.api;

import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.IWeDocGetSessionCallback;
import com.tencent.weworklocal.foundation.logic.ITcntDocServiceObserver;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

public interface IDocService {

    boolean isTcntDocCreateInMainListEnable();

    void addTcntDocServiceObserver(ITcntDocServiceObserver observer);

    void removeTcntDocServiceObserver(ITcntDocServiceObserver observer);

    /**
     * 获取文档列表
     *
     * @param pageType 页面类型
     * @param callback 回调
     */
    void GetDocList(int pageType, ICommonResultArrayDataCallback callback);

    /**
     * 搜索文档列表
     *
     * @param keyword
     * @param pageType 页面类型
     * @param callback 回调
     */
    void SearchDocList(String keyword, int pageType, ICommonResultArrayDataCallback callback);

    /**
     * Unlike the list and search calls, this answers with a single result object through
     * ICommonResultDataCallback rather than through an array callback.
     */
    public void GetShareInfo(String key, ICommonResultDataCallback iCommonResultDataCallback);

    /**
     * 获取文档cache
     *
     * @param key
     * @param type
     * @param cb
     */
    void GetCache(String key, int type, ICommonStringCallback cb);

    /**
     * 设置文档cache
     *
     * @param key
     * @param value
     * @param type
     */
    boolean SetCache(String key, String value, int type);

    void CheckDelDoc(String key);

    /**
     * This overload identifies the document by a key plus an int type, while the next one takes a
     * full URL; both answer through ITcntGetJumpUrlCallback.
     */
    void GenDocJumpUrl(String docKey, int type, ITcntGetJumpUrlCallback callback);

    void GenDocJumpUrl(String docUrl, ITcntGetJumpUrlCallback callback);

    /**
     * Answers through the fast-jump-URL callback, whereas CreateOneTcntDoc, which takes the same
     * title and scene arguments, answers with a generic result object.
     */
    void CreateOneTcntDocByHide(String defaultTitle, int createScene, ITcntGetFastJumpUrlCallback callback);

    void GetDocFastJumpUrlForPrepare(String jumpUrl, String docName, ITcntPrepareFastJumpUrlCallback callback);

    void GetDocFastJumpUrlForceForPrepare(String jumpUrl, String docName, ITcntPrepareFastJumpUrlCallback callback);

    void OperateDocTransferHideToNormal(String jumpUrl, ICommonStringCallback callback);

    /**
     * Shares its parameter and three-string callback with GetShareUrlForNoCreator, so the caller
     * must choose the variant before calling.
     */
    void GetShareUrlForCreator(String jumpUrl, ICommonThreeStringCallback callback);

    void GetShareUrlForNoCreator(String jumpUrl, ICommonThreeStringCallback callback);

    void CreateOneTcntDoc(String defaultTitle, int createScene, ICommonResultDataCallback callback);

    void DeleteOneTcntDoc(String id, ICommonStringCallback callback);

    void SaveToQYDisk(String jumpUrl, String docId, ICommonStringCallback callback);

    void GetDocUserSession(long uid, boolean force, IWeDocGetSessionCallback callback);

    void SyncTcntDoc();

    /**
     * * 获取权限状态
     *
     * @param key
     * @param force
     * @param cb
     */
    void GetDocPermission(String key, boolean force, ICommonResultDataCallback cb);

    /**
     * * 编辑权限状态
     *
     * @param permission
     * @param iCommonResultDataCallback
     */
    public void EditDocPermission(Tcntdoc.EditQQDocPermissionReq permission, ICommonResultDataCallback iCommonResultDataCallback);


    public void GetDocFastJumpUrlForDirectOpen(String jumpUrl, String docName, ITcntGetFastJumpUrlCallback callback);


    /**
     * Takes a prepared Tcntdoc request item instead of a URL and name, but answers through the
     * same callback type as GetDocFastJumpUrlForDirectOpen.
     */
    public void GetDocFastJumpUrlFromLoacl(Tcntdoc.QQDocFastJumpReqItem item, ITcntGetFastJumpUrlCallback callback);

}
