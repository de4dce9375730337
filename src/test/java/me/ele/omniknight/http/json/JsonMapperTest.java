/*
 * Exercises JsonMapper's reflection-based conversion between JSON text and annotated classes.
 * mapsObjectsBothWays parses a shop document into Shop, covering snake_case keys, enum codes, date
 * strings, arrays, lists, nested objects, raw JSON text and the after-mapping hook, then
 * serializes the object back and checks the keys. topLevelKeyPicksRegisteredClass shows how the
 * class map from JsonMappingFactory picks a target class from the single top-level key.
 * fieldNamesGoSnakeCase pins TypedField's camelCase to snake_case rule, including digits.
 */
package me.ele.omniknight.http.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.ele.omniknight.http.HttpUtils;
import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.Value;
import me.ele.omniknight.http.json.annotations.ExecuteAfterJsonMapped;
import me.ele.omniknight.http.json.annotations.JsonClass;
import me.ele.omniknight.http.json.annotations.JsonEnumFieldCode;
import me.ele.omniknight.http.json.annotations.JsonField;
import me.ele.omniknight.http.json.annotations.NativeJson;
import me.ele.omniknight.http.json.annotations.Serializable;
import me.ele.omniknight.http.json.types.TypedField;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    public enum Status {
        CLOSED(0), OPEN(1);

        @JsonEnumFieldCode
        private final int code;

        Status(int code) {
            this.code = code;
        }
    }

    public static class Food {
        String foodName;
        double price;
    }

    @JsonClass("shop")
    public static class Shop {
        /**
         * Replaces the derived key "name", so this field is read from and written to "id".
         */
        @JsonField("id")
        String name;
        int ratingCount;
        Status status;
        Date openedAt;
        java.sql.Date day;
        String[] tags;
        int[] scores;
        List<Status> history;
        List<Food> foods;
        Food signature;
        @JsonField("extra")
        @NativeJson
        String extra;
        @Serializable(false)
        boolean mapped;

        @ExecuteAfterJsonMapped
        private void afterMapped() {
            mapped = true;
        }
    }

    @JsonClass("")
    public static class ShopList {
        List<Shop> shops;
    }

    /**
     * Dates are "yyyy-MM-dd HH:mm:ss" strings, and the signature price 4 is a JSON integer that is
     * read into a double.
     */
    private static final String SHOP = "{\"id\":\"s1\",\"rating_count\":12,\"status\":1,"
            + "\"opened_at\":\"2020-01-02 03:04:05\",\"tags\":[\"a\",\"b\"],"
            + "\"scores\":[3,4],\"history\":[0,1],\"day\":\"2020-01-02 00:00:00\","
            + "\"foods\":[{\"food_name\":\"rice\",\"price\":2.5}],"
            + "\"signature\":{\"food_name\":\"noodle\",\"price\":4},\"extra\":{\"k\":1}}";

    @Test
    public void mapsObjectsBothWays() throws Exception {
        Shop shop = JsonMapper.toObject(SHOP, Shop.class);
        assertEquals("s1", shop.name);
        assertEquals(12, shop.ratingCount);
        assertEquals(Status.OPEN, shop.status);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse("2020-01-02 03:04:05"), shop.openedAt);
        // The java.sql.Date field holds only the calendar day, equal to valueOf("2020-01-02").
        assertEquals(java.sql.Date.valueOf("2020-01-02"), shop.day);
        assertArrayEquals(new String[]{"a", "b"}, shop.tags);
        assertEquals(Arrays.asList(Status.CLOSED, Status.OPEN), shop.history);
        assertEquals("rice", shop.foods.get(0).foodName);
        assertEquals(2.5, shop.foods.get(0).price, 0);
        assertEquals("noodle", shop.signature.foodName);
        assertEquals(new JSONObject("{\"k\":1}").toString(), shop.extra);
        assertTrue(shop.mapped);

        JSONObject json = new JSONObject(JsonMapper.toJson(shop));
        assertEquals("s1", json.getString("id"));
        assertEquals(12, json.getInt("rating_count"));
        assertEquals(1, json.getInt("status"));
        assertEquals("2020-01-02 03:04:05", json.getString("opened_at"));
        assertEquals("b", json.getJSONArray("tags").getString(1));
        assertEquals(4, json.getJSONArray("scores").getInt(1));
        // List elements serialize through their enum codes, so [CLOSED, OPEN] becomes [0,1].
        assertEquals("[0,1]", json.getJSONArray("history").toString());
        assertEquals("rice", json.getJSONArray("foods").getJSONObject(0).getString("food_name"));
        assertEquals(4.0, json.getJSONObject("signature").getDouble("price"), 0);
        assertFalse(json.has("mapped"));

        // The array sits under the wrapper key "shops", and each element becomes a Shop; both
        // elements come from the same text, so index 1 is also "s1".
        List<Shop> shops = JsonMapper.toObjects("{\"shops\":[" + SHOP + "," + SHOP + "]}", Shop.class);
        assertEquals(2, shops.size());
        assertEquals("s1", shops.get(1).name);
        // Empty input yields null, while unparseable input yields an empty list rather than an
        // exception.
        assertNull(JsonMapper.toObject("", Shop.class));
        assertTrue(JsonMapper.toObjects("not json", Shop.class).isEmpty());
    }

    @Test
    public void topLevelKeyPicksRegisteredClass() {
        // Registration changes the factory's shared class map, which already resolves "value" and
        // "httpUtilsResponse" below without this test registering them.
        HttpUtils.addJsonMappingClass(ShopList.class);
        Map<String, Class<?>> classes = JsonMappingFactory.getJsonClassMapInstance();
        assertEquals(Shop.class, classes.get("shop"));

        List<Object> lists = JsonMapper.toObjects("{\"shopList\":{\"shops\":[" + SHOP + "]}}", classes);
        assertEquals("s1", ((ShopList) lists.get(0)).shops.get(0).name);
        // An array under a known key yields one object per element, so index 1 holds "4".
        List<Object> values = JsonMapper.toObjects("{\"value\":[{\"value\":\"3\"},{\"value\":\"4\"}]}", classes);
        assertEquals("4", ((Value) values.get(1)).get());
        List<Object> responses = JsonMapper.toObjects("{\"httpUtilsResponse\":{\"code\":\"ok\"}}", classes);
        assertEquals("ok", ((HttpUtilsResponse) responses.get(0)).getCode());

        // An unknown key yields nothing, and so does a document with more than one top-level key.
        assertTrue(JsonMapper.toObjects("{\"unknown\":{}}", classes).isEmpty());
        assertTrue(JsonMapper.toObjects("{\"shop\":{},\"value\":{}}", classes).isEmpty());
    }

    static class Names {
        int userName;
        int address2;
        int ab11;
        int a1;
    }

    @Test
    public void fieldNamesGoSnakeCase() throws Exception {
        // Digits split off as their own word, and a run of digits stays together: address2 becomes
        // address_2 and ab11 becomes ab_11.
        assertEquals("user_name", TypedField.getFieldName(Names.class.getDeclaredField("userName")));
        assertEquals("address_2", TypedField.getFieldName(Names.class.getDeclaredField("address2")));
        assertEquals("ab_11", TypedField.getFieldName(Names.class.getDeclaredField("ab11")));
        assertEquals("a_1", TypedField.getFieldName(Names.class.getDeclaredField("a1")));
    }
}
