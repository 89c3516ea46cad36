/*
 * Empty marker interface; it declares no methods.
 */
package com.tencent.wework.qydisk.api;

public interface IQyDiskPermEntry {
}
