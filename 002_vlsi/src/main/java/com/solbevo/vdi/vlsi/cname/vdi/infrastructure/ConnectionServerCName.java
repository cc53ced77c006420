/*
 * Builds typed, dot-separated property paths for the data objects of ConnectionServer, with one
 * nested class for each data type. Each class extends CName with its data type as the type
 * argument and passes its own path to the super constructor. In that same constructor it creates
 * one final CName per property, whose path is the class path, a dot and the property name. Classes
 * for nested data objects are members of their parent, so paths compose. For example, starting
 * from CONNECTION_SERVER_INFO_CNAME,
 * authentication.samlConfig.workspaceOneData.workspaceOneHostName is a CName built from
 * "authentication.samlConfig.workspaceOneData.workspaceOneHostName".
 */
package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ConnectionServerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GSSAPIAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.RADIUSAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SAMLAuthenticatorId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.ConnectionServer;
import com.solbevo.vdi.vlsi.cname.CName;
import com.vmware.vim.binding.vmodl.Binary;

import java.util.Calendar;

/**
 * This is a class name representations of com.solbevo.vdi.vlsi.binding.vdi.infrastructure.ConnectionServer 
 */
public class ConnectionServerCName {
   /** GeneralDataCName */
   public static class GeneralDataCName extends CName<ConnectionServer.GeneralData> {
      /**
       * Builds a root-level name: delegating with null gives this object an empty path and each
       * member a bare property name such as "name".
       */
      public GeneralDataCName() {
         this(null);
      }
      
      /**
       * Every instance, including those made by the no-argument constructor, runs through this
       * constructor. A non-null prefix is this object's own path when it sits inside a parent, as
       * it does under ConnectionServerInfoCName with "general".
       */
      @Deprecated
      public GeneralDataCName(String prefix) {
         // Null maps to an empty path, so the super constructor never receives null from here.
         super(prefix != null ? prefix : "");
         // Null and empty prefixes differ. Null gives member paths with no leading dot ("name").
         // An empty string gives ".name", because the dot is added whenever prefix is non-null.
         // Parents in this class always pass a non-empty segment, so nested paths look like
         // "general.name".
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         // Members must be created in the constructor because the fields are final. Each type
         // argument records the Java type of the property value, here String.
         name = new CName< String  >(memberPrefix + "name");
         serverAddress = new CName< String  >(memberPrefix + "serverAddress");
         enabled = new CName< Boolean  >(memberPrefix + "enabled");
         // The array type argument marks a multi-valued property, but the path has the same form
         // as for single values, e.g. "general.tags" under ConnectionServerInfoCName.
         tags = new CName< String[]  >(memberPrefix + "tags");
         externalURL = new CName< String  >(memberPrefix + "externalURL");
         externalPCoIPURL = new CName< String  >(memberPrefix + "externalPCoIPURL");
         hasPCoIPGatewaySupport = new CName< Boolean  >(memberPrefix + "hasPCoIPGatewaySupport");
         hasBlastGatewaySupport = new CName< Boolean  >(memberPrefix + "hasBlastGatewaySupport");
         auxillaryExternalPCoIPIPv4Address = new CName< String  >(memberPrefix + "auxillaryExternalPCoIPIPv4Address");
         externalAppblastURL = new CName< String  >(memberPrefix + "externalAppblastURL");
         localConnectionServer = new CName< Boolean  >(memberPrefix + "localConnectionServer");
         bypassTunnel = new CName< Boolean  >(memberPrefix + "bypassTunnel");
         bypassPCoIPGateway = new CName< Boolean  >(memberPrefix + "bypassPCoIPGateway");
         bypassAppBlastGateway = new CName< Boolean  >(memberPrefix + "bypassAppBlastGateway");
         directHTMLABSG = new CName< Boolean  >(memberPrefix + "directHTMLABSG");
         version = new CName< String  >(memberPrefix + "version");
         ipMode = new CName< String  >(memberPrefix + "ipMode");
         fipsModeEnabled = new CName< Boolean  >(memberPrefix + "fipsModeEnabled");
         fqhn = new CName< String  >(memberPrefix + "fqhn");
         clusterName = new CName< String  >(memberPrefix + "clusterName");
         discloseServicePrincipalName = new CName< Boolean  >(memberPrefix + "discloseServicePrincipalName");
         hostRedirection = new CName< Boolean  >(memberPrefix + "hostRedirection");
         balancedHosts = new CName< String[]  >(memberPrefix + "balancedHosts");
      }

