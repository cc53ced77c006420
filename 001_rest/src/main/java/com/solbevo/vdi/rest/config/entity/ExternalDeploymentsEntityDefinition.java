/*
 * Maps an external deployment entry on the external servers LDAP store to REST fields, with
 * separate read and write entity definitions. The read definition includes the cn-based id and the
 * raw stored password string. The write definition leaves out the id and uses the char[] password
 * wrapped by SensitiveDataTransform instead. The certificate algorithm converts between
 * CertificateType and its stored string through an inline transform.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateType;

public class ExternalDeploymentsEntityDefinition {
	public static final String ENTITY_NAME = "ExternalDeployment";

	private ExternalDeploymentsEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
	}

	/**
	 * The id comes from the entry's cn through the shared CN definition, and only the read entity
	 * lists it.
	 */
	public static final AttrDefn<String> ID = new AttrDefn<String>("id", LDAPAttrDefn.CN_ATTR_DEFN);

	public static final AttrDefn<String> LABEL = new AttrDefn<String>("label", "pae-Name", LDAPAttrTransform.STRING, null);

	/**
	 * Defaults to ENTITY_NAME, "ExternalDeployment".
	 */
	public static final AttrDefn<String> TYPE = new AttrDefn<>("$type", "pae-Type", LDAPAttrTransform.STRING,
			ENTITY_NAME);
	
	public static final AttrDefn<String> URL = new AttrDefn<>("url", "pae-URL", LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> POD_URL = new AttrDefn<>("podUrl", "pae-AdminURL", LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> USERNAME = new AttrDefn<>("username", "pae-AdDomainUsername",
			LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> DOMAIN = new AttrDefn<>("domain", "pae-AdDomainFQDN", LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> USER_PASSWORD_STORED =
			new AttrDefn<>("$passwordStored", "pae-ADPassword", LDAPAttrTransform.STRING, null);

	/**
	 * Wraps the stored password string so that callers supply a char[]; only the write entity
	 * lists it.
	 */
	public static final AttrDefn<char[]> USER_PASSWORD =
			new AttrDefn<>("$password", new SensitiveDataTransform(USER_PASSWORD_STORED));

	public static final AttrDefn<String> CERT_THUMBPRINT = new AttrDefn<>("$certificate", "pae-VCSslCertThumbprint",
			LDAPAttrTransform.STRING, null);
       
	public static final AttrDefn<String> ENCRYPTION_PUBLIC_KEY = new AttrDefn<>("$encryptionPublicKey", "pae-PublicKey", LDAPAttrTransform.STRING, null);

	public static final AttrDefn<String> CERT_THUMBPRINT_ALGORITHM_STORED = new AttrDefn<>("$certificateAlgorithmStored", "pae-VCSslCertThumbprintAlgorithm",
			LDAPAttrTransform.STRING, null);

	/**
	 * On read, the stored string goes to CertificateType.getValueOf. On update, the transform
	 * returns the new type's getTypeValue(), or null when the new type is null, and ignores the
	 * value stored before.
	 */
	public static final AttrDefn<CertificateType> CERT_THUMBPRINT_ALGORITHM = new AttrDefn<CertificateType>("$certificateType", 
			new AbstractSingleAttrTransform<CertificateType, String>(CERT_THUMBPRINT_ALGORITHM_STORED) {

		@Override
		protected CertificateType get(String storedValue) {
			return CertificateType.getValueOf(storedValue);
		}

		@Override
		protected String update(CertificateType newValue, String storedValue) {
			if (newValue != null) {
				return newValue.getTypeValue();
			}
			return null;
		}

	});

	/**
	 * Exposes the stored password as a plain string, not the char[] form.
	 */
	public static final DALEntityDefinition EXTERNAL_DEPLOYMENT_READ_ENTITY =
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.EXTERNAL_SERVERS,
					ID, LABEL, URL, POD_URL, USERNAME, DOMAIN, CERT_THUMBPRINT, USER_PASSWORD_STORED, CERT_THUMBPRINT_ALGORITHM,
					TYPE, ENCRYPTION_PUBLIC_KEY);

	/**
	 * ID is not listed here, so writes through this definition cannot set the cn.
	 */
	public static final DALEntityDefinition EXTERNAL_DEPLOYMENT_WRITE_ENTITY =
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.EXTERNAL_SERVERS,
					LABEL, URL, POD_URL, USERNAME, DOMAIN, CERT_THUMBPRINT, USER_PASSWORD, CERT_THUMBPRINT_ALGORITHM,
					TYPE,ENCRYPTION_PUBLIC_KEY);

}
