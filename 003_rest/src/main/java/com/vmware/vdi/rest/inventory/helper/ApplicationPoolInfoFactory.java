/*
 * Returns a new, empty application pool info object for the requested model class by comparing the
 * class object against seven known versions in turn.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfo;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV3;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV5;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV7;

public class ApplicationPoolInfoFactory {

   /**
    * Throws so that the factory cannot be instantiated, even through reflection.
    */
   private ApplicationPoolInfoFactory() {
      throw new IllegalStateException("Class not meant to be instantiated");
   }

   /**
    * Matching uses class identity, so a subclass of a listed version is not matched.
    */
   @SuppressWarnings("unchecked")
   public static <T extends ApplicationPoolInfo> T createInstance(Class<T> clazz) {

      if (clazz == ApplicationPoolInfo.class) {
         return (T) new ApplicationPoolInfo();
      } else if (clazz == ApplicationPoolInfoV2.class) {
         return (T) new ApplicationPoolInfoV2();
      } else if (clazz == ApplicationPoolInfoV3.class) {
         return (T) new ApplicationPoolInfoV3();
      } else if (clazz == ApplicationPoolInfoV4.class) {
         return (T) new ApplicationPoolInfoV4();
      } else if (clazz == ApplicationPoolInfoV5.class) {
         return (T) new ApplicationPoolInfoV5();
      } else if (clazz == ApplicationPoolInfoV6.class) {
         return (T) new ApplicationPoolInfoV6();
      } else if (clazz == ApplicationPoolInfoV7.class){
         return (T) new ApplicationPoolInfoV7();
      }
      // Any class not listed, including a null argument, gets null rather than an exception.
      return null;
   }
}
