/*
 * Wraps a single string id as a data object. It has a constructor, an accessor pair and a toString
 * that prints the inherited dynamicType and dynamicProperty entries followed by id.
 */
package com.solbevo.vdi.vlsi.binding.vdi;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Registered from version1 under the wire name EntityId; propertyOrder lists id as its only
 * property.
 */
@versionClass(version1.class)
@wsdlName("EntityId")
@data
@propertyOrder(value = {"id"})
public class EntityId extends DynamicDataImpl
{
   
   private static final long serialVersionUID = 1L;

   // Stores the id as given; null is accepted and prints as null.
   public EntityId(
      final String id
   )
   {
      super();
      this.id = id;
   }
   
   public EntityId()
   {
   }
   
   @Override
   public String toString()
   {
      // Layout: a header line, dynamicType, then the dynamicProperty list, which is either null or
      // a bracketed, comma-separated, indented list. The id comes last, and each entry sits on its
      // own line.
      final StringBuilder vmodlBuilder = new StringBuilder(120);
      vmodlBuilder.append("(vdi.EntityId) {\n");
      vmodlBuilder.append("   ");
      vmodlBuilder.append("dynamicType = ");
      vmodlBuilder.append(this.getDynamicType());
      vmodlBuilder.append(",\n");
      vmodlBuilder.append("   ");
      vmodlBuilder.append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         vmodlBuilder.append("null");
     } else {
      vmodlBuilder.append("(vmodl.DynamicProperty) [\n");
      for (int i = 0; i < this.getDynamicProperty().length; i++) {
         vmodlBuilder.append("      ");
         vmodlBuilder.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
         if (i < this.getDynamicProperty().length - 1) {
             vmodlBuilder.append(",");
         }
         vmodlBuilder.append("\n");
     }
     vmodlBuilder.append("   ");
     vmodlBuilder.append("]");
     }
     // Every entry before id ends with a comma, while id ends with a newline before the closing
     // brace.
     vmodlBuilder.append(",\n");
     vmodlBuilder.append("   ");
      vmodlBuilder.append("id = ");
      vmodlBuilder.append(this.getId());
      vmodlBuilder.append("\n");
      vmodlBuilder.append("}");
      return vmodlBuilder.toString();
   }
   
   @versionClass(version1.class)
   public String getId()
   {
      return this.id;
   }

   @versionClass(version1.class)
   public void setId(final String id)
   {
      this.id = id;
   }

   // The public field and the accessor pair reach the same value, so a direct write to the field
   // also changes what getId returns.
   public String id;
}
