/*
 * Answers whether a proposed name is still free, either by counting matching objects in a DAL
 * store or by looking the lowercased name up in the DesktopTracker singleton. The store-based
 * check compares case-insensitively; the tracker checks make lookups case-insensitive by
 * lowercasing the name before they search.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NameAvailabilityHelper {

   private static final Logger LOG = Logger.getLogger(NameAvailabilityHelper.class);
   private final DefaultDALContext defaultDALContext;

   @Autowired
   public NameAvailabilityHelper(DefaultDALContext defaultDALContext) {
      this.defaultDALContext = defaultDALContext;
   }

   /**
    * Returns true only when no object in the entity's store has nameAttribute equal to name,
    * ignoring case. A data-layer failure is logged at trace level and surfaces as an
    * UnexpectedServerException.
    */
   public boolean checkIfNameIsUniqueInEntityDefinition(DALEntityDefinition dalEntityDefinition,
         String name, AttrDefn<String> nameAttribute) {

      DALObjectStore objectStore = dalEntityDefinition.getObjectStore(defaultDALContext);
      AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(nameAttribute, name);
      try {
         int numberOfExistingNames = objectStore.countWithFilter(attrFilter);
         return numberOfExistingNames == 0;
      } catch (DataLayerException e) {
         LOG.trace(e.getMessage(), e);
         throw new UnexpectedServerException("inventory.name.availability.check.unexpected.error",
               null);
      }
   }

   public boolean checkIfDesktopPoolOrFarmNameIsUniqueFromTracker(String name) {
      DesktopTracker desktopTracker = DesktopTracker.getInstance();
      // Lowercasing makes "Pool1" and "pool1" collide; a null name throws NullPointerException
      // here.
      PoolInformation poolInformation = desktopTracker.getPoolInformationByCn(name.toLowerCase());

      return poolInformation == null;
   }

   public boolean checkIfApplicationNameIsUniqueFromTracker(String name) {
      DesktopTracker desktopTracker = DesktopTracker.getInstance();
      PoolInformation poolInformation = desktopTracker.getPoolInformationByCn(name.toLowerCase());
      // Returns true when no pool has this name or when the existing entry is a farm; a non-farm
      // pool with the same name yields false.
      return poolInformation != null ? poolInformation.isFarm() : true;
   }
}
