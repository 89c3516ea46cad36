/*
 * Lets a caller hand over a whole list in one call.
 */
package com.tencent.wework.clouddisk.model;

import java.util.List;

public interface IDataBind <T>{
    void bind(List<T> list);
}