      /** name: Class Name Member */
      public final CName< String   > name;

      /** serverAddress: Class Name Member */
      public final CName< String   > serverAddress;

      /** enabled: Class Name Member */
      public final CName< Boolean   > enabled;

      /** tags: Class Name Member */
      public final CName< String  []> tags;

      /** externalURL: Class Name Member */
      public final CName< String   > externalURL;

      /** externalPCoIPURL: Class Name Member */
      public final CName< String   > externalPCoIPURL;

      /** hasPCoIPGatewaySupport: Class Name Member */
      public final CName< Boolean   > hasPCoIPGatewaySupport;

      /** hasBlastGatewaySupport: Class Name Member */
      public final CName< Boolean   > hasBlastGatewaySupport;

      /** auxillaryExternalPCoIPIPv4Address: Class Name Member */
      public final CName< String   > auxillaryExternalPCoIPIPv4Address;

      /** externalAppblastURL: Class Name Member */
      public final CName< String   > externalAppblastURL;

      /** localConnectionServer: Class Name Member */
      public final CName< Boolean   > localConnectionServer;

      /** bypassTunnel: Class Name Member */
      public final CName< Boolean   > bypassTunnel;

      /** bypassPCoIPGateway: Class Name Member */
      public final CName< Boolean   > bypassPCoIPGateway;

      /** bypassAppBlastGateway: Class Name Member */
      public final CName< Boolean   > bypassAppBlastGateway;

      /** directHTMLABSG: Class Name Member */
      public final CName< Boolean   > directHTMLABSG;

      /** version: Class Name Member */
      public final CName< String   > version;

      /** ipMode: Class Name Member */
      public final CName< String   > ipMode;

      /** fipsModeEnabled: Class Name Member */
      public final CName< Boolean   > fipsModeEnabled;

      /** fqhn: Class Name Member */
      public final CName< String   > fqhn;

      /** clusterName: Class Name Member */
      public final CName< String   > clusterName;

      /** discloseServicePrincipalName: Class Name Member */
      public final CName< Boolean   > discloseServicePrincipalName;

      /** hostRedirection: Class Name Member */
      public final CName< Boolean   > hostRedirection;

      /** balancedHosts: Class Name Member */
      public final CName< String  []> balancedHosts;

   }

   /** RSASecureIdDataCName */
   public static class RSASecureIdDataCName extends CName<ConnectionServer.RSASecureIdData> {
      /**
       * Same scheme as GeneralDataCName: with no prefix the members are root names such as
       * "secureIdEnabled" and "nameMapping".
       */
      public RSASecureIdDataCName() {
         this(null);
      }
      
      @Deprecated
      public RSASecureIdDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         secureIdEnabled = new CName< Boolean  >(memberPrefix + "secureIdEnabled");
         nameMapping = new CName< Boolean  >(memberPrefix + "nameMapping");
         clearNodeSecret = new CName< Boolean  >(memberPrefix + "clearNodeSecret");
         // Binary comes from the vmodl binding library. Only the type argument sets this member
         // apart from the Boolean ones. From the root its path is
         // "authentication.rsaSecureIdConfig.securityFileData".
         securityFileData = new CName< Binary  >(memberPrefix + "securityFileData");
         securityFileUploaded = new CName< Boolean  >(memberPrefix + "securityFileUploaded");
      }

