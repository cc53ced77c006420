package com.solbevo.vdi.rest.common.transforms;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractTransform;

/**
 * Transform for the display name attribute. Returns the stored display name if set, otherwise
 * the name. Writes always go to the stored display name.
 */
public class DisplayNameTransform extends AbstractTransform<String> {
   private final AttrDefn<String> name;
   private final AttrDefn<String> storedDisplayName;

   public DisplayNameTransform(AttrDefn<String> name, AttrDefn<String> storedDisplayName) {
      super(name, storedDisplayName);

      this.name = name;
      this.storedDisplayName = storedDisplayName;
   }

   @Override
   public String get(DALObjectStore.DALPartialObject po) {
      // A display name stored as null falls back to the name, so a name change shows through until
      // a display name is set.
      String result = po.get(storedDisplayName);
      if (result == null) {
         result = po.get(name);
      }

      return result;
   }

   @Override
   public void set(DALObjectStore.DALPartialObject po, String value) {
      // Writes never touch the name, so once set, the stored value hides later name changes.
      po.set(storedDisplayName, value);
   }
}
