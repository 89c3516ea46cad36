/*
 * Contract for looking up a service object by integer id.
 */
package com.tencent.tbs.reader.minifile.miniqb.base;

public interface ServiceLocator {
    Object getService(int serviceId);
}
