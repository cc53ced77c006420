/*
 * Builds typed, dot-separated field paths that mirror the ADDomain data types, so callers can name
 * a field such as a domain's DNS name or an account password through a CName object instead of a
 * typed string. Each nested class extends CName for one ADDomain type and passes its own name up
 * to CName. It then creates one public final CName per field by joining its name, a dot and the
 * field name. A field whose type has its own CName class gets an instance of that class, so the
 * paths nest. All paths are fixed when the object is built.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.ServiceAccountCredentialsId;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.utils.ADDomain;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Serves only as a holder for the nested path classes and has no state of its own.
 */
public class ADDomainCName {
	public static class ADDomainInfoCName extends CName<ADDomain.ADDomainInfo> {
		public final CName<ADDomainId> id;
		public final CName<String> dnsName;
		public final CName<String> netBiosName;
		public final CName<String> domainType;
		public final ServiceAccountCredentialsCName primaryAccount;
		/**
		 * This is a plain CName over the whole array, so it names the list as one path and offers
		 * no child paths for each element's fields.
		 */
		public final CName<ADDomain.ServiceAccountCredentialsInfo[]> auxiliaryAccounts;
		public final ADDomainAdvancedSettingsCName adDomainAdvancedSettings;

		/**
		 * Without a name the instance acts as a root, and its fields carry bare paths such as "id"
		 * and "primaryAccount.username".
		 */
		public ADDomainInfoCName() {
			this(null);
		}

		@Deprecated
		public ADDomainInfoCName(String nameIn) {
			// A null name reaches CName as an empty string and leaves nameDot empty, so no leading
			// dot appears. A non-null empty name still gets a dot, giving children such as ".id".
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			id = new CName<>(nameDot + "id");
			dnsName = new CName<>(nameDot + "dnsName");
			netBiosName = new CName<>(nameDot + "netBiosName");
			domainType = new CName<>(nameDot + "domainType");
			// The whole prefix is passed down, so with nameIn "domain" this child's username path
			// becomes "domain.primaryAccount.username".
			primaryAccount = new ServiceAccountCredentialsCName(nameDot + "primaryAccount");
			auxiliaryAccounts = new CName<>(nameDot + "auxiliaryAccounts");
			adDomainAdvancedSettings = new ADDomainAdvancedSettingsCName(nameDot + "adDomainAdvancedSettings");
		}
	}
	
	/**
	 * Used both on its own and nested under primaryAccount and serviceAccountCredentials, so its
	 * two paths take whatever prefix the caller supplies.
	 */
	public static class ServiceAccountCredentialsCName extends CName<ADDomain.ServiceAccountCredentials> {
		public final CName<String> username;
		public final CName<SecureString> password;

		public ServiceAccountCredentialsCName() {
			this(null);
		}

		@Deprecated
		public ServiceAccountCredentialsCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			username = new CName<>(nameDot + "username");
			password = new CName<>(nameDot + "password");
		}
	}
	
	/**
	 * Pairs an account id with a new password path. Nothing in this file links it to
	 * ADDomainAuxiliaryAccountUpdateSpecCName, whose array field has no child paths.
	 */
	public static class AuxiliaryAccountUpdateDataCName extends CName<ADDomain.AuxiliaryAccountUpdateData> {
		public final CName<ServiceAccountCredentialsId> id;
		public final CName<SecureString> password;

		public AuxiliaryAccountUpdateDataCName() {
			this(null);
		}

		@Deprecated
		public AuxiliaryAccountUpdateDataCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			id = new CName<>(nameDot + "id");
			password = new CName<>(nameDot + "password");
		}
	}
	
	public static class ServiceAccountCredentialsInfoCName extends CName<ADDomain.ServiceAccountCredentialsInfo> {
		public final CName<ServiceAccountCredentialsId> id;
		public final ServiceAccountCredentialsCName serviceAccountCredentials;

		public ServiceAccountCredentialsInfoCName() {
			this(null);
		}

		@Deprecated
		public ServiceAccountCredentialsInfoCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			id = new CName<>(nameDot + "id");
			// Nests credentials one level deeper, so with nameIn "info" the password path is
			// "info.serviceAccountCredentials.password".
			serviceAccountCredentials = new ServiceAccountCredentialsCName(nameDot + "serviceAccountCredentials");
		}
	}
	
	/**
	 * Its five leaf paths are reached under adDomainAdvancedSettings in both the info and spec
	 * classes. For example, a root info object gives "adDomainAdvancedSettings.port".
	 */
	public static class ADDomainAdvancedSettingsCName extends CName<ADDomain.ADDomainAdvancedSettings> {
		public final CName<Integer> port;
		public final CName<String> adDomainContext;
		public final CName<Boolean> adDomainAutoDiscovery;
		public final CName<String[]> adDomainControllers;
		public final CName<String> adDomainPreferredSite;

		public ADDomainAdvancedSettingsCName() {
			this(null);
		}

		@Deprecated
		public ADDomainAdvancedSettingsCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			port = new CName<>(nameDot + "port");
			adDomainContext = new CName<>(nameDot + "adDomainContext");
			adDomainAutoDiscovery = new CName<>(nameDot + "adDomainAutoDiscovery");
			adDomainControllers = new CName<>(nameDot + "adDomainControllers");
			adDomainPreferredSite = new CName<>(nameDot + "adDomainPreferredSite");
		}
	}

	/**
	 * Covers the fields a spec carries. Unlike ADDomainInfoCName, it has no id, domainType or
	 * auxiliaryAccounts paths.
	 */
	public static class ADDomainSpecCName extends CName<ADDomain.ADDomainSpec> {
		public final CName<String> dnsName;
		public final CName<String> netBiosName;
		public final ServiceAccountCredentialsCName primaryAccount;
		public final ADDomainAdvancedSettingsCName adDomainAdvancedSettings;

		public ADDomainSpecCName() {
			this(null);
		}

		@Deprecated
		public ADDomainSpecCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			dnsName = new CName<>(nameDot + "dnsName");
			netBiosName = new CName<>(nameDot + "netBiosName");
			primaryAccount = new ServiceAccountCredentialsCName(nameDot + "primaryAccount");
			adDomainAdvancedSettings = new ADDomainAdvancedSettingsCName(nameDot + "adDomainAdvancedSettings");
		}
	}
	
	public static class ADDomainAuxiliaryAccountSpecCName extends CName<ADDomain.ADDomainAuxiliaryAccountSpec> {
		public final CName<ADDomainId> id;
		/**
		 * The element type here is ServiceAccountCredentials, not the
		 * ServiceAccountCredentialsInfo used by ADDomainInfoCName, and this path has no
		 * per-element children.
		 */
		public final CName<ADDomain.ServiceAccountCredentials[]> auxiliaryAccounts;

		public ADDomainAuxiliaryAccountSpecCName() {
			this(null);
		}

		@Deprecated
		public ADDomainAuxiliaryAccountSpecCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			id = new CName<>(nameDot + "id");
			auxiliaryAccounts = new CName<>(nameDot + "auxiliaryAccounts");
		}
	}
	
	public static class ADDomainAuxiliaryAccountUpdateSpecCName extends CName<ADDomain.ADDomainAuxiliaryAccountUpdateSpec> {
		public final CName<ADDomain.AuxiliaryAccountUpdateData[]> auxiliaryAccounts;

		public ADDomainAuxiliaryAccountUpdateSpecCName() {
			this(null);
		}

		@Deprecated
		public ADDomainAuxiliaryAccountUpdateSpecCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			auxiliaryAccounts = new CName<>(nameDot + "auxiliaryAccounts");
		}
	}
}
