/*
 * Serves the product's global configuration through versioned read and update methods. Each method
 * hands off to a read or write operation object for its version; all of these are built once in
 * the constructor from a shared DAL context, permission helper, event logger and key agreement
 * service. The aggregate getters first check the GLOBAL_CONFIG_VIEW privilege, then build a
 * settings DTO from one getter per section: general, feature and security, plus agent restriction
 * and client from V4 onward. The aggregate updates check GLOBAL_CONFIG_MANAGEMENT, reject a spec
 * with no section set, and update each non-null section in a fixed order. Each section update
 * reads the current state and passes it, with the spec, to the matching write operation. The admin
 * SAML, agent restriction and client paths repeat their own privilege checks. Their updates read
 * current state through getters that check the view privilege, so those updates also need view
 * rights.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.helper.AdminSamlAuthenticatorReadOperation;
import com.solbevo.vdi.rest.config.helper.AdminSamlAuthenticatorReadOperationV1;
import com.solbevo.vdi.rest.config.helper.AdminSamlSettingsReadOperation;
import com.solbevo.vdi.rest.config.helper.AdminSamlSettingsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.AdminSamlSettingsWriteOperation;
import com.solbevo.vdi.rest.config.helper.AdminSamlSettingsWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.AgentRestrictionSettingsReadOperation;
import com.solbevo.vdi.rest.config.helper.AgentRestrictionSettingsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.AgentRestrictionSettingsWriteOperation;
import com.solbevo.vdi.rest.config.helper.AgentRestrictionSettingsWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.ClientSettingsReadOperation;
import com.solbevo.vdi.rest.config.helper.ClientSettingsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.ClientSettingsReadOperationV2;
import com.solbevo.vdi.rest.config.helper.ClientSettingsWriteOperation;
import com.solbevo.vdi.rest.config.helper.ClientSettingsWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.ClientSettingsWriteOperationV2;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsReadOperation;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsReadOperationV2;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsReadOperationV3;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsReadOperationV4;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsReadOperationV5;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsWriteOperation;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsWriteOperationV2;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsWriteOperationV3;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsWriteOperationV4;
import com.solbevo.vdi.rest.config.helper.FeatureSettingsWriteOperationV5;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperation;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV2;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV3;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV4;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV5;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV6;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV7;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV8;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV9;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperation;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV2;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV3;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV4;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV5;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV6;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV7;
import com.solbevo.vdi.rest.config.helper.GeneralSettingsWriteOperationV8;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperation;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperationV2;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperationV3;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperationV4;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperationV5;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperationV6;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsReadOperationV7;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsWriteOperation;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsWriteOperationV3;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsWriteOperationV4;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsWriteOperationV5;
import com.solbevo.vdi.rest.config.helper.SecuritySettingsWriteOperationV6;
import com.solbevo.vdi.rest.config.model.AdminSamlAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsInfo;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsInfo;
import com.solbevo.vdi.rest.config.model.AgentRestrictionSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfo;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfoV2;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfoV2;
import com.solbevo.vdi.rest.config.model.SettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsInfo.FeatureSettings;
import com.solbevo.vdi.rest.config.model.SettingsInfo.GeneralSettings;
import com.solbevo.vdi.rest.config.model.SettingsInfo.SecuritySettings;
import com.solbevo.vdi.rest.config.model.SettingsInfoV10;
import com.solbevo.vdi.rest.config.model.SettingsInfoV11;
import com.solbevo.vdi.rest.config.model.SettingsInfoV11.FeatureSettingsV5;
import com.solbevo.vdi.rest.config.model.SettingsInfoV12;
import com.solbevo.vdi.rest.config.model.SettingsInfoV12.GeneralSettingsV8;
import com.solbevo.vdi.rest.config.model.SettingsInfoV12.SecuritySettingsV7;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2.GeneralSettingsV2;
import com.solbevo.vdi.rest.config.model.SettingsInfoV2.SecuritySettingsV2;
import com.solbevo.vdi.rest.config.model.SettingsInfoV3;
import com.solbevo.vdi.rest.config.model.SettingsInfoV3.GeneralSettingsV3;
import com.solbevo.vdi.rest.config.model.SettingsInfoV4;
import com.solbevo.vdi.rest.config.model.SettingsInfoV4.GeneralSettingsV4;
import com.solbevo.vdi.rest.config.model.SettingsInfoV4.SecuritySettingsV3;
import com.solbevo.vdi.rest.config.model.SettingsInfoV5;
import com.solbevo.vdi.rest.config.model.SettingsInfoV5.SecuritySettingsV4;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6.FeatureSettingsV2;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6.GeneralSettingsV5;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6.SecuritySettingsV5;
import com.solbevo.vdi.rest.config.model.SettingsInfoV7;
import com.solbevo.vdi.rest.config.model.SettingsInfoV7.FeatureSettingsV3;
import com.solbevo.vdi.rest.config.model.SettingsInfoV7.SecuritySettingsV6;
import com.solbevo.vdi.rest.config.model.SettingsInfoV8;
import com.solbevo.vdi.rest.config.model.SettingsInfoV8.GeneralSettingsV6;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9.FeatureSettingsV4;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9.GeneralSettingsV7;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec.FeatureSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec.GeneralSettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec.SecuritySettingsUpdateSpec;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV10;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV11;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV11.FeatureSettingsUpdateSpecV5;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV12;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV12.GeneralSettingsUpdateSpecV8;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV12.SecuritySettingsUpdateSpecV6;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV2.GeneralSettingsUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV3;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV3.GeneralSettingsUpdateSpecV3;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV4;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV4.GeneralSettingsUpdateSpecV4;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV4.SecuritySettingsUpdateSpecV3;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV5;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV5.GeneralSettingsUpdateSpecV5;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV5.SecuritySettingsUpdateSpecV4;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV6;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV6.FeatureSettingsUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV7;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV7.FeatureSettingsUpdateSpecV3;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV7.SecuritySettingsUpdateSpecV5;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV8;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV8.GeneralSettingsUpdateSpecV6;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV9;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV9.FeatureSettingsUpdateSpecV4;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV9.GeneralSettingsUpdateSpecV7;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SettingsService handles all logic relating to settings
 */
@Service
public class SettingsService {

   /**
    * Object store for SettingsEntityDefinition.WRITE_FEATURE_SETTINGS_ENTITY when Spring builds
    * the service, or whatever store the second constructor receives; it is set once and never
    * reassigned.
    */
   private final DALObjectStore writeFeatureSettingsStore;

   /**
    * LDAP store of image management streams. The same instance goes to all five feature settings
    * read operations, so every feature read version queries one store and a test can swap it
    * through the second constructor.
    */
   private final DALObjectStore imStreamStore;

   /**
    * Pool store that checkIfCloudManagedDesktopPoolsExists counts against, filtered on the
    * cloud-managed attribute being true.
    */
   private final DALObjectStore desktopPoolStore;

   /**
    * Used directly by enforceGetSettingsPermission and enforceUpdateSettingsPermission. It is also
    * passed into the general, security, feature-write and SAML authenticator operations, but not
    * into the agent restriction, client or admin SAML settings operations.
    */
   private final PermissionHelper permissionHelper;

