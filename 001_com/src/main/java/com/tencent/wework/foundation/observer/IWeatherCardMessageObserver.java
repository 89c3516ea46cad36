package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.WeatherCardMessage;

/**
 * Native callbacks of one WeatherCardMessage object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IWeatherCardMessageObserver {
    void OnCardMessageDidChange(WeatherCardMessage card_message);
}
