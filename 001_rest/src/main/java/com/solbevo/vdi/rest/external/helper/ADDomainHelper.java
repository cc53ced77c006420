/*
 * Looks up a configured domain by ID, by DNS name, or by DNS or NetBIOS name. Each call fetches
 * ADDomainService from the application context and scans the full list from listADDomains.
 * Matching ignores case, the first match in list order wins, and null means no match.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.external.service.ADDomainService;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ADDomainHelper {

    public ADDomainHelper() {
        // Empty constructor.
    }

    /**
     * Compares the argument to each domain's ID ignoring case, so "abc" finds a domain whose ID is
     * "ABC".
     */
    public ADDomainInfo findById(String id) {
        ADDomainService adDomainService = ApplicationContextProvider.getApplicationContext()
                .getBean(ADDomainService.class);

        List<ADDomainInfo> domainList = adDomainService.listADDomains();
        return domainList.stream().filter(adDomain -> adDomain.getId().equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    public ADDomainInfo findByDnsName(String dnsName){
        ADDomainService adDomainService = ApplicationContextProvider.getApplicationContext()
                .getBean(ADDomainService.class);
        List<ADDomainInfo> domainList = adDomainService.listADDomains();
        return domainList.stream().filter(adDomain -> adDomain.getDnsName().equalsIgnoreCase(dnsName)).findFirst().orElse(null);
    }

    /**
     * A domain matches when either its DNS or its NetBIOS name equals the argument ignoring case.
     * When several domains match, list order decides which one is returned.
     */
    public ADDomainInfo findByDnsOrNetbiosName(String dnsOrNetbiosName){
        ADDomainService adDomainService = ApplicationContextProvider.getApplicationContext()
                .getBean(ADDomainService.class);
        List<ADDomainInfo> domainList = adDomainService.listADDomains();
        return domainList.stream().filter(adDomain -> adDomain.getDnsName().equalsIgnoreCase(dnsOrNetbiosName) || adDomain.getNetbiosName().equalsIgnoreCase(dnsOrNetbiosName)).findFirst().orElse(null);
    }
}
