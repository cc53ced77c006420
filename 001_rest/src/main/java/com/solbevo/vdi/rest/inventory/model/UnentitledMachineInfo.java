/*
 * Response model for machines that have unentitled users assigned. Each record lists the machine's
 * id, name, DNS name and pool name, plus the display names of those users. The class mask bounds
 * which filter kinds are allowed overall, each @Filterable narrows that per field, and @Sortable
 * marks the fields that can order results. The class has no logic: values go in through setters
 * and come out through getters unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

/**
 * The mask allows And, Or, Equals, StartsWith, Contains and EndsWith. NotEquals appears in
 * the description, yet is not in this mask.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information related to unentitled Machines.<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class UnentitledMachineInfo {

   // Declares Equals only and is not @Sortable, so results cannot be ordered by id and partial ids
   // do not match.
   @Schema(description = "Unique ID representing machine.<br>Supported Filters : 'Equals'.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   private String id;

   // Equals matches the whole name, while StartsWith and Contains match part of it. For example,
   // "mach" finds machine1 by StartsWith but not by Equals.
   @Schema(description = "Name of the machine.<br>Supported Filters : 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "machine1")
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Sortable
   private String name;

   // A Set, so repeated user names collapse to one entry. It is the only field here that declares
   // neither Equals nor @Sortable. Contains is its sole filter type.
   @Schema(description = "The display names of the unentitled users assigned to the machine.<br>Supported Filters : 'Contains'.", example = "[\"example.com\\user1\"]")
   @Filterable(filterTypes = { Filter.ContainsFilter.class })
   private Set<String> unentitledAssignedUsers;

   // Declares Equals only, so a partial pool name such as "manual" does not match manualPool. The
   // field is still sortable.
   @Schema(description = "The name of the Desktop Pool that the machine belongs to.<br>Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "manualPool")
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   private String desktopPoolName;

   // The only field that declares EndsWith, which lets a query match a domain suffix. For example,
   // EndsWith ".example.com" matches machine1.example.com.
   @Schema(description = "DNS name of the machine.<br>Supported Filters : 'Equals', 'StartsWith', 'EndsWith' and 'Contains'.\nThis property can be used for sorting.", example = "machine1.example.com")
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
   @Sortable
   private String dnsName;

   /**
    * @return the id
    */
   public String getId() {
      return id;
   }

   /**
    * @param id the id to set
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * @param name the name to set
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * @return the unentitledAssignedUsers
    */
   public Set<String> getUnentitledAssignedUsers() {
      // Returns the stored set itself, so changes the caller makes to it show up in this object.
      return unentitledAssignedUsers;
   }

   /**
    * @param unentitledAssignedUsers the unentitledAssignedUsers to set
    */
   public void setUnentitledAssignedUsers(Set<String> unentitledAssignedUsers) {
      this.unentitledAssignedUsers = unentitledAssignedUsers;
   }

   /**
    * @return the desktopPoolName
    */
   public String getDesktopPoolName() {
      return desktopPoolName;
   }

   /**
    * @param desktopPoolName the desktopPoolName to set
    */
   public void setDesktopPoolName(String desktopPoolName) {
      this.desktopPoolName = desktopPoolName;
   }

   /**
    * @return the dnsName
    */
   public String getDnsName() {
      return dnsName;
   }

   /**
    * @param dnsName the dnsName to set
    */
   public void setDnsName(String dnsName) {
      this.dnsName = dnsName;
   }

}
