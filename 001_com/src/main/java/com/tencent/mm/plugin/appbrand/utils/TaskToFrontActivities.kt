package com.tencent.mm.plugin.appbrand.utils

/*
 * One TaskToFrontActivity per mini-program container (WxaContainerActivity0..4): each runs in the
 * task of its container, so starting it brings that container's task to the front.
 */

class TaskToFrontActivity0 : TaskToFrontActivity()

class TaskToFrontActivity1 : TaskToFrontActivity()

class TaskToFrontActivity2 : TaskToFrontActivity()

class TaskToFrontActivity3 : TaskToFrontActivity()

class TaskToFrontActivity4 : TaskToFrontActivity()
