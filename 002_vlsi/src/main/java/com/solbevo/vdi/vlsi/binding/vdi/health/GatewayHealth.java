/*
 * Declares the remote binding for gateway health: a managed-object interface whose list call
 * returns GatewayHealthInfo records for all configured gateways and whose get call returns one
 * record for a GatewayId. Each GatewayHealthInfo holds identity, address, version and status
 * flags, and embeds a ConnectionData object with the gateway's connection counts. The annotations
 * give each type and member its wire name and the version class that introduced it. Members added
 * under later version classes are marked optional and use nullable wrapper types, so a missing
 * value stays null. Both data classes build multi-line text dumps, and the info dump nests the
 * connection-data dump inside it.
 */
package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.solbevo.vdi.vlsi.binding.vdi.entity.GatewayId;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version15;
import com.solbevo.vdi.vlsi.binding.vdi.version.version17;
import com.solbevo.vdi.vlsi.binding.vdi.version.version25;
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
 * Provides an interface to return health info for configured gateways.
 */
@fullyQualifiedVmodlName("vdi.health.GatewayHealth")
@managed
@versionClass(version12.class)
@wsdlName("GatewayHealth")
public interface GatewayHealth extends ManagedObject {

  /**
   * Returns GatewayHealthInfo for configured gateways.
   *
   * @return      Gateway information for all configured gateways.
   */
  @versionClass(version12.class)
  @wsdlName("GatewayHealth_List")
  @list
  @optional
  GatewayHealthInfo[] list();


  /**
   * Returns GatewayHealthInfo for the specified gateway.
   *
   * @param id    Id gateway Id.
   *
   * @return      Health data for the specified gateway.
   */
  @versionClass(version12.class)
  @wsdlName("GatewayHealth_Get")
  GatewayHealthInfo get(@name("id") @versionClass(version12.class) GatewayId id);

  /**
   * Data object for one gateway's connection counts, reached through
   * GatewayHealthInfo.connectionData. The propertyOrder list has the same order as the fields, the
   * constructor parameters and the toString lines. A new property would need an entry in each of
   * these places.
   */
  @versionClass(version12.class)
  @wsdlName("GatewayHealthConnectionData")
  @data
  @propertyOrder({
      "numActiveConnections",
      "numPcoipConnections",
      "numBlastConnections",
      "unrecognizedPcoipRequestsCount",
      "unrecognizedBlastRequestsCount",
      "unrecognizedTunnelRequestsCount",
      "unrecognizedXMLApiRequestsCount"
      }
    )
  class ConnectionData extends DynamicDataImpl {
    // Fixes the Java serialization version; changing it makes instances serialized under the old
    // value fail to deserialize.
    private static final long serialVersionUID = 1L;
    // The three counts present since version12 are primitive ints, so they cannot be null and an
    // unset count reads as 0.
    public int numActiveConnections;
    public int numPcoipConnections;
    public int numBlastConnections;
    // The four unrecognized-request counts are Integer so they can hold null; their accessors are
    // optional and tagged version25, later than the class's version12.
    public Integer unrecognizedPcoipRequestsCount;
    public Integer unrecognizedBlastRequestsCount;
    public Integer unrecognizedTunnelRequestsCount;
    public Integer unrecognizedXMLApiRequestsCount;

    // Leaves the int counts at 0 and the Integer counts null.
    public ConnectionData(){
    }

    // Stores every argument as given, with no range or null checks; negative counts and null
    // Integer counts are kept unchanged.
    public ConnectionData(
        int numActiveConnections,
        int numPcoipConnections,
        int numBlastConnections,
        Integer unrecognizedPcoipRequestsCount,
        Integer unrecognizedBlastRequestsCount,
        Integer unrecognizedTunnelRequestsCount,
        Integer unrecognizedXMLApiRequestsCount
        ) {
      this.numActiveConnections = numActiveConnections;
      this.numPcoipConnections = numPcoipConnections;
      this.numBlastConnections = numBlastConnections;
      this.unrecognizedPcoipRequestsCount = unrecognizedPcoipRequestsCount;
      this.unrecognizedBlastRequestsCount = unrecognizedBlastRequestsCount;
      this.unrecognizedTunnelRequestsCount = unrecognizedTunnelRequestsCount;
      this.unrecognizedXMLApiRequestsCount = unrecognizedXMLApiRequestsCount;
    }

