/*
 * Builds dotted property-path names for the fields of the Application binding types, with one
 * CName subclass per binding type. Each constructor takes an optional root name and passes it to
 * CName, or "" when it is null. It then gives each field a CName named by the root, a dot and the
 * field name. Composite fields are themselves CName subclasses built with the longer path, so
 * names nest: ApplicationInfoCName("app") names data.name "app.data.name". The no-argument
 * constructors pass null, which yields paths with no root segment, such as "data.name".
 */
package com.solbevo.vdi.vlsi.cname.vdi.resources;

import com.solbevo.vdi.vlsi.binding.vdi.entity.AccessGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationIconId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.DesktopId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.FarmId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.resources.Application;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Holds no state or methods of its own. It only groups the nested name classes, one for each
 * Application binding type.
 */
public class ApplicationCName {
   /**
    * 
    * @see {@link Application.FileTypeData }
    *
    */
   public static class FileTypeDataCName extends CName<Application.FileTypeData> {
      /**
       * A leaf name: a plain CName with no sub-fields. Its type argument records that the property
       * is a String.
       */
      public final CName<String> fileType;

      public final CName<String> description;


      /**
       * Delegates with a null root, so the names carry no prefix: fileType is named just
       * "fileType".
       */
      public FileTypeDataCName() {
         this(null);
      }


      @Deprecated
      public FileTypeDataCName(String rootName) {
         // A null root reaches the superclass as "" rather than null, so this constructor never
         // passes null to CName.
         super(rootName == null ? "" : rootName);
         // The prefix ends in a dot only when a root is given. With root "x" the next lines give
         // "x.fileType" and "x.description"; with null they give "fileType" and "description",
         // with no leading dot.
         String prefix = rootName == null ? "" : rootName + ".";
         fileType = new CName<String>(prefix + "fileType");
         description = new CName<String>(prefix + "description");
      }
   }


   /**
    * 
    * @see {@link Application.OtherFileTypeData }
    *
    */
   public static class OtherFileTypeDataCName extends CName<Application.OtherFileTypeData> {
      /**
       * Three leaf names built with the same prefix rule as FileTypeDataCName.
       */
      public final CName<String> type;

      public final CName<String> name;

      public final CName<String> description;


      public OtherFileTypeDataCName() {
         this(null);
      }


      @Deprecated
      public OtherFileTypeDataCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         type = new CName<String>(prefix + "type");
         name = new CName<String>(prefix + "name");
         description = new CName<String>(prefix + "description");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationSummaryData }
    *
    */
   public static class ApplicationSummaryDataCName extends CName<Application.ApplicationSummaryData> {
      /**
       * Every field here is a leaf. farm, desktop and globalApplicationEntitlement are typed by id
       * classes rather than String, so callers get an id-typed name for them.
       */
      public final CName<String> name;

      public final CName<String> displayName;

      public final CName<String> description;

      public final CName<Boolean> enabled;

      public final CName<String> version;

      public final CName<String> publisher;

      public final CName<FarmId> farm;

      public final CName<DesktopId> desktop;

      public final CName<GlobalApplicationEntitlementId> globalApplicationEntitlement;

      public final CName<Boolean> cloudBrokered;

      public final CName<Boolean> appLaunchLimitEnabled;


      public ApplicationSummaryDataCName() {
         this(null);
      }


      @Deprecated
      public ApplicationSummaryDataCName(String rootName) {
         // Each name depends only on the prefix and a fixed field string. The order of the
         // assignments below does not affect the results, but every final field must be assigned
         // before the constructor returns.
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         name = new CName<String>(prefix + "name");
         displayName = new CName<String>(prefix + "displayName");
         description = new CName<String>(prefix + "description");
         enabled = new CName<Boolean>(prefix + "enabled");
         version = new CName<String>(prefix + "version");
         publisher = new CName<String>(prefix + "publisher");
         farm = new CName<FarmId>(prefix + "farm");
         desktop = new CName<DesktopId>(prefix + "desktop");
         globalApplicationEntitlement =
                  new CName<GlobalApplicationEntitlementId>(prefix + "globalApplicationEntitlement");
         cloudBrokered = new CName<Boolean>(prefix + "cloudBrokered");
         appLaunchLimitEnabled = new CName<Boolean>(prefix + "appLaunchLimitEnabled");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationSummaryView }
    *
    */
   public static class ApplicationSummaryViewCName extends CName<Application.ApplicationSummaryView> {
      /**
       * Mixes leaves (id, refId) with one nested subtree, so summary fields are reached one level
       * deeper, through applicationSummaryData.
       */
      public final CName<ApplicationId> id;

      public final ApplicationSummaryDataCName applicationSummaryData;

      public final CName<String> refId;


      public ApplicationSummaryViewCName() {
         this(null);
      }


