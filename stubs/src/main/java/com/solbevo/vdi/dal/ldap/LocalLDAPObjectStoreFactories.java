/*
 * Stand-in for the host's data access layer (DAL): the stores of the local partition (DC=vdi,DC=horizon,DC=internal).
 * Each names the container of one kind of object (relative to the partition) and the object
 * class its entries carry; the seed (seed/02-containers.ldif) holds the containers. The global
 * settings (and the LMV, event monitor and admin SAML settings with them) are the one entry
 * CN=Common,OU=Global,OU=Properties, read with a null id.
 */
package com.solbevo.vdi.dal.ldap;

import java.util.List;

public final class LocalLDAPObjectStoreFactories {

    private LocalLDAPObjectStoreFactories() {
    }

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory AAU_INSTALLERS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Installers,OU=AgentAutoUpgrade,OU=Properties", List.of("pae-AAUInstaller"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory AAU_UPGRADES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Upgrades,OU=AgentAutoUpgrade,OU=Properties", List.of("pae-AAUUpgrade"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory ADMIN_EVENT_MONITOR =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Global,OU=Properties", List.of(), "Common");

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory ADMIN_PREFERENCES_LOCAL =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=AdminPreferences,OU=Properties", List.of("pae-AdminPreferences"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory ADMIN_SAML_SIG_CONFIG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Global,OU=Properties", List.of(), "Common");

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory APPLICATION =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Applications", List.of("pae-Win32Application"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory APPLICATION_ICON =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Application Icons", List.of("pae-ApplicationIcon"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory APP_VOLUMES_MANAGER =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=AppVolumesManager", List.of("pae-AppVolumesManager"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory BROKER_INSTALLERS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=BrokerInstallers,OU=Properties", List.of("pae-BrokerInstaller"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory CAPACITY_PROVIDER =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=CapacityServer,OU=Properties", List.of("pae-CapacityProvider"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory CERTIFICATE_SSO_CONNECTOR =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=CertificateSSOConnectors,OU=Properties", List.of("pae-CertificateSSOConnector"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory COMMON_CONFIG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Global,OU=Properties", List.of(), "Common");

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory COMMON_GLOBAL_LMV_PROPERTIES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Global,OU=Properties", List.of(), "Common");

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory COMPUTE_PROFILE =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=ComputeProfile,OU=Properties", List.of("pae-ComputeProfile"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory CUSTOM_SPEC =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=CustomizationSpecification,OU=Properties", List.of("pae-CustomizationSpecification"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory DATA_DISK =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=DataDisks", List.of("pae-DataDisk"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory DESKTOP_ENTITLEMENT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Applications", List.of("pae-DesktopApplication"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory ENTITLEMENT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Applications", List.of());

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory EVENT_DATABASE =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Database,OU=Properties", List.of("pae-EventDatabase"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory EVENT_LOCALIZATION_TEMPLATES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=EventTemplates,OU=Properties", List.of("pae-EventTemplate"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory EXTERNAL_SERVERS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=ExternalServers", List.of("pae-ExternalServer"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory FARM =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Server Groups", List.of("pae-Farm"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory FOREIGN_SECURITY_PRINCIPAL =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "CN=ForeignSecurityPrincipals", List.of("foreignSecurityPrincipal"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory GATEWAY_ACCESS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=GatewayAccess,OU=Properties", List.of("pae-GatewayAccess"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory GATEWAY_CONFIG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Gateways,OU=Properties", List.of("pae-Gateway"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory GSSAPI_AUTHENTICATOR =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=GSSAPIAuthenticators,OU=Properties", List.of("pae-GSSAPIAuthenticator"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory HELD_RESOURCE_CONFIG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=HeldResources,OU=Properties", List.of("pae-HeldResource"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory HELD_USERS_OR_GROUPS_CONFIG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=HeldUsersOrGroups,OU=Properties", List.of("pae-HeldUserOrGroup"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory HYBRID_RESOURCE_ENTITLEMENTS_CONFIG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=HybridEntitlements,OU=Properties", List.of("pae-HybridEntitlement"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory ICE_DOMAIN_ADMINISTRATOR =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=InstantCloneDomainAdministrators,OU=Properties", List.of("pae-ICEDomainAdministrator"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory IMAGE_MANAGEMENT_ASSET =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=ImageAssets,OU=ImageManagement,OU=Properties", List.of("pae-ImageAsset"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory IMAGE_MANAGEMENT_STREAM =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=ImageStreams,OU=ImageManagement,OU=Properties", List.of("pae-ImageStream"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory IMAGE_MANAGEMENT_TAG =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=ImageTags,OU=ImageManagement,OU=Properties", List.of("pae-ImageTag"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory IMAGE_MANAGEMENT_VERSION =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=ImageVersions,OU=ImageManagement,OU=Properties", List.of("pae-ImageVersion"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory JWT_AUTHENTICATOR =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=JWTAuthenticators,OU=Properties", List.of("pae-JWTAuthenticator"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory MACHINE =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Servers", List.of());

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory MESSAGE_CLIENTS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=MessageClients,OU=Properties", List.of("pae-MessageClient"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory MVDI_POLICIES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=MVDI,OU=Policies,OU=Properties", List.of("pae-Policy"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory MVDI_POLICY_OVERRIDE_LINKS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=MVDIOverrides,OU=Policies,OU=Properties", List.of("pae-PolicyOverrideLink"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory NO_TRUST_DOMAINS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=NoTrustDomains,OU=Properties", List.of("pae-NoTrustDomain"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory PM =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=PhysicalMachines", List.of());

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory POOL =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Server Groups", List.of("pae-ServerPool"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory RADIUS_AUTHENTICATOR =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=RADIUSAuthenticators,OU=Properties", List.of("pae-RADIUSAuthenticator"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory RCX_CLIENT =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=RCXClients,OU=Properties", List.of("pae-RCXClient"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory SAML_AUTHENTICATOR =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=SAMLAuthenticators,OU=Properties", List.of("pae-SAMLAuthenticator"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory SECONDARY_CREDENTIALS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=SecondaryCredentials,OU=Properties", List.of("pae-SecondaryCredential"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory SERVER_LMV_PROPERTIES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Server,OU=Properties", List.of("pae-VDMProperties"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory SERVER_PROPERTIES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Server,OU=Properties", List.of("pae-VDMProperties"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory SERVICE_ACCOUNTS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=ServiceAccounts,OU=Properties", List.of("pae-ServiceAccount"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory UEM_SERVER =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=UEMServer,OU=Properties", List.of("pae-UEMServer"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory UNAUTHENTICATED_ACCESS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=UnauthenticatedAccess,OU=Properties", List.of("pae-UnauthenticatedAccessUser"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory URL_REDIRECTION =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=URLRedirection,OU=Properties", List.of("pae-URLRedirection"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory VDM_POLICIES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=VDM,OU=Policies,OU=Properties", List.of("pae-Policy"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory VDM_POLICY_OVERRIDE_LINKS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=VDMOverrides,OU=Policies,OU=Properties", List.of("pae-PolicyOverrideLink"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory VIRTUAL_CENTER =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=VirtualCenter,OU=Properties", List.of("pae-VirtualCenter"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory VIRTUAL_PROFILE_POLICIES =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=VirtualProfile,OU=Policies,OU=Properties", List.of("pae-Policy"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory VIRTUAL_PROFILE_POLICY_OVERRIDE_LINKS =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=VirtualProfileOverrides,OU=Policies,OU=Properties", List.of("pae-PolicyOverrideLink"));

    public static final LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory VM =
            new LDAPObjectStoreFactories.SimpleLDAPObjectStoreFactory(LDAPObjectStoreFactories.Store.LOCAL,
                    "OU=Servers", List.of("pae-VM"));

}
