/*
 * Builds dotted property-path names for the ApplicationIcon binding types in the same way as the
 * other CName holders. Each constructor turns a null root into "" for CName and a dot-terminated
 * prefix for its fields. The info and summary-view classes nest a base subtree under "base.", and
 * the spec class nests a full icon base under "executionData.". Two classes keep a shared instance
 * with no root, whose names start at their own fields.
 */
package com.solbevo.vdi.vlsi.cname.vdi.resources;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationIconId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ApplicationId;
import com.solbevo.vdi.vlsi.binding.vdi.resources.ApplicationIcon;
import com.solbevo.vdi.vlsi.cname.CName;
import com.vmware.vim.binding.vmodl.Binary;

public class ApplicationIconCName {
   /**
    * 
    * @see {@link ApplicationIcon.ApplicationIconBase }
    *
    */
   public static class ApplicationIconBaseCName extends CName<ApplicationIcon.ApplicationIconBase> {
      /**
       * Six leaves. data is typed with the vmodl Binary class, width and height with Long, and
       * applications names a whole ApplicationId array.
       */
      public final CName<Binary> data;

      public final CName<Long> width;

      public final CName<Long> height;

      public final CName<String> iconHash;

      public final CName<String> iconSource;

      public final CName<ApplicationId[]> applications;


      public ApplicationIconBaseCName() {
         this(null);
      }


      @Deprecated
      public ApplicationIconBaseCName(String rootName) {
         // With root "icon", this yields names such as "icon.data" and "icon.iconHash"; with null
         // it yields "data" and "iconHash".
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         data = new CName<Binary>(prefix + "data");
         width = new CName<Long>(prefix + "width");
         height = new CName<Long>(prefix + "height");
         iconHash = new CName<String>(prefix + "iconHash");
         iconSource = new CName<String>(prefix + "iconSource");
         applications = new CName<ApplicationId[]>(prefix + "applications");
      }
   }


   /**
    * 
    * @see {@link ApplicationIcon.ApplicationIconSummaryBase }
    *
    */
   public static class ApplicationIconSummaryBaseCName extends CName<ApplicationIcon.ApplicationIconSummaryBase> {
      /**
       * Matches ApplicationIconBaseCName without the data and applications names. A summary
       * subtree therefore has no "base.data" path.
       */
      public final CName<Long> width;

      public final CName<Long> height;

      public final CName<String> iconHash;

      public final CName<String> iconSource;


      public ApplicationIconSummaryBaseCName() {
         this(null);
      }


      @Deprecated
      public ApplicationIconSummaryBaseCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         width = new CName<Long>(prefix + "width");
         height = new CName<Long>(prefix + "height");
         iconHash = new CName<String>(prefix + "iconHash");
         iconSource = new CName<String>(prefix + "iconSource");
      }
   }


   /**
    * 
    * @see {@link ApplicationIcon.ApplicationIconSpec }
    *
    */
   public static class ApplicationIconSpecCName extends CName<ApplicationIcon.ApplicationIconSpec> {
      /**
       * Despite its name, this field holds an ApplicationIconBaseCName. With a null root, icon
       * spec names take the form "executionData.width".
       */
      public final ApplicationIconBaseCName executionData;


      public ApplicationIconSpecCName() {
         this(null);
      }


      @Deprecated
      public ApplicationIconSpecCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         executionData = new ApplicationIconBaseCName(prefix + "executionData");
      }
   }


   /**
    * 
    * @see {@link ApplicationIcon.ApplicationIconInfo }
    *
    */
   public static class ApplicationIconInfoCName extends CName<ApplicationIcon.ApplicationIconInfo> {
      /**
       * Shared instance with no root: APPLICATION_ICON_INFO_CNAME.base.iconHash is named
       * "base.iconHash".
       */
      public static final ApplicationIconInfoCName APPLICATION_ICON_INFO_CNAME = new ApplicationIconInfoCName();

      public final CName<ApplicationIconId> id;

      public final ApplicationIconBaseCName base;


      public ApplicationIconInfoCName() {
         this(null);
      }


      @Deprecated
      public ApplicationIconInfoCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         id = new CName<ApplicationIconId>(prefix + "id");
         // The nested constructor receives "base" or "root.base" and adds its own dot to that.
         base = new ApplicationIconBaseCName(prefix + "base");
      }
   }


   /**
    * 
    * @see {@link ApplicationIcon.ApplicationIconSummaryView }
    *
    */
   public static class ApplicationIconSummaryViewCName extends CName<ApplicationIcon.ApplicationIconSummaryView> {
      /**
       * Shared summary-view instance with no root. Its base subtree is the summary form, so it
       * offers "base.width" but no "base.data".
       */
      public static final ApplicationIconSummaryViewCName APPLICATION_ICON_SUMMARY_VIEW_CNAME =
               new ApplicationIconSummaryViewCName();

      public final CName<ApplicationIconId> id;

      public final ApplicationIconSummaryBaseCName base;


      public ApplicationIconSummaryViewCName() {
         this(null);
      }


      @Deprecated
      public ApplicationIconSummaryViewCName(String rootName) {
         super(rootName == null ? "" : rootName);
         String prefix = rootName == null ? "" : rootName + ".";
         id = new CName<ApplicationIconId>(prefix + "id");
         // With root "s", base.iconSource is named "s.base.iconSource".
         base = new ApplicationIconSummaryBaseCName(prefix + "base");
      }
   }
}
