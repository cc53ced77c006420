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
 * ===== SDK Bindings Version History =====
 *
 * The following table associates SDK versions to their public and internal names
 * <table border="1">
 * <tr><th>SDK Version</th><th>Public Name</th><th>Internal Name</th></tr>
 *
 * <tr><td>{@vmodlversion "horizon7.8"}</td><td>Horizon 7.8</td><td>version13</td></tr>
 *
 * </table>
 *
 *
 */
@versionId("horizon7.8")
@displayName("Horizon 7.8")
@wsdlName("internalvdi")
@internal
@compatible({ com.solbevo.vdi.vlsi.binding.vdi.version.version12.class,
      com.solbevo.vdi.vlsi.binding.vdi.version.version13.class })
@service(name = "vdi", namespace = "vdi")
@versionKind(versionKind.Value.LTS)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version13 {
}
