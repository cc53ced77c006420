/*
 * Stand-in for the host's data access layer (DAL): the tasks of the task framework, by objectGUID, held in memory;
 * the task framework adds each task it creates. Read only.
 */
package com.solbevo.vdi.dal.task;

import com.solbevo.vdi.common.taskframework.Task;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.exception.DataLayerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskObjectStore extends DALObjectStore {

    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    public TaskObjectStore(Collection<? extends AttrDefn<?>> attrDefns) {
        super(attrDefns);
    }

    /** Makes a task visible in the store. */
    public static void add(Task task) {
        TASKS.put(task.getObjectGuid(), task);
    }

    private class TaskPartialObject extends DALPartialObject {
        private final Task task;

        TaskPartialObject(String objectId, Task task) {
            super(TaskObjectStore.this, objectId);
            this.task = task;
        }
    }

    @Override
    protected DALPartialObject load(String objectId) {
        Task task = objectId == null ? null : TASKS.get(objectId);
        return task == null ? null : new TaskPartialObject(objectId, task);
    }

    @Override
    protected List<DALPartialObject> loadAll() {
        List<DALPartialObject> result = new ArrayList<>();
        TASKS.forEach((id, task) -> result.add(new TaskPartialObject(id, task)));
        return result;
    }

    @Override
    protected Object readStored(DALPartialObject po, AttrDefn.StoreAttrDefn<?> attr) {
        if (!(attr instanceof TaskAttrDefn<?> taskAttr)) {
            return null;
        }
        try {
            return taskAttr.get(((TaskPartialObject) po).task);
        } catch (Exception e) {
            throw new DataLayerException(e.getMessage(), e);
        }
    }
}