      @Deprecated
      public ApplicationSummaryViewCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         id = new CName<ApplicationId>(prefix + "id");
         // The nested constructor adds its own dot. With a null root,
         // applicationSummaryData.displayName is named "applicationSummaryData.displayName"; with
         // root "v" it is "v.applicationSummaryData.displayName".
         applicationSummaryData =
                  new ApplicationSummaryDataCName(prefix + "applicationSummaryData");
         refId = new CName<String>(prefix + "refId");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationExecutionData }
    *
    */
   public static class ApplicationExecutionDataCName extends CName<Application.ApplicationExecutionData> {
      public final CName<String> executablePath;

      public final CName<String> version;

      public final CName<String> publisher;

      public final CName<String> startFolder;

      public final CName<String> args;

      public final CName<FarmId> farm;

      public final CName<DesktopId> desktop;

      /**
       * fileTypes names the whole FileTypeData array as a single leaf. It is not a
       * FileTypeDataCName, so no per-element paths such as "fileTypes.fileType" are built here.
       * The same holds for otherFileTypes.
       */
      public final CName<Application.FileTypeData[]> fileTypes;

      public final CName<Boolean> autoUpdateFileTypes;

      public final CName<Application.OtherFileTypeData[]> otherFileTypes;

      public final CName<Boolean> autoUpdateOtherFileTypes;


      public ApplicationExecutionDataCName() {
         this(null);
      }


      @Deprecated
      public ApplicationExecutionDataCName(String rootName) {
         // Same null-to-"" rule as the other constructors. This class is reused as a subtree by
         // the discovery, spec and info classes below.
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         executablePath = new CName<String>(prefix + "executablePath");
         version = new CName<String>(prefix + "version");
         publisher = new CName<String>(prefix + "publisher");
         startFolder = new CName<String>(prefix + "startFolder");
         args = new CName<String>(prefix + "args");
         farm = new CName<FarmId>(prefix + "farm");
         desktop = new CName<DesktopId>(prefix + "desktop");
         fileTypes = new CName<Application.FileTypeData[]>(prefix + "fileTypes");
         autoUpdateFileTypes = new CName<Boolean>(prefix + "autoUpdateFileTypes");
         otherFileTypes =
                  new CName<Application.OtherFileTypeData[]>(prefix + "otherFileTypes");
         autoUpdateOtherFileTypes =
                  new CName<Boolean>(prefix + "autoUpdateOtherFileTypes");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationDiscoveryData }
    *
    */
   public static class ApplicationDiscoveryDataCName extends CName<Application.ApplicationDiscoveryData> {
      /**
       * Reuses the full ApplicationExecutionDataCName, so discovery data exposes the same eleven
       * execution names under an "executionData." segment.
       */
      public final ApplicationExecutionDataCName executionData;

      public final CName<String> name;


      public ApplicationDiscoveryDataCName() {
         this(null);
      }


      @Deprecated
      public ApplicationDiscoveryDataCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         // With root "d", executionData.args is named "d.executionData.args" and name is named
         // "d.name".
         executionData = new ApplicationExecutionDataCName(prefix + "executionData");
         name = new CName<String>(prefix + "name");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationRuntimeData }
    *
    */
   public static class ApplicationRuntimeDataCName extends CName<Application.ApplicationRuntimeData> {
      /**
       * A single Integer leaf. The class exists so runtime data can be nested as its own subtree
       * inside ApplicationInfoCName.
       */
      public final CName<Integer> userCount;


      public ApplicationRuntimeDataCName() {
         this(null);
      }


      @Deprecated
      public ApplicationRuntimeDataCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         userCount = new CName<Integer>(prefix + "userCount");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationData }
    *
    */
   public static class ApplicationDataCName extends CName<Application.ApplicationData> {
      /**
       * Twenty leaf names with no nested subtrees. antiAffinityPatterns,
       * connectionServerRestrictions and shortcutLocations each name a whole String array rather
       * than its elements.
       */
      public final CName<String> name;

      public final CName<String> displayName;

      public final CName<String> description;

      public final CName<Boolean> enabled;

      public final CName<GlobalApplicationEntitlementId> globalApplicationEntitlement;

      public final CName<Boolean> enableAntiAffinityRules;

      public final CName<String[]> antiAffinityPatterns;

      public final CName<Integer> antiAffinityCount;

      public final CName<Boolean> enablePreLaunch;

      public final CName<String[]> connectionServerRestrictions;

      public final CName<String> categoryFolderName;

      public final CName<Boolean> clientRestrictions;

      public final CName<String[]> shortcutLocations;

      public final CName<String> multiSessionMode;

      public final CName<Integer> maxMultiSessions;

      public final CName<Boolean> cloudBrokered;

