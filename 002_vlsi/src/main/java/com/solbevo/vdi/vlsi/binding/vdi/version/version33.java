package com.solbevo.vdi.vlsi.binding.vdi.version;

import com.vmware.vim.binding.vmodl.compatible;
import com.vmware.vim.binding.vmodl.displayName;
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
 * <tr><td>{@vmodlversion "horizon8.15"}</td><td>Horizon 8.15</td><td>version33</td></tr>
 *
 * </table>
 *
 *
 */
@versionId("horizon8.15")
@displayName("Horizon 8.15")
@wsdlName("vdi")
@compatible(version32.class)
@service(name = "vdi", namespace = "vdi")
@versionKind(versionKind.Value.LTS)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version33 {
}
