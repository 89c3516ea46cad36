package com.tencent.wework.drawer.controller;

public class DrawerBottom2 {
}
