// The view properties that kotlin-android-extensions would generate for layout attachment_list_container_layout.
package kotlinx.android.synthetic.main.attachment_list_container_layout.view

val android.view.View.attachText: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.attachText)!!
val android.view.View.attachmentListLayout: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(com.veltevio.wxwork.R.id.attachmentListLayout)!!
