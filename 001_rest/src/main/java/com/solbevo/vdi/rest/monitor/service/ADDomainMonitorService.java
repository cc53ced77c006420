/*
 * Builds Active Directory domain monitoring lists for a REST layer in four response shapes, plus a
 * trust lookup for a single domain and broker. Each list method reads every record from one DAL
 * object store and groups the records by NetBIOS name, ignoring case. It maps the first record of
 * each group onto a domain-level model and every record of the group onto a connection-server
 * model. The V3 and V4 shapes also derive a domain type from the first server's trust relationship
 * and attach service accounts looked up by DNS name in the LDAP domain configuration singleton.
 * The store is fetched once at construction and re-read on every call.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.desktone.directory.model.AdDomain;
import com.desktone.directory.model.AdDomainAccount;
import com.solbevo.vdi.adamwrapper.ad.LdapAdDomainConfig;
import com.solbevo.vdi.coreadmin.monitor.DomainInfo;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.monitor.entity.ADDomainMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorInfoV4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ADDomainMonitorService {

    private static final Logger LOGGER = Logger.getLogger(ADDomainMonitorService.class);

    /**
     * Obtained once from the read entity definition; each list call pages through it again, so
     * results reflect the store at call time.
     */
    private final DALObjectStore adStore;

    @Autowired
    public ADDomainMonitorService(DefaultDALContext context) {
        this.adStore = ADDomainMonitorEntityDefinition.READ_ENTITY_DEFINITION.getObjectStore(context);
    }

    public List<ADDomainMonitorInfo> listADDomainMonitorInfos() {
        return prepareADDomainMonitorList();
    }

    public List<ADDomainMonitorInfoV2> listADDomainMonitorInfosV2() {
        return prepareADDomainMonitorListV2();
    }

    public List<ADDomainMonitorInfoV3> listADDomainMonitorInfosV3() {
        return prepareADDomainMonitorListV3();
    }

    /**
     * Builds the full V3 list, then keeps domains whose NetBIOS or DNS name equals domainName
     * ignoring case. Among their connection servers it finds one named brokerName and returns its
     * trust relationship, or null if no domain or server matches.
     */
    public ADDomainMonitorEnums.TrustRelationShip getDomainTrustType(String domainName, String brokerName) {
        List<ADDomainMonitorInfoV3> adDomainsMonitorInfos = listADDomainMonitorInfosV3();

        Predicate<ADDomainMonitorInfoV3> netbiosNameMatch = info -> info.getNetbiosName().equalsIgnoreCase(domainName);
        Predicate<ADDomainMonitorInfoV3> dnsMatch = info -> info.getDnsName().equalsIgnoreCase(domainName);

        // Domains are visited in the case-insensitive alphabetical order of getPOs, so if several
        // domains match, the first matching server in that order wins.
        return adDomainsMonitorInfos.stream()
                .filter(netbiosNameMatch.or(dnsMatch))
                .flatMap(csInfo -> csInfo.getConnectionServers().stream())
                .filter(csInfo -> csInfo.getName().equalsIgnoreCase(brokerName))
                .map(ADDomainMonitorInfo.ADDomainMonitorConnectionServer::getTrustRelationship)
                .findFirst().orElse(null);
    }

    private List<ADDomainMonitorInfo> prepareADDomainMonitorList() {
        Map<String, List<DALObjectStore.DALPartialObject>> domainToPOs = getPOs();

        List<ADDomainMonitorInfo> adList = new ArrayList<>();

        for (List<DALObjectStore.DALPartialObject> pos : domainToPOs.values()) {
            ADDomainMonitorInfo info = new ADDomainMonitorInfo();

            // Every group list is non-empty because getPOs creates a list only when adding a
            // record, so get(0) is safe. Domain-level fields come from that first record only.
            MappingUtils.read(info, ADDomainMonitorEntityDefinition.ADH_ENTITY_DEFINITION, pos.get(0));
            // One connection-server entry is produced per record in the group, so a domain seen by
            // three servers gets three entries.
            info.setConnectionServers(populateAndGetCSData(ADDomainMonitorInfo.ADDomainMonitorConnectionServer.class,
                    ADDomainMonitorEntityDefinition.CSH_ENTITY_DEFINITION, pos));

            adList.add(info);
        }
        return adList;
    }

    private List<ADDomainMonitorInfoV2> prepareADDomainMonitorListV2() {
        Map<String, List<DALObjectStore.DALPartialObject>> domainToPOs = getPOs();

        List<ADDomainMonitorInfoV2> adList = new ArrayList<>();

        for (List<DALObjectStore.DALPartialObject> pos : domainToPOs.values()) {
            ADDomainMonitorInfoV2 info = new ADDomainMonitorInfoV2();

            MappingUtils.read(info, ADDomainMonitorEntityDefinition.ADH_ENTITY_DEFINITION, pos.get(0));
            info.setConnectionServers(
                    populateAndGetCSData(ADDomainMonitorInfoV2.ADDomainMonitorConnectionServerV2.class,
                            ADDomainMonitorEntityDefinition.CSH_ENTITY_DEFINITION_V2, pos));

            adList.add(info);
        }
        return adList;
    }

    private List<ADDomainMonitorInfoV3> prepareADDomainMonitorListV3() {
        Map<String, List<DALObjectStore.DALPartialObject>> domainToPOs = getPOs();

        List<ADDomainMonitorInfoV3> adList = new ArrayList<>();

        for (List<DALObjectStore.DALPartialObject> pos : domainToPOs.values()) {
            ADDomainMonitorInfoV3 info = new ADDomainMonitorInfoV3();

            // V3 reuses the V2 connection-server class and its entity definition; it adds only the
            // domain type and service accounts.
            MappingUtils.read(info, ADDomainMonitorEntityDefinition.ADH_ENTITY_DEFINITION, pos.get(0));
            info.setConnectionServers(
                    populateAndGetCSData(ADDomainMonitorInfoV2.ADDomainMonitorConnectionServerV2.class,
                            ADDomainMonitorEntityDefinition.CSH_ENTITY_DEFINITION_V2, pos));
            // The trust values of two enum types are compared through toString. For example, a
            // first server whose trust relationship prints the same as NOTRUST marks the domain
            // NO_TRUST_DOMAIN, and any other value marks it CONNECTION_SERVER_DOMAIN. Later
            // servers are not consulted.
            info.setDomainType(
                    (DomainInfo.DomainTrust.NOTRUST.toString().equals(info.getConnectionServers().get(0)
                            .getTrustRelationship()
                            .toString())
                            ? ADDomainMonitorEnums.ADDomainType.NO_TRUST_DOMAIN
                            : ADDomainMonitorEnums.ADDomainType.CONNECTION_SERVER_DOMAIN));
            // Accounts are matched by the DNS name just read from the first record, not by the
            // NetBIOS grouping key.
            info.setServiceAccounts(getServiceAccounts(info.getDnsName()));
            adList.add(info);
        }
        return adList;
    }

    private List<ADDomainMonitorInfoV3.ServiceAccount> getServiceAccounts(String dnsname) {
        // Starts empty, so an unknown DNS name or a failed lookup yields an empty account list
        // instead of an error.
        List<AdDomainAccount> accounts = Collections.emptyList();

        try {
            AdDomain adDomain = LdapAdDomainConfig.getInstance().getDomainsByDnsName().get(dnsname);
            if (adDomain != null) {
                accounts = adDomain.getServiceAccounts();
            }
        } catch (Exception e) {
            String msg = String.format("Failed to load service accounts. Error : %s", e.getMessage());
            LOGGER.error(msg);
        }

        return accounts.stream().map(account -> {
            ADDomainMonitorInfoV3.ServiceAccount serviceAccount = new ADDomainMonitorInfoV3.ServiceAccount();
            serviceAccount.setUsername(account.getLoginName());
            serviceAccount
                    .setStatus(ADDomainMonitorEnums.ServiceAccountStatus.getValueOf(account.getStatus()));
            // Only secondary-credential accounts carry an owner SID; for other accounts ownerId is
            // left unset.
            if (account instanceof LdapAdDomainConfig.SecondaryCredentialsAdDomainAccount) {
                serviceAccount.setOwnerId(
                        ((LdapAdDomainConfig.SecondaryCredentialsAdDomainAccount) account).getOwnerSid());
            }
            return serviceAccount;
        }).collect(Collectors.toList());
    }

    private Map<String, List<DALObjectStore.DALPartialObject>> getPOs() {
        // The case-insensitive comparator puts records keyed "CORP" and "corp" in one group, and
        // it makes values() iterate in alphabetical key order.
        Map<String, List<DALObjectStore.DALPartialObject>> domainToPOs = new TreeMap<>(
                String.CASE_INSENSITIVE_ORDER);

        // The try-with-resources statement closes the paged result even if iteration throws.
        try (DALObjectStore.DALPagedResult pr = adStore.list()) {
            for (DALObjectStore.DALPartialObject po : pr) {
                String domain = po.get(ADDomainMonitorEntityDefinition.ADH_NET_BIOS_NAME);
                // Get-or-create: the first record of a domain creates its list, and later records
                // append to it in store order.
                List<DALObjectStore.DALPartialObject> domainPOs = domainToPOs.get(domain);
                if (domainPOs == null) {
                    domainPOs = new ArrayList<>();
                    domainToPOs.put(domain, domainPOs);
                }

                domainPOs.add(po);
            }
        }

        return domainToPOs;
    }

    /**
     * Instantiates clazz reflectively once per record, so the class needs an accessible
     * no-argument constructor.
     */
    private <T extends ADDomainMonitorInfo.ADDomainMonitorConnectionServer> List<T> populateAndGetCSData(
            Class<T> clazz, DALEntityDefinition entityDef, List<DALObjectStore.DALPartialObject> pos) {
        List<T> csList = new ArrayList<>();

        for (DALObjectStore.DALPartialObject po : pos) {
            T csData;
            try {
                csData = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                // Any reflection failure is rethrown as UnexpectedServerException under a message
                // key, aborting the whole list call.
                throw new UnexpectedServerException("monitor.create.instance.unexpected.error", null, ex);
            }
            MappingUtils.read(csData, entityDef, po);

            // The connection server name is the part of the object ID before '|'
            String objectId = po.getObjectId();
            // For an object ID such as "cs01|CORP", this yields "cs01". An ID without '|' makes
            // indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
            String csName = objectId.substring(0, objectId.indexOf('|'));

            csData.setName(csName);
            csList.add(csData);
        }

        return csList;
    }

    public List<ADDomainMonitorInfoV4> listADDomainMonitorInfosV4() {
        return prepareADDomainMonitorListV4();
    }

    private List<ADDomainMonitorInfoV4> prepareADDomainMonitorListV4() {
        Map<String, List<DALObjectStore.DALPartialObject>> domainToPOs = getPOs();
        List<ADDomainMonitorInfoV4> adList = new ArrayList<>();

        for (List<DALObjectStore.DALPartialObject> pos : domainToPOs.values()) {
            ADDomainMonitorInfoV4 info = new ADDomainMonitorInfoV4();

            MappingUtils.read(info, ADDomainMonitorEntityDefinition.ADH_ENTITY_DEFINITION, pos.get(0));
            // V4 uses the V3 connection-server class with the V3 entity definition and stores the
            // list through setConnectionServersV3.
            info.setConnectionServersV3(
                    populateAndGetCSData(ADDomainMonitorInfoV4.ADDomainMonitorConnectionServerV3.class,
                            ADDomainMonitorEntityDefinition.CSH_ENTITY_DEFINITION_V3, pos));
            // The same first-server trust rule as V3 is applied here, reading from the V3
            // connection-server list.
            info.setDomainType(
                    (DomainInfo.DomainTrust.NOTRUST.toString().equals(info.getConnectionServersV3().get(0)
                            .getTrustRelationship()
                            .toString())
                            ? ADDomainMonitorEnums.ADDomainType.NO_TRUST_DOMAIN
                            : ADDomainMonitorEnums.ADDomainType.CONNECTION_SERVER_DOMAIN));
            info.setServiceAccounts(getServiceAccounts(info.getDnsName()));
            adList.add(info);
        }
        return adList;
    }

}
