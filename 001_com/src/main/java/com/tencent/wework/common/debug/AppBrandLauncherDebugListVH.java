/*
 * Binds one list row and launches the entry's app by appid when the row is tapped. A tap registers
 * a one-shot lifecycle observer on the hosting SuperActivity and then calls the launcher with the
 * DEBUG from-scene. When the user returns to the activity, or the launch reports completion,
 * update refreshes the row. update looks up the nickname and icon URL by appid when ILaunch
 * reports support, and writes any non-blank values back into the shared item. It also shows the
 * nickname when the item has no usable name.
 */
package com.tencent.wework.common.debug;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.AppBrandLauncherFactory;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.mm.plugin.appbrand.config.WxaAttributes;
import com.tencent.mm.plugin.appbrand.config.WxaAttrsContentResolver;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.ActivityLifecycleObserver;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.launch.api.ILaunch;
import com.tencent.wework.plugin.wxapp.R;

/*本质是做一个调试界面,不是做一个给用户的界面*/
class AppBrandLauncherDebugListVH extends RecyclerView.ViewHolder {
    /**
     * Last item passed to update; it stays null until the first bind, and taps are ignored until
     * then.
     */
    AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem item;

    TextView nameView;
    TextView appidView;
    PhotoImageView iconView;

    public AppBrandLauncherDebugListVH(@NonNull final View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLaunch();
            }
        });
        iconView = itemView.findViewById(R.id.icon);
        iconView.setMaskType(3);
        nameView = itemView.findViewById(R.id.appname);
        appidView = itemView.findViewById(R.id.appid);
    }

    private void onClickLaunch() {
        if(item==null){
            return;
        }
        // The row must be hosted by a SuperActivity, both for this cast and for the lifecycle
        // registration.
        SuperActivity context = (SuperActivity) itemView.getContext();
        // Registered before launching, so the next resume of the activity refreshes the row
        // whatever the launch callback does.
        context.addLifecycleComponent(lazyUpdate);
        new AppBrandLauncherFactory()
                .obtain(item.appid)
                .visitScene(1047)
                .fromScene(IdKey_78503230.FromScene.DEBUG)
                .observeOn(new FutureCallback() {
                    @Override
                    public void onComplete() {
                        AppBrandLauncherDebugListVH.this.update(item);
                    }
                    @Override
                    public void onError(int i, String s) {
                    }
                }).launch(context);
    }

    /**
     * Removes itself on the first resume, so it runs once per tap.
     */
    private final ActivityLifecycleObserver lazyUpdate = new ActivityLifecycleObserver() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityPaused(activity);
            ((SuperActivity)activity).removeLifecycleComponent(this);
            update(item);
        }
    };

    public void update(AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem item) {
        // Stores the item first so that a later tap or resume uses it.
        this.item = item;
        try {
            // The lookup runs only when ILaunch reports support. Anything it throws is caught,
            // which leaves the item's current nickname and icon URL in place.
            if (ILaunch.get().isAppbrandSupport()) {
                WxaAttributes attr = WxaAttrsContentResolver.instance()
                        .queryWithAppId(item.appid, "nickname", "brandIconURL");
                // Blank values are skipped so a known nickname or icon is not erased. The item
                // object is shared with the adapter, so filtering by nickName sees what is written
                // here.
                if (!TextUtil.isNullOrEmptyWithTrim(attr.field_nickname)) {
                    item.nickName = attr.field_nickname;
                }
                if (!TextUtil.isNullOrEmptyWithTrim(attr.field_brandIconURL)) {
                    item.iconUrl = attr.field_brandIconURL;
                }
            }
        } catch (Throwable e) {
        }

        // The nickname stands in when the name is blank or is the literal "#N/A"; otherwise the
        // name set by the adapter stays.
        if (TextUtil.isNullOrEmptyWithTrim(item.name)
                || "#N/A".equals(item.name)) {
            nameView.setText(item.nickName);
        }

        // Runs on every bind, so the icon follows the current item even when the view holder is
        // reused.
        iconView.setImage(item.iconUrl, R.drawable.appbrand_empty_icon,
                true, true, null);
    }
}