    // The getter and setter pairs only read or write the public fields, so direct field access and
    // accessor calls see the same state.
    @versionClass(version12.class)
    public int getNumActiveConnections(){
      return this.numActiveConnections;
    }
    @versionClass(version12.class)
    public void setNumActiveConnections(int numActiveConnections){
      this.numActiveConnections = numActiveConnections;
    }

    @versionClass(version12.class)
    public int getNumPcoipConnections(){
      return this.numPcoipConnections;
    }
    @versionClass(version12.class)
    public void setNumPcoipConnections(int numPcoipConnections){
      this.numPcoipConnections = numPcoipConnections;
    }

    @versionClass(version12.class)
    public int getNumBlastConnections(){
      return this.numBlastConnections;
    }
    @versionClass(version12.class)
    public void setNumBlastConnections(int numBlastConnections){
      this.numBlastConnections = numBlastConnections;
    }

    // Marked optional, so a null result is a legal value here and callers must not unbox it
    // blindly.
    @optional
    @versionClass(version25.class)
    public Integer getUnrecognizedPcoipRequestsCount(){
      return this.unrecognizedPcoipRequestsCount;
    }
    @optional
    @versionClass(version25.class)
    public void setUnrecognizedPcoipRequestsCount(Integer unrecognizedPcoipRequestsCount){
      this.unrecognizedPcoipRequestsCount = unrecognizedPcoipRequestsCount;
    }

    @optional
    @versionClass(version25.class)
    public Integer getUnrecognizedBlastRequestsCount(){
      return this.unrecognizedBlastRequestsCount;
    }
    @optional
    @versionClass(version25.class)
    public void setUnrecognizedBlastRequestsCount(Integer unrecognizedBlastRequestsCount){
      this.unrecognizedBlastRequestsCount = unrecognizedBlastRequestsCount;
    }

    @optional
    @versionClass(version25.class)
    public Integer getUnrecognizedTunnelRequestsCount(){
      return this.unrecognizedTunnelRequestsCount;
    }
    @optional
    @versionClass(version25.class)
    public void setUnrecognizedTunnelRequestsCount(Integer unrecognizedTunnelRequestsCount){
      this.unrecognizedTunnelRequestsCount = unrecognizedTunnelRequestsCount;
    }

    @optional
    @versionClass(version25.class)
    public Integer getUnrecognizedXMLApiRequestsCount(){
      return this.unrecognizedXMLApiRequestsCount;
    }
    @optional
    @versionClass(version25.class)
    public void setUnrecognizedXMLApiRequestsCount(Integer unrecognizedXMLApiRequestsCount){
      this.unrecognizedXMLApiRequestsCount = unrecognizedXMLApiRequestsCount;
    }


