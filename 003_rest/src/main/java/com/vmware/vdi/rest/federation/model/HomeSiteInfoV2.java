/*
 * Version-two response model for a home site entry. It adds the site name, the user or group
 * details and the redirection flag to HomeSiteInfo. The class-level FilterMask names five filter
 * classes (And, Or, Equals, StartsWith and Contains), matching the list in the schema description.
 * Each field's Filterable annotation names the filter classes declared for that field, and
 * Sortable marks the fields declared for sorting.
 */
package com.vmware.vdi.rest.federation.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.annotation.Sortable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(
      filterMasks = {
         Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class
      }
)
@Schema(description = "Information related to home sites in a pod federation.<br>" +
                      "If both global Desktop Entitlement ID and global Application " +
                      "Entitlement ID are unset, then this site is the global home site." +
                      "<br>" +
                      "Supported Filters : " +
                      "'And', 'Or', 'StartsWith', 'Contains' and 'Equals'.<br>" +
                      "See the field description to know the filter types it supports.")
public class HomeSiteInfoV2 extends HomeSiteInfo {

   // Declared filterable with Equals and Contains, and marked Sortable; being a String, it stays
   // null until it is set.
   @Filterable(
         filterTypes = {
            Filter.EqualsFilter.class, Filter.ContainsFilter.class
         }
   )
   @Sortable
   @Schema(description = "Name of the site.\n\n" +
                         "Supported Filters: 'Equals'.\n" +
                         "This property can be used for sorting.",
           example = "US Site")
   private String siteName;

   // A primitive boolean, so it reads false when never set; it is declared for Equals filtering
   // only and is marked Sortable.
   @Filterable(
         filterTypes = {
            Filter.EqualsFilter.class
         }
   )
   @Sortable
   @Schema(description = "Indicates if this object represents a group.\n\n" +
                         "Supported Filters: 'Equals'.\n" +
                         "This property can be used for sorting.",
           example = "false")
   private boolean group;

   // Declared for Equals filtering only and marked Sortable. The schema also requires any Or
   // filter in a query on this model to nest only Equals filters on domain or id.
   @Filterable(
         filterTypes = {
            Filter.EqualsFilter.class
         }
   )
   @Sortable
   @Schema(description = "DNS name of the domain in which this user or group belongs.\n" +
                         "Supported Filters : 'Equals'.\n Also, if 'Or' filter is used anywhere in filter string for this model class, then that 'Or' filter should " +
                         "nest only 'Equals' filter on 'domain' or 'id' field. \n" +
                         "This property can be used for sorting.",
           example = "example.com")
   private String domain;

   // Declared with Equals, StartsWith and Contains, the same three as email and description, and
   // marked Sortable.
   @Filterable(
         filterTypes = {
            Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class
         }
   )
   @Sortable
   @Schema(description = "Name of this user or group.\n" +
                         " Supported Filters : 'Equals', 'StartsWith', 'Contains'. \n" +
                         "This property can be used for sorting.",
           example = "Test User")
   private String userName;

   // Declared with Equals, StartsWith and Contains and marked Sortable; it is null until it is
   // set.
   @Filterable(
         filterTypes = {
            Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class
         }
   )
   @Sortable
   @Schema(description = "Email address of this user or group.\n" +
                         "Supported Filters : 'Equals', 'StartsWith', 'Contains'. \n" +
                         "This property can be used for sorting.",
           example = "testuser@example.com")
   private String email;

   // Declared filterable like userName and email but has no Sortable annotation, making it the one
   // field in this class not marked for sorting.
   @Filterable(
         filterTypes = {
            Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class
         }
   )

   @Schema(description = "Description number of this user or group.\n" +
                         "Supported Filters : 'Equals', 'StartsWith', 'Contains'.",
           example = "Test User account")
   private String description;

   // Indicates whether the homesite can be used for redirection
   @Filterable(
         filterTypes = {
            Filter.EqualsFilter.class
         }
   )
   @Sortable
   @Schema(description = "Indicates whether the homesite can be used for redirection.\n\n" +
                         "Supported Filters: 'Equals'.\n" +
                         "This property can be used for sorting.",
         example = "false")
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

   // Uses the is prefix on a primitive boolean, so bean-based serializers expose the property as
   // group.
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

   // The flag is a primitive, so it reads false unless it is set; the field is declared for Equals
   // filtering and marked Sortable.
   public boolean isUseHomesiteForRedirection() {
      return useHomesiteForRedirection;
   }

   public void setUseHomesiteForRedirection(boolean useHomesiteForRedirection) {
      this.useHomesiteForRedirection = useHomesiteForRedirection;
   }

}
