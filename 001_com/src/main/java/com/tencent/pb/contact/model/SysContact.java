/*
 * A Contact subtype that adds no members of its own.
 */
package com.tencent.pb.contact.model;

public class SysContact extends Contact {
}
