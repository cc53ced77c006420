/*
 * Stand-in for the host: the directory side of agent upgrade tasks: the installer metadata recorded for each task, in memory.
 */
package com.solbevo.vdi.agentautoupgrade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class AgentAutoUpgradeLdapHelper {

    private static final AgentAutoUpgradeLdapHelper INSTANCE = new AgentAutoUpgradeLdapHelper();

    private final Map<String, TaskLdapEntity> entities = new ConcurrentHashMap<>();

    public static AgentAutoUpgradeLdapHelper getInstance() {
        return INSTANCE;
    }

    public void putTaskLdapEntity(String taskId, String installerPackageMetadata) {
        entities.put(taskId, new TaskLdapEntity(installerPackageMetadata));
    }

    public TaskLdapEntity getTaskLdapEntity(String taskId) throws NamingException {
        TaskLdapEntity entity = entities.get(taskId);
        if (entity == null) {
            throw new NameNotFoundException("no agent upgrade task " + taskId);
        }
        return entity;
    }

    public static class TaskLdapEntity {
        private final String installerPackageMetadata;

        TaskLdapEntity(String installerPackageMetadata) {
            this.installerPackageMetadata = installerPackageMetadata;
        }

        public String getInstallerPackageMetadata() {
            return installerPackageMetadata;
        }
    }

}
