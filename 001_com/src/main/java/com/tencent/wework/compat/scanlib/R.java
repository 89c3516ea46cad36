package com.tencent.wework.compat.scanlib;

public final class R {

	private R() {
	}
}
