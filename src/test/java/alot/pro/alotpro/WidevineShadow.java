package alot.pro.alotpro;

import android.media.MediaDrm;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: Robolectric 4.18.1 has no MediaDrm shadow, so the framework's getPropertyByteArray returns null
 * and app.text.DeviceId (called by RegWithSettingsRequest) fails on Base64 of null. A device always has a
 * Widevine id; this gives a fixed made-up one. Registered for every test in robolectric.properties.
 */
@Implements(MediaDrm.class)
public class WidevineShadow {
    @Implementation
    protected void __constructor__(UUID uuid) {
    }

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        return "robolectric-widevine-id".getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected void close() {
    }
}
