/*
 * Lists log collection tasks and reads a component's log level, with result types left to
 * implementations.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.config.model.LogCollectorEnums;

import java.util.List;

public interface LogCollectorReadOperation<T, I> {
    List<T> listTasks();

    I getLogLevel(String componentId, LogCollectorEnums.LogCollectorComponentType type);
}
