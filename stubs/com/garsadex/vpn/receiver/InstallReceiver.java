package com.garsadex.vpn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garsadex.sdk.utils.SFLogN;

/**
 * Stand-in for the VPN SDK's receiver of package installs and removals (安装卸载系统广播接收器): it
 * logs which package was installed, replaced or removed.
 */
class InstallReceiver extends BroadcastReceiver {

    private final ReceiveManager manager;

    InstallReceiver(ReceiveManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        SFLogN.info("InstallReceiver", intent.getAction() + " " + packageName);
    }
}
