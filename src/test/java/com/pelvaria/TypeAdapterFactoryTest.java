/*
 * Checks that a Gson built with TypeAdapterFactory reads a class marked InnerKey("offer") from the
 * object under "offer" and a list of it from "offers", skipping sibling keys such as status. It
 * also checks that JSON null or an absent key reads as null.
 */
package com.pelvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.normero.AppHost;

import org.junit.Test;

import java.util.List;

public class TypeAdapterFactoryTest extends AppHost {

    @InnerKey("offer")
    static class Item {
        String name;
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory()).create();

    @Test
    public void readsTypeAndListFromUnderTheirRootKeys() {
        assertEquals("a", gson.fromJson("{\"status\":1,\"offer\":{\"name\":\"a\"}}", Item.class).name);

        // The list key comes before status here, the reverse of the single object above, so both
        // key orders are covered.
        List<Item> items = gson.fromJson("{\"offers\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"status\":1}",
                new TypeToken<List<Item>>() { }.getType());
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
    }

    @Test
    public void jsonNullAndMissingRootKeyReadAsNull() {
        assertNull(gson.fromJson("null", Item.class));
        assertNull(gson.fromJson("{\"other\":{\"name\":\"a\"}}", Item.class));
    }
}
