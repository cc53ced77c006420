package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version14;
import com.solbevo.vdi.vlsi.binding.vdi.version.version4;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Provides an interface to return health info for configured view components.
 *
 * Provides an interface to return health information for registered view
 * components, including Connection Servers, Security Servers, Composer Servers
 * and VCenter Servers.
 *
 */
@fullyQualifiedVmodlName("vdi.health.Health")
@managed
@versionClass(version1.class)
@wsdlName("Health")
public interface Health extends ManagedObject {
  /**
   * Returns ConnectionServer Health object.
   *
   * @return      ConnectionServer Health object
   */
  @readonly
  @name("connectionServerHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.ConnectionServerHealth")
  ConnectionServerHealth getConnectionServerHealth();


  /**
   * Returns SecurityServer Health object.
   *
   * @return      SecurityServer Health object
   */
  @readonly
  @name("securityServerHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.SecurityServerHealth")
  SecurityServerHealth getSecurityServerHealth();


  /**
   * Returns ViewComposerServer Health object.
   *
   * @return      ViewComposerServer Health object
   * @deprecated
   */
  @readonly
  @name("viewComposerHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.ViewComposerHealth")
  @Deprecated
  ViewComposerHealth getViewComposerHealth();


  /**
   * Returns VirtualCenter Health object.
   *
   * @return      VirtualCenter Health object
   */
  @readonly
  @name("virtualCenterHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.VirtualCenterHealth")
  VirtualCenterHealth getVirtualCenterHealth();


  /**
   * Returns ADDomain Health object.
   *
   * @return      ADDomain Health object
   */
  @readonly
  @name("adDomainHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.ADDomainHealth")
  ADDomainHealth getAdDomainHealth();

  /**
   * Returns Event Database Health object.
   *
   * @return      Event Database Health object
   */
  @readonly
  @name("eventDatabaseHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.EventDatabaseHealth")
  EventDatabaseHealth getEventDatabaseHealth();

  /**
   * Returns SAML authenticator Health object.
   *
   * @return      SAML authenticator Health object
   */
  @readonly
  @name("samlAuthenticatorHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.SAMLAuthenticatorHealth")
  SAMLAuthenticatorHealth getSamlAuthenticatorHealth();

  /**
   * Returns Farm Health object.
   *
   * @return      Farm Health object
   */
  @readonly
  @name("farmHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.FarmHealth")
  FarmHealth getFarmHealth();

  /**
   * Returns Pod Health object.
   *
   * @return      Pod Health object
   */
  @readonly
  @name("podHealth")
  @versionClass(version1.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.PodHealth")
  PodHealth getPodHealth();

  /**
   * Returns CertificateSSO Connector Health object
   *
   * @return CertificateSSO Connector health object
   */
  @readonly
  @name("certificateSSOConnectorHealth")
  @versionClass(version4.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.CertificateSSOConnectorHealth")
  CertificateSSOConnectorHealth getCertificateSSOConnectorHealth();

  /**
   * Returns Gateway Health object.
   *
   * @return      Gateway Health object
   */
  @readonly
  @name("gatewayHealth")
  @versionClass(version12.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.GatewayHealth")
  GatewayHealth getGatewayHealth();

  /**
   * Returns monitoring health information
   * @return      Health information for monitoring module
   */
  @readonly
  @name("monitoring")
  @versionClass(version14.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.Monitoring")
  Monitoring getMonitoring();
  
  /**
   * Returns monitoring desktop health information
   * @return      Health information for monitoring desktops
   */
  @readonly
  @name("desktopHealth")
  @versionClass(version14.class)
  @privilege("System.Anonymous")
  @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.DesktopHealth")
  DesktopHealth getDesktopHealth();
}
