/*
 * Told which create type the user chose, along with the dialog shown.
 */
package com.tencent.wework.wedoc.model.api

import android.app.Dialog

interface ICreateDocDialogListener {
    fun onCreateType(dialog: Dialog, type: Int)
}
