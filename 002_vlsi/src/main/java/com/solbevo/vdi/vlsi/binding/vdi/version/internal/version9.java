/*
 * Declares a runtime-retained annotation that marks an internal version of the vdi service,
 * carrying its version id, display name, WSDL name, LTS kind, and the public version8 and version9
 * annotations it lists as compatible.
 */
package com.solbevo.vdi.vlsi.binding.vdi.version.internal;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.displayName;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.versionKind;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RUNTIME retention keeps all of these values readable by reflection.
 */
@versionId("horizon7.4")
@displayName("Horizon 7.4")
@wsdlName("internalvdi")
@internal
@compatible({com.solbevo.vdi.vlsi.binding.vdi.version.version8.class,
      com.solbevo.vdi.vlsi.binding.vdi.version.version9.class})
@service(name = "vdi", namespace = "vdi")
@versionKind(versionKind.Value.LTS)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version9 {

}