    // Renders the object as an indented block: type header, dynamic type, dynamic properties, then
    // the seven counts in propertyOrder order.
    @Override
    public String toString() {
      // 360 is only an initial capacity hint; the builder grows if the text is longer.
      StringBuilder sb = new StringBuilder(360);
      sb.append("(vdi.health.ConnectionData) {\n");
      sb.append("   ").append("dynamicType = ").append(
         this.getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      // A null dynamic-property array prints the word null. A non-null array prints one element
      // per line inside brackets.
      if (this.getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [").append("\n");
         for (int i = 0; i < this.getDynamicProperty().length; ++i) {
            // String concatenation turns a null element into the text null instead of throwing.
            sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            // Puts a comma after every element except the last; for two properties the output is
            // p0 with a comma, then p1 without one.
            if (i < this.getDynamicProperty().length - 1) {
               sb.append(",");
            }

            sb.append("\n");
         }

         sb.append("   ").append("]");
      }

      sb.append(",").append("\n");
      sb.append("   ").append("numActiveConnections = ").append(this.getNumActiveConnections()).append(",").append("\n");
      sb.append("   ").append("numPcoipConnections = ").append(this.getNumPcoipConnections()).append(",").append("\n");
      sb.append("   ").append("numBlastConnections = ").append(this.getNumBlastConnections()).append(",").append("\n");
      // StringBuilder.append(Object) writes null for an unset Integer count, so optional counts
      // never cause an exception here.
      sb.append("   ").append("unrecognizedPcoipRequestsCount = ").append(this.getUnrecognizedPcoipRequestsCount()).append(",").append("\n");
      sb.append("   ").append("unrecognizedBlastRequestsCount = ").append(this.getUnrecognizedBlastRequestsCount()).append(",").append("\n");
      sb.append("   ").append("unrecognizedTunnelRequestsCount = ").append(this.getUnrecognizedTunnelRequestsCount()).append(",").append("\n");
      // The last property line has no trailing comma before the closing brace.
      sb.append("   ").append("unrecognizedXMLApiRequestsCount = ").append(this.getUnrecognizedXMLApiRequestsCount()).append("\n");
      sb.append("}");
      return sb.toString();
    }
  }
  /**
   * Class representing information about a configured gateway.
   *
   * This class is returned by {@link GatewayHealth#list}.
   */
  @versionClass(version12.class)
  @wsdlName("GatewayHealthInfo")
  @data
  @propertyOrder({
    "id",
    "name",
    "address",
      "gatewayZoneInternal",
      "version",
      "type",
      "connectionData",
      "gatewayStatusActive",
      "gatewayStatusStale",
      "gatewayContacted",
      "refId",
      "lastUpdatedTimestamp"
  })
  class GatewayHealthInfo extends DynamicDataImpl {

    // Serialization version for GatewayHealthInfo; it follows the same rule as the one in
    // ConnectionData.
    private static final long serialVersionUID = 1L;

    //
    //  Properties
    //
    /**
     * Gateway id.
     */
    public GatewayId id;

    /**
     * Gateway name.
     */
    public String name;

    // Address of the gateway, stored as a plain string with no format check.
    public String address;

    // Primitive boolean; it defaults to false when the no-argument constructor is used.
    public boolean gatewayZoneInternal;

    public String version;

    public String type;

    // Nested connection counts; may be null, and toString prints null in that case.
    public ConnectionData connectionData;

    // The three status flags are primitives, so an unset flag cannot be told apart from false.
    public boolean gatewayStatusActive;

    public boolean gatewayStatusStale;

    public boolean gatewayContacted;

    // Optional reference id, present from version15; null when not supplied.
    public String refId;

    // Optional timestamp, present from version17; a Long, so it stays null rather than 0 when
    // absent.
    public Long lastUpdatedTimestamp;

    // Leaves all reference fields null and all boolean flags false.
    public GatewayHealthInfo() {
    }

    // Assigns each argument directly. The ConnectionData reference is stored, not copied, so later
    // changes to that object show through this record.
    public GatewayHealthInfo(
        GatewayId id,
        String name,
        String address,
        boolean gatewayZoneInternal,
        String version,
        String type,
        ConnectionData connectionData,
        boolean gatewayStatusActive,
        boolean gatewayStatusStale,
        boolean gatewayContacted,
        String refId,
        Long lastUpdatedTimestamp
    ) {
      this.id = id;
      this.name = name;
      this.address = address;
      this.gatewayZoneInternal = gatewayZoneInternal;
      this.version = version;
      this.type = type;
      this.connectionData = connectionData;
      this.gatewayStatusActive = gatewayStatusActive;
      this.gatewayStatusStale = gatewayStatusStale;
      this.gatewayContacted = gatewayContacted;
      this.refId = refId;
      this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    /**
     * Returns gateway id.
     *
     * @return      gateway id
     */
    @versionClass(version12.class)
    public GatewayId getId() {
      return this.id;
    }

    /**
     * Sets gateway id.
     *
     * @param id      gateway id
     */
    @versionClass(version12.class)
    public void setId(GatewayId id) {
      this.id = id;
    }

    /**
     * Returns gateway name.
     *
     * @return      gateway name
     */
    @versionClass(version12.class)
    public String getName() {
      return this.name;
    }
    /**
     * Sets gateway name.
     *
     * @param name gateway name
     */
    @versionClass(version12.class)
    public void setName(String name) {
      this.name = name;
    }

    /**
     * Returns address of the gateway.
     *
     * @return      address of the gateway.
     */
    @versionClass(version12.class)
    public String getAddress() {
      return this.address;
    }
    /**
     * Sets address of the gateway.
     *
     * @param address Address of the gateway.
     */
    @versionClass(version12.class)
    public void setAddress(String address) {
      this.address = address;
    }

    // Boolean properties use the is prefix for their getters and the set prefix for their setters.
    @versionClass(version12.class)
    public boolean isGatewayZoneInternal(){
      return this.gatewayZoneInternal;
    }
    @versionClass(version12.class)
    public void setGatewayZoneInternal(boolean gatewayZoneInternal){
      this.gatewayZoneInternal = gatewayZoneInternal;
    }

    @versionClass(version12.class)
    public String getVersion(){
      return this.version;
    }
    @versionClass(version12.class)
    public void setVersion(String version){
      this.version = version;
    }

    @versionClass(version12.class)
    public String getType(){
      return this.type;
    }
    @versionClass(version12.class)
    public void setType(String type){
      this.type = type;
    }

    @versionClass(version12.class)
    public ConnectionData getConnectionData(){
      return this.connectionData;
    }
    // Stores the reference as given; passing null clears the nested counts.
    @versionClass(version12.class)
    public void setConnectionData(ConnectionData connectionData){
      this.connectionData = connectionData;
    }

    @versionClass(version12.class)
    public boolean isGatewayStatusActive(){
      return this.gatewayStatusActive;
    }
    @versionClass(version12.class)
    public void setGatewayStatusActive(boolean gatewayStatusActive){
      this.gatewayStatusActive = gatewayStatusActive;
    }

    @versionClass(version12.class)
    public boolean isGatewayStatusStale(){
      return this.gatewayStatusStale;
    }
    @versionClass(version12.class)
    public void setGatewayStatusStale(boolean gatewayStatusStale){
      this.gatewayStatusStale = gatewayStatusStale;
    }

    @versionClass(version12.class)
    public boolean isGatewayContacted(){
      return this.gatewayContacted;
    }
    @versionClass(version12.class)
    public void setGatewayContacted(boolean gatewayContacted){
      this.gatewayContacted = gatewayContacted;
    }

    // Optional under version15, matching the refId field's nullable String.
    @optional
    @versionClass(version15.class)
    public String getRefId() {
      return this.refId;
    }
    @optional
    @versionClass(version15.class)
    public void setRefId(String refId) {
      this.refId = refId;
    }

    // Optional under version17; returns null when no timestamp was set.
    @optional
    @versionClass(version17.class)
    public Long getLastUpdatedTimestamp() {
      return this.lastUpdatedTimestamp;
    }

    @optional
    @versionClass(version17.class)
    public void setLastUpdatedTimestamp(Long lastUpdatedTimestamp) {
      this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    // Builds the same indented layout as ConnectionData.toString, with nested objects rendered
    // inline.
    @Override
    public String toString() {
      // 560 is a capacity hint sized for the larger record; exceeding it only causes the builder
      // to grow.
      StringBuilder sb = new StringBuilder(560);
      sb.append("(vdi.health.GatewayHealthInfo) {\n");
      sb.append("   ").append("dynamicType = ").append(
         this.getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      // Handles dynamic properties the same way as ConnectionData: the word null, or one bracketed
      // element per line with commas between elements.
      if (this.getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [").append("\n");
         for (int i = 0; i < this.getDynamicProperty().length; ++i) {
            sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               sb.append(",");
            }

            sb.append("\n");
         }

         sb.append("   ").append("]");
      }

      sb.append(",").append("\n");
      sb.append("   ").append("id = ");
      // A null id prints null. Otherwise the id's string form is indented with the false flag
      // before it is embedded.
      if (this.getId() == null) {
        sb.append("null");
      } else {
        sb.append(StringUtil.indent("" + this.getId(), false));
      }
      sb.append(",").append("\n");
      // Null strings print as null through StringBuilder.append, so name, address, version and
      // type need no null checks.
      sb.append("   ").append("name = ").append(this.getName()).append(",").append("\n");
      sb.append("   ").append("address = ").append(this.getAddress()).append(",").append("\n");
      sb.append("   ").append("gatewayZoneInternal = ").append(this.isGatewayZoneInternal()).append(",").append("\n");
      sb.append("   ").append("version = ").append(this.getVersion()).append(",").append("\n");
      sb.append("   ").append("type = ").append(this.getType()).append(",").append("\n");
      sb.append("   ").append("connectionData = ");
      // Embeds the whole multi-line ConnectionData dump, indented, so the nested braces line up
      // under connectionData.
      if (this.getConnectionData() == null) {
        sb.append("null");
      } else {
        sb.append(StringUtil.indent("" + this.getConnectionData(), false));
      }
      sb.append(",").append("\n");
      sb.append("   ").append("gatewayStatusActive = ").append(this.isGatewayStatusActive()).append(",").append("\n");
      sb.append("   ").append("gatewayStatusStale = ").append(this.isGatewayStatusStale()).append(",").append("\n");
      sb.append("   ").append("gatewayContacted = ").append(this.isGatewayContacted()).append(",").append("\n");
      // refId may be null and then prints as null.
      sb.append("   ").append("refId = ").append(this.getRefId()).append(",").append("\n");
      // The last property line has no trailing comma, so the closing brace follows it directly.
      sb.append("   ").append("lastUpdatedTimestamp = ").append(this.getLastUpdatedTimestamp()).append("\n");
      sb.append("}");
      return sb.toString();
    }
  }
}