   /**
    * Versioned operation objects follow. A read operation's type argument is the DTO its getter
    * returns. A write operation's two arguments are the update spec it accepts and the
    * current-state DTO the matching update method passes alongside it. Each field is final and
    * assigned in both constructors.
    */
   private final GeneralSettingsReadOperation<GeneralSettings, PreLogonSettingsInfo> generalSettingsReadOperationV1;
   private final GeneralSettingsReadOperation<GeneralSettingsV2, PreLogonSettingsInfo> generalSettingsReadOperationV2;
   /**
    * The only general read operation typed with PreLogonSettingsInfoV2. This class calls it only
    * from getPreLogonSettingsV2 and never for general settings themselves.
    */
   private final GeneralSettingsReadOperation<GeneralSettingsV7, PreLogonSettingsInfoV2> generalSettingsReadOperationV9;
   private final GeneralSettingsWriteOperation<GeneralSettingsUpdateSpec, GeneralSettings> generalSettingsWriteOperationV1;
   private final GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV2, GeneralSettingsV2> generalSettingsWriteOperationV2;
   private final SecuritySettingsReadOperation<SecuritySettings> securitySettingsReadOperationV1;
   private final SecuritySettingsReadOperation<SecuritySettingsV2> securitySettingsReadOperationV2;
   /**
    * Security write V1 takes a SecuritySettingsV2 as current state, so updateSecuritySettings
    * reads through securitySettingsReadOperationV2 rather than V1.
    */
   private final SecuritySettingsWriteOperation<SecuritySettingsUpdateSpec, SecuritySettingsV2> securitySettingsWriteOperationV1;
   /**
    * Passed to every write operation and to none of the read operations, so only writes receive a
    * logger from this class.
    */
   private final RestEventLogger eventLogger;
   private final GeneralSettingsReadOperationV3<GeneralSettingsV3, PreLogonSettingsInfo> generalSettingsReadOperationV3;
   private final GeneralSettingsWriteOperationV3<GeneralSettingsUpdateSpecV3, GeneralSettingsV3> generalSettingsWriteOperationV3;
   private final SecuritySettingsReadOperation<SecuritySettingsV3> securitySettingsReadOperationV3;
   private final SecuritySettingsWriteOperation<SecuritySettingsUpdateSpecV3, SecuritySettingsV3> securitySettingsWriteOperationV3;
   private final SecuritySettingsReadOperation<SecuritySettingsV4> securitySettingsReadOperationV4;
   private final SecuritySettingsReadOperation<SecuritySettingsV5> securitySettingsReadOperationV5;
   private final SecuritySettingsReadOperation<SecuritySettingsV6> securitySettingsReadOperationV6;
   private final SecuritySettingsReadOperation<SecuritySettingsV7> securitySettingsReadOperationV7;
   /**
    * Security write and read versions are numbered differently. Write V4 pairs with
    * SecuritySettingsV4, write V5 with SecuritySettingsV6 and write V6 with SecuritySettingsV7,
    * and the update methods fetch current state through the read version that matches these type
    * arguments.
    */
   private final SecuritySettingsWriteOperation<SecuritySettingsUpdateSpecV4, SecuritySettingsV4> securitySettingsWriteOperationV4;
   private final SecuritySettingsWriteOperation<SecuritySettingsUpdateSpecV5, SecuritySettingsV6> securitySettingsWriteOperationV5;
   private final SecuritySettingsWriteOperation<SecuritySettingsUpdateSpecV6, SecuritySettingsV7> securitySettingsWriteOperationV6;
   /**
    * The agent restriction, client and admin SAML settings operations are built without the
    * permission helper, so this class's public methods for those sections call the enforce methods
    * themselves.
    */
   private final AgentRestrictionSettingsReadOperation<AgentRestrictionSettingsInfo> agentRestrictionSettingsReadOperationV1;
   private final AgentRestrictionSettingsWriteOperation<AgentRestrictionSettingsUpdateSpec, AgentRestrictionSettingsInfo> agentRestrictionSettingsWriteOperationV1;
   private final ClientSettingsReadOperation<ClientSettingsInfo> clientSettingsReadOperationV1;
   private final ClientSettingsReadOperation<ClientSettingsInfoV2> clientSettingsReadOperationV2;
   private final ClientSettingsWriteOperation<ClientSettingsUpdateSpec, ClientSettingsInfo> clientSettingsWriteOperationV1;
   private final ClientSettingsWriteOperation<ClientSettingsUpdateSpecV2, ClientSettingsInfoV2> clientSettingsWriteOperationV2;
   private final AdminSamlSettingsReadOperation<AdminSamlSettingsInfo> adminSamlSettingsReadOperationV1;
   private final AdminSamlSettingsWriteOperation<AdminSamlSettingsUpdateSpec, AdminSamlSettingsInfo> adminSamlSettingsWriteOperationV1;
   /**
    * Used only while validating an admin SAML update, to look up the authenticator named as the
    * redirection target.
    */
   private final AdminSamlAuthenticatorReadOperation<AdminSamlAuthenticatorInfo> adminSamlAuthenticatorReadOperationV1;
   private final GeneralSettingsReadOperation<GeneralSettingsV4, PreLogonSettingsInfo> generalSettingsReadOperationV4;
   private final GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV4, GeneralSettingsV4> generalSettingsWriteOperationV4;
   private final GeneralSettingsReadOperation<GeneralSettingsV5, PreLogonSettingsInfo> generalSettingsReadOperationV5;
   private final GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV5, GeneralSettingsV5> generalSettingsWriteOperationV5;
   private final GeneralSettingsReadOperation<GeneralSettingsV6, PreLogonSettingsInfo> generalSettingsReadOperationV6;
   private final GeneralSettingsReadOperation<GeneralSettingsV7, PreLogonSettingsInfo> generalSettingsReadOperationV7;
   private final GeneralSettingsReadOperation<GeneralSettingsV8, PreLogonSettingsInfo> generalSettingsReadOperationV8;
   private final GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV6, GeneralSettingsV6> generalSettingsWriteOperationV6;
   private final GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV7, GeneralSettingsV7> generalSettingsWriteOperationV7;
   private final GeneralSettingsWriteOperation<GeneralSettingsUpdateSpecV8, GeneralSettingsV8> generalSettingsWriteOperationV8;
   /**
    * Feature settings have five read and five write versions whose numbers match one to one,
    * unlike the security pairs above; each write's second type argument is the DTO of the
    * same-numbered read.
    */
   private final FeatureSettingsReadOperation<FeatureSettings> featureSettingsReadOperationV1;
   private final FeatureSettingsReadOperation<FeatureSettingsV2> featureSettingsReadOperationV2;
   private final FeatureSettingsReadOperation<FeatureSettingsV3> featureSettingsReadOperationV3;
   private final FeatureSettingsReadOperation<FeatureSettingsV4> featureSettingsReadOperationV4;
   private final FeatureSettingsReadOperation<FeatureSettingsV5> featureSettingsReadOperationV5;
   private final FeatureSettingsWriteOperation<FeatureSettingsUpdateSpec, FeatureSettings> featureSettingsWriteOperationV1;
   private final FeatureSettingsWriteOperation<FeatureSettingsUpdateSpecV2, FeatureSettingsV2> featureSettingsWriteOperationV2;
   private final FeatureSettingsWriteOperation<FeatureSettingsUpdateSpecV3, FeatureSettingsV3> featureSettingsWriteOperationV3;
   private final FeatureSettingsWriteOperation<FeatureSettingsUpdateSpecV4, FeatureSettingsV4> featureSettingsWriteOperationV4;
   private final FeatureSettingsWriteOperation<FeatureSettingsUpdateSpecV5, FeatureSettingsV5> featureSettingsWriteOperationV5;

