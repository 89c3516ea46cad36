/*
 * Declares an empty class with no members or behaviour.
 */
package com.tencent.wework.login.controller;

public class LoginLightSuperActivity {}
