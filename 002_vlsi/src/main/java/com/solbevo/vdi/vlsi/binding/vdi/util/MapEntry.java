package com.solbevo.vdi.vlsi.binding.vdi.util;

import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Key/value pair used wherever an operation is marked as a map, such as the AdvancedSettings
 * calls. Properties are serialized in the order given by propertyOrder, key before value.
 */
@versionClass(version1.class)
@wsdlName("MapEntry")
@data
@propertyOrder({"key", "value"})
public class MapEntry extends DynamicDataImpl
{
   private static final long serialVersionUID = 1L;

   // The key is not marked optional, unlike value, so a null key is not the expected case for this
   // type.
   public String             key;
   /**
    * The value of this MapEntry data object.
    */
   public Object             value;

   public MapEntry()
   {
   }

   // Both fields are stored as given, with no check for null or for the value's type.
   public MapEntry(
      String key,
      Object value)
   {
      this.key = key;
      this.value = value;
   }

   /**
    * Getter for the <code>key</code> property.
    *
    * @return the value of the <code>key</code> property of this
    * MapEntry data object.
    */
   @versionClass(version1.class)
   public String getKey()
   {
      return this.key;
   }
   /**
    * Setter for the <code>key</code> property.
    * @param key
    *   The value of the <code>key</code> property of this MapEntry data object.
    */
   @versionClass(version1.class)
   public void setKey(String key)
   {
      this.key = key;
   }

   /**
    * Getter for the <code>value</code> property.
    *
    * @return the value of the <code>value</code> property of this
    * MapEntry data object.
    */
   @versionClass(version1.class)
   @optional()
   public Object getValue()
   {
      return this.value;
   }
   /**
    * Setter for the <code>value</code> property.
    * @param value
    *   The value of the <code>value</code> property of this MapEntry data object.
    */
   @versionClass(version1.class)
   @optional()
   public void setValue(Object value)
   {
      this.value = value;
   }

   @Override
   public String toString()
   {
      // 160 is only a starting capacity; the builder grows if the key, value or dynamic properties
      // are longer.
      StringBuilder result = new StringBuilder(160);
      // The type tag written here is vdi.util.MapEntry, the VMODL name, not the Java package name.
      result.append("(vdi.util.MapEntry) {\n");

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
          // Every element but the last is followed by a comma, so a two-element array prints as
          // "a,\n b\n".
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
      result.append("key = ");
      // A null key is appended as the text "null" by StringBuilder, so the output looks the same
      // as for a value that really is null.
      result.append(getKey());

      result.append(",\n");
      result.append("   ");
      result.append("value = ");
      if (getValue() == null) {
          result.append("null");
      } else {
          // The value is indented with false, while dynamic properties use true, so its nested
          // lines line up under "value = " without gaining an extra indent on the first line.
          result.append(StringUtil.indent("" + getValue(), false));
      }

      result.append("\n}");
      return result.toString();
   }
}
