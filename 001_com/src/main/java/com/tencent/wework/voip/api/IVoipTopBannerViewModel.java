/*
 * Single-method contract asking an implementer to refresh its view.
 */
package com.tencent.wework.voip.api;

public interface IVoipTopBannerViewModel {

    void updateView();
}
