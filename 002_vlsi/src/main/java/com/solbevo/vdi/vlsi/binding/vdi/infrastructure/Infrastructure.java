package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version16;
import com.solbevo.vdi.vlsi.binding.vdi.version.version19;
import com.solbevo.vdi.vlsi.binding.vdi.version.version4;
import com.solbevo.vdi.vlsi.binding.vdi.version.version7;
import com.solbevo.vdi.vlsi.binding.vdi.version.version8;
import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** VDI infrastructure object type */
@fullyQualifiedVmodlName("vdi.infrastructure.Infrastructure")
@managed
@versionClass(version1.class)
@wsdlName("Infrastructure")
public interface Infrastructure extends ManagedObject {

    /** GetLicense property handler. */
    @readonly
    @name("license")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.License")
    public License getLicense();

    /** GetSyslog property handler. */
    @readonly
    @name("syslog")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.Syslog")
    public Syslog getSyslog();

    /** GetVirtualCenter property handler. */
    @readonly
    @name("virtualCenter")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.VirtualCenter")
    public VirtualCenter getVirtualCenter();

    /** GetConnectionServer property handler. */
    @readonly
    @name("connectionServer")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.ConnectionServer")
    public ConnectionServer getConnectionServer();

    /** GetSecurityServer property handler. */
    @readonly
    @name("securityServer")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.SecurityServer")
    @Deprecated
    public SecurityServer getSecurityServer();

    /** GetCeip property handler. */
    @readonly
    @name("ceip")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.CEIP")
    public CEIP getCeip();

    /** GetNetworkProxyConfiguration property handler. */
    @readonly
    @name("networkProxyConfiguration")
    @privilege("System.Anonymous")
    @versionClass(version8.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.NetworkProxyConfiguration")
    public NetworkProxyConfiguration getNetworkProxyConfiguration();

    /** GetGlobalSettings property handler. */
    @readonly
    @name("globalSettings")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.GlobalSettings")
    public GlobalSettings getGlobalSettings();

    /** GetEventDatabase property handler. */
    @readonly
    @name("eventDatabase")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.EventDatabase")
    public EventDatabase getEventDatabase();

    /** GetRadiusAuthenticator property handler. */
    @readonly
    @name("radiusAuthenticator")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.RADIUSAuthenticator")
    public RADIUSAuthenticator getRadiusAuthenticator();

    /** GetSamlAuthenticator property handler. */
    @readonly
    @name("samlAuthenticator")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.SAMLAuthenticator")
    public SAMLAuthenticator getSamlAuthenticator();

    /** GetGssAPIAuthenticator property handler. */
    @readonly
    @name("gssAPIAuthenticator")
    @privilege("System.Anonymous")
    @versionClass(version19.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.GSSAPIAuthenticator")
    public GSSAPIAuthenticator getGssAPIAuthenticator();

    /** GetUrlRedirection property handler. */
    @readonly
    @name("urlRedirection")
    @privilege("System.Anonymous")
    @versionClass(version4.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.URLRedirection")
    public URLRedirection getUrlRedirection();

    /** GetCertificateSSOConnector property handler. */
    @readonly
    @name("certificateSSOConnector")
    @privilege("System.Anonymous")
    @versionClass(version4.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.SAMLAuthenticator")
    public SAMLAuthenticator getCertificateSSOConnector();

    /** GetCertificateSSOEnrollmentServer property handler. */
    @readonly
    @name("certificateSSOEnrollmentServer")
    @privilege("System.Anonymous")
    @versionClass(version4.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.SAMLAuthenticator")
    public SAMLAuthenticator getCertificateSSOEnrollmentServer();

    /** GetDiagOperation property handler. */
    @readonly
    @name("diagOperation")
    @privilege("System.Anonymous")
    @versionClass(version7.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.DiagOperation")
    public DiagOperation getDiagOperation();

    /** GetJwtToken property handler. */
    @readonly
    @name("jwtToken")
    @privilege("System.Anonymous")
    @versionClass(version9.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.JwtToken")
    public JwtToken getJwtToken();

    /** GetGatewayServer property handler. */
    @readonly
    @name("gatewayServer")
    @privilege("System.Anonymous")
    @versionClass(version12.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.Gateway")
    public Gateway getGatewayServer();

   /** GetRcx property handler. */
    @readonly
    @name("rcx")
    @privilege("System.Anonymous")
    @versionClass(version16.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.RCX")
    public RCX getRcx();

   /** GetAuditEvent property handler. */
    @readonly
    @name("auditEvent")
    @privilege("System.Anonymous")
    @versionClass(version19.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.AuditEvent")
    public AuditEvent getAuditEvent();

}
