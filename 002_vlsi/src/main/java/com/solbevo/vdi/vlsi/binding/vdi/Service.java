/*
 * Defines the top-level managed interface that hands out references to eleven other managed
 * interfaces, covering infrastructure, authentication, queries, federation, resources, users,
 * utils, tasks, desktop tasks, health and helpdesk. Every member is a read-only property getter
 * with the System.Anonymous privilege. Each getter also carries a managedObjectType string naming
 * the same interface as its Java return type. Most properties exist from version1, but helpdesk
 * appears in version7 and desktopTask in version9.
 */
package com.solbevo.vdi.vlsi.binding.vdi;

import com.solbevo.vdi.vlsi.binding.vdi.federation.Federation;
import com.solbevo.vdi.vlsi.binding.vdi.health.Health;
import com.solbevo.vdi.vlsi.binding.vdi.helpdesk.Helpdesk;
import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.Infrastructure;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryService;
import com.solbevo.vdi.vlsi.binding.vdi.resources.Resources;
import com.solbevo.vdi.vlsi.binding.vdi.task.DesktopTask;
import com.solbevo.vdi.vlsi.binding.vdi.task.Task;
import com.solbevo.vdi.vlsi.binding.vdi.users.Users;
import com.solbevo.vdi.vlsi.binding.vdi.utils.Utils;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version7;
import com.solbevo.vdi.vlsi.binding.vdi.version.version9;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Managed object registered as vdi.Service with wire name Service. It declares only property
 * getters and no operations.
 */
@fullyQualifiedVmodlName("vdi.Service")
@managed
@versionClass(version1.class)
@wsdlName("Service")
public interface Service extends ManagedObject
{
    /**
     * The name annotation gives the wire property name, which is the getter's Java name without
     * its get prefix.
     */
    @readonly
    @name("infrastructure")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.infrastructure.Infrastructure")
    Infrastructure
    getInfrastructure();

    /**
     * Reference to the AuthenticationManager declared in this package, through which a client
     * reaches login, logout, locale and key derivation.
     */
    @readonly
    @name("authenticationManager")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.AuthenticationManager")
     AuthenticationManager
    getAuthenticationManager();

    /**
     * Like every property here it is marked readonly, so the interface offers no setter for it.
     */
    @readonly
    @name("queryService")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.query.QueryService")
     QueryService
    getQueryService();

    @readonly
    @name("federation")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.federation.Federation")
    Federation
    getFederation();

    @readonly
    @name("resources")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.resources.Resources")
    Resources
    getResources();

    @readonly
    @name("users")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.users.Users")
    Users
    getUsers();

    @readonly
    @name("utils")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.Utils")
     Utils
    getUtils();

    @readonly
    @name("task")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.task.Task")
    Task
    getTask();


    /**
     * Added in version9, later than the task property above it. It returns a DesktopTask reference
     * rather than a Task.
     */
    @readonly
    @name("desktopTask")
    @privilege("System.Anonymous")
    @versionClass(version9.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.task.DesktopTask")
    DesktopTask
    getDesktopTask();

    @readonly
    @name("health")
    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.health.Health")
     Health
    getHealth();

    /**
     * Added in version7, after the version1 properties and before desktopTask's version9.
     */
    @readonly
    @name("helpdesk")
    @privilege("System.Anonymous")
    @versionClass(version7.class)
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.helpdesk.Helpdesk")
     Helpdesk
    getHelpdesk();
}
