package com.tencent.wework.svg;

public class SvgConfig {
}
