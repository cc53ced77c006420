/*
 * Builds, on first request, a list of AD domain descriptions from the domains the directory query
 * manager currently knows, copying each domain's SID, DNS name and NetBIOS name into an
 * ADDomainInfo. As a singleton bean, the list is built once and then reused.
 */
package com.solbevo.vdi.rest.external.config;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
public class ADDomainListConfiguration {

	@Bean
	@Lazy
	public List<ADDomainInfo> listADDomains() {
		List<DomainInfo> domains = DirectoryQueryManager.Factory.getInstance().getKnownDomains();
		return domains.stream().map(domainInfo -> {
									ADDomainInfo adDomainInfo = new ADDomainInfo();
									adDomainInfo.setId(domainInfo.getDomainSID());
									adDomainInfo.setDnsName(domainInfo.getDnsName());
									adDomainInfo.setNetbiosName(domainInfo.getNetBiosName());
									return adDomainInfo;
		}).collect(Collectors.toList());
	}
}
