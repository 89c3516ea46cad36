/*
 * Declares the calls a JSON-RPC client may make: polling recorded actions, switching recording on
 * and off, and locating views by list item id, property, tag or text, all answered as strings.
 */
package com.tencent.moai.capturelib.rpc;

import androidx.annotation.Nullable;

import com.tencent.moai.capturelib.ActionOutput;

public interface RPCService extends ActionOutput {

    String hello();

    String loadAction();

    void startRecord();

    void stopRecord();

    // 获取列表当前行坐标
    String findListItem(@Nullable String viewId, long positon);

    // 根据view的某些属性来查找对应view的位置信息
    String findByProperty(String property);

    String findByTag(String tag, String value, String mode, int index);

    String getTagText(String tag, String viewid);

    String findTagCount(String tag, String content, Boolean refresh);
}
