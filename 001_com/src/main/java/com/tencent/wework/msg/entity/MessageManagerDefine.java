/*
 * Shared message limits plus the integer codes that tell where a forward came from.
 */
package com.tencent.wework.msg.entity;

public interface MessageManagerDefine {
	int TEXT_MESSAGE_INPUT_LIMIT = 4000;
	/**
	 * 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB), computed in int, where it fits, then
	 * widened to long.
	 */
	long DEFAULT_MAX_VIDEO_SIZE = 1024 * 1024 * 100;

	public interface MessageSourceType {
		/** 消息转发，合并转发 */
		final static int MERGE_FORWARD = 0;
		/** 消息转发，逐条转发 */
		final static int ONE_BY_ONE_FORWARD = 1;
		/** 文件详情转发 */
		final static int FILE_DETAIL_FORWARD = 2;
		/** 其他消息转发 */
		final static int OTHER_FORWARD = 3;

		/** 默认值 */
		final static int DEFAULT = -1;
	};
}
