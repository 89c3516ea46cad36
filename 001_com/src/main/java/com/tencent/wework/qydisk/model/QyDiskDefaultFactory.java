/*
 * Builds QyDiskProto.AuthInfo records for an id and type. The auth is taken from defaultAuthMap
 * when that map has the id, with a fallback value otherwise, and ctime is set to the current time
 * in milliseconds. The longer overload also copies the corp, group, circle, party and name fields.
 * Its fallback depends on corptype and on whether the current corp is in personal mode.
 */
package com.tencent.wework.qydisk.model;

import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.qydisk.proto.QyDiskProto;

import java.util.Map;

public abstract class QyDiskDefaultFactory {
    /**
     * Auth 默认
     */
    public static QyDiskProto.AuthInfo createAuthInfo(final long id, final int type, final Map<Long, Integer> defaultAuthMap) {
        QyDiskProto.AuthInfo result = new QyDiskProto.AuthInfo();
        result.id = id;
        result.type = type;

        // A null map or a missing id gives the fallback auth of 2.
        Integer auth = defaultAuthMap == null ? null : defaultAuthMap.get(id);
        if (null != auth) {
            result.auth = auth;
        } else {
            result.auth = 2;
        }

        // The creation time is epoch milliseconds at the moment of the call.
        result.ctime = System.currentTimeMillis();
        return result;
    }

    /**
     * Auth 默认
     */
    public static QyDiskProto.AuthInfo createAuthInfo(final long id, final int type, final Map<Long, Integer> defaultAuthMap, final int corptype,
                                                      long corpid,
                                                      long groupid,
                                                      long circleid,
                                                      long grouppartyid,
                                                      long circlepartyid,
                                                      String partyname,
                                                      String corpname,
                                                      String sharerootname) {
        QyDiskProto.AuthInfo result = new QyDiskProto.AuthInfo();
        result.id = id;
        result.type = type;

        Integer auth = defaultAuthMap == null ? null : defaultAuthMap.get(id);

        // The fallback is 1 when corptype is non-zero and the current corp is not in personal
        // mode, and 2 otherwise. For example, corptype 1 outside personal mode gives 1.
        if (null != auth) {
            result.auth = auth;
        } else {
            //非个人模式下将权限置为可读
            result.auth = corptype != 0 && !IEnterpriseMgr.get().isCurrentPersonalModeCorp() ?
                    1 : 2;
        }

        result.ctime = System.currentTimeMillis();

        // The remaining fields are copied as given; the strings may be null.
        result.corptype = corptype;
        result.corpid = corpid;
        result.groupid = groupid;
        result.circleid = circleid;
        result.grouppartyid = grouppartyid;
        result.circlepartyid = circlepartyid;
        result.corpname = corpname;
        result.sharerootname = sharerootname;
        result.partyname = partyname;
        return result;
    }
}
