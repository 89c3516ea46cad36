// Stand-in for the mini-program runtime's marker: runs in the mini-program process.
package com.tencent.mm.plugin.appbrand.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ClientProcess {
}
