/*
 * Exposes a single managed entry point whose read-only properties each hand back another managed
 * object, so a client first obtains Utils and then walks to a narrower service object. For
 * example, getResourceSettings() yields a ResourceSettings, whose get() returns a
 * ResourceSettingsInfo carrying the LogoffSettings. Likewise getValidator() yields a Validator,
 * whose validateName takes a ValidationSpec and answers with a ValidationResponse. Utils holds no
 * state of its own. Each getter only names a property, and the annotations tell the binding layer
 * how to publish it: its property name, its managed type, the privilege it needs and the version
 * that added it.
 */
package com.solbevo.vdi.vlsi.binding.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagement;
import com.solbevo.vdi.vlsi.binding.vdi.utils.logcollector.LogCollector;
import com.solbevo.vdi.vlsi.binding.vdi.utils.viewcomposer.ViewComposer;
import com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.VirtualCenter;
import com.solbevo.vdi.vlsi.binding.vdi.version.version1;
import com.solbevo.vdi.vlsi.binding.vdi.version.version11;
import com.solbevo.vdi.vlsi.binding.vdi.version.version12;
import com.solbevo.vdi.vlsi.binding.vdi.version.version13;
import com.solbevo.vdi.vlsi.binding.vdi.version.version15;
import com.solbevo.vdi.vlsi.binding.vdi.version.version16;
import com.solbevo.vdi.vlsi.binding.vdi.version.version4;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fullyQualifiedVmodlName;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@wsdlName("Utils")
@fullyQualifiedVmodlName("vdi.utils.Utils")
@versionClass(version1.class)
public interface Utils extends com.vmware.vim.binding.vmodl.ManagedObject {
    /**
     * Advanced configuration settings
     *
     * @return AdvancedSettings object
     */
    @name("advancedSettings")
    @readonly
    @versionClass(version1.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.AdvancedSettings")
    public AdvancedSettings getAdvancedSettings() ;

    /**
     * VirtualCenter configuration
     *
     * @return VirtualCenter object
     */
    @name("virtualCenter")
    @readonly
    @versionClass(version1.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.virtualcenter.VirtualCenter")
    public VirtualCenter getVirtualCenter() ;

    /**
     * View Composer configuration
     *
     * @return ViewComposer object
     */
    @name("viewComposer")
    @readonly
    @versionClass(version1.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.viewcomposer.ViewComposer")
    @Deprecated
    public ViewComposer getViewComposer() ;

    /**
     * Certificate configuration
     *
     * @return Certificate object
     */
    @name("certificate")
    @readonly
    @versionClass(version1.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.Certificate")
    public Certificate getCertificate() ;

    /**
     * Active Directory Domain configuration
     *
     * @return ADDomain set object
     */
    @name("adDomain")
    @readonly
    @versionClass(version1.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.ADDomain")
    public ADDomain getAdDomain() ;

    /**
     * Active Directory Container configuration
     *
     * @return ADContainer object
     */
    @name("adContainer")
    @readonly
    @versionClass(version1.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.ADContainer")
    public ADContainer getAdContainer() ;

    /**
     * Active Directory Domain Administrator for Instant Clone Engine
     *
     * @return InstantCloneEngineDomainAdministrator object
     */
    @name("instantCloneEngineDomainAdministrator")
    @readonly
    @versionClass(version4.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.InstantCloneEngineDomainAdministrator")
    public InstantCloneEngineDomainAdministrator getInstantCloneEngineDomainAdministrator() ;

    /**
     * Category Folders
     *
     * @return CategoryFolder object
     */
    @name("categoryFolder")
    @readonly
    @versionClass(version11.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.CategoryFolder")
    public CategoryFolder getCategoryFolder() ;

    /**
     * Global resource settings
     *
     * @return ResourceSettings object
     */
    @name("resourceSettings")
    @readonly
    @versionClass(version11.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.ResourceSettings")
    public ResourceSettings getResourceSettings() ;

    /**
     * Message client
     *
     * @return MessageClient object
     */
    @name("messageClient")
    @readonly
    @versionClass(version12.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.MessageClient")
    public MessageClient getMessageClient() ;

    /**
     * Validator object for name uniqueness
     *
     * @return Validator object
     */
    @name("validator")
    @readonly
    @versionClass(version13.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.Validator")
    public Validator getValidator() ;

    /**
     * Log collector Service
     *
     * @return LogCollector object
     */
    @name("logCollectorService")
    @readonly
    @versionClass(version15.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.logcollector.LogCollector")
    public LogCollector getLogCollectorService() ;

    /**
     * Image Management
     *
     * @return Image Management object
     */
    @name("imageManagement")
    @readonly
    @versionClass(version15.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.imagemanagement.ImageManagement")
    public ImageManagement getImageManagement() ;

    /**
     * Cluster
     *
     * @return Cluster info
     */
    @name("cluster")
    @readonly
    @versionClass(version16.class)
    @privilege("System.Anonymous")
    @managedObjectType("com.solbevo.vdi.vlsi.binding.vdi.utils.Cluster")
    public Cluster getCluster() ;

}
