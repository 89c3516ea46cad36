/*
 * Banner row that inflates its layout in every constructor and binds one WeDocBanner: an icon, a
 * title, and a click that opens the banner's URL in a web page. Clicking a banner that is not
 * resident first tells the doc service to stop showing it. It uses the general switch when the
 * banner has no id and the per-id switch when it has one.
 */
package com.tencent.wework.wedoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.veltevio.wxwork.R
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.utils.WeworkViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.weworklocal.foundation.logic.TcntDocService
import com.tencent.weworklocal.foundation.model.pb.Corpinfo

class WeDocListBannerView : RelativeLayout {

    private var mContext : Context? = null

    constructor(context : Context) : super(context){
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    private fun initView(){
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.wedoc_list_banner_item_layout , this , true)
    }

    fun setBannerData(data: Corpinfo.WeDocBanner) {
        // The icon loads asynchronously from the banner's icon string, with the bundled drawable
        // as the default.
        WeworkViewUtil.imageAsyncLoadwithDefaultImage(findViewById(R.id.icon) as ImageView , data.wedocBannerIcon.utf8String() , WwUtil.getDrawable(R.drawable.healthform_we_doc) , null)
        val title = findViewById(R.id.title) as ConfigurableTextView
        title.text = data.wedocBannerTitleUpdateNotice.utf8String()
        findViewById<RelativeLayout>(R.id.banner_root_view).setOnClickListener{
            if (!data.wedocBannerResident){
                // An id that is empty or only whitespace counts as no id, so the general banner
                // flag is cleared rather than a custom one.
                if (TextUtil.isNullOrEmptyWithTrim(TextUtil.newUTF8String(data.wedocBannerId))){
                    TcntDocService.getService().SetShowWedocBanner(false)
                }else{
                    TcntDocService.getService().SetShowWedocCustomBanner(TextUtil.newUTF8String(data.wedocBannerId), false)
                }
            }
            // This runs for resident and non-resident banners alike, after any hide call.
            JsWebLauncher.startWebActivityForCommon(mContext , "" , data.wedocBannerUrlUpdateNotice.utf8String())
        }
    }
}
