package com.tencent.wework.common.web;

import android.os.Bundle;

public interface JsRunnable {
    boolean run(Bundle params);
}
