package com.tencent.wework.common.mvvm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A ViewModel that is a coroutine scope: `launch { }` inside it runs on the main thread by
 * default, one failing child does not cancel the others, and everything still running is
 * cancelled when the ViewModel is cleared.
 */
open class ScopeViewModel : ViewModel(), CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
