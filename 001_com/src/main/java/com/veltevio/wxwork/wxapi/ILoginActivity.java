/*
 * Marker interface with no members, implemented by WXEntryActivity.
 */
package com.veltevio.wxwork.wxapi;

public interface ILoginActivity {
}
