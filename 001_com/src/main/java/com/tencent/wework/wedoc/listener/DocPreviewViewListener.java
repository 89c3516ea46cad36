/*
 * Declares the callbacks that the document preview page's JavaScript layer and the native screen
 * deliver to a native host: render and formatting state, comments, clipboard, keyboard, loading,
 * authority, group chat, and top-bar, album and web view actions. Nearly every parameter is a
 * nullable String, so implementations must handle null and parse any numbers or flags from text
 * themselves. The integer toolbar ids are tied to onToolBarClicked through the ActionButtonId
 * annotation, and getDecorView is the only member that returns a value.
 */
package com.tencent.wework.wedoc.listener;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DocPreviewViewListener {

    /************************************   action button id   **************************************/
    int ACTION_BUTTON_ID_KEYBOARD = 1;
    /**
     * The ids skip 4, and ActionButtonId accepts only the seven constants declared here, so a new
     * toolbar id must be added both here and to the annotation's list.
     */
    int ACTION_BUTTON_ID_FONT = 2;
    int ACTION_BUTTON_ID_PARAGRAPH_SPOT = 3;
    int ACTION_BUTTON_ID_EXCEL_FONT = 5;
    int ACTION_BUTTON_ID_EXCEL_TABLE = 6;
    int ACTION_BUTTON_ID_DONE = 7;
    int ACTION_BUTTON_ID_ATTACH = 8;

    /************************************   js回调   **************************************/
    /**
     * Js渲染完毕回调到native
     */
    void onRenderFinish(@Nullable String docId, @Nullable String render);

    /**
     * The count arrives as a raw long, unlike the string-typed callbacks around it, so no parsing
     * is needed on the native side.
     */
    void remind(long remindNum);

    /**
     * 是否更新的回调
     */
    void onIsUpdateCallback(@Nullable String encodeViewUrl);

    /**
     * 摘要回调
     */
    void onAbstractCallback(@Nullable String encodeDaemonUrl);

    /**
     * 通知native当前browse状态
     */
    void toggleBrowseState(@Nullable String docId, @Nullable String stateType);

    /**
     * Js侧的log以回调的形式写到客户端侧
     */
    void onLogcatOutput(@Nullable String log);

    /**
     * 提供quill的toolbar按钮被点击的回调
     */
    void onToolBarClicked(@ActionButtonId int actionId);

    /**
     * 详细的格式信息抛出到native (文字格式相关)
     */
    void onSyncDocFormat(@Nullable DocPreviewState state);

    /**
     * 详细的格式信息抛出到native (excel格式相关)
     */
    void onSyncExcelFormat(@Nullable ExcelPreviewState state);

    /**
     * 表格格式信息抛出到native
     */
    void onSyncTableFormat();

    /**
     * 设置发送按钮是否可点击
     */
    void onEnableSendButton(boolean canSend);

    /**
     * 协作按钮点击回调
     */
    void onCooperationButtonClicked(boolean clicked);

    void onSubmitButtonClicked();

    /**
     * 抛出commentId到native, 使原生评论按钮展示
     */
    void onShowCommentPanel(@Nullable String commentId, @Nullable String commentInfo);

    /**
     * 隐藏原生评论面板
     */
    void onHideCommentPanel(@Nullable String commentId, @Nullable String commentInfo);

    /**
     * 同步JS侧的评论数给到原生分list
     */
    void onUpdateCommentCount(@Nullable String commentId, @Nullable String count);

    /**
     * 同步JS侧的总评论数给到原生分all
     */
    void onUpdateAllCommentPanelCount(@Nullable String commentId, @Nullable String count);


    /**
     * 图片插入完毕后的回调
     */
    void onInsertImageFinish();

    /**
     * 选取文件
     */
    void addWeDriveFile();

    /**
     * 显示文档内评论详情面板
     */
    void showNativeCommentPanel(@Nullable String replyId, @Nullable String lastPos);

    /**
     * 显示文档内所有评论面板
     */
    void showNativeAllCommentPanel(@Nullable String t, @Nullable String source);


    /**
     * 隐藏评论输入框
     */
    void hideCommentInput(@Nullable String data);

    void showFakeComment();

    /**
     * JS前端逻辑layer加载完毕
     */
    void onLogicReady();

    /**
     * 写入剪切板
     */
    void writeToPasteBoard(@Nullable String type, @Nullable String data);

    /**
     * 读取剪切板
     */
    void readFromPasteBoard(@Nullable String type, @Nullable String callbackId);

    /**
     * 文档卸载回调
     */
    void onUnload(@Nullable String encodeDocId);

    /**
     * 通知Native选中了@Id
     */
    void onSelectPerson(@Nullable String encodeUserId);

    /**
     * 通知Native，前端被冲突了
     */
    void showConflict();

    /**
     * 通知Native抛出联系人卡片
     */
    void onViewProfile(@Nullable String encodeUserId);

    /**
     * 网络状态的回调
     */
    void onGetNetState(@Nullable String data,@Nullable String reserve);

    /**
     * 展示键盘
     */
    void showKeyboard(@Nullable String data);

    /**
     * 隐藏键盘
     */
    void hideKeyboard(@Nullable String data);

    /**
     * Despite the is- prefix it returns nothing; any answer has to travel in the data string or
     * through a later call.
     */
    void isXlsOnLeft(@Nullable String data);

    /**
     * 打开Doc链接
     */
    void openDocLink(@Nullable String data, @Nullable String unusedZoneList);

    /**
     * 展示权限
     */
    void showAuthority(@Nullable String props);

    /**
     * 通知native展示loading框.
     */
    void showLoading(@Nullable String desc);

    /**
     * 通知native关闭loading框
     */
    void hideLoading(@Nullable String data);

    /**
     * 通知native调起群聊
     */
    void invokeGroupChat(@Nullable String roomId);

    /**
     * 通知native注册群聊
     */
    void registerGroupChat(@Nullable String roomId);

    /**
     * 通知native权限变化
     */
    void onAuthorityChanged(@Nullable String authorityData);

    /**
     * 通知native接收邮件数据
     */
    void onGetMailData(@Nullable String mailId, @Nullable String action);

    /**
     * 通知native评论的操作
     */
    void notifyCommentActionToNative(@Nullable String optionSelfId, @Nullable String action);

    void viewQxTodoDetail(@Nullable String todoId, @Nullable String wxuin);

    /**
     * The number of users arrives as text, so the implementation parses it and must handle null or
     * non-numeric input.
     */
    void notifyOnlineUserNum(@Nullable String userNum);

    void goQxTodoList(@Nullable String wxuin, @Nullable String astype);

    /**
     * needDestroy is a String, not a boolean, so the implementation decides how to read its text.
     */
    void onDiscuss(@Nullable String needDestroy);

    /**
     * SOURCE retention keeps this annotation out of compiled classes; it only lets lint check that
     * onToolBarClicked receives one of the listed constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTION_BUTTON_ID_KEYBOARD, ACTION_BUTTON_ID_FONT, ACTION_BUTTON_ID_PARAGRAPH_SPOT,
            ACTION_BUTTON_ID_EXCEL_FONT, ACTION_BUTTON_ID_EXCEL_TABLE, ACTION_BUTTON_ID_DONE,
            ACTION_BUTTON_ID_ATTACH})
    @interface ActionButtonId {
    }


    /************************************   js回调   **************************************/

    /**
     * JS调起native评论输入框
     */
    void launchCommentInput(@Nullable String id, @Nullable String meetingId);

    /**
     * 通知Native预览图片
     */
    void previewImage(@Nullable String userId, @Nullable String currentIndex);

    /**
     * 获取客户端cookie
     */
    void getClientCookies(@Nullable String url,@Nullable String alias);

    /**
     * 文档自动登录
     */
    void autoDocLogin(@Nullable WebView context, @Nullable String url);

    /**
     * 清除缓存
     */
    void deleteCache();

    /**
     * 通知Native提醒
     */
    void onRemind(@Nullable String name, @Nullable String user_id);

    /**
     * 添加待办
     */
    void addQxTodo(@Nullable String noticeInfo, @Nullable String unused);

    /**
     * The top-bar and album callbacks come from native controls rather than from script, and each
     * receives the clicked View, which may be null.
     */
    void clickTopBarLeftButton(@Nullable View view);

    void clickTopBarRightButton(@Nullable View view);

    void clickTopBarRightSecondButton(@Nullable View view);

    void clickStartAlbum();

    void closeWebView();

    /**
     * The caller uses the returned ViewGroup directly, so an implementation must supply a live
     * view group whenever it is asked.
     */
    ViewGroup getDecorView();
}
