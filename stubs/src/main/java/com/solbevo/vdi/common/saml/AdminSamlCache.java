/*
 * Stand-in for the host's cache of SAML artifacts for administrators: the host's SAML service
 * provider puts one here for each validated identity provider response; each can be taken once.
 * The stand-in runs no service provider, so the cache is always empty.
 */
package com.solbevo.vdi.common.saml;

public final class AdminSamlCache {

    /** The signed-in user's UPN, bound to the browser (binding id) and user agent that started the flow. */
    public record AdminSamlArtifact(String upn, String bindingId, String userAgent) {
    }

    private static final AdminSamlCache INSTANCE = new AdminSamlCache();

    private AdminSamlCache() {
    }

    public static AdminSamlCache getInstance() {
        return INSTANCE;
    }

    /** The artifact's value, removed from the cache, or null when unknown (always, here). */
    public AdminSamlArtifact removeArtifact(String artifact) {
        return null;
    }
}
