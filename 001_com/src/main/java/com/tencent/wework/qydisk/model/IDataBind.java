/*
 * Receiver that is handed a complete list of items in a single call.
 */
package com.tencent.wework.qydisk.model;

import java.util.List;

public interface IDataBind<T> {
    void bind(List<T> list);
}
