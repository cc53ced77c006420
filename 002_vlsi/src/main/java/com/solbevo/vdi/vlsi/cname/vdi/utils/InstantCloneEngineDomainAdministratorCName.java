/*
 * Builds nested, dot-separated field paths for the instant clone engine domain administrator
 * types. The shared administrator fields (domain, userName and password) sit in
 * DomainAdministratorBaseCName. Both the spec and the info classes reuse it under a field named
 * base. This gives paths such as "base.userName" rather than repeating those fields in each class.
 * The info class also nests DNS name data and keeps one shared root-level instance in a static
 * field.
 */
package com.solbevo.vdi.vlsi.cname.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.entity.ADDomainId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.InstantCloneEngineDomainAdministratorId;
import com.solbevo.vdi.vlsi.binding.vdi.util.SecureString;
import com.solbevo.vdi.vlsi.binding.vdi.utils.InstantCloneEngineDomainAdministrator;
import com.solbevo.vdi.vlsi.cname.CName;

public class InstantCloneEngineDomainAdministratorCName {
	public static class DomainAdministratorBaseCName extends CName<InstantCloneEngineDomainAdministrator.DomainAdministratorBase> {
		public final CName<ADDomainId> domain;
		public final CName<String> userName;
		public final CName<SecureString> password;

		public DomainAdministratorBaseCName() {
			this(null);
		}

		@Deprecated
		public DomainAdministratorBaseCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			domain = new CName<>(nameDot + "domain");
			userName = new CName<>(nameDot + "userName");
			password = new CName<>(nameDot + "password");
		}
	}
	
	public static class DomainAdministratorNamesDataCName extends CName<InstantCloneEngineDomainAdministrator.DomainAdministratorNamesData> {
		public final CName<String> dnsName;

		public DomainAdministratorNamesDataCName() {
			this(null);
		}

		@Deprecated
		public DomainAdministratorNamesDataCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			dnsName = new CName<>(nameDot + "dnsName");
		}
	}
	
	public static class InstantCloneEngineDomainAdministratorSpecCName extends CName<InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorSpec> {
		/**
		 * This is the spec's only field, so every spec path runs through "base.", for example
		 * "base.password" when the spec has no name.
		 */
		public final DomainAdministratorBaseCName base;

		public InstantCloneEngineDomainAdministratorSpecCName() {
			this(null);
		}

		@Deprecated
		public InstantCloneEngineDomainAdministratorSpecCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			base = new DomainAdministratorBaseCName(nameDot + "base");
		}
	}
	
	public static class InstantCloneEngineDomainAdministratorInfoCName extends CName<InstantCloneEngineDomainAdministrator.InstantCloneEngineDomainAdministratorInfo> {
		/**
		 * Built once during class initialisation with the no-arg constructor, so its paths have no
		 * prefix, for example "id" and "namesData.dnsName". It can be reused instead of creating a
		 * new root each time.
		 */
		public static final InstantCloneEngineDomainAdministratorInfoCName INSTANT_CLONE_ENGINE_DOMAIN_ADMINISTRATOR_INFO_CNAME = new InstantCloneEngineDomainAdministratorInfoCName();

		public final CName<InstantCloneEngineDomainAdministratorId> id;
		public final CName<String> siteName;
		public final DomainAdministratorBaseCName base;
		public final DomainAdministratorNamesDataCName namesData;

		public InstantCloneEngineDomainAdministratorInfoCName() {
			this(null);
		}

		@Deprecated
		public InstantCloneEngineDomainAdministratorInfoCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			id = new CName<>(nameDot + "id");
			siteName = new CName<>(nameDot + "siteName");
			// This is the same base layout as in the spec class, so "base.domain" resolves the
			// same way in both when neither has a name.
			base = new DomainAdministratorBaseCName(nameDot + "base");
			// This adds a third level under a prefix. With nameIn "admin" the DNS path becomes
			// "admin.namesData.dnsName".
			namesData = new DomainAdministratorNamesDataCName(nameDot + "namesData");
		}
	}
	
	/**
	 * Its single siteName path matches the leaf name used by the info class, but without the info
	 * class's prefix.
	 */
	public static class ADSiteInfoCName extends CName<InstantCloneEngineDomainAdministrator.ADSiteInfo> {
		public final CName<String> siteName;

		public ADSiteInfoCName() {
			this(null);
		}

		@Deprecated
		public ADSiteInfoCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			siteName = new CName<>(nameDot + "siteName");
		}
	}
}
