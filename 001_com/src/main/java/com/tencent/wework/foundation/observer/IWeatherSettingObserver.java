package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.WeatherSetting;

/**
 * Native callbacks of one WeatherSetting object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IWeatherSettingObserver {
    void OnWeatherSettingDidChange(WeatherSetting camera_setting);
}
