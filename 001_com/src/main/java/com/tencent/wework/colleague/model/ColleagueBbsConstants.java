/*
 * Holds BBS constants: error codes for a missing post or reply, and the parts of the openpost link
 * with its code parameter.
 */
package com.tencent.wework.colleague.model;

public class ColleagueBbsConstants {

    public interface ErrorCode {
        int WWErrBBSBarPostNotExists = 1001;            //贴不存在
        int WWErrBBSBarReplyNotExists = 1002;            //回复不存在
    }

    public interface OpenPost {
        String urlPrefix = "wxwork://openpost?code=";
        String methodName = "openpost";
        String paramName = "code";
    }
}