   /**
    * Creates a new SettingsService
    */
   @Autowired
   public SettingsService(final DefaultDALContext context, final PermissionHelper permissionHelper,
         final KeyAgreementService keyAgreementService,final RestEventLogger eventLogger) {
      // On the Spring path, the three stores are derived from the DAL context here, while the
      // other constructor accepts them ready-made.
      this.writeFeatureSettingsStore = SettingsEntityDefinition.WRITE_FEATURE_SETTINGS_ENTITY.getObjectStore(context);
      this.imStreamStore = LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM.createObjectStore(context,
            AttrDefn.emptyCollection());
      // Created with an empty attribute collection, like the image stream store just above.
      this.desktopPoolStore = LocalLDAPObjectStoreFactories.POOL.createObjectStore(context, AttrDefn.emptyCollection());
      this.permissionHelper = permissionHelper;
      this.eventLogger=eventLogger;
      // Spring's default singleton scope means one service instance serves every request, so each
      // operation object created here is shared by all calls that reach it.
      this.generalSettingsReadOperationV1 = new GeneralSettingsReadOperationV1<>(context, permissionHelper);
      this.generalSettingsReadOperationV2 = new GeneralSettingsReadOperationV2<>(context, permissionHelper);
      this.generalSettingsReadOperationV3 = new GeneralSettingsReadOperationV3<>(context, permissionHelper);
      this.generalSettingsWriteOperationV1 = new GeneralSettingsWriteOperationV1<>(context, permissionHelper, eventLogger);
      this.generalSettingsWriteOperationV2 = new GeneralSettingsWriteOperationV2<>(context, permissionHelper, eventLogger);
      this.generalSettingsWriteOperationV3 = new GeneralSettingsWriteOperationV3<>(context, permissionHelper, eventLogger);

      this.securitySettingsReadOperationV2 = new SecuritySettingsReadOperationV2<>(context, permissionHelper);
      this.securitySettingsReadOperationV1 = new SecuritySettingsReadOperationV1<>(context, permissionHelper);
      // The security write operations are the only ones that receive the key agreement service; no
      // read operation or other write operation gets it.
      this.securitySettingsWriteOperationV1 = new SecuritySettingsWriteOperationV1<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsReadOperationV3 = new SecuritySettingsReadOperationV3<>(context, permissionHelper);
      this.securitySettingsWriteOperationV3 = new SecuritySettingsWriteOperationV3<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsWriteOperationV5 = new SecuritySettingsWriteOperationV5<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsWriteOperationV6 = new SecuritySettingsWriteOperationV6<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsReadOperationV4 = new SecuritySettingsReadOperationV4<>(context, permissionHelper);
      this.securitySettingsWriteOperationV4 = new SecuritySettingsWriteOperationV4<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsReadOperationV5 = new SecuritySettingsReadOperationV5<>(context, permissionHelper);
      this.securitySettingsReadOperationV6 = new SecuritySettingsReadOperationV6<>(context, permissionHelper);
      // Unlike the admin SAML settings read and write built below, the authenticator read
      // operation is given the permission helper.
      this.adminSamlAuthenticatorReadOperationV1 = new AdminSamlAuthenticatorReadOperationV1<>(context, permissionHelper);
      this.securitySettingsReadOperationV7 = new SecuritySettingsReadOperationV7<>(context, permissionHelper);

      // These five operations get only the context, or the context and the event logger, with no
      // permission helper.
      this.agentRestrictionSettingsReadOperationV1 = new AgentRestrictionSettingsReadOperationV1<>(context);
      this.agentRestrictionSettingsWriteOperationV1 = new AgentRestrictionSettingsWriteOperationV1<>(context, eventLogger);
      this.clientSettingsReadOperationV1 = new ClientSettingsReadOperationV1<>(context);
      this.clientSettingsReadOperationV2 = new ClientSettingsReadOperationV2<>(context);
      this.clientSettingsWriteOperationV1 = new ClientSettingsWriteOperationV1<>(context, eventLogger);
      this.clientSettingsWriteOperationV2 = new ClientSettingsWriteOperationV2<>(context, eventLogger);
      this.adminSamlSettingsReadOperationV1 = new AdminSamlSettingsReadOperationV1<>(context);
      this.adminSamlSettingsWriteOperationV1 = new AdminSamlSettingsWriteOperationV1<>(context, eventLogger);
      this.generalSettingsReadOperationV4 = new GeneralSettingsReadOperationV4<>(context, permissionHelper);
      this.generalSettingsWriteOperationV4 = new GeneralSettingsWriteOperationV4<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV5 = new GeneralSettingsReadOperationV5<>(context, permissionHelper);
      this.generalSettingsWriteOperationV5 = new GeneralSettingsWriteOperationV5<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV6 = new GeneralSettingsReadOperationV6<>(context, permissionHelper);
      this.generalSettingsWriteOperationV6 = new GeneralSettingsWriteOperationV6<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV7 = new GeneralSettingsReadOperationV7<>(context, permissionHelper);
      this.generalSettingsReadOperationV9 = new GeneralSettingsReadOperationV9<>(context, permissionHelper);
      this.generalSettingsWriteOperationV7 = new GeneralSettingsWriteOperationV7<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV8 = new GeneralSettingsReadOperationV8<>(context, permissionHelper);
      this.generalSettingsWriteOperationV8 = new GeneralSettingsWriteOperationV8<>(context, permissionHelper, eventLogger);
      // Here imStreamStore refers to the field assigned a few lines earlier. Java rejects reading
      // a blank final field by simple name before it is assigned, so that assignment has to stay
      // above these lines.
      this.featureSettingsReadOperationV1 = new FeatureSettingsReadOperationV1<>(context, imStreamStore);
      this.featureSettingsReadOperationV2 = new FeatureSettingsReadOperationV2<>(context, imStreamStore);
      this.featureSettingsReadOperationV3 = new FeatureSettingsReadOperationV3<>(context, imStreamStore);
      this.featureSettingsReadOperationV4 = new FeatureSettingsReadOperationV4<>(context, imStreamStore);
      this.featureSettingsReadOperationV5 = new FeatureSettingsReadOperationV5<>(context, imStreamStore);
      // Feature write operations receive the permission helper and the logger but not the image
      // stream store, which only the read side uses.
      this.featureSettingsWriteOperationV1 = new FeatureSettingsWriteOperationV1<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV2 = new FeatureSettingsWriteOperationV2<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV3 = new FeatureSettingsWriteOperationV3<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV4 = new FeatureSettingsWriteOperationV4<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV5 = new FeatureSettingsWriteOperationV5<>(context, permissionHelper, eventLogger);
   }

   /**
    * Creates a new SettingsService
    *
    * @param writeFeatureSettingsStore object store for settings
    * @param imStreamStore             Image stream object store
    * @param desktopPoolStore          desktop pool object store
    */
   public SettingsService(final DALObjectStore writeFeatureSettingsStore, final DALObjectStore imStreamStore,
         final DALObjectStore desktopPoolStore, final RestEventLogger eventLogger, final PermissionHelper permissionHelper, final KeyAgreementService keyAgreementService, final DefaultDALContext context) {
      // This constructor takes its three stores directly instead of deriving them from the
      // context. The context still supplies every operation object. It has no @Autowired, so
      // Spring uses the other constructor.
      super();
      // The stores are stored as given; nothing here checks them for null, so a null store would
      // only surface when an operation or count uses it.
      this.writeFeatureSettingsStore = writeFeatureSettingsStore;
      this.imStreamStore = imStreamStore;
      this.desktopPoolStore = desktopPoolStore;
      this.eventLogger=eventLogger;
      this.permissionHelper = permissionHelper;
      this.generalSettingsReadOperationV1 = new GeneralSettingsReadOperationV1<>(context, permissionHelper);
      this.generalSettingsReadOperationV2 = new GeneralSettingsReadOperationV2<>(context, permissionHelper);
      this.generalSettingsReadOperationV3 = new GeneralSettingsReadOperationV3<>(context, permissionHelper);
      this.generalSettingsWriteOperationV1 = new GeneralSettingsWriteOperationV1<>(context, permissionHelper, eventLogger);
      this.generalSettingsWriteOperationV2 = new GeneralSettingsWriteOperationV2<>(context, permissionHelper, eventLogger);
      this.generalSettingsWriteOperationV3 = new GeneralSettingsWriteOperationV3<>(context, permissionHelper, eventLogger);

      this.securitySettingsReadOperationV2 = new SecuritySettingsReadOperationV2<>(context, permissionHelper);
      this.securitySettingsReadOperationV1 = new SecuritySettingsReadOperationV1<>(context, permissionHelper);
      this.securitySettingsWriteOperationV1 = new SecuritySettingsWriteOperationV1<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsReadOperationV3 = new SecuritySettingsReadOperationV3<>(context, permissionHelper);
      this.securitySettingsWriteOperationV3 = new SecuritySettingsWriteOperationV3<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsReadOperationV4 = new SecuritySettingsReadOperationV4<>(context, permissionHelper);
      this.securitySettingsWriteOperationV4 = new SecuritySettingsWriteOperationV4<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.securitySettingsReadOperationV5 = new SecuritySettingsReadOperationV5<>(context, permissionHelper);
      this.securitySettingsReadOperationV6 = new SecuritySettingsReadOperationV6<>(context, permissionHelper);
      this.securitySettingsReadOperationV7 = new SecuritySettingsReadOperationV7<>(context, permissionHelper);
      this.securitySettingsWriteOperationV5 = new SecuritySettingsWriteOperationV5<>(context, permissionHelper,eventLogger, keyAgreementService);
      this.adminSamlAuthenticatorReadOperationV1 = new AdminSamlAuthenticatorReadOperationV1<>(context, permissionHelper);
      this.securitySettingsWriteOperationV6 = new SecuritySettingsWriteOperationV6<>(context, permissionHelper,eventLogger, keyAgreementService);

      this.agentRestrictionSettingsReadOperationV1 = new AgentRestrictionSettingsReadOperationV1<>(context);
      this.agentRestrictionSettingsWriteOperationV1 = new AgentRestrictionSettingsWriteOperationV1<>(context, eventLogger);
      this.clientSettingsReadOperationV1 = new ClientSettingsReadOperationV1<>(context);
      this.clientSettingsReadOperationV2 = new ClientSettingsReadOperationV2<>(context);
      this.clientSettingsWriteOperationV1 = new ClientSettingsWriteOperationV1<>(context, eventLogger);
      this.clientSettingsWriteOperationV2 = new ClientSettingsWriteOperationV2<>(context, eventLogger);
      this.adminSamlSettingsReadOperationV1 = new AdminSamlSettingsReadOperationV1<>(context);
      this.adminSamlSettingsWriteOperationV1 = new AdminSamlSettingsWriteOperationV1<>(context, eventLogger);
      this.generalSettingsReadOperationV4 = new GeneralSettingsReadOperationV4<>(context, permissionHelper);
      this.generalSettingsWriteOperationV4 = new GeneralSettingsWriteOperationV4<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV5 = new GeneralSettingsReadOperationV5<>(context, permissionHelper);
      this.generalSettingsWriteOperationV5 = new GeneralSettingsWriteOperationV5<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV6 = new GeneralSettingsReadOperationV6<>(context, permissionHelper);
      this.generalSettingsWriteOperationV6 = new GeneralSettingsWriteOperationV6<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV7 = new GeneralSettingsReadOperationV7<>(context, permissionHelper);
      this.generalSettingsReadOperationV9 = new GeneralSettingsReadOperationV9<>(context, permissionHelper);
      this.generalSettingsWriteOperationV7 = new GeneralSettingsWriteOperationV7<>(context, permissionHelper, eventLogger);
      this.generalSettingsReadOperationV8 = new GeneralSettingsReadOperationV8<>(context, permissionHelper);
      this.generalSettingsWriteOperationV8 = new GeneralSettingsWriteOperationV8<>(context, permissionHelper, eventLogger);
      // Here imStreamStore is the constructor parameter, the same reference just stored in the
      // field, so feature reads query the caller-supplied store.
      this.featureSettingsReadOperationV1 = new FeatureSettingsReadOperationV1<>(context, imStreamStore);
      this.featureSettingsReadOperationV2 = new FeatureSettingsReadOperationV2<>(context, imStreamStore);
      this.featureSettingsReadOperationV3 = new FeatureSettingsReadOperationV3<>(context, imStreamStore);
      this.featureSettingsReadOperationV4 = new FeatureSettingsReadOperationV4<>(context, imStreamStore);
      this.featureSettingsReadOperationV5 = new FeatureSettingsReadOperationV5<>(context,imStreamStore);
      this.featureSettingsWriteOperationV1 = new FeatureSettingsWriteOperationV1<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV2 = new FeatureSettingsWriteOperationV2<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV3 = new FeatureSettingsWriteOperationV3<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV4 = new FeatureSettingsWriteOperationV4<>(context, permissionHelper, eventLogger);
      this.featureSettingsWriteOperationV5 = new FeatureSettingsWriteOperationV5<>(context, permissionHelper, eventLogger);
   }

