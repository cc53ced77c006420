/*
 * Contract for event database writers. It applies an update spec against current info, builds an
 * `EventsDatabase` configuration from a spec, stored object, existing longevity and password, and
 * clears the configuration.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.EventsDatabase;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.dal.DALObjectStore;

public interface EventDatabaseWriteOperation<T, I> {

   void updateEventDatabase(T updateSpec, I info);

   EventsDatabase createDBConfiguration(T updateSpec, DALObjectStore.DALPartialObject dbPo, EventsDatabase.EventLongevity existingEventLongevity, DestroyableString dbPassword);

   void clearEventDatabase();

}
