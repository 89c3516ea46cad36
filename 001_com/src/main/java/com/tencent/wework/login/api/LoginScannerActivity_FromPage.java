/*
 * Integer codes for the page that opened the login scanner, plus one string key; FROM_PAGE_NORMAL
 * is the default in LoginScannerActivity_Params.
 */
package com.tencent.wework.login.api;

public interface LoginScannerActivity_FromPage {
    /**
     * 正常扫描只负责扫描, 然后关闭
     */
    int FROM_PAGE_NORMAL = 1;
    /**
     * 跳转到发票详情页
     */
    int FROM_PAGE_INVOICE_DETAIL = 2;

    /**
     * 扫描硬件
     */
    int FROM_PAGE_SCAN_HARDWARE = 3;

    /**
     * 填写备注下的扫描
     */
    int FROM_PAGE_USER_INOF_REMARK = 4;

    String TPF_HAS_SCAN_BUSINESS_CARD = "tpf_has_scan_buiness_card";
}
