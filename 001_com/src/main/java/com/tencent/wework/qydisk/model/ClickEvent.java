/*
 * Pairs a click type constant (user info or comment count) with an untyped payload object.
 */
package com.tencent.wework.qydisk.model;

public class ClickEvent {

    /**
     * 用户信息
     */
    public static final int TYPE_USER = 0;

    /**
     * 评论数量
     */
    public static final int TYPE_COMMENT = 1;


    public int type;

    public Object object;


    public ClickEvent(int type, Object object) {
        this.type = type;
        this.object = object;
    }
}
