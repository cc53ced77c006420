/*
 * Declares a remote managed-object interface with two operations on domain administrator records
 * and the data classes those operations exchange. get takes an id and returns an info record.
 * update takes the same id type together with an array of map entries. The info record nests a
 * base holding domain, user name and password, then adds the id, a names record with a DNS name,
 * and a site name; the spec holds only the base.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.InstantCloneEngineDomainAdministratorId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("InstantCloneEngineDomainAdministrator")
public interface InstantCloneEngineDomainAdministrator extends ManagedObject {
   /**
    * The name annotations give the parameters their wire names, because Java does not keep
    * parameter names at runtime by default.
    */
   @wsdlName("InstantCloneEngineDomainAdministrator_Get")
   InstantCloneEngineDomainAdministratorInfo get(@name("id") InstantCloneEngineDomainAdministratorId id);

   @wsdlName("InstantCloneEngineDomainAdministrator_Update")
   void update(@name("id") InstantCloneEngineDomainAdministratorId id, @name("updates") @map MapEntry[] updates);

   @wsdlName("ADSiteInfo")
   @data
   public static class ADSiteInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String siteName;
   }

   /**
    * The view composer administrator interface declares a different, fieldless class under this
    * same wire name; the two Java types are unrelated.
    */
   @wsdlName("DomainAdministratorBase")
   @data
   public static class DomainAdministratorBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      /**
       * Refers to the domain by its id type, not by an embedded domain record.
       */
      public ADDomainId domain;
      public SecureString password;
      public String userName;
   }

   @wsdlName("DomainAdministratorNamesData")
   @data
   public static class DomainAdministratorNamesData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String dnsName;
   }

   /**
    * Bundles the base with the id, names data and a site name; the site is held as a plain string,
    * not as an ADSiteInfo.
    */
   @wsdlName("InstantCloneEngineDomainAdministratorInfo")
   @data
   public static class InstantCloneEngineDomainAdministratorInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public DomainAdministratorBase base;
      public InstantCloneEngineDomainAdministratorId id;
      public DomainAdministratorNamesData namesData;
      public String siteName;
   }

   @wsdlName("InstantCloneEngineDomainAdministratorSpec")
   @data
   public static class InstantCloneEngineDomainAdministratorSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      /**
       * A spec carries only the base, so the id, names data and site name that the info record
       * reports are absent when a spec is built.
       */
      public DomainAdministratorBase base;
   }
}
