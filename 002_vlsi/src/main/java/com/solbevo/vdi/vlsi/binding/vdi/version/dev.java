/*
 * Marks the development API version and declares it compatible with version33. It is tagged as
 * long-term support and uses the same service name and namespace as the numbered markers.
 */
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

@versionId("dev")
@displayName("Development version - not yet in any release")
@wsdlName("vdi")
@compatible(version33.class)
@service(name = "vdi", namespace = "vdi")
@versionKind(versionKind.Value.LTS)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface dev {
}
