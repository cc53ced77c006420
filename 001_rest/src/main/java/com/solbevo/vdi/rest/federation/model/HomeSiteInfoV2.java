/*
 * Describes one home-site assignment returned by the federation REST layer. It adds site, user or
 * group, and redirection details to the fields inherited from HomeSiteInfo. The class-level
 * @FilterMask lists the filter kinds a query on this model may use at all. Each field's
 * @Filterable then names the kinds valid for that field. Fields marked @Sortable may be used as
 * sort keys, and the plain getters and setters pass values through with no checks or copies.
 */
package com.solbevo.vdi.rest.federation.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to home sites in a pod federation.<br>"
      + "If both global Desktop Entitlement ID and global Application Entitlement ID are unset, then this site is the global home site.<br>"
      + "Supported Filters : 'And', 'Or', 'StartsWith', 'Contains' and 'Equals'."
      + "<br>See the field description to know the filter types it supports.")
public class HomeSiteInfoV2 extends HomeSiteInfo {

   // The annotation lets this field take both Equals and Contains filters, and it may also serve
   // as a sort key.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.ContainsFilter.class })
   @Schema(description = "Name of the site.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "US Site")
   @Sortable
   private String siteName;

   // This is a primitive boolean, so an object built without calling setGroup reports false, and a
   // plain false cannot be told from an unset value.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates if this object represents a group.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "false")
   @Sortable
   private boolean group;

   // Equals is the only filter kind this field accepts, and it is marked as a sort key.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "DNS name of the domain in which this user or group belongs.\n"
         + "Supported Filters : 'Equals'.\n"
         + " Also, if 'Or' filter is used anywhere in filter string for this model class, then that 'Or' filter should nest only 'Equals' filter on 'domain' or 'id' field. \n"
         + "This property can be used for sorting.", example = "example.com")
   @Sortable
   private String domain;

   // This field accepts Equals, StartsWith and Contains, the same set as email and description.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
         Filter.ContainsFilter.class })
   @Schema(description = "Name of this user or group.\n Supported Filters : 'Equals', 'StartsWith', 'Contains'. \n"
         + "This property can be used for sorting.", example = "Test User")
   @Sortable
   private String userName;

   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
         Filter.ContainsFilter.class })
   @Schema(description = "Email address of this user or group.\n"
         + "Supported Filters : 'Equals', 'StartsWith', 'Contains'. \nThis property can be used for sorting.", example = "testuser@example.com")
   @Sortable
   private String email;

   // It filters like userName and email, but unlike the other fields here it carries no @Sortable
   // marker.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
         Filter.ContainsFilter.class })
   @Schema(description = "Description number of this user or group.\n"
         + "Supported Filters : 'Equals', 'StartsWith', 'Contains'.", example = "Test User account")
   private String description;

   // This is a primitive boolean, so it reads false when never set. HomeSiteUpdateSpecV2 holds the
   // same setting as a nullable Boolean.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates whether the homesite can be used for redirection.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "false")
   @Sortable
   private boolean useHomesiteForRedirection;

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public String getDomain() {
      return domain;
   }

   public void setDomain(String domain) {
      this.domain = domain;
   }

   public boolean isGroup() {
      return group;
   }

   public void setGroup(boolean group) {
      this.group = group;
   }

   public String getSiteName() {
      return siteName;
   }

   public void setSiteName(String siteName) {
      this.siteName = siteName;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public boolean isUseHomesiteForRedirection() {
      return useHomesiteForRedirection;
   }

   public void setUseHomesiteForRedirection(boolean useHomesiteForRedirection) {
      this.useHomesiteForRedirection = useHomesiteForRedirection;
   }

}
