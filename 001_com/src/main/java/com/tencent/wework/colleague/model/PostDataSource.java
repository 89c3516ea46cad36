/*
 * Four integer codes, 0 to 3, naming post list sources.
 */
package com.tencent.wework.colleague.model;

public class PostDataSource {

	public static final int ALL = 0;
	public static final int FOLLOWED = 1;
	public static final int CREATED = 2;
	public static final int SHARE_TMP = 3;
}
