package com.tencent.wework.common.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A page stores a value through a console message "KV://put/key/value". */
@RunWith(RobolectricTestRunner.class)
public class ConsoleApiTest {

    @Test
    public void aKeyWithoutAValuePartIsPassedOver() {
        List<String> stored = new ArrayList<>();

        ConsoleApi.parseKV("KV://put/draft", ConsoleApi.KVApi.KV_PUT, (key, value) -> stored.add(key + "=" + value));

        assertTrue(stored.isEmpty());
    }
}
