package com.solbevo.vdi.vlsi.binding.vdi.version;

import java.util.ArrayList;

/**
 * The list of VSIs supported by this component.
 * <p>
 * This should capture all VDI versions ever released and dev (unreleased).
 * <p>
 * Currently the newest is dev.
 */
public class versions
{
   /**
    * True if this version of vdi api is built on main.
    */
   public final static boolean BUILT_ON_MAIN = true;

   /**
    * Represents the most up to date api signature exposed from this component.
    * This is typically the api exposed as part of dev which may contain features
    * that are not available on the LTS_VERSION.
    */
   public static final Class<?> VDI_VERSION_NEWEST = dev.class;

   /**
    * Represents the long term support (LTS) version from this component.
    */
   public static final Class<?> VDI_VERSION_LTS = dev.class;

   /**
    * Represents the base VDI version.
    */
   public static final Class<?> VDI_VERSION_DOTTED = dev.class;

   /**
    * The oldest API specification from this component that needs to be supported.
    *
    */

   public static final Class<?> VDI_VERSION_OLDEST = version1.class;

	/**
    * The list of all versions supported by this component, ordered from the newest to the oldest.
    */
   public static final ArrayList<Class<?>> VDI_VERSIONS_LIST = new ArrayList<>();
   static {
      // The list runs from newest to oldest, so index 0 is the newest and the last entry is the
      // oldest. Code that reads VDI_VERSIONS_LIST by position depends on this order. dev stays
      // first, matching VDI_VERSION_NEWEST.
      versions.VDI_VERSIONS_LIST.add(dev.class);
      // Each public versionN declares @compatible on version(N-1); for example, version33 names
      // version32 and version32 names version31. This list follows the same chain, so a new
      // release goes directly below dev and above the current newest numbered version.
      versions.VDI_VERSIONS_LIST.add(version33.class);
      versions.VDI_VERSIONS_LIST.add(version32.class);
      versions.VDI_VERSIONS_LIST.add(version31.class);
      versions.VDI_VERSIONS_LIST.add(version30.class);
      versions.VDI_VERSIONS_LIST.add(version29.class);
      versions.VDI_VERSIONS_LIST.add(version28.class);
      versions.VDI_VERSIONS_LIST.add(version27.class);
      versions.VDI_VERSIONS_LIST.add(version26.class);
      versions.VDI_VERSIONS_LIST.add(version25.class);
      versions.VDI_VERSIONS_LIST.add(version24.class);
      versions.VDI_VERSIONS_LIST.add(version23.class);
      versions.VDI_VERSIONS_LIST.add(version22.class);
      versions.VDI_VERSIONS_LIST.add(version21.class);
      versions.VDI_VERSIONS_LIST.add(version20.class);
      versions.VDI_VERSIONS_LIST.add(version19.class);
      versions.VDI_VERSIONS_LIST.add(version18.class);
      versions.VDI_VERSIONS_LIST.add(version17.class);
      versions.VDI_VERSIONS_LIST.add(version16.class);
      versions.VDI_VERSIONS_LIST.add(version15.class);
      versions.VDI_VERSIONS_LIST.add(version14.class);
      versions.VDI_VERSIONS_LIST.add(version13.class);
      versions.VDI_VERSIONS_LIST.add(version12.class);
      versions.VDI_VERSIONS_LIST.add(version11.class);
      versions.VDI_VERSIONS_LIST.add(version10.class);
      versions.VDI_VERSIONS_LIST.add(version9.class);
      versions.VDI_VERSIONS_LIST.add(version8.class);
      versions.VDI_VERSIONS_LIST.add(version7.class);
      versions.VDI_VERSIONS_LIST.add(version6.class);
      versions.VDI_VERSIONS_LIST.add(version5.class);
      versions.VDI_VERSIONS_LIST.add(version4.class);
      versions.VDI_VERSIONS_LIST.add(version3.class);
      versions.VDI_VERSIONS_LIST.add(version2.class);
      // version1 stays last, matching VDI_VERSION_OLDEST. The list is filled once during class
      // initialisation and is a mutable ArrayList shared by every caller.
      versions.VDI_VERSIONS_LIST.add(version1.class);
   }
}
