package com.tencent.wework.common.controller;

public class IntentExtra {
}
