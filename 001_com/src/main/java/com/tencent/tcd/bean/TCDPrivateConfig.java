package com.tencent.tcd.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the engine that the app passes through by name.
 */
public class TCDPrivateConfig {
    public Map<String, String> values = new HashMap<>();
}
