package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;

/**
 * Interface to implement methods and  method compute health status of a component.
 */
public interface HealthStatusComputationHandler {

    /**
     * Computes and returns the health metrics of one component.
     */
    HealthMetricsInfo computeHealth();
}
