/*
 * Empty marker interface; implementing it adds a type but no methods.
 */
package com.tencent.wework.contact.controller;

public interface NonReplaceableContactActivity {

}
