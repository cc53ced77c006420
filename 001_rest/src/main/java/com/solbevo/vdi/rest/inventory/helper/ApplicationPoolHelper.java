/*
 * Contract for version-specific hooks around application pool persistence: validating create and
 * update specs, copying fields between specs, infos and the stored partial object, and diffing
 * updates.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.utils.DiffUtils;

public interface ApplicationPoolHelper<T, S, U> {

   void postProcessRead(T info, DALObjectStore.DALPartialObject po);

   void postProcessCreate(S spec, DALObjectStore.DALPartialObject po);

   void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po);

   DiffUtils.DiffHandler getDiffHandler();

   void validateCreateSpec(S spec);

   void validateUpdateSpec(U spec);
}
