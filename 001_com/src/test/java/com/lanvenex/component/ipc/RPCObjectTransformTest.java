package com.lanvenex.component.ipc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call through an RPC proxy carries its arguments and its answer across as the method declares them. */
@RunWith(RobolectricTestRunner.class)
public class RPCObjectTransformTest {

    public static class Item {
        public String name;
    }

    public interface Echo extends RPCInterface {
        List<Item> echo(List<Item> items);
    }

    @Test
    public void aListOfObjectsKeepsItsElementType() {
        Context context = ApplicationProvider.getApplicationContext();
        Echo served = items -> {
            assertEquals("Ann", items.get(0).name);
            return items;
        };
        RPCObject<Echo> remote = new RPCObject<>(context, Echo.class, served);
        Echo proxy = new RPCObjectProxy<Echo>(context, Echo.class, remote, true).getProxyObject();
        Item item = new Item();
        item.name = "Ann";

        List<Item> answer = proxy.echo(Collections.singletonList(item));

        assertEquals("Ann", answer.get(0).name);
    }
}
