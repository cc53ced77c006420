/*
 * Declares the ADUserOrGroup managed object type and nine data objects for users and groups. Only
 * two of them hold fields. ADUserOrGroupBase carries the identity and naming strings, and
 * ADUserOrGroupSummaryView pairs a UserOrGroupId with one such base; the other seven declare none.
 * A summary view is read by taking id for the identity and base for names, domain and mail.
 */
package com.solbevo.vdi.vlsi.binding.vdi.users;

import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("ADUserOrGroup")
public interface ADUserOrGroup extends ManagedObject {
   @wsdlName("ADGroupInfo")
   @data
   public static class ADGroupInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADUserChangePasswordSpec")
   @data
   public static class ADUserChangePasswordSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADUserCredentialSpec")
   @data
   public static class ADUserCredentialSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADUserInfo")
   @data
   public static class ADUserInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADUserOrGroupBase")
   @data
   public static class ADUserOrGroupBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      /**
       * Held as a plain String, and nothing here checks its form.
       */
      public String sid;
      /**
       * Boxed Boolean, so it has three states: true, false, and null when unset.
       */
      public Boolean group;
      public String domain;
      public String domainNetbiosName;
      public String adDistinguishedName;
      public String name;
      public String firstName;
      public String lastName;
      public String loginName;
      public String displayName;
      public String email;
      public String description;
      public String userPrincipalName;
   }

   @wsdlName("ADUserOrGroupExtendedData")
   @data
   public static class ADUserOrGroupExtendedData extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADUserOrGroupInfo")
   @data
   public static class ADUserOrGroupInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("ADUserOrGroupSummaryView")
   @data
   public static class ADUserOrGroupSummaryView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      /**
       * Neither field is checked for null here, so code that reads base.name must handle a null
       * base.
       */
      public UserOrGroupId id;
      public ADUserOrGroupBase base;
   }

   @wsdlName("ADUserOrGroupView")
   @data
   public static class ADUserOrGroupView extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }
}
