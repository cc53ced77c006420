/*
 * Declares a remote managed object that, given a SessionId, returns a ViewClientInfo record
 * describing the client connected to that session. ViewClientInfo holds ten strings and an array
 * of DisplayTopology records, one record per display with position, size and display settings.
 * Both record classes extend DynamicDataImpl and expose each property both as a public field and
 * as a getter/setter pair over that same field. The annotations give the wire names, the property
 * order and the version class of each member. Each toString builds an indented text block, and
 * ViewClientInfo nests each DisplayTopology's own text inside its list.
 */
package com.solbevo.vdi.vlsi.binding.vdi.helpdesk;

import com.solbevo.vdi.vlsi.binding.vdi.entity.SessionId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.solbevo.vdi.vlsi.binding.vdi.version.version32;
import com.solbevo.vdi.vlsi.binding.vdi.version.version7;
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
 * Managed Object:
 *   Managed Object giving access to the client information of a session.
 */
@fullyQualifiedVmodlName("vdi.helpdesk.ViewClient")
@managed
@versionClass(version7.class)
@wsdlName("ViewClient")
public interface ViewClient extends ManagedObject
{
   /**
    * Returns ViewClientInfo.
    */
   @versionClass(version7.class)
   @wsdlName("ViewClient_Get")
   ViewClientInfo get(@name("id") @versionClass(version7.class) SessionId id);