      /** secureIdEnabled: Class Name Member */
      public final CName< Boolean   > secureIdEnabled;

      /** nameMapping: Class Name Member */
      public final CName< Boolean   > nameMapping;

      /** clearNodeSecret: Class Name Member */
      public final CName< Boolean   > clearNodeSecret;

      /** securityFileData: Class Name Member */
      public final CName< Binary   > securityFileData;

      /** securityFileUploaded: Class Name Member */
      public final CName< Boolean   > securityFileUploaded;

   }

   /** RADIUSDataCName */
   public static class RADIUSDataCName extends CName<ConnectionServer.RADIUSData> {
      /**
       * With no prefix, members are root names such as "radiusEnabled". Under
       * AuthenticationDataCName reached from the root, they become
       * "authentication.radiusConfig.radiusEnabled".
       */
      public RADIUSDataCName() {
         this(null);
      }
      
      @Deprecated
      public RADIUSDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         radiusEnabled = new CName< Boolean  >(memberPrefix + "radiusEnabled");
         // The value type is an authenticator id, not a nested name class, so no deeper paths
         // below "radiusAuthenticator" are built here.
         radiusAuthenticator = new CName< RADIUSAuthenticatorId  >(memberPrefix + "radiusAuthenticator");
         radiusNameMapping = new CName< Boolean  >(memberPrefix + "radiusNameMapping");
         radiusSSO = new CName< Boolean  >(memberPrefix + "radiusSSO");
      }

      /** radiusEnabled: Class Name Member */
      public final CName< Boolean   > radiusEnabled;

      /** radiusAuthenticator: Class Name Member */
      public final CName< RADIUSAuthenticatorId   > radiusAuthenticator;

      /** radiusNameMapping: Class Name Member */
      public final CName< Boolean   > radiusNameMapping;

      /** radiusSSO: Class Name Member */
      public final CName< Boolean   > radiusSSO;

   }

   /** SAMLDataCName */
   public static class SAMLDataCName extends CName<ConnectionServer.SAMLData> {
      public SAMLDataCName() {
         this(null);
      }
      
      @Deprecated
      public SAMLDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         samlSupport = new CName< String  >(memberPrefix + "samlSupport");
         // samlAuthenticator (one id) and samlAuthenticators (an array of ids) are separate
         // properties with separate paths. The singular field is marked deprecated, but both are
         // still built on every construction.
         samlAuthenticator = new CName< SAMLAuthenticatorId  >(memberPrefix + "samlAuthenticator");
         samlAuthenticators = new CName< SAMLAuthenticatorId[]  >(memberPrefix + "samlAuthenticators");
         // Unlike the plain members, this one is a full name class. Its three members therefore
         // get paths one level deeper, such as "samlConfig.workspaceOneData.workspaceOneHostName"
         // when this object sits under "samlConfig".
         workspaceOneData = new WorkspaceOneDataCName(memberPrefix + "workspaceOneData");
         samlAuthRedirectAuthenticatorDN = new CName< String  >(memberPrefix + "samlAuthRedirectAuthenticatorDN");
      }

      /** samlSupport: Class Name Member */
      public final CName< String   > samlSupport;

      /** samlAuthenticator: Class Name Member */
      @Deprecated
      public final CName< SAMLAuthenticatorId   > samlAuthenticator;

      /** samlAuthenticators: Class Name Member */
      public final CName< SAMLAuthenticatorId  []> samlAuthenticators;

      /** workspaceOneData: Class Name Member */
      @Deprecated
      public final WorkspaceOneDataCName workspaceOneData;

      /** samlAuthRedirectAuthenticatorDN: Class Name Member */
      public final CName< String   > samlAuthRedirectAuthenticatorDN;

   }

   /** GSSAPIDataCName */
   public static class GSSAPIDataCName extends CName<ConnectionServer.GSSAPIData> {
      public GSSAPIDataCName() {
         this(null);
      }
      
      @Deprecated
      public GSSAPIDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         gssAPIEnabled = new CName< Boolean  >(memberPrefix + "gssAPIEnabled");
         allowReceivingNTLM = new CName< Boolean  >(memberPrefix + "allowReceivingNTLM");
         // The value is typed as a GSSAPI authenticator id. Through the parent chain from the
         // root, the path is "authentication.gssAPIConfig.gssAPIAuthenticator".
         gssAPIAuthenticator = new CName< GSSAPIAuthenticatorId  >(memberPrefix + "gssAPIAuthenticator");
      }

      /** gssAPIEnabled: Class Name Member */
      public final CName< Boolean   > gssAPIEnabled;

      /** allowReceivingNTLM: Class Name Member */
      public final CName< Boolean   > allowReceivingNTLM;

      /** gssAPIAuthenticator: Class Name Member */
      public final CName< GSSAPIAuthenticatorId   > gssAPIAuthenticator;

   }

   /** AuthenticationDataCName */
   public static class AuthenticationDataCName extends CName<ConnectionServer.AuthenticationData> {
      public AuthenticationDataCName() {
         this(null);
      }
      
      @Deprecated
      public AuthenticationDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         smartCardSupport = new CName< String  >(memberPrefix + "smartCardSupport");
         enableSmartCardUserNameHint = new CName< Boolean  >(memberPrefix + "enableSmartCardUserNameHint");
         logoffWhenRemoveSmartCard = new CName< Boolean  >(memberPrefix + "logoffWhenRemoveSmartCard");
         smartCardSupportForAdmin = new CName< String  >(memberPrefix + "smartCardSupportForAdmin");
         // The next five members are nested name classes, each given its own segment. From the
         // root, rsaSecureIdConfig.secureIdEnabled is built from
         // "authentication.rsaSecureIdConfig.secureIdEnabled". Creating them here builds the whole
         // sub-tree eagerly, one object per nested data type.
         rsaSecureIdConfig = new RSASecureIdDataCName(memberPrefix + "rsaSecureIdConfig");
         radiusConfig = new RADIUSDataCName(memberPrefix + "radiusConfig");
         samlConfig = new SAMLDataCName(memberPrefix + "samlConfig");
         // UnauthenticatedAccessConfigCName also has a member called enabled. Its path stays
         // distinct from GeneralDataCName's because of the prefix:
         // "authentication.unauthenticatedAccessConfig.enabled" versus "general.enabled".
         unauthenticatedAccessConfig = new UnauthenticatedAccessConfigCName(memberPrefix + "unauthenticatedAccessConfig");
         gssAPIConfig = new GSSAPIDataCName(memberPrefix + "gssAPIConfig");
      }

      /** smartCardSupport: Class Name Member */
      public final CName< String   > smartCardSupport;

      /** enableSmartCardUserNameHint: Class Name Member */
      public final CName< Boolean   > enableSmartCardUserNameHint;

      /** logoffWhenRemoveSmartCard: Class Name Member */
      public final CName< Boolean   > logoffWhenRemoveSmartCard;

      /** smartCardSupportForAdmin: Class Name Member */
      public final CName< String   > smartCardSupportForAdmin;

      /** rsaSecureIdConfig: Class Name Member */
      public final RSASecureIdDataCName rsaSecureIdConfig;

      /** radiusConfig: Class Name Member */
      public final RADIUSDataCName radiusConfig;

      /** samlConfig: Class Name Member */
      public final SAMLDataCName samlConfig;

      /** unauthenticatedAccessConfig: Class Name Member */
      public final UnauthenticatedAccessConfigCName unauthenticatedAccessConfig;

      /** gssAPIConfig: Class Name Member */
      public final GSSAPIDataCName gssAPIConfig;

   }

   /** BackupDataCName */
   public static class BackupDataCName extends CName<ConnectionServer.BackupData> {
      public BackupDataCName() {
         this(null);
      }
      
      @Deprecated
      public BackupDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         // The backup frequency is typed String, unlike the Integer count and offset and the
         // Calendar timestamp below.
         ldapBackupFrequencyTime = new CName< String  >(memberPrefix + "ldapBackupFrequencyTime");
         ldapBackupMaxNumber = new CName< Integer  >(memberPrefix + "ldapBackupMaxNumber");
         ldapBackupFolder = new CName< String  >(memberPrefix + "ldapBackupFolder");
         // The time of the last backup is typed java.util.Calendar. From the root this member's
         // path is "backup.lastLdapBackupTime".
         lastLdapBackupTime = new CName< Calendar >(memberPrefix + "lastLdapBackupTime");
         lastLdapBackupStatus = new CName< String  >(memberPrefix + "lastLdapBackupStatus");
         isBackupInProgress = new CName< Boolean  >(memberPrefix + "isBackupInProgress");
         ldapBackupTimeOffset = new CName< Integer  >(memberPrefix + "ldapBackupTimeOffset");
      }

      /** ldapBackupFrequencyTime: Class Name Member */
      public final CName< String   > ldapBackupFrequencyTime;

      /** ldapBackupMaxNumber: Class Name Member */
      public final CName< Integer   > ldapBackupMaxNumber;

      /** ldapBackupFolder: Class Name Member */
      public final CName< String   > ldapBackupFolder;

      /** lastLdapBackupTime: Class Name Member */
      public final CName< Calendar  > lastLdapBackupTime;

      /** lastLdapBackupStatus: Class Name Member */
      public final CName< String   > lastLdapBackupStatus;

      /** isBackupInProgress: Class Name Member */
      public final CName< Boolean   > isBackupInProgress;

      /** ldapBackupTimeOffset: Class Name Member */
      public final CName< Integer   > ldapBackupTimeOffset;

   }

   /** MessageSecurityDataCName */
   public static class MessageSecurityDataCName extends CName<ConnectionServer.MessageSecurityData> {
      /**
       * Example path from the root: the public key member below becomes
       * "messageSecurity.msgSecurityPublicKey".
       */
      public MessageSecurityDataCName() {
         this(null);
      }
      
      @Deprecated
      public MessageSecurityDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         messageSecurityEnhancedModeSupported = new CName< Boolean  >(memberPrefix + "messageSecurityEnhancedModeSupported");
         // routerSslThumbprints is typed as an array of strings, but like every member here it is
         // one single name, not one per element.
         routerSslThumbprints = new CName< String[]  >(memberPrefix + "routerSslThumbprints");
         msgSecurityPublicKey = new CName< String  >(memberPrefix + "msgSecurityPublicKey");
      }

      /** messageSecurityEnhancedModeSupported: Class Name Member */
      public final CName< Boolean   > messageSecurityEnhancedModeSupported;

      /** routerSslThumbprints: Class Name Member */
      public final CName< String  []> routerSslThumbprints;

      /** msgSecurityPublicKey: Class Name Member */
      public final CName< String   > msgSecurityPublicKey;

   }

   /** UnauthenticatedAccessConfigCName */
   public static class UnauthenticatedAccessConfigCName extends CName<ConnectionServer.UnauthenticatedAccessConfig> {
      public UnauthenticatedAccessConfigCName() {
         this(null);
      }
      
      @Deprecated
      public UnauthenticatedAccessConfigCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         enabled = new CName< Boolean  >(memberPrefix + "enabled");
         // defaultUser holds the id of a user or group rather than a nested name class, so its
         // path ends at "defaultUser".
         defaultUser = new CName< UserOrGroupId  >(memberPrefix + "defaultUser");
         userIdleTimeout = new CName< Integer  >(memberPrefix + "userIdleTimeout");
         clientPuzzleDifficulty = new CName< Integer  >(memberPrefix + "clientPuzzleDifficulty");
         blockUnsupportedClients = new CName< Boolean  >(memberPrefix + "blockUnsupportedClients");
      }

      /** enabled: Class Name Member */
      public final CName< Boolean   > enabled;

      /** defaultUser: Class Name Member */
      public final CName< UserOrGroupId   > defaultUser;

      /** userIdleTimeout: Class Name Member */
      public final CName< Integer   > userIdleTimeout;

      /** clientPuzzleDifficulty: Class Name Member */
      public final CName< Integer   > clientPuzzleDifficulty;

      /** blockUnsupportedClients: Class Name Member */
      public final CName< Boolean   > blockUnsupportedClients;

   }

   /** WorkspaceOneDataCName */
   public static class WorkspaceOneDataCName extends CName<ConnectionServer.WorkspaceOneData> {
      /**
       * Used standalone and as SAMLDataCName.workspaceOneData. In the latter case its prefix is
       * the SAML path followed by ".workspaceOneData".
       */
      public WorkspaceOneDataCName() {
         this(null);
      }
      
      @Deprecated
      public WorkspaceOneDataCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         workspaceOneModeEnabled = new CName< Boolean  >(memberPrefix + "workspaceOneModeEnabled");
         workspaceOneHostName = new CName< String  >(memberPrefix + "workspaceOneHostName");
         workspaceOneBlockOldClients = new CName< Boolean  >(memberPrefix + "workspaceOneBlockOldClients");
      }

      /** workspaceOneModeEnabled: Class Name Member */
      public final CName< Boolean   > workspaceOneModeEnabled;

      /** workspaceOneHostName: Class Name Member */
      public final CName< String   > workspaceOneHostName;

      /** workspaceOneBlockOldClients: Class Name Member */
      public final CName< Boolean   > workspaceOneBlockOldClients;

   }

   /** ConnectionServerInfoCName */
   public static class ConnectionServerInfoCName extends CName<ConnectionServer.ConnectionServerInfo> {
      /**
       * Shared root instance, built once when this class is initialized. With a null prefix its
       * paths start at the top: id is "id" and general.fqhn is "general.fqhn". Building it also
       * constructs every nested name class beneath it.
       */
      public static final ConnectionServerInfoCName CONNECTION_SERVER_INFO_CNAME = new ConnectionServerInfoCName();
      public ConnectionServerInfoCName() {
         this(null);
      }
      
      @Deprecated
      public ConnectionServerInfoCName(String prefix) {
         super(prefix != null ? prefix : "");
         String memberPrefix = (prefix != null ? (prefix + ".") : "");
         
         id = new CName< ConnectionServerId  >(memberPrefix + "id");
         // Each nested group gets its own segment. general, authentication and backup expand into
         // full sub-trees, while id and refId stay single names.
         general = new GeneralDataCName(memberPrefix + "general");
         authentication = new AuthenticationDataCName(memberPrefix + "authentication");
         backup = new BackupDataCName(memberPrefix + "backup");
         // The pairing data is named as one whole value: a plain CName typed with
         // ConnectionServer.SecurityServerPairingData. Unlike the neighbouring members, it offers
         // no property paths beneath "securityServerPairing".
         securityServerPairing = new CName<ConnectionServer.SecurityServerPairingData>(memberPrefix + "securityServerPairing");
         messageSecurity = new MessageSecurityDataCName(memberPrefix + "messageSecurity");
         refId = new CName< String  >(memberPrefix + "refId");
      }

      /** id: Class Name Member */
      public final CName< ConnectionServerId   > id;

      /** general: Class Name Member */
      public final GeneralDataCName general;

      /** authentication: Class Name Member */
      public final AuthenticationDataCName authentication;

      /** backup: Class Name Member */
      public final BackupDataCName backup;

      /** securityServerPairing: Class Name Member */
      @Deprecated
      public final CName<ConnectionServer.SecurityServerPairingData> securityServerPairing;

      /** messageSecurity: Class Name Member */
      public final MessageSecurityDataCName messageSecurity;

      /** refId: Class Name Member */
      public final CName< String   > refId;

   }

}
