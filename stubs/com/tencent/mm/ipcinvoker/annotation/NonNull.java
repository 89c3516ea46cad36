// Stand-in for the mini-program runtime's IPC library non-null annotation.
package com.tencent.mm.ipcinvoker.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