   /**
    * Lists all settings
    *
    * @return SettingsInfo containing information about settings
    */
   public SettingsInfo getSettings() {
      // The privilege check comes first, so a caller without GLOBAL_CONFIG_VIEW gets the
      // permission error before any section is read. The section getters called below check no
      // privilege in this class.
      this.enforceGetSettingsPermission();
      // The version 1 response combines general read V1, feature read V1 and security read V1 into
      // a fresh DTO filled in this order.
      final SettingsInfo settingsInfo = new SettingsInfo();
      settingsInfo.setGeneralSettings(this.getGeneralSettings());
      settingsInfo.setFeatureSettings(this.getFeatureSettings());
      settingsInfo.setSecuritySettings(this.getSecuritySettings());
      return settingsInfo;
   }

   /**
    * Lists all settings
    *
    * @return  SettingsInfoV2 containing information about settings(V2)
    */
   public SettingsInfoV2 getSettingsV2() {
      // Same flow as getSettings, but general and security come from their V2 reads while feature
      // settings stay on read V1.
      this.enforceGetSettingsPermission();
      final SettingsInfoV2 settingsInfo = new SettingsInfoV2();
      settingsInfo.setGeneralSettings(this.getGeneralSettingsV2());
      settingsInfo.setFeatureSettings(this.getFeatureSettings());
      settingsInfo.setSecuritySettings(this.getSecuritySettingsV2());
      return settingsInfo;
   }

   /**
    * Gets feature settings.
    *
    * @return the feature settings
    */
   public FeatureSettings getFeatureSettings() {
      // Plain delegation with no privilege check of its own. It feeds getSettings through
      // getSettingsV5 and supplies current state for updateFeatureSettings.
      return this.featureSettingsReadOperationV1.getFeatureSettings();
   }

   /**
    * Gets feature settings for V2.
    *
    * @return the feature settings(V2)
    */
   public FeatureSettingsV2 getFeatureSettingsV2() {
      // Feeds getSettingsV6 and supplies the current state that updateFeatureSettingsV2 passes to
      // write V2.
      return this.featureSettingsReadOperationV2.getFeatureSettings();
   }

   /**
    * Gets general settings.
    *
    * @return the general settings
    */
   public GeneralSettings getGeneralSettings() {
      // Feeds getSettings and supplies the current state that updateGeneralSettings passes to
      // write V1.
      return this.generalSettingsReadOperationV1.getGeneralSettings();
   }

   /**
    * Gets general settings for V2.
    *
    * @return the general settings(V2)
    */
   public GeneralSettingsV2 getGeneralSettingsV2() {
      // Feeds getSettingsV2 and supplies the current state for updateGeneralSettingsV2; no
      // privilege check here.
      return this.generalSettingsReadOperationV2.getGeneralSettings();
   }

   /**
    * Gets security settings.
    *
    * @return the security settings
    */
   public SecuritySettings getSecuritySettings() {
      // Used only by getSettings; the V1 security update takes its current state from read V2
      // instead.
      return this.securitySettingsReadOperationV1.getSecuritySettings();
   }

   /**
    * Gets security settings for V2.
    *
    * @return the security settings(V2)
    */
   public SecuritySettingsV2 getSecuritySettingsV2() {
      // Shared by getSettingsV2, getSettingsV3 and updateSecuritySettings, whose write operation
      // is typed with SecuritySettingsV2.
      return this.securitySettingsReadOperationV2.getSecuritySettings();
   }
   
   /**
    * updates existing settings given the settings update object
    *
    * @param updateSpec the settings update object
    */
   public void updateSettings(final SettingsUpdateSpec updateSpec) {
      // The management privilege is checked before validation, so a caller without rights gets the
      // permission error even for a null or empty payload.
      enforceUpdateSettingsPermission();
	  // Throws config.settings.update.null.error when the spec is null or has general, feature and
	  // security all null, so an empty request never reaches a write operation.
	  validateSettingsUpdate(updateSpec);
      // Sections are applied one by one in the order general, feature, security, and each reads
      // fresh current state just before writing. Nothing here undoes an earlier section if a later
      // one throws. For example, a spec with only featureSettings set skips the other two branches
      // and makes one read and one write through feature V1.
      if (updateSpec.getGeneralSettings() != null) {
         this.updateGeneralSettings(updateSpec.getGeneralSettings());
      }
      if (updateSpec.getFeatureSettings() != null) {
         this.updateFeatureSettings(updateSpec.getFeatureSettings());
      }
      if (updateSpec.getSecuritySettings() != null) {
         this.updateSecuritySettings(updateSpec.getSecuritySettings());
      }
   }

   /**
    * updates existing settings given the settings update object(V2)
    *
    * @param updateSpec the settings update object(V2)
    */
   public void updateSettingsV2(final SettingsUpdateSpecV2 updateSpec) {
      // Same flow as updateSettings, except that general settings go through the V2 read and write
      // pair; feature and security still use their V1 updates.
      enforceUpdateSettingsPermission();
      validateSettingsUpdate(updateSpec);
      if (updateSpec.getGeneralSettings() != null) {
         this.updateGeneralSettingsV2(updateSpec.getGeneralSettings());
      }
      if (updateSpec.getFeatureSettings() != null) {
         this.updateFeatureSettings(updateSpec.getFeatureSettings());
      }
      if (updateSpec.getSecuritySettings() != null) {
         this.updateSecuritySettings(updateSpec.getSecuritySettings());
      }
   }

   /**
    * updates existing general settings given the general settings update object
    *
    * @param generalSettings the general settings update object
    */
   public void updateGeneralSettings(final GeneralSettingsUpdateSpec generalSettings) {
      // Reads the current general settings through read V1 and passes them with the spec to write
      // V1. This method adds no privilege check; the aggregate update methods check before calling
      // it.
      this.generalSettingsWriteOperationV1.updateGeneralSettings(generalSettings, this.getGeneralSettings());
   }

   /**
    * updates existing general settings given the general settings update object(V2)
    * @param generalSettings the general settings update object(V2)
    */
   public void updateGeneralSettingsV2(final GeneralSettingsUpdateSpecV2 generalSettings) {
      // Current state comes from read V2 to match write V2's GeneralSettingsV2 type argument; no
      // privilege check here.
      this.generalSettingsWriteOperationV2.updateGeneralSettings(generalSettings, this.getGeneralSettingsV2());
   }

   /**
    * updates existing security settings given the security settings update object
    *
    * @param securitySettings the security settings update object
    */
   public void updateSecuritySettings(final SecuritySettingsUpdateSpec securitySettings) {
      // Current state is taken from read V2 rather than read V1, because write V1 is typed with
      // SecuritySettingsV2.
      this.securitySettingsWriteOperationV1.updateSecuritySettings(securitySettings, this.getSecuritySettingsV2());
   }

   /**
    * updates existing feature settings given the feature settings update object
    *
    * @param featureSettings the feature settings update object
    */
   public void updateFeatureSettings(final FeatureSettingsUpdateSpec featureSettings) {
      // Called by updateSettings through updateSettingsV5, each time with a fresh read from
      // feature read V1.
      this.featureSettingsWriteOperationV1.updateFeatureSettings(featureSettings, this.getFeatureSettings());
   }

   /**
    * updates existing feature settings given the feature settings update object(V2)
    *
    * @param featureSettings the feature settings update object(V2)
    */
   public void updateFeatureSettingsV2(final FeatureSettingsUpdateSpecV2 featureSettings) {
      // Pairs feature write V2 with read V2; reached from updateSettingsV6.
      this.featureSettingsWriteOperationV2.updateFeatureSettings(featureSettings, this.getFeatureSettingsV2());
   }

