/*
 * Supplies the pod federation task implementation to the task framework. createTaskImpl ignores
 * the factory and task names and returns the single PodFederationTaskHelper injected at
 * construction, so every task created here shares that instance.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.common.taskframework.TaskImpl;
import com.solbevo.vdi.common.taskframework.TaskImplFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Task factory that supplies the PodFederationTaskHelper as the task implementation.
 */
@Component
public class PodFederationTaskFactory implements TaskImplFactory {

    private final PodFederationTaskHelper podFederationTaskHelper;

    @Autowired
    public PodFederationTaskFactory(PodFederationTaskHelper podFederationTaskHelper) {
        this.podFederationTaskHelper = podFederationTaskHelper;
    }

    @Override
    public TaskImpl createTaskImpl(String factoryName, String taskName) {
        return this.podFederationTaskHelper;
    }
}
