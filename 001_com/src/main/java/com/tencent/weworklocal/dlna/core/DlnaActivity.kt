package com.tencent.weworklocal.dlna.core

import com.tencent.wework.common.controller.SuperActivity

/**
 * Base of the screen-casting screens (renderer list and playback control).
 */
open class DlnaActivity : SuperActivity()