   /**
    * checks if cloud managed desktop pools exists in the system
    *
    * @throws BadPayloadException throws error if cloud managed desktop pools exist
    */
   private void checkIfCloudManagedDesktopPoolsExists() {
      // Counts pools whose cloud-managed attribute equals true. A count of zero passes. Any
      // positive count throws an error that carries the field name cloud_managed, the value false
      // and the count; for example, three such pools produce an error with count 3.
      final int count = desktopPoolStore
            .countWithFilter(AttrFilter.checkIsEquals(SettingsEntityDefinition.CLOUD_MANAGED, true));
      if (count > 0) {
         throw new BadPayloadException("config.settings.feature.update.cloud_managed.in.use.error", "cloud_managed",
               Boolean.FALSE.toString(), count);
      }

   }

   /**
    * Read gate: requires GLOBAL_CONFIG_VIEW and reports config.settings.read.permission.error
    * through the permission helper.
    */
   private void enforceGetSettingsPermission() {
      permissionHelper.enforcePrivileges("config.settings.read.permission.error", null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
   }

   /**
    * Update gate: the same call shape as the read gate, but requiring GLOBAL_CONFIG_MANAGEMENT and
    * using the update error key.
    */
   private void enforceUpdateSettingsPermission() {
      permissionHelper.enforcePrivileges("config.settings.update.permission.error", null,
            List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
   }

    /**
     * Gets pre logon settings.
     *
     * @return the pre logon settings
     */
    public PreLogonSettingsInfo getPreLogonSettings() {
      // Pre-logon settings come from general read V1, and this method checks no privilege, unlike
      // getAdminSamlSettings.
      return this.generalSettingsReadOperationV1.getPreLogonSettings();
   }

   /**
    * The second pre-logon version goes through general read V9, the only general read typed with
    * PreLogonSettingsInfoV2; it also checks no privilege here.
    */
   public PreLogonSettingsInfoV2 getPreLogonSettingsV2() {
       return this.generalSettingsReadOperationV9.getPreLogonSettings();
   }

    /**
     * Gets admin saml settings.
     *
     * @return the admin saml settings
     */
    public AdminSamlSettingsInfo getAdminSamlSettings() {
        // Needs GLOBAL_CONFIG_VIEW. Because updateAdminSamlSettings calls this getter for its
        // current state, an update needs this privilege as well as the management one.
        enforceGetSettingsPermission();
        return this.adminSamlSettingsReadOperationV1.getAdminSamlSettings();
    }

    /**
     * Update admin saml settings.
     *
     * @param updateSpec the update spec
     */
    public void updateAdminSamlSettings(final AdminSamlSettingsUpdateSpec updateSpec) {
        // Order matters: management privilege first, then redirection validation, then the read of
        // current settings with the view check, then the write. A failed validation stops before
        // anything is read or written.
        enforceUpdateSettingsPermission();
        validateAdminSamlAuthRedirection(updateSpec);
        this.adminSamlSettingsWriteOperationV1.updateAdminSamlSettings(updateSpec, getAdminSamlSettings());
    }

    private void validateAdminSamlAuthRedirection(final AdminSamlSettingsUpdateSpec updateSpec) {
        // An id counts as present only if it is non-null and not blank; for example, a value of
        // three spaces is treated the same as null.
        final String authenticatorId = updateSpec.getAdminSamlAuthRedirection();
        final boolean hasAuthenticatorId = authenticatorId != null && !authenticatorId.isBlank();

        // Only an explicit true enabled flag triggers this check. A null or false flag skips it,
        // so a spec that sets an id without touching the flag still has the id checked below.
        if (Boolean.TRUE.equals(updateSpec.getAdminSamlEnabled()) && !hasAuthenticatorId) {
            throw new BadPayloadException("attr.config.admin_saml_auth_redirection.blank", null);
        }

        // if an authenticator id is set, then check that the given authenticator exists
        if (hasAuthenticatorId) {
            // The return value is discarded, so the call matters only for any exception it raises
            // when no authenticator has this id. A missing or blank id skips the lookup.
            adminSamlAuthenticatorReadOperationV1.getAdminSamlAuthenticator(authenticatorId);
        }
    }
   
   /**
    * Lists all settings (V3).
    *
    * @return SettingsInfoV3 containing information about settings (V3).
    */
   public SettingsInfoV3 getSettingsV3() {
      // Only general settings change from V2, moving to read V3; feature stays on V1 and security
      // on V2.
      this.enforceGetSettingsPermission();
      final SettingsInfoV3 settingsInfo = new SettingsInfoV3();
      settingsInfo.setGeneralSettings(this.getGeneralSettingsV3());
      settingsInfo.setFeatureSettings(this.getFeatureSettings());
      settingsInfo.setSecuritySettings(this.getSecuritySettingsV2());
      return settingsInfo;
   }

   /**
    * Gets general settings for V3.
    *
    * @return the general settings (v3).
    */
   public GeneralSettingsV3 getGeneralSettingsV3() {
      // Feeds getSettingsV3 and supplies the current state for updateGeneralSettingsV3.
      return this.generalSettingsReadOperationV3.getGeneralSettings();
   }

   /**
    * updates existing settings given the settings update object(V3).
    *
    * @param updateSpec the settings update object(V3)
    */
   public void updateSettingsV3(final SettingsUpdateSpecV3 updateSpec) {
	      // General settings go through the V3 pair, while feature and security still use the V1
	      // update methods.
	      enforceUpdateSettingsPermission();
	      validateSettingsUpdate(updateSpec);
	      if (updateSpec.getGeneralSettings()!= null) {
	         this.updateGeneralSettingsV3(updateSpec.getGeneralSettings());
	      }
	      if (updateSpec.getFeatureSettings() != null) {
	         this.updateFeatureSettings(updateSpec.getFeatureSettings());
	      }
	      if (updateSpec.getSecuritySettings() != null) {
	         this.updateSecuritySettings(updateSpec.getSecuritySettings());
	      }
   }

   /**
    * updates existing general settings given the general settings update object(V3)
    *
    * @param updateSpec the general settings update object(V3)
    */
   public void updateGeneralSettingsV3(final GeneralSettingsUpdateSpecV3 updateSpec) {
	   // Write V3 receives the spec and the current state from read V3; no privilege check here.
	   this.generalSettingsWriteOperationV3.updateGeneralSettings(updateSpec, this.getGeneralSettingsV3());   
   }
   
   
   /**
    * Gets settings (V4)
    *
    * @return SettingsInfoV4 containing information about settings (V4)
    */
   public SettingsInfoV4 getSettingsV4() {
      // The first aggregate to include agent restriction and client sections. Both of those
      // getters call enforceGetSettingsPermission again, so one call here checks the view
      // privilege three times.
      this.enforceGetSettingsPermission();
      final SettingsInfoV4 settingsInfo = new SettingsInfoV4();
      settingsInfo.setGeneralSettings(this.getGeneralSettingsV4());
      settingsInfo.setFeatureSettings(this.getFeatureSettings());
      settingsInfo.setSecuritySettings(this.getSecuritySettingsV3());
      settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
      settingsInfo.setClientSettings(this.getClientSettings());
      return settingsInfo;
   }

   /**
    * Gets Security Settings(V3)
    *
    * @return SecuritySettingsV3 containing security settings (V3)
    */
	public SecuritySettingsV3 getSecuritySettingsV3() {
		// Feeds getSettingsV4 and supplies the current state for updateSecuritySettingsV3.
		return this.securitySettingsReadOperationV3.getSecuritySettings();
	}

   /**
    * updates existing settings given the settings update object(V4).
    *
    * @param updateSpec the settings update object(V4)
    */
   public void updateSettingsV4(final SettingsUpdateSpecV4 updateSpec) {
      // Adds agent restriction and client branches after security. Each of those updates rechecks
      // the management privilege and reads state through a getter that checks view, so a spec with
      // all five sections set checks management three times and view twice.
      enforceUpdateSettingsPermission();
      // Java picks the validateSettingsUpdate overload from the spec's static type. If the
      // overload bounded by SettingsUpdateSpecV4 applies, a spec with only agent restriction or
      // client settings passes; the SettingsUpdateSpec overload does not look at those two
      // sections.
      validateSettingsUpdate(updateSpec);
      if (updateSpec.getGeneralSettings() != null) {
         this.updateGeneralSettingsV4(updateSpec.getGeneralSettings());
      }
      if (updateSpec.getFeatureSettings() != null) {
         this.updateFeatureSettings(updateSpec.getFeatureSettings());
      }
      if (updateSpec.getSecuritySettings() != null) {
         this.updateSecuritySettingsV3(updateSpec.getSecuritySettings());
      }
      if (updateSpec.getAgentRestrictionSettings() != null) {
         this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
      }
      if (updateSpec.getClientSettings() != null) {
         this.updateClientSettings(updateSpec.getClientSettings());
      }
   }

	/**
	 * Write V3 receives the spec with current state from read V3; the privilege check is left to
	 * the caller here.
	 */
	public void updateSecuritySettingsV3(final SecuritySettingsUpdateSpecV3 updateSpec) {
       this.securitySettingsWriteOperationV3.updateSecuritySettings(updateSpec, this.getSecuritySettingsV3());
    }

   /**
    * Gets agent restriction settings (V4)
    *
    * @return AgentRestrictionSettings
    */
   public AgentRestrictionSettingsInfo getAgentRestrictionSettings() {
      // Checks the view privilege itself, since the agent restriction read operation is built
      // without the permission helper.
      enforceGetSettingsPermission();
      return this.agentRestrictionSettingsReadOperationV1.getAgentRestrictionSettings();
   }

   /**
    * Updates existing settings for agent.
    *
    * @param updateSpec the agent restriction settings update object (V4)
    */
   public void updateAgentRestrictionSettings(final AgentRestrictionSettingsUpdateSpec updateSpec) {
      enforceUpdateSettingsPermission();
      // Current state is fetched through getAgentRestrictionSettings, which adds a view check, so
      // this update fails for a caller who has management rights but not view rights.
      agentRestrictionSettingsWriteOperationV1.updateAgentRestrictionSettings(updateSpec, getAgentRestrictionSettings());
   }

    /**
    * Gets client settings (V4)
    *
    * @return ClientSettings
    */
    public ClientSettingsInfo getClientSettings() {
        // Checks the view privilege itself, since the client read operations receive no permission
        // helper. Used by getSettingsV4 through getSettingsV9 and by updateClientSettings.
        enforceGetSettingsPermission();
        return this.clientSettingsReadOperationV1.getClientSettings();
    }

    /**
    * Gets client settings (V2)
    *
    * @return ClientSettingsInfoV2
    */
    public ClientSettingsInfoV2 getClientSettingsV2() {
        // Same check as getClientSettings, but backed by client read V2. Used by getSettingsV10
        // through V12 and by updateClientSettingsV2.
        enforceGetSettingsPermission();
        return this.clientSettingsReadOperationV2.getClientSettings();
    }

    /**
     * Updates existing settings for client.
     *
     * @param updateSpecs the client settings update object (V4)
     */
    public void updateClientSettings(final ClientSettingsUpdateSpec updateSpecs) {
        enforceUpdateSettingsPermission();
        // Management is checked here, and view is checked again inside getClientSettings when
        // current state is read.
        clientSettingsWriteOperationV1.updateClientSettings(updateSpecs, getClientSettings());
    }

    /**
     * Updates existing settings for client.
     *
     * @param updateSpecs the client settings update object (V2)
     */
    public void updateClientSettingsV2(final ClientSettingsUpdateSpecV2 updateSpecs) {
        enforceUpdateSettingsPermission();
        // Same pattern as updateClientSettings, using the V2 read and write pair; reached from
        // updateSettingsV10 through V12.
        clientSettingsWriteOperationV2.updateClientSettings(updateSpecs, getClientSettingsV2());
    }

   /**
    * Retrieves general settings from general settings read operation(V4). 
    *
    * @return GeneralSettingsV4 containing information about general settings (V4)
    */
   public GeneralSettingsV4 getGeneralSettingsV4() {
      // Feeds getSettingsV4 and getSettingsV5 and supplies the current state for
      // updateGeneralSettingsV4.
      return this.generalSettingsReadOperationV4.getGeneralSettings();
   }
 
   /**
    * updates existing general settings given the general settings update object(V4)
    *
    * @param updateSpec the general settings update object(V4)
    */
   public void updateGeneralSettingsV4(final GeneralSettingsUpdateSpecV4 updateSpec) {
      // Write V4 gets the spec plus current state from read V4; reached from updateSettingsV4.
      this.generalSettingsWriteOperationV4.updateGeneralSettings(updateSpec, this.getGeneralSettingsV4());   
   }
   

	/**
	 * Retrieves security settings from Security setings read operation(V4).
	 *
	 * @return SecuritySettingsV4 containing information about security settings
	 *         (V4)
	 */

	public SecuritySettingsV4 getSecuritySettingsV4() {
		// Feeds getSettingsV5 and supplies the current state for updateSecuritySettingsV4.
		return this.securitySettingsReadOperationV4.getSecuritySettings();
	}

	/**
	 * Retrieves security settings from Security setings read operation(V5).
	 *
	 * @return SecuritySettingsV5 containing information about security settings
	 *         (V5)
	 */

	public SecuritySettingsV5 getSecuritySettingsV5() {
		// Used only by getSettingsV6; no update method reads through read V5, because write V5
		// pairs with read V6.
		return this.securitySettingsReadOperationV5.getSecuritySettings();
	}

   /**
    * updates existing Security settings given the security settings update object(V4)
    *
    * @param updateSpec the security settings update object(V4)
    */
   public void updateSecuritySettingsV4(final SecuritySettingsUpdateSpecV4 updateSpec) {
      // Reached from updateSettingsV5 and updateSettingsV6; no privilege check here.
      this.securitySettingsWriteOperationV4.updateSecuritySettings(updateSpec, this.getSecuritySettingsV4());   
   }  

   	/**
	 * Lists all settings (V5)
	 *
	 * @return SettingsInfoV5 containing information about settings (V5)
	 */
	public SettingsInfoV5 getSettingsV5() {
		// Same sections as getSettingsV4 except security, which moves to read V4; general stays on
		// read V4 and feature on read V1.
		this.enforceGetSettingsPermission();
		final SettingsInfoV5 settingsInfo = new SettingsInfoV5();
		settingsInfo.setGeneralSettings(this.getGeneralSettingsV4());
		settingsInfo.setFeatureSettings(this.getFeatureSettings());
		settingsInfo.setSecuritySettings(this.getSecuritySettingsV4());
		settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
		settingsInfo.setClientSettings(this.getClientSettings());
		return settingsInfo;
	}

   /**
    * updates existing settings given the settings update object(V5).
    *
    * @param updateSpec the settings update object(V5)
    */
   public void updateSettingsV5(final SettingsUpdateSpecV5 updateSpec) {
      // General settings use the V5 pair even though getSettingsV5 reports general V4. Security
      // uses the V4 pair, and agent restriction and client use their V1 updates.
      enforceUpdateSettingsPermission();
      validateSettingsUpdate(updateSpec);
      if (updateSpec.getGeneralSettings() != null) {
         this.updateGeneralSettingsV5(updateSpec.getGeneralSettings());
      }
      if (updateSpec.getFeatureSettings() != null) {
         this.updateFeatureSettings(updateSpec.getFeatureSettings());
      }
      if (updateSpec.getSecuritySettings() != null) {
         this.updateSecuritySettingsV4(updateSpec.getSecuritySettings());
      }
      if (updateSpec.getAgentRestrictionSettings() != null) {
         this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
      }
      if (updateSpec.getClientSettings() != null) {
         this.updateClientSettings(updateSpec.getClientSettings());
      }
   }

	/**
	 * Retrieves general settings from General setings read operation(V5).
	 *
	 * @return GeneralSettingsV5 containing information about general settings
	 *         (V5)
	 */
	public GeneralSettingsV5 getGeneralSettingsV5() {
		// Feeds getSettingsV6 and getSettingsV7 and supplies the current state for
		// updateGeneralSettingsV5.
		return this.generalSettingsReadOperationV5.getGeneralSettings();
	}

   /**
    * updates existing general settings given the general settings update object(V5)
    *
    * @param updateSpec the general settings update object(V5)
    */
   public void updateGeneralSettingsV5(final GeneralSettingsUpdateSpecV5 updateSpec) {
      // Reached from updateSettingsV5, V6 and V7, each time with fresh state from read V5.
      this.generalSettingsWriteOperationV5.updateGeneralSettings(updateSpec, this.getGeneralSettingsV5());   
   }

	/**
	 * Retrieves general settings from General setings read operation(V6).
	 *
	 * @return GeneralSettingsV6 containing information about general settings
	 *         (V6)
	 */
	public GeneralSettingsV6 getGeneralSettingsV6() {
        // Feeds getSettingsV8 and supplies the current state for updateGeneralSettingsV6.
        return this.generalSettingsReadOperationV6.getGeneralSettings();
    }

    /**
    * updates existing general settings given the general settings update object(V6)
    *
    * @param updateSpec the general settings update object(V6)
    */
    public void updateGeneralSettingsV6(final GeneralSettingsUpdateSpecV6 updateSpec) {
        // Reached from updateSettingsV8 only; no privilege check here.
        this.generalSettingsWriteOperationV6.updateGeneralSettings(updateSpec, this.getGeneralSettingsV6());
    }

    /**
     * Retrieves general settings from General setings read operation(V7).
     *
     * @return GeneralSettingsV7 containing information about general settings
     *         (V7)
     */
    public GeneralSettingsV7 getGeneralSettingsV7() {
        // Feeds getSettingsV9, V10 and V11 and supplies the current state for
        // updateGeneralSettingsV7.
        return this.generalSettingsReadOperationV7.getGeneralSettings();
    }

    /**
     * updates existing general settings given the general settings update object(V7)
     *
     * @param updateSpec the general settings update object(V7)
     */
    public void updateGeneralSettingsV7(final GeneralSettingsUpdateSpecV7 updateSpec) {
        // Reached from updateSettingsV9, V10 and V11.
        this.generalSettingsWriteOperationV7.updateGeneralSettings(updateSpec, this.getGeneralSettingsV7());
    }

    /**
     * Retrieves general settings from General setings read operation(V8).
     *
     * @return GeneralSettingsV8 containing information about general settings
     *         (V8)
     */
    public GeneralSettingsV8 getGeneralSettingsV8() {
        // Feeds getSettingsV12 and supplies the current state for updateGeneralSettingsV8.
        return this.generalSettingsReadOperationV8.getGeneralSettings();
    }

    /**
     * updates existing general settings given the general settings update object(V8)
     *
     * @param updateSpec the general settings update object(V8)
     */
    public void updateGeneralSettingsV8(final GeneralSettingsUpdateSpecV8 updateSpec) {
        // Reached from updateSettingsV12 only.
        this.generalSettingsWriteOperationV8.updateGeneralSettings(updateSpec, this.getGeneralSettingsV8());
    }

    /**
     * Lists all settings (V6)
     *
     * @return SettingsInfoV6 containing information about settings (V6)
     */
    public SettingsInfoV6 getSettingsV6() {
        // Combines general read V5, feature read V2, security read V5, agent restriction and
        // client read V1; the view privilege is checked three times in all.
        this.enforceGetSettingsPermission();
        final SettingsInfoV6 settingsInfo = new SettingsInfoV6();
        settingsInfo.setGeneralSettings(this.getGeneralSettingsV5());
        settingsInfo.setFeatureSettings(this.getFeatureSettingsV2());
        settingsInfo.setSecuritySettings(this.getSecuritySettingsV5());
        settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
        settingsInfo.setClientSettings(this.getClientSettings());
        return settingsInfo;
    }

    /**
     * updates existing settings given the settings update object(V6).
     *
     * @param updateSpec the settings update object(V6)
     */
    public void updateSettingsV6(final SettingsUpdateSpecV6 updateSpec) {
        // Mirrors getSettingsV6 for general and feature (V5 and V2), but security goes through the
        // V4 pair rather than V5.
        enforceUpdateSettingsPermission();
        validateSettingsUpdate(updateSpec);
        if (updateSpec.getGeneralSettings() != null) {
            this.updateGeneralSettingsV5(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            this.updateFeatureSettingsV2(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            this.updateSecuritySettingsV4(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            this.updateClientSettings(updateSpec.getClientSettings());
        }
    }

    /**
     * Lists all settings (V7)
     *
     * @return SettingsInfoV7 containing information about settings (V7)
     */
    public SettingsInfoV7 getSettingsV7() {
        // Uses general read V5, feature read V3 and security read V6, with client still on V1.
        this.enforceGetSettingsPermission();
        final SettingsInfoV7 settingsInfo = new SettingsInfoV7();
        settingsInfo.setGeneralSettings(this.getGeneralSettingsV5());
        settingsInfo.setFeatureSettings(this.getFeatureSettingsV3());
        settingsInfo.setSecuritySettings(this.getSecuritySettingsV6());
        settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
        settingsInfo.setClientSettings(this.getClientSettings());
        return settingsInfo;
    }

    /**
     * updates existing settings given the settings update object(V7).
     *
     * @param updateSpec the settings update object(V7)
     */
    public void updateSettingsV7(final SettingsUpdateSpecV7 updateSpec) {
        // General uses the V5 pair and feature the V3 pair. Security goes through write V5, whose
        // current state comes from read V6, matching what getSettingsV7 returns.
        enforceUpdateSettingsPermission();
        validateSettingsUpdate(updateSpec);
        if (updateSpec.getGeneralSettings() != null) {
            this.updateGeneralSettingsV5(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            this.updateFeatureSettingsV3(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            this.updateSecuritySettingsV5(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            this.updateClientSettings(updateSpec.getClientSettings());
        }
    }

    /**
     * Lists all settings (V8)
     *
     * @return SettingsInfoV8 containing information about settings (V8)
     */
    public SettingsInfoV8 getSettingsV8() {
        // Same as getSettingsV7 except general, which moves to read V6.
        this.enforceGetSettingsPermission();
        final SettingsInfoV8 settingsInfo = new SettingsInfoV8();
        settingsInfo.setGeneralSettings(this.getGeneralSettingsV6());
        settingsInfo.setFeatureSettings(this.getFeatureSettingsV3());
        settingsInfo.setSecuritySettings(this.getSecuritySettingsV6());
        settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
        settingsInfo.setClientSettings(this.getClientSettings());

        return settingsInfo;
    }

    /**
     * Lists all settings (V9)
     *
     * @return SettingsInfoV9 containing information about settings (V9)
     */
    public SettingsInfoV9 getSettingsV9() {
        // Moves general to read V7 and feature to read V4; security stays on read V6 and client on
        // V1.
        this.enforceGetSettingsPermission();
        final SettingsInfoV9 settingsInfo = new SettingsInfoV9();
        settingsInfo.setGeneralSettings(this.getGeneralSettingsV7());
        settingsInfo.setFeatureSettings(this.getFeatureSettingsV4());
        settingsInfo.setSecuritySettings(this.getSecuritySettingsV6());
        settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
        settingsInfo.setClientSettings(this.getClientSettings());

        return settingsInfo;
    }

    /**
     * Lists all settings (V10)
     *
     * @return SettingsInfoV10 containing information about settings (V10)
     */
    public SettingsInfoV10 getSettingsV10() {
        // Identical to getSettingsV9 except the client section, which comes from client read V2.
        this.enforceGetSettingsPermission();
        final SettingsInfoV10 settingsInfo = new SettingsInfoV10();
        settingsInfo.setGeneralSettings(this.getGeneralSettingsV7());
        settingsInfo.setFeatureSettings(this.getFeatureSettingsV4());
        settingsInfo.setSecuritySettings(this.getSecuritySettingsV6());
        settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
        settingsInfo.setClientSettings(this.getClientSettingsV2());

        return settingsInfo;
    }

    /**
     * Lists all settings (V11)
     *
     * @return SettingsInfoV11 containing information about settings (V11)
     */
    public SettingsInfoV11 getSettingsV11() {
        // Identical to getSettingsV10 except feature, which comes from read V5.
        this.enforceGetSettingsPermission();
        final SettingsInfoV11 settingsInfo = new SettingsInfoV11();
        settingsInfo.setGeneralSettings(this.getGeneralSettingsV7());
        settingsInfo.setFeatureSettings(this.getFeatureSettingsV5());
        settingsInfo.setSecuritySettings(this.getSecuritySettingsV6());
        settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
        settingsInfo.setClientSettings(this.getClientSettingsV2());

        return settingsInfo;
    }

    /**
     * Lists all settings (V12)
     *
     * @return SettingsInfoV12 containing information about settings (V12)
     */
    public SettingsInfoV12 getSettingsV12() {
        // Moves general to read V8 and security to read V7 while keeping feature V5 and client V2;
        // the view privilege is checked three times per call.
        this.enforceGetSettingsPermission();
        final SettingsInfoV12 settingsInfo = new SettingsInfoV12();
        settingsInfo.setGeneralSettings(this.getGeneralSettingsV8());
        settingsInfo.setFeatureSettings(this.getFeatureSettingsV5());
        settingsInfo.setSecuritySettings(this.getSecuritySettingsV7());
        settingsInfo.setAgentRestrictionSettings(this.getAgentRestrictionSettings());
        settingsInfo.setClientSettings(this.getClientSettingsV2());

        return settingsInfo;
    }

    /**
     * updates existing settings given the settings update object(V8).
     *
     * @param updateSpec the settings update object(V8)
     */
    public void updateSettingsV8(final SettingsUpdateSpecV8 updateSpec) {
        // General uses the V6 pair, feature the V3 pair, security write V5 and client V1.
        enforceUpdateSettingsPermission();
        validateSettingsUpdate(updateSpec);
        if (updateSpec.getGeneralSettings() != null) {
            this.updateGeneralSettingsV6(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            this.updateFeatureSettingsV3(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            this.updateSecuritySettingsV5(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            this.updateClientSettings(updateSpec.getClientSettings());
        }
    }

    /**
     * updates existing settings given the settings update object(V9).
     *
     * @param updateSpec the settings update object(V9)
     */
    public void updateSettingsV9(final SettingsUpdateSpecV9 updateSpec) {
        // General moves to the V7 pair and feature to V4; security write V5 and client V1 are
        // unchanged.
        enforceUpdateSettingsPermission();
        validateSettingsUpdate(updateSpec);
        if (updateSpec.getGeneralSettings() != null) {
            this.updateGeneralSettingsV7(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            this.updateFeatureSettingsV4(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            this.updateSecuritySettingsV5(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            this.updateClientSettings(updateSpec.getClientSettings());
        }
    }

    /**
     * updates existing settings given the settings update object(V10).
     *
     * @param updateSpec the settings update object(V10)
     */
    public void updateSettingsV10(final SettingsUpdateSpecV10 updateSpec) {
        // Same as updateSettingsV9 except the client section, which goes through the V2 pair.
        enforceUpdateSettingsPermission();
        validateSettingsUpdate(updateSpec);
        if (updateSpec.getGeneralSettings() != null) {
            this.updateGeneralSettingsV7(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            this.updateFeatureSettingsV4(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            this.updateSecuritySettingsV5(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            this.updateClientSettingsV2(updateSpec.getClientSettings());
        }
    }

    /**
     * updates existing settings given the settings update object(V11).
     *
     * @param updateSpec the settings update object(V11)
     */
    public void updateSettingsV11(final SettingsUpdateSpecV11 updateSpec) {
        // Same as updateSettingsV10 except feature, which goes through the V5 pair.
        enforceUpdateSettingsPermission();
        validateSettingsUpdate(updateSpec);
        if (updateSpec.getGeneralSettings() != null) {
            this.updateGeneralSettingsV7(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            this.updateFeatureSettingsV5(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            this.updateSecuritySettingsV5(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            this.updateClientSettingsV2(updateSpec.getClientSettings());
        }
    }

    /**
     * updates existing settings given the settings update object(V12).
     *
     * @param updateSpec the settings update object(V12)
     */
    public void updateSettingsV12(final SettingsUpdateSpecV12 updateSpec) {
        // General moves to the V8 pair and security to write V6, which reads current state through
        // read V7; feature V5 and client V2 stay.
        enforceUpdateSettingsPermission();
        validateSettingsUpdate(updateSpec);
        if (updateSpec.getGeneralSettings() != null) {
            this.updateGeneralSettingsV8(updateSpec.getGeneralSettings());
        }
        if (updateSpec.getFeatureSettings() != null) {
            this.updateFeatureSettingsV5(updateSpec.getFeatureSettings());
        }
        if (updateSpec.getSecuritySettings() != null) {
            this.updateSecuritySettingsV6(updateSpec.getSecuritySettings());
        }
        if (updateSpec.getAgentRestrictionSettings() != null) {
            this.updateAgentRestrictionSettings(updateSpec.getAgentRestrictionSettings());
        }
        if (updateSpec.getClientSettings() != null) {
            this.updateClientSettingsV2(updateSpec.getClientSettings());
        }
    }

	/**
	 * Retrieves security settings from Security setings read operation(V6).
	 *
	 * @return SecuritySettingsV6 containing information about security settings
	 *         (V6)
	 */

	public SecuritySettingsV6 getSecuritySettingsV6() {
		// Feeds getSettingsV7 through getSettingsV11 and supplies the current state for
		// updateSecuritySettingsV5.
		return this.securitySettingsReadOperationV6.getSecuritySettings();
    }

   /**
    * Updates existing Security settings given the security settings update
    * object(V5)
    *
    * @param updateSpec the security settings update object(V5)
    */
   public void updateSecuritySettingsV5(final SecuritySettingsUpdateSpecV5 updateSpec) {
	      // Write V5 receives current state from read V6, matching its SecuritySettingsV6 type
	      // argument; reached from updateSettingsV7 through V11.
	      this.securitySettingsWriteOperationV5.updateSecuritySettings(updateSpec, this.getSecuritySettingsV6());
    }

    /**
     * Retrieves feature settings from Feature setings read operation(V3).
     *
     * @return FeatureSettingsV3 containing information about feature settings
     *         (V3)
     */
    public FeatureSettingsV3 getFeatureSettingsV3() {
        // Feeds getSettingsV7 and getSettingsV8 and supplies the current state for
        // updateFeatureSettingsV3.
        return this.featureSettingsReadOperationV3.getFeatureSettings();
    }

    /**
    * Update existing feature settings for server
    *
    * @param updateSpec the feature settings update object (V3)
    */
    public void updateFeatureSettingsV3(final FeatureSettingsUpdateSpecV3 updateSpec){
        // Reached from updateSettingsV7 and updateSettingsV8; no privilege check here.
        this.featureSettingsWriteOperationV3.updateFeatureSettings(updateSpec, this.getFeatureSettingsV3());
    }
    
    /**
     * Retrieves feature settings from Feature setings read operation(V4).
     *
     * @return FeatureSettingsV4 containing information about feature settings
     *         (V4)
     */
    public FeatureSettingsV4 getFeatureSettingsV4() {
        // Feeds getSettingsV9 and getSettingsV10 and supplies the current state for
        // updateFeatureSettingsV4.
        return this.featureSettingsReadOperationV4.getFeatureSettings();
    }

    /**
     * Retrieves feature settings from Feature setings read operation(V5).
     *
     * @return FeatureSettingsV5 containing information about feature settings
     *         (V5)
     */
    public FeatureSettingsV5 getFeatureSettingsV5() {
        // Feeds getSettingsV11 and getSettingsV12 and supplies the current state for
        // updateFeatureSettingsV5.
        return this.featureSettingsReadOperationV5.getFeatureSettings();
    }
    
    /**
     * Write V4 receives the spec with current state from read V4; reached from updateSettingsV9
     * and V10, and no privilege check here.
     */
    public void updateFeatureSettingsV4(final FeatureSettingsUpdateSpecV4 updateSpec){
        this.featureSettingsWriteOperationV4.updateFeatureSettings(updateSpec, this.getFeatureSettingsV4());
    }

    /**
     * Update existing feature settings for server
     *
     * @param updateSpec the feature settings update object (V5)
     */
    public void updateFeatureSettingsV5(final FeatureSettingsUpdateSpecV5 updateSpec){
        // Reached from updateSettingsV11 and updateSettingsV12.
        this.featureSettingsWriteOperationV5.updateFeatureSettings(updateSpec, this.getFeatureSettingsV5());
    }

   /**
    * Retrieves security settings from Security setings read operation(V7).
    *
    * @return SecuritySettingsV7 containing information about security settings
    *  (V7)
    */
   public SecuritySettingsV7 getSecuritySettingsV7() {
      // Feeds getSettingsV12 and supplies the current state for updateSecuritySettingsV6.
      return this.securitySettingsReadOperationV7.getSecuritySettings();
   }

   /**
    * Updates existing Security settings given the security settings update  object(V6)
    *
    * @param securitySettings the security settings update object(V6)
    */
   public void updateSecuritySettingsV6(final SecuritySettingsUpdateSpecV6 securitySettings) {
      // Write V6 is typed with SecuritySettingsV7, so current state comes from read V7; reached
      // from updateSettingsV12 only.
      this.securitySettingsWriteOperationV6.updateSecuritySettings(securitySettings, this.getSecuritySettingsV7());
   }

   /**
    * Rejects a null spec or one whose general, feature and security sections are all null. The
    * null test must stay first: with ||, the Stream.of arguments are evaluated only when the spec
    * is non-null. For example, general null, feature set and security null means allMatch is
    * false, so the spec passes.
    */
   private static <T extends SettingsUpdateSpec> void validateSettingsUpdate(T updateSpec ) {
	      if(updateSpec == null ||Stream.of(
		         updateSpec.getGeneralSettings(),
		         updateSpec.getFeatureSettings(),
		         updateSpec.getSecuritySettings()
		       ).allMatch(Objects::isNull)) {
		         throw new BadPayloadException("config.settings.update.null.error", null);
	      }
   }
   
   /**
    * Same rule over five sections, adding agent restriction and client. Java chooses between the
    * two overloads by the argument's compile-time type; if a type fits both bounds and one bound
    * is a subtype of the other, the narrower bound wins.
    */
   private static <T extends SettingsUpdateSpecV4> void validateSettingsUpdate(T updateSpec) {
	      if(updateSpec == null ||Stream.of(
	         updateSpec.getGeneralSettings(),
	         updateSpec.getFeatureSettings(),
	         updateSpec.getSecuritySettings(),
	         updateSpec.getAgentRestrictionSettings(),
	         updateSpec.getClientSettings()
	       ).allMatch(Objects::isNull)) {
	         // Both overloads use this same error key, so callers see one error whichever rule
	         // rejected the spec.
	         throw new BadPayloadException("config.settings.update.null.error", null);
	      }
   }
   
   
}
