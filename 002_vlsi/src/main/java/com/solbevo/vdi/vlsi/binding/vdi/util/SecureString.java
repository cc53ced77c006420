/*
 * Holds one Binary property, utf8String, as a version1 data object named SecureString. The
 * no-argument constructor leaves it null and the other constructor fills it. The field, getter and
 * setter all share that single reference, and toString prints it after the dynamic type and
 * dynamic properties inherited from DynamicDataImpl.
 */
package com.solbevo.vdi.vlsi.binding.vdi.util;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.Binary;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("SecureString")
@data
@propertyOrder("utf8String")
public class SecureString extends DynamicDataImpl
{
   private static final long serialVersionUID = 1L;

   public SecureString()
   {
   }

   public SecureString(
      Binary utf8String)
   {
      this.utf8String = utf8String;
   }

   /**
    * Being public, this field can be written directly without going through setUtf8String, and it
    * is the only property named in propertyOrder.
    */
   public Binary utf8String;

   /**
    * Getter for the <code>utf8String</code> property.
    *
    * @return the value of the <code>utf8String</code> property of this
    * SecureString data object.
    */
   @versionClass(version1.class)
   public Binary getUtf8String()
   {
      return this.utf8String;
   }
   /**
    * Setter for the <code>utf8String</code> property.
    * @param utf8String
    *   The value of the <code>utf8String</code> property of this SecureString data object.
    */
   @versionClass(version1.class)
   public void setUtf8String(Binary utf8String)
   {
      this.utf8String = utf8String;
   }

   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder(120);
      result.append("(vdi.util.SecureString) {\n");

      result.append("   ");
      result.append("dynamicType = ");
      result.append(getDynamicType());

      result.append(",\n");
      result.append("   ");
      result.append("dynamicProperty = ");
      // A null dynamic property array prints as null; otherwise each element is indented and every
      // element except the last gets a trailing comma.
      if (getDynamicProperty() == null) {
          result.append("null");
      } else {
          result.append("(vmodl.DynamicProperty) [\n");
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
      result.append("utf8String = ");
      // Appended with no null check and no indentation, so a null value prints as null.
      result.append(getUtf8String());

      result.append("\n}");
      return result.toString();
   }
}
