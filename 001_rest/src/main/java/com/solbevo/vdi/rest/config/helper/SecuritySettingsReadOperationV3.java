/*
 * Adds certificate authentication mapping to the V2 read: the model becomes SecuritySettingsV3,
 * and postProcessInfo copies the stored mapping and mapping control from the DAL partial object,
 * then attaches the fixed list of mapping names.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * API operation to read the Global security Settings information.
 */
public class SecuritySettingsReadOperationV3<T extends SettingsInfoV4.SecuritySettingsV3> extends SecuritySettingsReadOperationV2<T> {
	/**
	 * Placeholder names allowed inside %...% in a certificate mapping;
	 * SecuritySettingsWriteOperationV3 rejects any other. The two ending in a colon match
	 * placeholders that carry a suffix, such as %oid:1.2.3%, because the write check compares only
	 * the part up to and including the first colon.
	 */
	protected static final List<String> CERT_AUTH_MAPPING_NAMES = new ArrayList<String>(
			Arrays.asList("subject_dn", "issuer_dn", "subject_key_id",
					"serial", "san_dns", "ian_dns", "san_822",
					"public_key_sha1", "san_other:", "oid:"));

	/**
	 * Constructor.
	 *
	 */
	public SecuritySettingsReadOperationV3(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
		super(dalContext, permissionHelper);
	}

	@Override
	protected T createModel() {
		return (T) new SettingsInfoV4.SecuritySettingsV3();
	}

	@Override
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
		super.postProcessInfo(info, po);
		info.setCertAuthMapping(po.get(SettingsEntityDefinition.CERT_AUTH_MAPPING));
		info.setCertAuthMappingControl(po.get(SettingsEntityDefinition.CERT_AUTH_MAPPING_CONTROL));
		info.setCertAuthMappingNames(CERT_AUTH_MAPPING_NAMES);
	}
}
