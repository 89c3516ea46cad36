package com.tencent.tbs.reader;

/**
 * Receives the reader's actions: an action id with an argument and an optional result holder.
 */
public interface ITbsReaderCallback {

	void onCallBackAction(Integer actionType, Object args, Object result);
}
