package com.tencent.wework.launch.wxapp;

public class Result {
}
