/*
 * Stand-in for the host: the directory side of agent upgrade tasks: a task's entry (CN=task id under
 * OU=Upgrades) and the metadata of the installer it names, read from the directory.
 */
package com.solbevo.vdi.agentautoupgrade;

import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class AgentAutoUpgradeLdapHelper {

    private static final AgentAutoUpgradeLdapHelper INSTANCE = new AgentAutoUpgradeLdapHelper();

    public static AgentAutoUpgradeLdapHelper getInstance() {
        return INSTANCE;
    }

    public TaskLdapEntity getTaskLdapEntity(String taskId) throws NamingException {
        try {
            SearchResultEntry task = DirectoryServer.get().getEntry(
                    LocalLDAPObjectStoreFactories.AAU_UPGRADES.getDN(taskId), "pae-AAUInstallerDN");
            SearchResultEntry installer = task == null || !task.hasAttribute("pae-AAUInstallerDN") ? null
                    : DirectoryServer.get().getEntry(task.getAttributeValue("pae-AAUInstallerDN"), "pae-metadata");
            if (installer == null) {
                throw new NameNotFoundException("no agent upgrade task " + taskId);
            }
            return new TaskLdapEntity(installer.getAttributeValue("pae-metadata"));
        } catch (LDAPException e) {
            throw new NamingException(e.getMessage());
        }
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
