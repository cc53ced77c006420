/*
 * Copies three map entries into a PublicKeyInfo, and offers two guards that throw
 * InvalidStateException depending on whether OnRampHandler reports on-ramp as enabled. Callers use
 * the guards before work that needs the matching state.
 */
package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.rest.config.model.PublicKeyInfo;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.servercommon.onramp.OnRampHandler;

import java.util.Map;

public class OnRampUtil {

    private static final String PUBLIC_KEY = "publicKey";
    private static final String METADATA = "metadata";
    private static final String ID = "id";

    private OnRampUtil() {
        throw new IllegalStateException("SAML Authenticator Util class");
    }


    /**
     * Keys "publicKey", "metadata" and "id" fill publicKey, metadata and keyId; whatever the map
     * returns for an absent key is set as is.
     */
    public static PublicKeyInfo getPublicKeyInfo(Map<String, String> publicKeyInfoMap) {
        PublicKeyInfo publicKeyInfo = new PublicKeyInfo();
        publicKeyInfo.setPublicKey(publicKeyInfoMap.get(PUBLIC_KEY));
        publicKeyInfo.setMetadata(publicKeyInfoMap.get(METADATA));
        publicKeyInfo.setKeyId(publicKeyInfoMap.get(ID));
        return publicKeyInfo;
    }

    /**
     * Throws when on-ramp is disabled; it returns normally otherwise.
     */
    public static void enforceOnRampEnabled() {
        if (!OnRampHandler.getInstance().isOnRampEnabled()) {
            throw new InvalidStateException("config.on-ramp.disabled.error", null);
        }
    }

    /**
     * The opposite guard throws when on-ramp is enabled.
     */
    public static void enforceOnRampDisabled() {
        if (OnRampHandler.getInstance().isOnRampEnabled()) {
            throw new InvalidStateException("config.on-ramp.enabled.error", null);
        }
    }
}
