/*
 * Checks that MoatConfig.fromJsonArray finds the entry keyed "moat" in a JSON array and that
 * toString writes its fields back out as JSON.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoatConfigTest {

    @Test
    public void fullEntryIsReadAndWrittenBackInParsedOrder() throws Exception {
        // The first element has no "moat" key, so the parser has to look past it to find the right
        // entry.
        MoatConfig config = MoatConfig.fromJsonArray(new JSONArray("[{\"other\":{}},{\"moat\":{\"enabled\":true,"
                + "\"partnerCode\":\"p1\",\"clientLevels\":[\"a\",\"b\",\"c\"],\"clientSlicers\":[\"x\",\"y\"]}}]"));
        assertTrue(config.isEnabled());
        assertEquals("p1", config.getPartnerCode());
        JSONObject written = new JSONObject(config.toString());
        // The enabled flag comes back as the string "true", not as a JSON boolean.
        assertEquals("true", written.get("enabled"));
        assertEquals("p1", written.getString("partnerCode"));
        // The string arrays keep the order they were parsed in.
        assertEquals("[\"a\",\"b\",\"c\"]", written.getJSONArray("clientLevels").toString());
        assertEquals("[\"x\",\"y\"]", written.getJSONArray("clientSlicers").toString());
    }

    @Test
    public void noArrayNoMoatEntryOrNoEnabledGivesNull() throws Exception {
        // A null array, an array with no "moat" entry, and an entry without "enabled" each give
        // null.
        assertNull(MoatConfig.fromJsonArray(null));
        assertNull(MoatConfig.fromJsonArray(new JSONArray("[{\"other\":{}}]")));
        assertNull(MoatConfig.fromJsonArray(new JSONArray("[{\"moat\":{\"partnerCode\":\"p1\"}}]")));
    }
}
