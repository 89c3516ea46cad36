/*
 * String constants naming event topics for order refresh, refund apply completion and enterprise
 * customer updates.
 */
package com.tencent.wework.customerservice.api;

public interface CustomerManageDefine_EventTopic {	
	public static final String EVENT_REFRESH_SP_ORDER = "event_refresh_sp_order";
	public static final String EVENT_COMPLETE_REFUND_APPLY = "event_complete_refund_apply";	
	public static final String ENTERPRISE_CUSTOMER_UPDATE = "enterprise_customer_update";
}
