/*
 * Stand-in for the host's data access layer (DAL): an attribute of a task of the task framework, read from the task.
 */
package com.solbevo.vdi.dal.task;

import com.solbevo.vdi.common.taskframework.Task;
import com.solbevo.vdi.dal.AttrDefn;

@FunctionalInterface
public interface TaskAttrDefn<T> extends AttrDefn.StoreAttrDefn<T> {

    T get(Task task) throws Exception;
}
