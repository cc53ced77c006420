/*
 * Mutable state for one session read, with getters and setters from Lombok: pod and LMV flags, a
 * pool-to-entitlement name map, lookup caches and a snapshot of global entitlements.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SessionReadOperationContextV1 {
    private boolean lmvInitialized;
    private String localPodLMVGuid;
    private boolean globalServerInDesktopMode;
    private Map<String, String> localPoolCnToGeCnMap = new HashMap<>();
    /**
     * Lombok generates no setters for the final caches, so callers fill them through their
     * getters.
     */
    private final Map<String, String> sidTranslationCache = new HashMap<>();
    private final Map<String, Boolean> folderDecisionCache = new HashMap<>();
    private final Map<String, String> applicationPoolIdCache = new HashMap<>();
    /**
     * Starts as an immutable empty map, so a caller must replace it through the setter rather than
     * add entries to it.
     */
    private Map<String, GlobalEntitlement> geCacheSnapshot = Collections.emptyMap();
    private Set<String> permittedGlobalFolderDNs;
}
