/*
 * Exposes the cloud-live ViewInputFilterHelper in this package, unchanged.
 */
package com.tencent.wework.multitalk.util;

public class ViewInputFilterHelper extends com.tencent.wework.cloud_live.liveappointment.utils.ViewInputFilterHelper {
}
