package com.tencent.weworklocal.foundation.generateCallback;

public interface Common_string_arrayB_Callback {
}
