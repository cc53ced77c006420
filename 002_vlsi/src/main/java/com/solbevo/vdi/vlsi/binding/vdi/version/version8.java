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
 * <tr><td>{@vmodlversion "horizon7.3"}</td><td>Horizon 7.3</td><td>version8</td></tr>
 *
 * </table>
 *
 *
 */
@versionId("horizon7.3")
@displayName("Horizon 7.3")
@wsdlName("vdi")
@compatible(version7.class)
@service(name = "vdi", namespace = "vdi")
@versionKind(versionKind.Value.LTS)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface version8 {
}
