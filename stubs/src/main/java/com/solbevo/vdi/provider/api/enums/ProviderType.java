/*
 * Stand-in for the host: the kinds of capacity provider plug-ins.
 */
package com.solbevo.vdi.provider.api.enums;

public enum ProviderType {
    PRISM,
    OPENSHIFT,
    HYPER_V,
    HPE_VME,
    GDC,
    MOCK_PROVIDER
}
