package com.tencent.wework.contact.controller;

/**
 * Picks the people of a multi-party phone call. It is the common picker in its PSTN scene, with a
 * screen of its own so that it stays apart from the call screen it is opened from.
 */
public class MultiPstnSelectActivity extends CommonSelectActivity {
}
