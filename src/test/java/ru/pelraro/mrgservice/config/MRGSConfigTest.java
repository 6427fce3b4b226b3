/*
 * Checks how MRGSConfig.from reads a JSON object. Absent keys give an empty string, zero, null and
 * the GDPR default constants. Values of an unexpected type or value count as unset, except an
 * empty proxy host string, which counts as present yet reads back as null.
 */
package ru.pelraro.mrgservice.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRGSConfigTest {
    /**
     * Every case builds its config through this one path. A malformed string throws from the
     * JSONObject constructor before MRGSConfig sees it.
     */
    private static MRGSConfig parse(String json) throws Exception {
        return MRGSConfig.from(new JSONObject(json));
    }

    @Test
    public void absentKeysGiveEmptyValuesAndTheGdprDefaults() throws Exception {
        MRGSConfig config = parse("{}");
        assertEquals("", config.getBundleId());
        assertEquals(0, config.getPlatformNum());
        assertEquals(MRGSConfig.DEFAULT_GDPR_DATE, config.getGdprDate());
        assertEquals(MRGSConfig.DEFAULT_GDPR_VERSION, config.getGdprVersion());
        // One assertion covers three flags: the OR is false only when every flag is false.
        assertFalse(config.shouldUseLocaleForMyGames() || config.isTestProject() || config.hasMyTrackerProxyHost());
        assertNull(config.getShowcaseConfig());
        assertNull(config.getMyTrackerProxyHost());
    }

    @Test
    public void valuesThatOnlyLookSet() throws Exception {
        // Only the number 1 turns the locale flag on. Neither the number 2 nor the JSON boolean
        // true counts.
        assertTrue(parse("{\"mygamesLocale\":1}").shouldUseLocaleForMyGames());
        assertFalse(parse("{\"mygamesLocale\":2}").shouldUseLocaleForMyGames());
        assertFalse(parse("{\"mygamesLocale\":true}").shouldUseLocaleForMyGames());
        // An empty host string splits the two getters: hasMyTrackerProxyHost reports the key as
        // present while getMyTrackerProxyHost returns null, so callers must not treat one as
        // implying the other.
        MRGSConfig emptyProxy = parse("{\"mytrackerProxyHost\":\"\"}");
        assertNull(emptyProxy.getMyTrackerProxyHost());
        assertTrue(emptyProxy.hasMyTrackerProxyHost());
        // The showcase key must hold a JSON object: a string gives null, while even an empty
        // object gives a config.
        assertNull(parse("{\"showcase\":\"on\"}").getShowcaseConfig());
        assertNotNull(parse("{\"showcase\":{}}").getShowcaseConfig());
    }
}
