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
        assertFalse(config.shouldUseLocaleForMyGames());
        assertFalse(config.isTestProject());
        assertNull(config.getShowcaseConfig());
        assertNull(config.getMyTrackerProxyHost());
        assertFalse(config.hasMyTrackerProxyHost());
    }

    @Test
    public void onlyOneEnablesTheMyGamesLocale() throws Exception {
        assertTrue(parse("{\"mygamesLocale\":1}").shouldUseLocaleForMyGames());
        assertFalse(parse("{\"mygamesLocale\":2}").shouldUseLocaleForMyGames());
        assertFalse(parse("{\"mygamesLocale\":true}").shouldUseLocaleForMyGames());
    }

    @Test
    public void anEmptyProxyHostIsNullButPresent() throws Exception {
        MRGSConfig config = parse("{\"mytrackerProxyHost\":\"\"}");
        assertNull(config.getMyTrackerProxyHost());
        assertTrue(config.hasMyTrackerProxyHost());
        assertEquals("proxy", parse("{\"mytrackerProxyHost\":\"proxy\"}").getMyTrackerProxyHost());
    }

    @Test
    public void showcaseIsReadOnlyFromAnObject() throws Exception {
        assertNull(parse("{\"showcase\":\"on\"}").getShowcaseConfig());
        assertNotNull(parse("{\"showcase\":{}}").getShowcaseConfig());
    }
}
