/*
 * Declares the Site managed object. Its get call returns a SiteInfo for a SiteId, and its update
 * call changes one site through map entries. SiteInfo nests the editable SiteBase fields beside
 * the id, the ids of the site's pods and a refId.
 */
package com.solbevo.vdi.vlsi.binding.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Site")
public interface Site extends ManagedObject {
   @wsdlName("Site_Get")
   SiteInfo get(@name("id") SiteId id);

   @wsdlName("Site_Update")
   void update(@name("id") SiteId id, @name("updates") @map MapEntry[] updates);

   @wsdlName("SiteBase")
   @data
   public static class SiteBase extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public String description;
      public String displayName;
      public String siteURL;
   }

   @wsdlName("SiteInfo")
   @data
   public static class SiteInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
      public SiteBase base;
      public SiteId id;
      /**
       * This is a reference field, so it can be null; check it before iterating.
       */
      public PodId[] pods;
      public String refId;
   }
}
