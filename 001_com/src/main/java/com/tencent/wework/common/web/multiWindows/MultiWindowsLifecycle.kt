/*
 * Declares an empty class with no members or behaviour.
 */
package com.tencent.wework.common.web.multiWindows

class MultiWindowsLifecycle
