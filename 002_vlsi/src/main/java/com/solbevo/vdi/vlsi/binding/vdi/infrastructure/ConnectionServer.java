/*
 * Declares the ConnectionServer managed object type and twelve data types for a connection
 * server's settings. These cover general, backup, authentication and message security settings and
 * pairing with a security server. They also cover GSSAPI, RADIUS, RSASecureId, SAML and
 * WorkspaceOne data and unauthenticated access. All but ConnectionServerInfo and
 * UnauthenticatedAccessConfig have Java names that drop the ConnectionServer prefix found in their
 * wire names.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ConnectionServer")
public interface ConnectionServer extends ManagedObject {
   @wsdlName("ConnectionServerAuthenticationData")
   @data
   public static class AuthenticationData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerBackupData")
   @data
   public static class BackupData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerInfo")
   @data
   public static class ConnectionServerInfo extends DynamicDataImpl {
      /**
       * The Java name and the wire name are identical here.
       */
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerGSSAPIData")
   @data
   public static class GSSAPIData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * RADIUSAuthenticator also nests a class named GeneralData. The wire names differ, so import
    * the one you intend through its enclosing interface.
    */
   @wsdlName("ConnectionServerGeneralData")
   @data
   public static class GeneralData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerMessageSecurityData")
   @data
   public static class MessageSecurityData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerRADIUSData")
   @data
   public static class RADIUSData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerRSASecureIdData")
   @data
   public static class RSASecureIdData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerSAMLData")
   @data
   public static class SAMLData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerSecurityServerPairingData")
   @data
   public static class SecurityServerPairingData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   /**
    * This is the only nested class bound to a wire name without the ConnectionServer prefix.
    */
   @wsdlName("UnauthenticatedAccessConfig")
   @data
   public static class UnauthenticatedAccessConfig extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ConnectionServerWorkspaceOneData")
   @data
   public static class WorkspaceOneData extends DynamicDataImpl {
      /**
       * Like every nested class here, this one adds no fields to DynamicDataImpl.
       */
      private static final long serialVersionUID = 1L;
   }
}
