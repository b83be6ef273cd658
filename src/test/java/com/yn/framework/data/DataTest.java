/*
 * Plain JUnit checks, with no Android runtime, of how forgiving the data helpers are: absent keys,
 * JSON nulls and malformed input give empty text, zero or null instead of exceptions, and most
 * expectations are exact output strings.
 */
package com.yn.framework.data;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** JSON's lenient reading and writing, MyGson's String slots and DataUtil's money text (plain JUnit). */
public class DataTest {

    /**
     * Target for MyGson: the four String fields take whatever JSON value sits at their key, while
     * count and price are numeric fields fed string values.
     */
    static class Model {
        String text, list, flag, num;
        int count;
        double price;
    }

    @Test
    public void jsonReadsMissingAsEmptyAndFollowsDottedPaths() {
        // "x.y" is a literal key that contains a dot, so getStrings must walk "a.b.c" as a path
        // and still find that key whole.
        JSON json = new JSON("{\"a\":{\"b\":{\"c\":5}},\"n\":null,\"x.y\":\"dot\",\"s\":\"t\"}");
        assertEquals("", json.getString("missing"));
        assertEquals("", json.getStrings("a.q.c"));
        assertEquals("5", json.getStrings("a.b.c"));
        assertEquals("{\"c\":5}", json.getString("a.b"));
        // A JSON null reads as the text "null", not as the "" that a missing key gives.
        assertEquals("null", json.getString("n"));
        assertEquals("dot", json.getStrings("x.y"));
        assertEquals(0, json.getInt("s"));
        // Null, empty, non-JSON and truncated sources must all act as an empty object, with no
        // keys, no elements and size 0.
        for (String bad : new String[]{null, "", "text", "[1"}) {
            JSON empty = new JSON(bad);
            assertEquals("", empty.getString("a"));
            assertFalse(empty.next());
            assertEquals(0, empty.size());
        }
    }

    @Test
    public void jsonCursorReadsAndWritesTheCurrentElement() {
        JSON rows = new JSON("[{\"id\":\"1\"},{\"id\":\"2\"}]");
        assertEquals("", rows.getString("id"));
        assertTrue(rows.next());
        assertEquals("1", rows.getString("id"));
        // put writes into the element under the cursor, and toString shows only that element until
        // next() runs past the end; then the whole array comes back with the edit kept.
        rows.put("seen", 1);
        assertEquals("{\"id\":\"1\",\"seen\":1}", rows.toString());
        assertTrue(rows.next());
        assertEquals("2", rows.getString("id"));
        assertFalse(rows.next());
        assertEquals("[{\"id\":\"1\",\"seen\":1},{\"id\":\"2\"}]", rows.toString());
        assertEquals("{\"id\":\"2\"}", rows.getArrayIndex(1));
    }

    @Test
    public void jsonPutsListsAsArrays() throws Exception {
        JSON json = new JSON("").put("labels", Arrays.asList("急", "新")).put("sub", new JSONObject("{\"k\":\"v\"}"));
        JSON labels = new JSON(json.getString("labels"));
        assertEquals(2, labels.size());
        assertEquals("新", labels.getArrayIndex(1));
        assertEquals("v", json.getStrings("sub.k"));
        json.put("sub", null);
        assertEquals("{\"labels\":[\"急\",\"新\"]}", json.toString());
    }

    @Test
    public void myGsonReadsAnyValueIntoStringFields() {
        Model m = new MyGson().fromJson("{\"text\":{\"a\":[1,2]},\"list\":[\"x\"],\"flag\":true,\"num\":12,"
                + "\"count\":\"\",\"price\":\"12.5\"}", Model.class);
        assertEquals("{\"a\":[1,2]}", m.text);
        assertEquals("[\"x\"]", m.list);
        assertEquals("true", m.flag);
        assertEquals("12", m.num);
        assertEquals(0, m.count);
        assertEquals(12.5, m.price, 0);
        assertNull(new MyGson().fromJson("{\"text\":", Model.class));
    }

    @Test
    public void moneyHasTwoDecimalsRoundedHalfUp() {
        // As a double, 2.675 lies just below 2.675, so rounding its binary value half-up would
        // give 2.67; this test expects the decimal value to be rounded.
        assertEquals("2.68", DataUtil.getMoneyString(2.675));
    }
}
