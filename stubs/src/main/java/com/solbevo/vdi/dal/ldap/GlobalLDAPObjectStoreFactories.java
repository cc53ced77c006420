/*
 * Stand-in for the host's data access layer (DAL): the stores of the global partition (DC=vdiglobal,DC=horizon,DC=internal).
 * Each names the container of one kind of object (relative to the partition) and the object
 * class its entries carry; the seed (seed/02-containers.ldif) holds the containers. Pod
 * endpoints lie below their pod.
 */
package com.solbevo.vdi.dal.ldap;

import java.util.List;

public final class GlobalLDAPObjectStoreFactories {

    private GlobalLDAPObjectStoreFactories() {
    }

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory APPLICATION_ICONS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Application Icons", List.of("pae-ApplicationIcon"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory COMMON_CONFIG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Global,OU=Properties", List.of(), "Common", LDAPObjectStore.LDAPObjectStoreProperty.SINGLETON);

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory FOREIGN_SECURITY_PRINCIPAL =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "CN=ForeignSecurityPrincipals", List.of("foreignSecurityPrincipal"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory GLOBAL_APPLICATION_ENTITLEMENT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Entitlements", List.of("pae-GlobalApplicationEntitlement"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory GLOBAL_ENTITLEMENT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Entitlements", List.of("pae-GlobalEntitlement"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory GLOBAL_ENTITLEMENT_ASSIGNMENT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Assignments", List.of("pae-GlobalAssignment"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory POD =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Pod,OU=Properties", List.of("pae-Pod"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory POD_ENDPOINT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Pod,OU=Properties", List.of("pae-PodEndpoint"),
                    LDAPObjectStore.LDAPObjectStoreProperty.SUBTREE);

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory SITE =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=Site,OU=Properties", List.of("pae-Site"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory UNAUTHENTICATED_ACCESS_GLOBAL =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=UnauthenticatedAccess,OU=Properties", List.of("pae-UnauthenticatedAccessUser"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory URL_REDIRECTION_GLOBAL =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=URLRedirection,OU=Properties", List.of("pae-URLRedirection"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory USER_HOME_SITE =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=HomeSites", List.of("pae-UserHomeSite"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory USER_POD_ASSIGNMENT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.GLOBAL,
                    "OU=PodAssignments", List.of("pae-UserPodAssignment"));

}
