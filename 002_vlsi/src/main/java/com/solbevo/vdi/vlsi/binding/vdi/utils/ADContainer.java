package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADContainerId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ViewComposerDomainAdministratorId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Managed object for looking up Active Directory containers. Both lookups return ADContainerInfo
 * arrays and may return no result, since the return is marked optional.
 */
@versionClass(version1.class)
@wsdlName("ADContainer")
@managed()
@fullyQualifiedVmodlName("vdi.utils.ADContainer")
public interface ADContainer extends ManagedObject
{
   /**
    * Retrieves Active Directory containers of the domain.
    *
    * @param domain
    *   Active Directory domain
    *
    * @return info
    *   info on Active Directory containers
    */
   @versionClass(version1.class)
   @wsdlName("ADContainer_ListByDomain")
   @list()
   @optional()
   public ADContainerInfo[] listByDomain(
      @name("domain")
      @versionClass(version1.class)
      ADDomainId domain);

   /**
    * Retrieves Active Directory containers available to the domain
    * administrator.
    *
    * @param domainAdministrator
    *   VDI domain administrator
    *
    * @return info
    *   info on Active Directory containers
    */
   @Deprecated()
   @versionClass(version1.class)
   @wsdlName("ADContainer_ListByViewComposerDomainAdministrator")
   @list()
   @optional()
   public ADContainerInfo[] listByViewComposerDomainAdministrator(
      @name("domainAdministrator")
      @versionClass(version1.class)
      ViewComposerDomainAdministratorId domainAdministrator);

   /**
    * ----------------- vdi.utils.ADContainer.ADContainerInfo ----------------------------------
    *
    * Represents Active Directory container information.
    */
   @versionClass(version1.class)
   @data()
   @propertyOrder({"id", "rdn"})
   @wsdlName("ADContainerInfo")
   public static class ADContainerInfo
      extends DynamicDataImpl
   {
      // Nested data object pairing a container id with its relative distinguished name, in that
      // property order.
      private static final long serialVersionUID = 1L;

      public ADContainerInfo()
      {
      }

      public ADContainerInfo(
         ADContainerId id,
         String rdn)
      {
         // Neither argument is checked; either may be null.
         this.id = id;
         this.rdn = rdn;
      }

      public ADContainerId id;
      public String        rdn;

      /**
       * Getter for the <code>id</code> property.
       *
       * @return the value of the <code>id</code> property of this
       * ADContainerInfo data object.
       */
      @versionClass(version1.class)
      public ADContainerId getId()
      {
         return this.id;
      }
      /**
       * Setter for the <code>id</code> property.
       * @param id
       *   The value of the <code>id</code> property of this ADContainerInfo data object.
       */
      @versionClass(version1.class)
      public void setId(ADContainerId id)
      {
         this.id = id;
      }

      /**
       * Getter for the <code>rdn</code> property.
       * <p>
       * Relative distinguished name.
       *
       * @return the value of the <code>rdn</code> property of this
       * ADContainerInfo data object.
       */
      @versionClass(version1.class)
      public String getRdn()
      {
         return this.rdn;
      }
      /**
       * Setter for the <code>rdn</code> property.
       * @param rdn
       *   The value of the <code>rdn</code> property of this ADContainerInfo data object.
       */
      @versionClass(version1.class)
      public void setRdn(String rdn)
      {
         this.rdn = rdn;
      }

      @Override
      public String toString()
      {
         StringBuilder result = new StringBuilder(160);
         // The tag names vdi.utils.ADContainerInfo without the enclosing ADContainer, so it does
         // not match the Java nesting of this class.
         result.append("(vdi.utils.ADContainerInfo) {\n");

         result.append("   ");
         result.append("dynamicType = ");
         result.append(getDynamicType());

         result.append(",\n");
         result.append("   ");
         result.append("dynamicProperty = ");
         if (getDynamicProperty() == null) {
             result.append("null");
         } else {
             result.append("(vmodl.DynamicProperty) [\n");
             // The array is fetched again on each pass, so it has to stay unchanged while toString
             // runs.
             for (int i = 0; i < getDynamicProperty().length; i++) {
                 result.append("      ");
                 result.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                 if (i < getDynamicProperty().length - 1) {
                     result.append(",");
                 }
                 result.append("\n");
             }
             result.append("   ");
             result.append("]");
         }

         result.append(",\n");
         result.append("   ");
         result.append("id = ");
         // The id is checked for null so that "null" is printed directly instead of calling indent
         // on it.
         if (getId() == null) {
             result.append("null");
         } else {
             result.append(StringUtil.indent("" + getId(), false));
         }

         result.append(",\n");
         result.append("   ");
         result.append("rdn = ");
         // The rdn is appended as is; a null rdn prints as "null".
         result.append(getRdn());

         result.append("\n}");
         return result.toString();
      }
   }
}
