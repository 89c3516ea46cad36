/*
 * Integer error codes for document sharing. ShareDocService passes the invalid-parameter code to
 * the send callback when its argument check fails; the other failing send path reports the network
 * scene's own error code unchanged.
 */
package com.tencent.wework.sharedoc.model;

public class ShareDocErrorCode
{
  public static final int ERROR_SHARE_DOC_TYPE_UNSUPPORTED = 35201; //不支持的文件类型
  public static final int ERROR_SHARE_DOC_SIZE_TOO_LARGE = 35202; //文件超过大小
  public static final int ERROR_SHARE_DOC_CUSTOM = 35200; //可自定义的文件错误

  public static final int ERROR_SHARE_DOC_OTHER = 35211; //其他错误
  public static final int ERROR_SHARE_DOC_CONVERT_FAIL = 35261;
  public static final int ERROR_SHARE_DOC_FILE_ID_INVALID = 35251;
  public static final int ERROR_SHARE_DOC_CONVERT_TIMEOUT = 35281;


  public static final int ERROR_SEND_START_SHARE_DOC_MESSAGE = 1000;   //发送文件分享出错
  public static final int ERROR_SEND_SHARE_DOC_INVALID_PARAM = 1001;
  public static final int ERROR_SEND_SHARE_DOC_UNSUPPORTED_ENCRYPT = 1002;
}
