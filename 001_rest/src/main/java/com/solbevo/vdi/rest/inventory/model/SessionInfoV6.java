/*
 * Extends the V5 session model with the session's domain name and with the name, type and source
 * of the desktop pool or farm that brokered it. Each new field carries @Filterable and @Sortable
 * markers that state which filter kinds and what sorting it permits. The class mask widens V5's
 * mask with StartsWith. The domain name accessors override inherited ones, so V6 instances read
 * and write their own field, which is serialized under the key domain_name.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Compared with V5's mask, this adds StartsWithFilter, which the domain name field and the
 * pool-or-farm name field both declare.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class, Filter.BetweenFilter.class })
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfoV6 extends SessionInfoV5 {
   // JSON reads and writes this value under domain_name rather than the Java field name. The
   // overridden accessors below are what tie it to the inherited domainName property.
   @Schema(description = "Domain name of the machine or rds server.\nSupported Filters : Equals, Contains, StartsWith\nThis property can be used for sorting.",
         example = "example.net")
   @JsonProperty(value = "domain_name")
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Sortable
   private String domainName;

   // Equals matches a whole name, while StartsWith and Contains match part of one. For example,
   // "Farm" finds Farm-Name by StartsWith but not by Equals.
   @Schema(description = "Display name of the desktop pool or name of the farm for the session. \nThis will be unset if session is not brokered through a desktop pool or a farm, such as for direct console access. \nSupported Filters: 'Equals', 'StartsWith', 'Contains'.\nThis property can be used for sorting.",
            example = "Farm-Name")
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Sortable
   private String desktopPoolOrFarmName;

   // Only Equals is declared, so a query must name a whole enum constant such as AUTOMATED. No
   // partial match is declared for this field.
   @Schema(description = "Type of the desktop pool or farm for the session. \nThis will be unset if session is not brokered through a desktop pool or a farm, such as for direct console access.Supported Filters : 'Equals'.\nThis property can be used for sorting.",
            example = "AUTOMATED")
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   private DesktopPoolEnums.DesktopPoolType desktopPoolOrFarmType;

   // This field carries @Sortable but no @Filterable, so it can order results yet declares no
   // filter types.
   @Schema(description = "Source of the desktop pool or farm for the session. \nThis will be unset if session is not brokered through a desktop pool or a farm, such as for direct console access.\nThis property can be used for sorting.",
            example = "VIRTUAL_CENTER")
   @Sortable
   private DesktopPoolEnums.DesktopPoolSource desktopPoolOrFarmSource;

   // Overrides the inherited getter, so code that holds a V6 through a superclass reference still
   // gets this class's domainName field.
   @Override
   public String getDomainName() {
      return domainName;
   }

   // Overriding both accessors keeps reads and writes on the same field for V6 instances.
   @Override
   public void setDomainName(String domainName) {
      this.domainName = domainName;
   }

   /**
    * @return the desktopPoolOrFarmSource
    */
   public DesktopPoolEnums.DesktopPoolSource getDesktopPoolOrFarmSource() {
      return desktopPoolOrFarmSource;
   }

   /**
    * @param desktopPoolOrFarmSource the desktopPoolOrFarmSource to set
    */
   public void setDesktopPoolOrFarmSource(DesktopPoolEnums.DesktopPoolSource desktopPoolOrFarmSource) {
      this.desktopPoolOrFarmSource = desktopPoolOrFarmSource;
   }

   /**
    * @return the desktopPoolOrFarmType
    */
   public DesktopPoolEnums.DesktopPoolType getDesktopPoolOrFarmType() {
      return desktopPoolOrFarmType;
   }

   /**
    * @param desktopPoolOrFarmType the desktopPoolOrFarmType to set
    */
   public void setDesktopPoolOrFarmType(DesktopPoolEnums.DesktopPoolType desktopPoolOrFarmType) {
      this.desktopPoolOrFarmType = desktopPoolOrFarmType;
   }

   /**
    * @return the desktopPoolOrFarmName
    */
   public String getDesktopPoolOrFarmName() {
      return desktopPoolOrFarmName;
   }

   /**
    * @param desktopPoolOrFarmName the desktopPoolOrFarmName to set
    */
   public void setDesktopPoolOrFarmName(String desktopPoolOrFarmName) {
      this.desktopPoolOrFarmName = desktopPoolOrFarmName;
   }
}
