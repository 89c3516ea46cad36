package com.tencent.wework.common.model;

/**
 * 通用的topic定义，如果有复用的topic在这块定义统一的变量
 */
public final class CommonEventTopic {

	/**
	 * 绑定手机号
	 */
	public static final String MOBILE_PHONE_NUMBER_MODIFY_SUCCESS = "mobile_phone_number_modify_success";

}
