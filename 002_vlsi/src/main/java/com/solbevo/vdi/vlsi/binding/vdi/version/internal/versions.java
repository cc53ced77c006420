/*
 * Holds the vdi version annotation classes as static constants: the newest, LTS and dotted markers
 * all point at dev, and the oldest at version1. A list filled by the static initializer orders
 * every version from dev down to version1. The list and the constants are ready once the class
 * initializes, which happens on first access to any of its fields.
 */
package com.solbevo.vdi.vlsi.binding.vdi.version.internal;

import com.solbevo.vdi.vlsi.binding.vdi.version.dev;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;

import java.util.ArrayList;

/**
 * List of VMOMI versions.
 * 
 * @exclude
 */
public class versions {

   /**
    * A compile-time constant, so javac inlines its value into the classes that read it, and
    * changing it requires recompiling those readers.
    */
   public static final boolean BUILT_ON_MAIN = true;

   /**
    * Unlike the boolean above, these Class fields are not compile-time constants, so they are read
    * from this class at runtime.
    */
   public static final Class<?> VDI_VERSION_NEWEST = dev.class;
   public static final Class<?> VDI_VERSION_LTS = dev.class;
   public static final Class<?> VDI_VERSION_DOTTED = dev.class;
   /**
    * Matches the last entry of VDI_VERSIONS_LIST, while VDI_VERSION_NEWEST matches the first.
    */
   public static final Class<?> VDI_VERSION_OLDEST = version1.class;

   /**
    * Public and mutable; the static block fills it exactly once with 34 entries: dev, then
    * version33 through version1.
    */
   public static final ArrayList<Class<?>> VDI_VERSIONS_LIST = new ArrayList<Class<?>>();


   static {
      // List the versions from the newest to the oldest
            VDI_VERSIONS_LIST.add(dev.class);
      // After dev, each add steps the number down by one, so index 1 holds version33 and index n
      // holds version(34 - n); keep that gapless order when adding a version.
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version33.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version32.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version31.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version30.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version29.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version28.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version27.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version26.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version25.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version24.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version23.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version22.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version21.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version20.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version19.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version18.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version17.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version16.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version15.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version14.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version13.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version12.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version11.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version10.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version9.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version8.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version7.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version6.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version5.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version4.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version3.class);
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version2.class);
      // The last add, at index 33, is the same class as VDI_VERSION_OLDEST.
      VDI_VERSIONS_LIST.add(com.solbevo.vdi.vlsi.binding.vdi.version.version1.class);
      
   }
}