   /**
    * Result record of get; every property is marked optional, so callers must expect any field to
    * be null, and the propertyOrder list follows the same order as the full constructor's
    * parameters and the toString output.
    */
   @versionClass(version7.class)
   @wsdlName("ViewClientInfo")
   @data
   @propertyOrder({ "remoteIpAddress" ,
      "ipAddress", "loggedOnDomainName", "loggedOnUserName", "macAddress", 
      "domainName", "machineName", "type", "brokerDnsName", "version", "displayTopologies" })
   public static class ViewClientInfo
      extends DynamicDataImpl
   {
      // Kept at 1L; changing it would stop instances serialized under the old value from being
      // read back.
      private static final long serialVersionUID = 1L;

      // Every property is a public field as well as a getter/setter pair; since the accessors do
      // nothing but read or assign, writing the field directly has the same effect as calling the
      // setter.
      public String remoteIpAddress;

      public String ipAddress;

      public String loggedOnDomainName;

      public String loggedOnUserName;

      public String macAddress;

      public String domainName;

      public String machineName;

      public String type;

      public String brokerDnsName;

      public String version;

      // The array is held by reference and never copied; in toString a null array prints "null",
      // while an empty array prints an opening and a closing bracket with no entries.
      public DisplayTopology[] displayTopologies;

      // Leaves every property null, so the object must be filled through setters or fields before
      // its values mean anything.
      public ViewClientInfo()
      {
      }

      // Assigns the eleven arguments in the declared property order; the topology array is stored
      // as given, so later changes to the caller's array show through this object.
      public ViewClientInfo(String remoteIpAddress, String ipAddress, String loggedOnDomainName,
            String loggedOnUserName, String macAddress, String domainName, String machineName, String type,
            String brokerDnsName, String version, DisplayTopology[] displayTopologies)
      {
         this.remoteIpAddress = remoteIpAddress;
         this.ipAddress = ipAddress;
         this.loggedOnDomainName = loggedOnDomainName;
         this.loggedOnUserName = loggedOnUserName;
         this.macAddress = macAddress;
         this.domainName = domainName;
         this.machineName = machineName;
         this.type = type;
         this.brokerDnsName = brokerDnsName;
         this.version = version;
         this.displayTopologies = displayTopologies;
      }

      @optional
      @versionClass(version7.class)
      public String getRemoteIpAddress()
      {
         return remoteIpAddress;
      }

      @optional
      @versionClass(version7.class)
      public void setRemoteIpAddress(String remoteIpAddress)
      {
         this.remoteIpAddress = remoteIpAddress;
      }

      @optional
      @versionClass(version7.class)
      public String getIpAddress()
      {
         return ipAddress;
      }

      @optional
      @versionClass(version7.class)
      public void setIpAddress(String ipAddress)
      {
         this.ipAddress = ipAddress;
      }

      @optional
      @versionClass(version7.class)
      public String getLoggedOnDomainName()
      {
         return loggedOnDomainName;
      }

      @optional
      @versionClass(version7.class)
      public void setLoggedOnDomainName(String loggedOnDomainName)
      {
         this.loggedOnDomainName = loggedOnDomainName;
      }

      @optional
      @versionClass(version7.class)
      public String getLoggedOnUserName()
      {
         return loggedOnUserName;
      }

      @optional
      @versionClass(version7.class)
      public void setLoggedOnUserName(String loggedOnUserName)
      {
         this.loggedOnUserName = loggedOnUserName;
      }

      @optional
      @versionClass(version7.class)
      public String getMacAddress()
      {
         return macAddress;
      }

      @optional
      @versionClass(version7.class)
      public void setMacAddress(String macAddress)
      {
         this.macAddress = macAddress;
      }

      @optional
      @versionClass(version7.class)
      public String getDomainName()
      {
         return domainName;
      }

      @optional
      @versionClass(version7.class)
      public void setDomainName(String domainName)
      {
         this.domainName = domainName;
      }

      @optional
      @versionClass(version7.class)
      public String getMachineName()
      {
         return machineName;
      }

      @optional
      @versionClass(version7.class)
      public void setMachineName(String machineName)
      {
         this.machineName = machineName;
      }

      @optional
      @versionClass(version7.class)
      public String getType()
      {
         return type;
      }

      @optional
      @versionClass(version7.class)
      public void setType(String type)
      {
         this.type = type;
      }

      @optional
      @versionClass(version7.class)
      public String getBrokerDnsName()
      {
         return brokerDnsName;
      }

      @optional
      @versionClass(version7.class)
      public void setBrokerDnsName(String brokerDnsName)
      {
         this.brokerDnsName = brokerDnsName;
      }

      // Unlike the properties above, which carry version7, this accessor pair is tagged with
      // version13.
      @optional
      @versionClass(version13.class)
      public String getVersion()
      {
         return version;
      }

      @optional
      @versionClass(version13.class)
      public void setVersion(String version)
      {
         this.version = version;
      }

      // Marked as a list property and tagged version32, the same version class as the
      // DisplayTopology type it holds.
      @optional
      @list
      @versionClass(version32.class)
      public DisplayTopology[] getDisplayTopologies()
      {
         return displayTopologies;
      }

      @optional
      @list
      @versionClass(version32.class)
      public void setDisplayTopologies(DisplayTopology[] displayTopologies)
      {
         this.displayTopologies = displayTopologies;
      }

      @Override
      public String toString()
      {
         // 520 is only the starting capacity; the builder grows if the rendered text is longer.
         StringBuilder stringBuilder = new StringBuilder(520);
         stringBuilder.append("(vdi.helpdesk.ViewClientInfo) {\n");
         stringBuilder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         stringBuilder.append("   ").append("dynamicProperty = ");
         // Checking for null first avoids reading length on a missing array; in that case the
         // literal "null" is printed instead.
         if (getDynamicProperty() == null)
         {
            stringBuilder.append("null");
         }
         else
         {
            stringBuilder.append("(vmodl.DynamicProperty) [\n");
            // Each element is turned into text with + "", so a null element prints as "null"; a
            // comma follows every element but the last, e.g. with two elements the first line ends
            // ",\n" and the second only "\n".
            for (int idx = 0; idx < getDynamicProperty().length; idx++)
            {
               stringBuilder.append("      ")
                  .append(StringUtil.indent(getDynamicProperty()[idx] + "", true));
               if (idx < getDynamicProperty().length - 1) stringBuilder.append(",");
               stringBuilder.append("\n");
            }
            stringBuilder.append("   ").append("]");
         }
         // Ends the dynamicProperty entry the same way for both the null and the list branch.
         stringBuilder.append(",\n");
         stringBuilder.append("   ").append("remoteIpAddress = ").append(getRemoteIpAddress()).append(",\n");
         stringBuilder.append("   ").append("ipAddress = ").append(getIpAddress()).append(",\n");
         stringBuilder.append("   ").append("loggedOnDomainName = ").append(getLoggedOnDomainName()).append(",\n");
         stringBuilder.append("   ").append("loggedOnUserName = ").append(getLoggedOnUserName()).append(",\n");
         stringBuilder.append("   ").append("macAddress = ").append(getMacAddress()).append(",\n");
         stringBuilder.append("   ").append("domainName = ").append(getDomainName()).append(",\n");
         stringBuilder.append("   ").append("machineName = ").append(getMachineName()).append(",\n");
         stringBuilder.append("   ").append("type = ").append(getType()).append(",\n");
         stringBuilder.append("   ").append("brokerDnsName = ").append(getBrokerDnsName()).append(",\n");
         // StringBuilder.append prints a null String as "null", so unset string properties need no
         // separate check.
         stringBuilder.append("   ").append("version = ").append(getVersion()).append(",\n");
         stringBuilder.append("   ").append("displayTopologies = ");
         // Same null and list handling as dynamicProperty, applied to the nested topology records.
         if (getDisplayTopologies() == null)
         {
            stringBuilder.append("null");
         }
         else
         {
            stringBuilder.append("(vdi.helpdesk.DisplayTopology) [\n");
            for (int idx = 0; idx < getDisplayTopologies().length; idx++)
            {
               stringBuilder.append("      ")
                  .append(StringUtil.indent(getDisplayTopologies()[idx] + "", true));
               if (idx < getDisplayTopologies().length - 1) stringBuilder.append(",");
               stringBuilder.append("\n");
            }
            stringBuilder.append("   ").append("]");
         }
         // displayTopologies is the last property, so it gets only a newline and no trailing comma
         // before the closing brace.
         stringBuilder.append("\n");
         stringBuilder.append("}");
         return stringBuilder.toString();
      }
   }


