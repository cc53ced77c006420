/*
 * Declares a remote managed-object interface for reading and updating network proxy settings,
 * along with the record that get returns. NetworkProxyConfigurationDetail holds an auto-proxy
 * flag, a host, a port, a user name and a SecureString password. update instead takes an array of
 * MapEntry items, so reads and writes use different shapes. The detail class is a plain holder
 * whose constructor follows @propertyOrder, and its toString renders the record as indented text.
 */
package com.solbevo.vdi.vlsi.binding.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.version.version8;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@managed
@wsdlName("NetworkProxyConfiguration")
@versionClass(version8.class)
@fullyQualifiedVmodlName("vdi.infrastructure.NetworkProxyConfiguration")
public interface NetworkProxyConfiguration extends ManagedObject {

   @wsdlName("NetworkProxyConfiguration_Get")
   @versionClass(version8.class)
   NetworkProxyConfiguration.NetworkProxyConfigurationDetail get();

   @wsdlName("NetworkProxyConfiguration_Update")
   @versionClass(version8.class)
   void update(@name("updates") @versionClass(version8.class) @map MapEntry[] updates);

   @data
   @wsdlName("NetworkProxyConfigurationDetail")
   @versionClass(version8.class)
   @propertyOrder({"networkAutoProxy", "networkProxyHostname", "networkProxyPort", "networkProxyUsername", "networkProxyPassword"})
   public static class NetworkProxyConfigurationDetail extends DynamicDataImpl {

      private static final long serialVersionUID = 1L;
      // networkAutoProxy is primitive and defaults to false. The other four fields are references
      // and default to null, with the port boxed so that an unset port is null rather than 0.
      public boolean networkAutoProxy;
      public String networkProxyHostname;
      public Integer networkProxyPort;
      public String networkProxyUsername;
      public SecureString networkProxyPassword;

      public NetworkProxyConfigurationDetail() {}

      // Arguments follow @propertyOrder order; hostname and username are both Strings, so swapping
      // them compiles without any warning.
      public NetworkProxyConfigurationDetail(boolean networkAutoProxy, String networkProxyHostname,
            Integer networkProxyPort, String networkProxyUsername, SecureString networkProxyPassword) {
         this.networkAutoProxy = networkAutoProxy;
         this.networkProxyHostname = networkProxyHostname;
         this.networkProxyPort = networkProxyPort;
         this.networkProxyUsername = networkProxyUsername;
         this.networkProxyPassword = networkProxyPassword;
      }

      @versionClass(version8.class)
      public boolean isNetworkAutoProxy() {
         return networkAutoProxy;
      }

      @versionClass(version8.class)
      public void setNetworkAutoProxy(boolean networkAutoProxy) {
         this.networkAutoProxy = networkAutoProxy;
      }

      @optional
      @versionClass(version8.class)
      public String getNetworkProxyHostname() {
         return networkProxyHostname;
      }

      @optional
      @versionClass(version8.class)
      public void setNetworkProxyHostname(String networkProxyHostname) {
         this.networkProxyHostname = networkProxyHostname;
      }

      // Returns an Integer; unboxing a null value throws NullPointerException, and the setter
      // accepts any value without a range check.
      @optional
      @versionClass(version8.class)
      public Integer getNetworkProxyPort() {
         return networkProxyPort;
      }

      @optional
      @versionClass(version8.class)
      public void setNetworkProxyPort(Integer networkProxyPort) {
         this.networkProxyPort = networkProxyPort;
      }

      @optional
      @versionClass(version8.class)
      public String getNetworkProxyUsername() {
         return networkProxyUsername;
      }

      @optional
      @versionClass(version8.class)
      public void setNetworkProxyUsername(String networkProxyUsername) {
         this.networkProxyUsername = networkProxyUsername;
      }

      @optional
      @versionClass(version8.class)
      public SecureString getNetworkProxyPassword() {
         return networkProxyPassword;
      }

      // Stores the SecureString reference exactly as given.
      @optional
      @versionClass(version8.class)
      public void setNetworkProxyPassword(SecureString networkProxyPassword) {
         this.networkProxyPassword = networkProxyPassword;
      }

      // Prints the same header and dynamic-property block as the other vmodl records, followed by
      // the five properties in @propertyOrder order.
      @Override
      public String toString() {
         // 280 is only the starting capacity of the builder.
         StringBuilder builder = new StringBuilder(280);
         builder.append("(vdi.infrastructure.NetworkProxyConfigurationDetail) {\n");
         builder.append("   ");
         builder.append("dynamicType = ");
         builder.append(getDynamicType());
         builder.append(",\n");
         builder.append("   ");
         builder.append("dynamicProperty = ");
         if (getDynamicProperty() == null) {
            builder.append("null");
         } else {
            builder.append("(vmodl.DynamicProperty) [\n");
            // The comma rule is the same as for LicenseInfo: every element except the last gets
            // one, and each element is indented with true.
            for (int i = 0; i < getDynamicProperty().length; i++) {
               builder.append("      ");
               builder.append(StringUtil.indent("" + getDynamicProperty()[i], true));
               if (i < getDynamicProperty().length - 1) {
                  builder.append(",");
               }
               builder.append("\n");
            }
            builder.append("   ");
            builder.append("]");
         }
         builder.append(",\n");
         builder.append("   ");
         builder.append("networkAutoProxy = ");
         builder.append(isNetworkAutoProxy());
         builder.append(",\n");
         builder.append("   ");
         builder.append("networkProxyHostname = ");
         builder.append(getNetworkProxyHostname());
         builder.append(",\n");
         builder.append("   ");
         builder.append("networkProxyPort = ");
         // A null port reaches append(Object) and prints as null.
         builder.append(getNetworkProxyPort());
         builder.append(",\n");
         builder.append("   ");
         builder.append("networkProxyUsername = ");
         builder.append(getNetworkProxyUsername());
         builder.append(",\n");
         builder.append("   ");
         builder.append("networkProxyPassword = ");
         // A null password prints the word null directly. Otherwise the SecureString's own
         // toString output is indented with false as the second argument, unlike the true used for
         // dynamic properties.
         if (getNetworkProxyPassword() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + getNetworkProxyPassword(), false));
         }
         builder.append("\n}");
         return builder.toString();
      }
   }
}
