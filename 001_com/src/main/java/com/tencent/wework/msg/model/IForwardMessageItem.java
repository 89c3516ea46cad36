/*
 * Read access to a merged-forward record's title, protobuf payload and preview lines.
 */
package com.tencent.wework.msg.model;

import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;

public interface IForwardMessageItem {
    String getForwardMessageTitle();

    WwRichmessage.ForwardMessages getForwardMessages();

    List<CharSequence> getReferenceContent();
}
