/*
 * Detects whether the screen has a notch with one checker chosen per ROM. Factory.choose tests the
 * ROM through IssueSettings and wraps the ROM-specific checker in ScreenNotchImplAndroidP, which
 * tries the platform cutout API first and falls back to the wrapped checker.
 */
package com.tencent.wework.compat.screen.notch;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.pb.adaptation.phone.IssueSettings;

public interface ScreenNotchAdapter {
    boolean hasNotch(Context context);

    class Factory {
        @NonNull public ScreenNotchAdapter choose() {
            try {
                if (IssueSettings.isMiuiRom()) {
                    return new ScreenNotchImplAndroidP(new ScreenNotchImplMIUI());
                } else if (IssueSettings.isHuaweiEmuiRom()) {
                    return new ScreenNotchImplAndroidP(new ScreenNotchImplEMUI());
                } else if (IssueSettings.sIsVivo) {
                    return new ScreenNotchImplAndroidP(new ScreenNotchImplVivo());
                } else if (IssueSettings.isOppo()) {
                    return new ScreenNotchImplAndroidP(new ScreenNotchImplOppo());
                } else {
                    return new ScreenNotchImplAndroidP();
                }
            } catch (Throwable e0) {
                // If a ROM test or constructor throws, a plain platform checker is tried. If that
                // throws too, a checker that always answers false is returned, so choose never
                // returns null.
                try {
                    return new ScreenNotchImplAndroidP();
                } catch (Throwable e1) {
                    return new ScreenNotchImplFailSafe(e0);
                }
            }
        }
    }
}
