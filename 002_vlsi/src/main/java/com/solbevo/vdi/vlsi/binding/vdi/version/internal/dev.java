/*
 * Declares an empty annotation, kept at run time, whose vmodl annotations record an internal
 * development version of the vdi service: its id, names and the versions it is compatible with.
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
 * Compatibility names version33 and the same-named dev type in the parent package; both are fully
 * qualified because the simple name dev here would resolve to this annotation itself.
 */
@versionId("dev")
@displayName("Development version - not yet in any release")
@wsdlName("internalvdi")
@internal
@compatible({ com.solbevo.vdi.vlsi.binding.vdi.version.version33.class,
      com.solbevo.vdi.vlsi.binding.vdi.version.dev.class })
@service(name = "vdi", namespace = "vdi")
@versionKind(versionKind.Value.LTS)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface dev {
}
