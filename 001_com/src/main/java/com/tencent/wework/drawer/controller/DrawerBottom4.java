package com.tencent.wework.drawer.controller;

/**
 * Drawer slot 4: the same page as {@link DrawerBottom}, declared as its own activity (with its
 * own task) so that up to five drawers can stay open side by side in the recent-tasks list.
 */
public class DrawerBottom4 extends DrawerBottom {
}