      public final CName<String> avApplicationPackageGuid;

      public final CName<Boolean> appLaunchLimitEnabled;

      public final CName<Boolean> allowUsersToChooseMachine;

      public final CName<String> launchId;


      public ApplicationDataCName() {
         this(null);
      }


      @Deprecated
      public ApplicationDataCName(String rootName) {
         // Each field name below is its Java field name placed after the prefix. With root "data",
         // maxMultiSessions becomes "data.maxMultiSessions".
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         name = new CName<String>(prefix + "name");
         displayName = new CName<String>(prefix + "displayName");
         description = new CName<String>(prefix + "description");
         enabled = new CName<Boolean>(prefix + "enabled");
         globalApplicationEntitlement =
                  new CName<GlobalApplicationEntitlementId>(prefix + "globalApplicationEntitlement");
         enableAntiAffinityRules =
                  new CName<Boolean>(prefix + "enableAntiAffinityRules");
         antiAffinityPatterns = new CName<String[]>(prefix + "antiAffinityPatterns");
         antiAffinityCount = new CName<Integer>(prefix + "antiAffinityCount");
         enablePreLaunch = new CName<Boolean>(prefix + "enablePreLaunch");
         connectionServerRestrictions =
                  new CName<String[]>(prefix + "connectionServerRestrictions");
         categoryFolderName = new CName<String>(prefix + "categoryFolderName");
         clientRestrictions = new CName<Boolean>(prefix + "clientRestrictions");
         shortcutLocations = new CName<String[]>(prefix + "shortcutLocations");
         multiSessionMode = new CName<String>(prefix + "multiSessionMode");
         maxMultiSessions = new CName<Integer>(prefix + "maxMultiSessions");
         cloudBrokered = new CName<Boolean>(prefix + "cloudBrokered");
         avApplicationPackageGuid =
                  new CName<String>(prefix + "avApplicationPackageGuid");
         appLaunchLimitEnabled = new CName<Boolean>(prefix + "appLaunchLimitEnabled");
         allowUsersToChooseMachine =
                  new CName<Boolean>(prefix + "allowUsersToChooseMachine");
         launchId = new CName<String>(prefix + "launchId");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationSpec }
    *
    */
   public static class ApplicationSpecCName extends CName<Application.ApplicationSpec> {
      /**
       * Combines two subtrees built by the same classes that ApplicationInfoCName uses. With equal
       * roots, the spec and info trees therefore give equal names, for example "data.name" and
       * "executionData.executablePath".
       */
      public final ApplicationDataCName data;

      public final ApplicationExecutionDataCName executionData;


      public ApplicationSpecCName() {
         this(null);
      }


      @Deprecated
      public ApplicationSpecCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         data = new ApplicationDataCName(prefix + "data");
         executionData = new ApplicationExecutionDataCName(prefix + "executionData");
      }
   }


   /**
    * 
    * @see {@link Application.ApplicationInfo }
    *
    */
   public static class ApplicationInfoCName extends CName<Application.ApplicationInfo> {
      /**
       * Shared instance built with the no-argument constructor, so its paths start at the field
       * names: APPLICATION_INFO_CNAME.runtimeData.userCount is named "runtimeData.userCount".
       * Building it during class initialization works because the constructor reads no static
       * state of this class.
       */
      public static final ApplicationInfoCName APPLICATION_INFO_CNAME = new ApplicationInfoCName();

      public final CName<ApplicationId> id;

      public final ApplicationDataCName data;

      public final ApplicationExecutionDataCName executionData;

      /**
       * icons and customizedIcons are leaves naming arrays of ApplicationIconId. Per-icon names
       * come from ApplicationIconCName, not from here.
       */
      public final CName<ApplicationIconId[]> icons;

      public final CName<ApplicationIconId[]> customizedIcons;

      public final CName<AccessGroupId> accessGroup;

      public final ApplicationRuntimeDataCName runtimeData;

      public final CName<String> refId;


      public ApplicationInfoCName() {
         this(null);
      }


      @Deprecated
      public ApplicationInfoCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         id = new CName<ApplicationId>(prefix + "id");
         // The data, executionData and runtimeData subtrees are each built from prefix plus their
         // segment. With root "app", executionData.farm is named "app.executionData.farm".
         data = new ApplicationDataCName(prefix + "data");
         executionData = new ApplicationExecutionDataCName(prefix + "executionData");
         icons = new CName<ApplicationIconId[]>(prefix + "icons");
         customizedIcons = new CName<ApplicationIconId[]>(prefix + "customizedIcons");
         accessGroup = new CName<AccessGroupId>(prefix + "accessGroup");
         runtimeData = new ApplicationRuntimeDataCName(prefix + "runtimeData");
         refId = new CName<String>(prefix + "refId");
      }
   }
}
