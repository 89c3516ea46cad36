package com.tencent.wework.svg.inflater;

public class SimpleXmlAttrSet {
}
