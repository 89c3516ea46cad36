package com.tencent.wework.multitalk.model;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.sharedoc.model.IShareDocCallback;

//点播共享
public interface IShareDocApi {
    /**
     * 停止分享文档
     *
     * @param needInformServer 是否需要通知后台取消分享
     */
    void stopShareDoc(boolean needInformServer);

    /**
     * 是否在分享文档
     *
     * @return
     */
    boolean isInShareDoc();

    /**
     * 获取文档所有者
     *
     * @return
     */
    public String getShareDocOwner();

    /**
     * 获取文档主题
     *
     * @return
     */
    public String getShareDocTopic();

    /**
     * 返回分享类型 自己是分享者 返回 DocShare_Me
     * 其他人是分享者 返回 DocShare_Other
     * 白板共享 返回 PaintShare
     * 其他共享 返回 NoShare
     *
     * @return
     */
    public int getDocShareType();

    /**
     * 获取共享文档信息
     *
     * @return
     */
    public ProtocolContacts.DSPicsInfo getDocShareInfo();

    /**
     * 设置分享文档当前页码
     *
     * @param page from 0 to x
     */
    public void setShareDocPage(int page);

    /**
     * 获取当前分享的文档页码
     * @return
     */
    public int getShareDocPage();

    /**
     * 是否是别人在共享文档
     *
     * @return
     */
    public boolean isOtherShareDoc();

    /**
     * 是否是别人在共享屏幕
     *
     * @return
     */
    boolean isOtherShareScreen();

    long getShareVid();

    /**
     * 开始分享文档
     *
     * @param msgItem
     * @param url
     * @return 是否成功
     */
    boolean startShareDoc(MessageItem msgItem, String url);

    /**
     * 添加分享文档消息回调
     *
     * @param callback
     */
    public void addShareDocCallback(IShareDocCallback callback);

    /**
     * 移除分享文档消息回调
     *
     * @param callback
     */
    public void removeShareDocCallback(IShareDocCallback callback);

    /**
     * 开启白板共享
     *
     * @return
     */
    public boolean startSharePaintPad();

    /**
     * 停止白板共享
     *
     * @return
     */
    public boolean stopSharePaintPad();
}