   /**
    * Describes one display of the client, giving position, height, width and display settings;
    * values are Integer wrappers rather than int, so each can be null when unset, and every
    * property is optional and tagged version32.
    */
   @versionClass(version32.class)
   @wsdlName("ViewClientDisplayTopology")
   @data
   @propertyOrder({"xCoordinate", "yCoordinate", "height", "width","hdrValue", "dpiValue" , "refreshRate"})
   public static class DisplayTopology
      extends DynamicDataImpl
   {
      private static final long serialVersionUID = 1L;

      public Integer xCoordinate;

      public Integer yCoordinate;

      public Integer height;

      public Integer width;

      // The only String among these properties; the others are all Integer.
      public String hdrValue;

      public Integer dpiValue;

      public Integer refreshRate;

      // Leaves all seven properties null.
      public DisplayTopology()
      {
      }

      // Arguments follow the propertyOrder sequence: x, y, height, width, hdrValue, dpiValue,
      // refreshRate.
      public DisplayTopology(Integer xCoordinate, Integer yCoordinate, Integer height, Integer width,
            String hdrValue, Integer dpiValue, Integer refreshRate)
      {
         this.xCoordinate = xCoordinate;
         this.yCoordinate = yCoordinate;
         this.height = height;
         this.width = width;
         this.hdrValue = hdrValue;
         this.dpiValue = dpiValue;
         this.refreshRate = refreshRate;
      }

      @optional
      @versionClass(version32.class)
      public Integer getXCoordinate()
      {
         return xCoordinate;
      }

      @optional
      @versionClass(version32.class)
      public void setXCoordinate(Integer xCoordinate)
      {
         this.xCoordinate = xCoordinate;
      }

      @optional
      @versionClass(version32.class)
      public Integer getYCoordinate()
      {
         return yCoordinate;
      }

      @optional
      @versionClass(version32.class)
      public void setYCoordinate(Integer yCoordinate)
      {
         this.yCoordinate = yCoordinate;
      }

      @optional
      @versionClass(version32.class)
      public Integer getHeight()
      {
         return height;
      }

      @optional
      @versionClass(version32.class)
      public void setHeight(Integer height)
      {
         this.height = height;
      }

      @optional
      @versionClass(version32.class)
      public Integer getWidth()
      {
         return width;
      }

      @optional
      @versionClass(version32.class)
      public void setWidth(Integer width)
      {
         this.width = width;
      }

      @optional
      @versionClass(version32.class)
      public String getHdrValue()
      {
         return hdrValue;
      }

      @optional
      @versionClass(version32.class)
      public void setHdrValue(String hdrValue)
      {
         this.hdrValue = hdrValue;
      }

      @optional
      @versionClass(version32.class)
      public Integer getDpiValue()
      {
         return dpiValue;
      }

      @optional
      @versionClass(version32.class)
      public void setDpiValue(Integer dpiValue)
      {
         this.dpiValue = dpiValue;
      }

      @optional
      @versionClass(version32.class)
      public Integer getRefreshRate()
      {
         return refreshRate;
      }

      @optional
      @versionClass(version32.class)
      public void setRefreshRate(Integer refreshRate)
      {
         this.refreshRate = refreshRate;
      }

      @Override
      public String toString()
      {
         // 360 is a starting capacity; longer output simply grows the builder.
         StringBuilder stringBuilder = new StringBuilder(360);
         stringBuilder.append("(vdi.helpdesk.DisplayTopology) {\n");
         stringBuilder.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         stringBuilder.append("   ").append("dynamicProperty = ");
         // Same null guard as in ViewClientInfo, so a missing dynamic property array prints
         // "null".
         if (getDynamicProperty() == null)
         {
            stringBuilder.append("null");
         }
         else
         {
            stringBuilder.append("(vmodl.DynamicProperty) [\n");
            for (int idx = 0; idx < getDynamicProperty().length; idx++)
            {
               stringBuilder.append("      ")
                  .append(StringUtil.indent(getDynamicProperty()[idx] + "", true));
               if (idx < getDynamicProperty().length - 1) stringBuilder.append(",");
               stringBuilder.append("\n");
            }
            stringBuilder.append("   ").append("]");
         }
         stringBuilder.append(",\n");
         // An Integer that is null prints as "null"; set values print as plain decimal numbers.
         stringBuilder.append("   ").append("xCoordinate = ").append(getXCoordinate()).append(",\n");
         stringBuilder.append("   ").append("yCoordinate = ").append(getYCoordinate()).append(",\n");
         stringBuilder.append("   ").append("height = ").append(getHeight()).append(",\n");
         stringBuilder.append("   ").append("width = ").append(getWidth()).append(",\n");
         stringBuilder.append("   ").append("hdrValue = ").append(getHdrValue()).append(",\n");
         stringBuilder.append("   ").append("dpiValue = ").append(getDpiValue()).append(",\n");
         // refreshRate is printed last, so its line ends without a comma.
         stringBuilder.append("   ").append("refreshRate = ").append(getRefreshRate()).append("\n");
         stringBuilder.append("}");
         return stringBuilder.toString();
      }
   }
}
