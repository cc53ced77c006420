/*
 * Builds TrueSSO enrollment server models from live tracker data for the REST configuration API:
 * the global tracker supplies the list of server DNS names, and each server's own topology tracker
 * supplies its details, domains, certificate servers and templates. The read gates both entry
 * points on view privilege, then builds every model through getInfo, which calls getDomainInfo for
 * each domain, and that calls the CA and template readers. Connector ids come from a separate
 * query on the connector object store. Subclasses supply the concrete model through createModel
 * and may enrich it in postProcessInfo, which runs last for each server.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.certssoutil.CertSsoDefs;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.TrueSSOEntityDefinition;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerEnums;
import com.solbevo.vdi.rest.config.model.TrueSSOEnrollmentServerInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.tracker.TrackerInstance;
import com.solbevo.vdi.tracker.TrackerManager;
import com.solbevo.vdi.tracker.TrackerObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation for Reading TrueSSO Enrollment Server(s) Information.
 */
public abstract class AbstractTrueSSOEnrollmentServerReadOperation<T extends TrueSSOEnrollmentServerInfo>
      implements TrueSSOEnrollmentServerReadOperation<T> {
   /**
    * Shared by every instance, so the tracker singleton is resolved once per class load.
    */
   private static final Logger LOGGER = Logger.getLogger(AbstractTrueSSOEnrollmentServerReadOperation.class);
   private static final TrackerManager trackerManager = TrackerManager.getInstance();

   /**
    * Protected so subclasses can run their own privilege checks with the same helper.
    */
   protected final PermissionHelper permissionHelper;
   private final ADDomainHelper adDomainHelper;
   /**
    * Connector object store, queried only by getConnectors to find connectors that reference a
    * server.
    */
   private final DALObjectStore trueSSOObjectStore;

   protected AbstractTrueSSOEnrollmentServerReadOperation(DefaultDALContext defaultDALContext,
         PermissionHelper permissionHelper, ADDomainHelper adDomainHelper) {
      this.permissionHelper = permissionHelper;
      this.adDomainHelper = adDomainHelper;
      // Bound once at construction, so every later connector query runs against this context.
      this.trueSSOObjectStore = TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_DEFN.getObjectStore(defaultDALContext);
   }

   /**
    * Each call must return a fresh instance, because getInfo fills it and returns it as one list
    * element.
    */
   protected abstract T createModel();

   /**
    * Hook run after all base fields, domains and connector ids are set, so a subclass sees a
    * complete model.
    */
   protected abstract void postProcessInfo(T info);

   @Override
   public List<T> listEnrollmentServers() {
      // The privilege check comes before any tracker access, so an unauthorised caller learns
      // nothing about the servers.
      enforcePrivilege();

      final List<String> esDnsNames = getEnrollmentServersFromTracker();
      // A tracker object with no fqdnlist entry means no servers are registered, so the list is
      // empty rather than an error.
      if (esDnsNames == null) {
         return Collections.emptyList();
      }
      List<T> result = new ArrayList<>();
      // One cache for the whole listing, so a domain shared by several servers is resolved to its
      // AD id only once.
      Map<String, String> dnsNameToIdMap = new HashMap<>();
      for (final String esDnsName : esDnsNames) {
         // A failure on one server is logged and that server is left out, so one broken tracker
         // entry does not fail the whole listing.
         try {
            result.add(getInfo(esDnsName, dnsNameToIdMap));
         } catch (Exception e) {
            LOGGER.error("Could not list enrollment server " + esDnsName + ". Error was: " + e.getMessage());
         }
      }
      return result;
   }

   @Override
   public T getEnrollmentServer(String id) {
      enforcePrivilege();

      final List<String> esDnsNames = getEnrollmentServersFromTracker();
      if (esDnsNames == null) {
         // With no registered servers, no id can match, so this reports not-found instead of
         // returning an empty result.
         throw new EntityNotFoundException("config.true-sso-enrollment-server.find.error", null, id);
      }
      final Map<String, String> dnsNameToIdMap = new HashMap<>();

      try {
         // The caller's id is compared with the same generateUUIDString derivation that getInfo
         // stores as the id, so an id taken from a listing finds its server; only the matching
         // name goes on to the full getInfo read.
         return esDnsNames.stream()
               .filter(esDnsName -> id.equals(RestStringUtils.generateUUIDString(esDnsName)))
               .findAny()
               .map(esDnsName -> getInfo(esDnsName, dnsNameToIdMap))
               .orElseThrow(() -> new EntityNotFoundException(
                     "config.true-sso-enrollment-server.find.error", null, id));
      } catch (ObjectNotFound e) {
         LOGGER.debug("Unable to find TrueSSO Enrollment Server", e);
         throw new EntityNotFoundException("config.true-sso-enrollment-server.find.error", null, id, e);
      }
   }

   /**
    * Returns null when the list entry is missing from the tracker object, and callers treat that
    * as no servers; a missing tracker object is a server error instead.
    */
   private List<String> getEnrollmentServersFromTracker() {
      final TrackerInstance esListTracker = trackerManager.getTrackerInstance(CertSsoDefs
            .createGlobalEnrollmentServerListTrackerKey());
      final TrackerObject esListObj = esListTracker.getTrackerObject("enrollserverfqdnlist");
      if (esListObj == null) {
         throw new UnexpectedServerException("config.true-sso-enrollment-server.read.unexpected.error", null);
      }
      return esListObj.getStringList("fqdnlist");
   }

   private T getInfo(String esDnsName, Map<String, String> dnsNameToIdMap) {
      final T info = createModel();

      final String esTrackerName = CertSsoDefs.createEnrollmentServerTopologyTrackerKey(esDnsName);
      // The tracker name is matched without regard to case, so a server whose tracker name differs
      // only in case still counts as present.
      final boolean isTrackerFound = trackerManager.getTrackerNames().stream().anyMatch(esTrackerName::equalsIgnoreCase);
      // Without its topology tracker the server cannot be described, so this fails instead of
      // returning a half-filled model.
      if (!isTrackerFound) {
         throw new ObjectNotFound("Enrollment server with requested ID not found");
      }

      final TrackerInstance esTracker = trackerManager.getTrackerInstance(esTrackerName);
      final TrackerObject esObj = esTracker.getTrackerObject(CertSsoDefs.createEnrollmentServerTrackerKey(esDnsName));
      if (esObj == null) {
         throw new ObjectNotFound("Enrollment server with requested ID not found");
      }

      // The id is derived from the DNS name, so it needs no stored id and lines up with the match
      // in getEnrollmentServer.
      info.setId(RestStringUtils.generateUUIDString(esDnsName));
      info.setEsDnsName(esDnsName);
      info.setName(esObj.getString("name"));
      info.setNetworkAddress(esObj.getString("networkaddress"));
      info.setVersion(esObj.getString("version"));
      info.setStatus(TrueSSOEnrollmentServerEnums.EnrollmentServerInfoStatus.getValueOf(esObj.getString("connectionstate")));

      final List<String> domainDnsNames = esObj.getStringList("domains");
      // When the domains list is absent, setDomains is never called and the model keeps whatever
      // default it has.
      if (domainDnsNames != null) {
         final List<TrueSSOEnrollmentServerInfo.TrueSSOCertificateDomainInfo> domainInfos = new ArrayList<>();
         for (final String domainDnsName : domainDnsNames) {
            final TrackerObject domainObj =
                  esTracker.getTrackerObject(CertSsoDefs.createDomainTrackerKey(domainDnsName));
            // A domain named in the list but missing from the tracker is logged and skipped, so
            // the other domains are still reported.
            if (domainObj == null) {
               LOGGER.error("Could not find domain object in enrollment server tracker: " + domainDnsName);
               continue;
            }
            domainInfos.add(getDomainInfo(esTracker, domainObj, dnsNameToIdMap));
         }
         info.setDomains(domainInfos);
      }

      // Connector ids come from the object store, not the tracker, and removeEnrollmentServer
      // checks this set before it removes a server.
      final Set<String> connectorsIds = getConnectors(esDnsName);
      info.setConnectorIds(connectorsIds);

      postProcessInfo(info);

      return info;
   }

   /**
    * Collects the GUIDs of every connector whose primary or secondary enrollment server equals
    * this DNS name; the set keeps each GUID once even if it would match both ways.
    */
   private Set<String> getConnectors(String esDnsName) {
      final Set<String> connectorIds = new HashSet<>();
      final AttrFilter connectorFilter = AttrFilter.Or(new AttrFilter[] {
            AttrFilter.checkIsEquals(TrueSSOEntityDefinition.PRIMARY_ENROLLMENT_SERVER_DNS, esDnsName),
            AttrFilter.checkIsEquals(TrueSSOEntityDefinition.SECONDARY_ENROLLMENT_SERVER_DNS, esDnsName)});

      // try-with-resources closes the paged result even if reading a row throws.
      try (DALObjectStore.DALPagedResult results = trueSSOObjectStore.filter(connectorFilter)) {
         for (final DALObjectStore.DALPartialObject po : results) {
            connectorIds.add(po.get(TrueSSOEntityDefinition.TRUE_SSO_CONNECTOR_OBJECT_GUID));
         }
      }
      return connectorIds;
   }

   private TrueSSOEnrollmentServerInfo.TrueSSOCertificateDomainInfo getDomainInfo(TrackerInstance esTracker,
         TrackerObject domainObj, Map<String, String> dnsNameToIdMap) {
      final TrueSSOEnrollmentServerInfo.TrueSSOCertificateDomainInfo certificateDomainInfo =
            new TrueSSOEnrollmentServerInfo.TrueSSOCertificateDomainInfo();

      final String domainDnsName = domainObj.getString("dnsname");
      // computeIfAbsent stores nothing when the lambda returns null, so a domain unknown to AD is
      // looked up again on each visit, while a found id is reused.
      dnsNameToIdMap.computeIfAbsent(domainDnsName, dnsName -> {
         final ADDomainInfo info = adDomainHelper.findByDnsName(domainDnsName);
         return info != null ? info.getId() : null;
      });
      certificateDomainInfo.setDomainId(dnsNameToIdMap.get(domainDnsName));
      certificateDomainInfo.setDnsName(domainDnsName);
      certificateDomainInfo.setForestDnsName(domainObj.getString("forestname"));
      certificateDomainInfo.setDomainStatus(TrueSSOEnrollmentServerEnums.EnrollmentServerDomainStatus.getValueOf(domainObj.getString("status")));
      certificateDomainInfo.setDomainStatusReason(domainObj.getString("statusreason"));
      certificateDomainInfo.setReplicationStatus(TrueSSOEnrollmentServerEnums.DomainReplicationStatus.getValueOf(domainObj.getString("directorystate")));
      certificateDomainInfo.setReplicationStatusReason(domainObj.getString("statedescription"));
      certificateDomainInfo.setEnrollmentCertificateStatus(TrueSSOEnrollmentServerEnums.EnrollmentCertificateStatus.getValueOf(domainObj.getString("enrollcertstatus")));

      // CA and template tracker keys are built from the forest name, not the domain name, so
      // domains in one forest share these entries.
      final List<String> caNames = domainObj.getStringList("caservernamelist");
      // Templates are gathered into a set across all CAs of the domain; for example, CA1 offering
      // A and B and CA2 offering B and C gives {A, B, C}, so three template lookups instead of
      // four.
      final Set<String> templateNames = new HashSet<>();
      if (caNames != null) {
         final List<TrueSSOEnrollmentServerInfo.TrueSSOCertificateServerInfo> certificateServers = new ArrayList<>();
         for (final String caName : caNames) {
            final TrackerObject caObj = esTracker.getTrackerObject(CertSsoDefs.
                  createCaServerTrackerKey(certificateDomainInfo.getForestDnsName(), caName));
            // A CA missing from the tracker is logged and skipped, and its templates then never
            // reach the set.
            if (caObj == null) {
               LOGGER.error("Could not find CA object in enrollment server tracker: " + caName);
               continue;
            }
            final TrueSSOEnrollmentServerInfo.TrueSSOCertificateServerInfo certificateServerData = getCertificateServerInfo(caObj);
            if (certificateServerData.getTemplateNames() != null) {
               templateNames.addAll(certificateServerData.getTemplateNames());
            }
            certificateServers.add(certificateServerData);
         }
         certificateDomainInfo.setCertificateServers(certificateServers);
      }

      // The template list is always set, even when empty, unlike the certificate server list,
      // which stays unset when no CA list exists.
      final List<TrueSSOEnrollmentServerInfo.TrueSSOTemplateInfo> templates = new ArrayList<>();
      for (final String templateName : templateNames) {
         final TrackerObject templateObj = esTracker.getTrackerObject(CertSsoDefs
               .createTemplateTrackerKey(certificateDomainInfo.getForestDnsName(), templateName));
         if (templateObj == null) {
            LOGGER.error("Could not find template object in enrollment server tracker: " + templateName);
            continue;
         }
         templates.add(getTemplateInfo(templateObj));
      }
      certificateDomainInfo.setTemplates(templates);

      return certificateDomainInfo;
   }

   /**
    * Maps one CA tracker object to its model; the connection status comes from both the connection
    * state and the CA status fields together.
    */
   private static TrueSSOEnrollmentServerInfo.TrueSSOCertificateServerInfo getCertificateServerInfo(TrackerObject caObj) {
      final TrueSSOEnrollmentServerInfo.TrueSSOCertificateServerInfo trueSSOCertificateServerInfo =
            new TrueSSOEnrollmentServerInfo.TrueSSOCertificateServerInfo();
      trueSSOCertificateServerInfo.setCertificateServerName(caObj.getString("name"));
      trueSSOCertificateServerInfo.setCertificateServerNetworkAddress(caObj.getString("networkaddress"));
      trueSSOCertificateServerInfo.setConnectionStatus(TrueSSOEnrollmentServerEnums.EnrollmentServerCertificateConnectionStatus.
            getValueOf(caObj.getString("connectionstate"),
                  caObj.getString("castatus")));
      trueSSOCertificateServerInfo.setConnectionStatusReason(caObj.getString("connectionstatereason"));
      trueSSOCertificateServerInfo.setCertificateStatus(TrueSSOEnrollmentServerEnums.CertificateServerCertificateStatus.
            getValueOf(caObj.getString("status")));
      // Template names stay unset when the tracker gives none, and getDomainInfo checks for null
      // before it merges them.
      final List<String> templateNames = caObj.getStringList("templatenames");
      if (templateNames != null) {
         trueSSOCertificateServerInfo.setTemplateNames(templateNames);
      }
      return trueSSOCertificateServerInfo;
   }

   /**
    * Maps one template tracker object; the validity value is read from the tracker's expiryperiod
    * field as a long.
    */
   private static TrueSSOEnrollmentServerInfo.TrueSSOTemplateInfo getTemplateInfo(TrackerObject templateObj) {
      final TrueSSOEnrollmentServerInfo.TrueSSOTemplateInfo trueSSOTemplateInfo =
            new TrueSSOEnrollmentServerInfo.TrueSSOTemplateInfo();
      trueSSOTemplateInfo.setTemplateName(templateObj.getString("name"));
      trueSSOTemplateInfo.setMinimumKeyLength(templateObj.getInteger("minimumkeylength"));
      final String hashAlgoString = templateObj.getString("hashalgorithm");
      trueSSOTemplateInfo.setHashAlgorithm(TrueSSOEnrollmentServerEnums.HashAlgorithm.getValueOf(hashAlgoString));
      trueSSOTemplateInfo.setValiditySeconds(templateObj.getLong("expiryperiod"));
      trueSSOTemplateInfo.setTemplateStatus(TrueSSOEnrollmentServerEnums.TrueSSOTemplateStatus.getValueOf(templateObj.getString("status")));
      trueSSOTemplateInfo.setTemplateStatusReason(templateObj.getString("statusreason"));
      return trueSSOTemplateInfo;
   }

   /**
    * Both read entry points require ADMINISTRATOR_VIEW, and failure reports the read permission
    * error key.
    */
   private void enforcePrivilege() {
      permissionHelper.enforcePrivileges(
            "config.true-sso-enrollment-server.read.permission.error", null, null,
            List.of(AdminPrivilege.ADMINISTRATOR_VIEW));
   }
}
