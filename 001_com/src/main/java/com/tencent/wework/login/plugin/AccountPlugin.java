/*
 * Declares an empty class in the login plugin package, without any members.
 */
package com.tencent.wework.login.plugin;

public class AccountPlugin {
}
