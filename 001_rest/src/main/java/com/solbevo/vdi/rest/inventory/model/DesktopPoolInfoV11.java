/*
 * Extends the V10 desktop pool data with the access path a pool allows, a strong-authentication
 * flag, a launch ID and proactive data collection settings. As in V10, every field is plain state
 * behind a getter and setter. Only the access path is marked for filtering and sorting, and the
 * data collection settings are hidden from the generated OpenAPI document.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to Desktop Pool.<br>
 * List API returning this information can use search filter query to filter on specific fields supported by filters.<br>
 * Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>
 * See the field description to know the filter types it supports.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class,
      Filter.OrFilter.class,
      Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class DesktopPoolInfoV11
   extends DesktopPoolInfoV10 {

   // Equals is the only filter type declared, so a filter must give a whole AccessPath constant
   // such as INTERNAL; the field is also sortable.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Indicates path to which this pool allows access.\n" + "Supported Filters: Equals.", example = "INTERNAL")
   @Sortable
   private InventoryEnums.AccessPath allowedAccessPath;

   // A primitive boolean read through isRequireStrongAuth, the JavaBeans getter form for booleans;
   // it reads false until set.
   @Schema(description = "Indicates whether this pool requires strong authentication to connect.")
   private boolean requireStrongAuth;

   // With hidden set to true the field is left out of the generated OpenAPI document, though its
   // public getter and setter still expose it as ordinary bean state.
   @Schema(description = "For forensic - proactive data collection", hidden = true)
   private ProactiveDataCollectionSettings proactiveDataCollectionSettings;

   @Schema(description = "Launch ID used by clients to connect to the pool.")
   private String launchId;

   public InventoryEnums.AccessPath getAllowedAccessPath() {

      return allowedAccessPath;
   }

   public void setAllowedAccessPath(InventoryEnums.AccessPath allowedAccessPath) {

      this.allowedAccessPath = allowedAccessPath;
   }

   public boolean isRequireStrongAuth() {

      return requireStrongAuth;
   }

   public void setRequireStrongAuth(boolean requireStrongAuth) {

      this.requireStrongAuth = requireStrongAuth;
   }

   public ProactiveDataCollectionSettings getProactiveDataCollectionSettings() {

      return proactiveDataCollectionSettings;
   }

   public void setProactiveDataCollectionSettings(ProactiveDataCollectionSettings proactiveDataCollectionSettings) {

      this.proactiveDataCollectionSettings = proactiveDataCollectionSettings;
   }

   public String getLaunchId() {

      return launchId;
   }

   public void setLaunchId(String launchId) {

      this.launchId = launchId;
   }

   // Published under the schema name ProactiveDataCollectionSettingsInfoSpec rather than the class
   // name.
   @Schema(description = "For forensic - proactive data collection.", name = "ProactiveDataCollectionSettingsInfoSpec")
   public static class ProactiveDataCollectionSettings {

      /**
       * Reads false until set, so collection is off unless a caller turns it on.
       */
      @Schema(description = "Flag to enable/disable proactive data collection.", example = "false")
      private boolean enableProactiveDataCollection;

      @Schema(description = "cluster", example = "cluster-345")
      private String cluster;

      @Schema(description = "datastore id", example = "datastore-123")
      private String datastore;

      /**
       * This class applies no default; the field stays null until set.
       */
      @Schema(description = "Custom archive folder path. Default is Archive/", example = "to-archive/proactivedatacollection/")
      private String archiveFolderPath;

      /**
       * Held as a String such as 80 rather than a number, and neither parsed nor range-checked
       * here.
       */
      @Schema(description = "datastore storage threshold to show the warning", example = "80")
      private String storageThreshold;

      public boolean isEnableProactiveDataCollection() {

         return enableProactiveDataCollection;
      }

      public void setEnableProactiveDataCollection(boolean enableProactiveDataCollection) {

         this.enableProactiveDataCollection = enableProactiveDataCollection;
      }

      public String getCluster() {

         return cluster;
      }

      public void setCluster(String cluster) {

         this.cluster = cluster;
      }

      public String getDatastore() {

         return datastore;
      }

      public void setDatastore(String datastore) {

         this.datastore = datastore;
      }

      public String getArchiveFolderPath() {

         return archiveFolderPath;
      }

      public void setArchiveFolderPath(String archiveFolderPath) {

         this.archiveFolderPath = archiveFolderPath;
      }

      public String getStorageThreshold() {

         return storageThreshold;
      }

      public void setStorageThreshold(String storageThreshold) {

         this.storageThreshold = storageThreshold;
      }
   }
}
