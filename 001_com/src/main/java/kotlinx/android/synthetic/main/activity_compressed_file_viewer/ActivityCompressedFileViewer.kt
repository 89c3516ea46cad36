// The view properties that kotlin-android-extensions would generate for layout activity_compressed_file_viewer.
package kotlinx.android.synthetic.main.activity_compressed_file_viewer

val android.app.Activity.fileListRv: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(com.veltevio.wxwork.R.id.fileListRv)!!
val androidx.fragment.app.Fragment.fileListRv: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(com.veltevio.wxwork.R.id.fileListRv)!!
val android.app.Activity.top_bar_view: com.tencent.wework.common.views.TopBarView get() = findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.top_bar_view)!!
val androidx.fragment.app.Fragment.top_bar_view: com.tencent.wework.common.views.TopBarView get() = view!!.findViewById<com.tencent.wework.common.views.TopBarView>(com.veltevio.wxwork.R.id.top_bar_view)!!
