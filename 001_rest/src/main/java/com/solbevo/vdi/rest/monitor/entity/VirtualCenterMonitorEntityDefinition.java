/*
 * Declares, as static constants, how monitor data held in tracker object stores is read and
 * exposed for vCenter servers, their hosts and clusters, datastores, datacenters and
 * connection-server health. Each exposed attribute is either read straight from a tracker
 * attribute through a TrackerAttrTransform, or derived from an earlier definition by a chain of
 * transforms: NVP name or value, enum lookup, byte-unit conversion, string to Boolean, or string
 * to Long. Attributes are grouped into DALEntityDefinition objects. Two of these are fixed and
 * read the "VcCacheTrackedVCs" and "VcHealth" stores; three factory methods build per-vCenter
 * definitions over stores whose names end in the given GUID. Static fields initialize in textual
 * order, so each derived definition must be declared after the definition it wraps.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALEntityDefinition.ForeignKeyType;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.tracker.TrackerAttrTransform;
import com.solbevo.vdi.dal.tracker.TrackerObjectStoreFactory;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.ByteUnitTransform;
import com.solbevo.vdi.dal.transform.LongToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NVPNameTransform;
import com.solbevo.vdi.dal.transform.NVPValueTransform;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorEnums.VCMonitorCSConnectionStatus;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorEnums.VCMonitorDatastoreStatus;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorEnums.VCMonitorDatastoreType;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorEnums.VCMonitorHostStatus;
import com.solbevo.vdi.rest.monitor.utils.MonitorUtil;
import com.solbevo.vdi.tracker.TrackerObject.NVP;

import java.util.Set;

import static com.solbevo.vdi.coreadmin.monitor.VCMonitor.TrackerAttributes.ATTR_VC_CERTEXPIRES;
import static com.solbevo.vdi.coreadmin.monitor.VCMonitor.TrackerAttributes.ATTR_VC_CERTINVALID_REASON;
import static com.solbevo.vdi.coreadmin.monitor.VCMonitor.TrackerAttributes.ATTR_VC_CERTSTARTS;
import static com.solbevo.vdi.coreadmin.monitor.VCMonitor.TrackerAttributes.ATTR_VC_CERTTHUMBPRINTMATCHED;
import static com.solbevo.vdi.coreadmin.monitor.VCMonitor.TrackerAttributes.ATTR_VC_CERTVALID;
import static com.solbevo.vdi.coreadmin.monitor.VCMonitor.TrackerAttributes.ATTR_VC_CSGUID;
import static com.solbevo.vdi.coreadmin.monitor.VCMonitor.TrackerAttributes.ATTR_VC_STATUS;

/**
 * Class VirtualCenterMonitorEntityDefinition. Represents stored entities and attributes for VC Monitor Service
 */
public class VirtualCenterMonitorEntityDefinition {
   /**
    * Throws instead of staying empty, so even a reflective instantiation fails; every member is
    * static.
    */
   private VirtualCenterMonitorEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }
   /**
    * Exposed name shared by the host, datastore and connection-server status attributes, so each
    * of the three appears under the same key in its own entity.
    */
   private static final String STATUS = "status";


   /**
    * The three-argument calls pass the exposed name first, then the tracker attribute name, then
    * the transform for the tracker value; here the tracker's "url" is exposed as "name".
    */
   public static final AttrDefn<String> VCH_URL = MonitorUtil.createHealthAttrDefn("name",
                                                                                         "url",
                                                                                         TrackerAttrTransform.STRING);
   public static final AttrDefn<String> VCH_VERSION = MonitorUtil.createHealthAttrDefn("details.version",
                                                                                            "version",
                                                                                            TrackerAttrTransform.STRING);
   public static final AttrDefn<String> VCH_BUILDNUM = MonitorUtil.createHealthAttrDefn("details.build",
                                                                                             "build",
                                                                                             TrackerAttrTransform.STRING);
   public static final AttrDefn<String> VCH_APIVERSION = MonitorUtil.createHealthAttrDefn("details.apiVersion",
                                                                                               "apiVersion",
                                                                                               TrackerAttrTransform.STRING);
   public static final AttrDefn<String> VCH_INSTANCEUUID = MonitorUtil.createHealthAttrDefn("$details.instanceUuid",
                                                                                                 "instanceUuid",
                                                                                                 TrackerAttrTransform.STRING);
   /**
    * The tracker attribute "objectGUID" is exposed as "id".
    */
   public static final AttrDefn<String> VCH_OBJECT_GUID = MonitorUtil.createHealthAttrDefn("id",
                                                                                                "objectGUID",
                                                                                                TrackerAttrTransform.STRING);

   /**
    * A single factory over the fixed tracker store "VcCacheTrackedVCs", shared by every use of
    * VCH_INFO_ED.
    */
   private static final DALObjectStoreFactory INFO_FACTORY = new TrackerObjectStoreFactory("VcCacheTrackedVCs");
   /**
    * Entity for tracked vCenter servers; only attributes placed in this array belong to it, so a
    * new attribute must be added here as well as declared.
    */
   public static final DALEntityDefinition VCH_INFO_ED = new DALEntityDefinition(INFO_FACTORY,
                                                                                     new AttrDefn[]{ VCH_URL,
                                                                                                VCH_VERSION,
                                                                                                VCH_BUILDNUM,
                                                                                                VCH_APIVERSION,
                                                                                                VCH_OBJECT_GUID });

   /**
    * The host attributes below are static and shared across vCenters; only the store chosen in
    * getHostDefn differs per vCenter.
    */
   public static final AttrDefn<String> VCH_HOST_NAME = MonitorUtil.createHealthAttrDefn("details.name",
                                                                                               "name",
                                                                                               TrackerAttrTransform.STRING);
   public static final AttrDefn<String> VCH_HOST_VERSION = MonitorUtil.createHealthAttrDefn("details.version",
                                                                                                  "configProductVersion",
                                                                                                  TrackerAttrTransform.STRING);
   public static final AttrDefn<String> VCH_HOST_APIVERSION = MonitorUtil.createHealthAttrDefn("details.apiVersion",
                                                                                                     "configProductApiVersion",
                                                                                                     TrackerAttrTransform.STRING);
   /**
    * Read with STRING_SET from "configSharedPassthruGpuTypes", so the exposed value is a set of
    * strings.
    */
   public static final AttrDefn<Set<String>> VCH_HOST_VGPUTYPES = MonitorUtil.createHealthAttrDefn("$details.vGPUTypes",
                                                                                                         "configSharedPassthruGpuTypes",
                                                                                                         TrackerAttrTransform.STRING_SET);

   /**
    * The two-argument calls give a single name; the connection state is read as a name-value pair
    * and is not listed in any entity, only used through VCH_HOST_STATUS_STORED.
    */
   public static final AttrDefn<NVP> HOST_STATUS_STORED = MonitorUtil.createHealthAttrDefn("runtimeConnectionState",
                                                                                                  TrackerAttrTransform.NVP);
   /**
    * Keeps the name part of the connection-state pair; this string is what HostStatusTransform
    * turns into an enum.
    */
   public static final AttrDefn<String> VCH_HOST_STATUS_STORED = new AttrDefn<>("$hostStatus",
                                                                                          new NVPNameTransform(HOST_STATUS_STORED));

   /**
    * Converts the stored connection-state name to VCMonitorHostStatus through getValueOf; only the
    * read method get is overridden.
    */
   private static class HostStatusTransform extends AbstractReadOnlySingleAttrTransform<VCMonitorHostStatus, String> {
      public HostStatusTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      /**
       * Receives the value of the wrapped stored attribute and returns the enum; the result for an
       * unknown or null name is whatever getValueOf gives.
       */
      @Override
      protected VCMonitorHostStatus get(String storedValue) {
         return VCMonitorHostStatus.getValueOf(storedValue);
      }
   }

   /**
    * Three-step chain: runtimeConnectionState as an NVP, then its name, then VCMonitorHostStatus,
    * exposed under "status".
    */
   public static final AttrDefn<VCMonitorHostStatus> VCH_HOST_STATUS =
                                                                             MonitorUtil.createHealthAttrDefn(STATUS,
                                                                                                                  new HostStatusTransform(VCH_HOST_STATUS_STORED));

   /**
    * The parent reference is stored as a name-value pair; only its value part is used.
    */
   private static final AttrDefn<NVP> HOST_PARENT = MonitorUtil.createHealthAttrDefn("parentTypeMoid",
                                                                                            TrackerAttrTransform.NVP);
   /**
    * The value part of the parent pair; getHostDefn lists this definition among the host
    * attributes and also uses it as the foreign key into the cluster store.
    */
   public static final AttrDefn<String> HOST_PARENT_MOID = new AttrDefn<>("$hostParentMoid",
                                                                                  new NVPValueTransform(HOST_PARENT));

   // Fields from host's parent. Another entity.
   public static final AttrDefn<String> VCH_HOST_CLUSTERNAME = MonitorUtil.createHealthAttrDefn("details.clusterName",
                                                                                                      "name",
                                                                                                      TrackerAttrTransform.STRING);

   // Hardware information.
   public static final AttrDefn<Integer> VCH_HOST_NUMCPUCORES = MonitorUtil.createHealthAttrDefn("cpuCoreCount",
                                                                                                       "hardwareNumCpuCores",
                                                                                                       TrackerAttrTransform.INT);
   public static final AttrDefn<Integer> VCH_HOST_CPUMHZ = MonitorUtil.createHealthAttrDefn("cpuMhz",
                                                                                                  "hardwareCpuMhz",
                                                                                                  TrackerAttrTransform.INT);
   /**
    * Raw memory size in bytes, read as a long; it is not listed in the host entity itself, only
    * read through VCH_HOST_MEMORYSIZE_MB.
    */
   public static final AttrDefn<Long> VCH_HOST_MEMORYSIZE = MonitorUtil.createHealthAttrDefn("$memorySizeBytes",
                                                                                                    "hardwareMemorySize",
                                                                                                    TrackerAttrTransform.LONG);
   /**
    * Exposes the byte count after ByteUnitTransform converts it with unit MB.
    */
   public static final AttrDefn<Long> VCH_HOST_MEMORYSIZE_MB = MonitorUtil.createHealthAttrDefn("memorySizeMB",
                                                                                                       new ByteUnitTransform(VCH_HOST_MEMORYSIZE,
                                                                                                                                   ByteUnitTransform.ByteUnit.MB));
   /**
    * Both quick-stats values are exposed as the int read from the tracker, with no unit
    * conversion, and are listed directly in the host entity.
    */
   public static final AttrDefn<Integer> VCH_HOST_OVERALL_CPU_USAGE_MHZ = MonitorUtil.createHealthAttrDefn("$overallCpuUsageMhz",
                                                                                                                    "quickStatsOverallCpuUsage",
                                                                                                                    TrackerAttrTransform.INT);
   public static final AttrDefn<Integer> VCH_HOST_OVERALL_MEMORY_USAGE_MB = MonitorUtil.createHealthAttrDefn("$overallMemoryUsageMB",
                                                                                                                    "quickStatsOverallMemoryUsage",
                                                                                                                    TrackerAttrTransform.INT);

   /**
    * Builds a new factory and definition on every call; for vcGuid "abc" the host store is
    * "VcCacheHostSystems-abc" and the cluster store is "VcCacheComputeResources-abc". Java
    * concatenates a null vcGuid as the text "null", giving "VcCacheHostSystems-null".
    */
   public static DALEntityDefinition getHostDefn(String vcGuid) {
      DALObjectStoreFactory hostFactory = new TrackerObjectStoreFactory("VcCacheHostSystems-" + vcGuid);
      DALEntityDefinition hostDefn = new DALEntityDefinition(hostFactory,
                                                                new AttrDefn[]{VCH_HOST_NAME,
                                                                                         VCH_HOST_VERSION,
                                                                                         VCH_HOST_APIVERSION,
                                                                                         VCH_HOST_VGPUTYPES,
                                                                                         VCH_HOST_STATUS,
                                                                                         HOST_PARENT_MOID,
                                                                                               VCH_HOST_NUMCPUCORES,
                                                                                               VCH_HOST_CPUMHZ,
                                                                                               VCH_HOST_MEMORYSIZE_MB,
                                                                                               VCH_HOST_OVERALL_CPU_USAGE_MHZ,
                                                                                               VCH_HOST_OVERALL_MEMORY_USAGE_MB});

      // Cluster names come from the compute-resource store of the same vCenter;
      // VCH_HOST_CLUSTERNAME reads that store's "name" attribute and belongs only to this
      // definition.
      DALObjectStoreFactory clusterFactory = new TrackerObjectStoreFactory("VcCacheComputeResources-" + vcGuid);
      DALEntityDefinition clusterDefn = new DALEntityDefinition(clusterFactory, new AttrDefn[]{VCH_HOST_CLUSTERNAME});

      // Wraps the host definition, and the wrapper is the object that receives the cluster join.
      DALEntityDefinition defn = new DALEntityDefinition(hostDefn);
      // Joins each host to its cluster through HOST_PARENT_MOID, the same definition object listed
      // among the host attributes; the join is marked OPTIONAL.
      defn.addEntityDefinition(HOST_PARENT_MOID, ForeignKeyType.OPTIONAL, clusterDefn);
      return defn;
   }


   /**
    * Used by both getDatastoreDefn and getDatacenterDefn, so in each of those stores the exposed
    * "details.name" is read from the tracker attribute "summaryName".
    */
   public static final AttrDefn<String> VCH_DATASTORE_NAME =
                                                                   MonitorUtil.createHealthAttrDefn("details.name",
                                                                                                        "summaryName",
                                                                                                        TrackerAttrTransform.STRING);

   /**
    * Stored accessibility flag read as an int; it is private because it is exposed only through
    * VCH_DATASTORE_STATUS_TRANSFORM.
    */
   private static final AttrDefn<Integer> VCH_DATASTORE_ACCESSIBLE_STORED = MonitorUtil.createHealthAttrDefn("summaryAccessible",
                                                                                                                               TrackerAttrTransform.INT);

   /**
    * The mapping entries are added by the static block below; that block runs after this field is
    * assigned and before VCH_DATASTORE_ACCESSIBLE is created.
    */
   public static final MapTransform<VCMonitorDatastoreStatus, Integer> VCH_DATASTORE_STATUS_TRANSFORM = new MapTransform<>(VCH_DATASTORE_ACCESSIBLE_STORED);

   static  {
      // A stored 1 maps to ACCESSIBLE and a stored 0 to NOT_ACCESSIBLE; these two are the only
      // entries added.
      VCH_DATASTORE_STATUS_TRANSFORM.add(VCMonitorDatastoreStatus.ACCESSIBLE, 1);
      VCH_DATASTORE_STATUS_TRANSFORM.add(VCMonitorDatastoreStatus.NOT_ACCESSIBLE, 0);
   }


   /**
    * Exposes the mapped accessibility status under the shared "status" name.
    */
   public static final AttrDefn<VCMonitorDatastoreStatus> VCH_DATASTORE_ACCESSIBLE =
                                                                                           MonitorUtil.createHealthAttrDefn(STATUS,
                                                                                                                                VCH_DATASTORE_STATUS_TRANSFORM);

   /**
    * Converts the stored datastore type string to VCMonitorDatastoreType through getValueOf, in
    * the same shape as HostStatusTransform.
    */
   private static class TypeTransform extends AbstractReadOnlySingleAttrTransform<VCMonitorDatastoreType, String> {
      public TypeTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected VCMonitorDatastoreType get(String storedValue) {
         return VCMonitorDatastoreType.getValueOf(storedValue);
      }
   }

   /**
    * Raw type string from "summaryType"; the datastore entity lists only the enum form built from
    * it.
    */
   public static final AttrDefn<String> VCH_DATASTORE_TYPE_STORED = MonitorUtil.createHealthAttrDefn("$type",
                                                                                                          "summaryType",
                                                                                                          TrackerAttrTransform.STRING);
   /**
    * Exposed as "type": the "$type" string is read first, then converted by TypeTransform.
    */
   public static final AttrDefn<VCMonitorDatastoreType> VCH_DATASTORE_DATASTORETYPE =
                                                                                            MonitorUtil.createHealthAttrDefn("type",
                                                                                                                                 new TypeTransform(VCH_DATASTORE_TYPE_STORED));

   /**
    * Capacity and free space are read in bytes and exposed in megabytes; the entity lists the MB
    * definitions, not the byte ones.
    */
   public static final AttrDefn<Long> DATASTORE_CAPACITY_BYTES_STORED = MonitorUtil.createHealthAttrDefn("summaryCapacity", TrackerAttrTransform.LONG);
   public static final AttrDefn<Long> VCH_DATASTORE_CAPACITYMB = MonitorUtil.createHealthAttrDefn("capacityMB",
                                                                                                          new ByteUnitTransform(DATASTORE_CAPACITY_BYTES_STORED,
                                                                                                                                      ByteUnitTransform.ByteUnit.MB));
   public static final AttrDefn<Long> DATASTORE_FREESPACE_BYTES_STORED = MonitorUtil.createHealthAttrDefn("summaryFreeSpace", TrackerAttrTransform.LONG);
   public static final AttrDefn<Long> VCH_DATASTORE_FREESPACEMB = MonitorUtil.createHealthAttrDefn("freeSpaceMB",
                                                                                                           new ByteUnitTransform(DATASTORE_FREESPACE_BYTES_STORED,
                                                                                                                                       ByteUnitTransform.ByteUnit.MB));
   public static final AttrDefn<String> VCH_DATASTORE_URL = MonitorUtil.createHealthAttrDefn("details.url",
                                                                                                    "summaryUrl",
                                                                                                    TrackerAttrTransform.STRING);

   /**
    * For vcGuid "abc" this reads the store "VcCacheDatastores-abc"; each call builds a new factory
    * and definition.
    */
   public static DALEntityDefinition getDatastoreDefn(String vcGuid) {
      DALObjectStoreFactory factory = new TrackerObjectStoreFactory("VcCacheDatastores-" + vcGuid);
      return new DALEntityDefinition(factory,
                                                                        new AttrDefn[]{VCH_DATASTORE_NAME,
                                                                                              VCH_DATASTORE_DATASTORETYPE,
                                                                                              VCH_DATASTORE_CAPACITYMB,
                                                                                              VCH_DATASTORE_FREESPACEMB,
                                                                                              VCH_DATASTORE_ACCESSIBLE,
                                                                                              VCH_DATASTORE_URL});
   }

   /**
    * Managed object ids of the datacenter's datastores, read as a set of strings.
    */
   public static final AttrDefn<Set<String>> VCH_DATACENTER_DATASTORES = MonitorUtil.createHealthAttrDefn("datastoreMoids",
                                                                                                                 TrackerAttrTransform.STRING_SET);

   /**
    * For vcGuid "abc" this reads the store "VcCacheDatacenters-abc"; the name comes from
    * VCH_DATASTORE_NAME, so the datacenter's "summaryName" tracker attribute supplies it.
    */
   public static DALEntityDefinition getDatacenterDefn(String vcGuid) {
      DALObjectStoreFactory factory = new TrackerObjectStoreFactory("VcCacheDatacenters-" + vcGuid);
      return new DALEntityDefinition(factory,
                                                                        new AttrDefn[]{VCH_DATASTORE_NAME,
                                                                                              VCH_DATACENTER_DATASTORES});
   }

   // VC CS status
   public static final AttrDefn<String> VCH_CS_STATUS_STORED =
                                                                     MonitorUtil.createHealthAttrDefn(ATTR_VC_STATUS.toString(),
                                                                                                          TrackerAttrTransform.STRING);

   /**
    * Converts the connection-server status string, read from the tracker attribute named by
    * ATTR_VC_STATUS, to VCMonitorCSConnectionStatus through getValueOf.
    */
   private static class CSStatusTransform extends AbstractReadOnlySingleAttrTransform<VCMonitorCSConnectionStatus, String> {

      public CSStatusTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected VCMonitorCSConnectionStatus get(String storedValue) {
         return VCMonitorCSConnectionStatus.getValueOf(storedValue);
      }
   }


   /**
    * Exposes the converted connection status under the shared "status" name.
    */
   public static final AttrDefn<VCMonitorCSConnectionStatus> VCH_CS_STATUS =
                                                                                   MonitorUtil.createHealthAttrDefn(STATUS,
                                                                                                                        new CSStatusTransform(VCH_CS_STATUS_STORED));

   /**
    * Thumbprint-match result stored as a string and kept private; only its Boolean form is
    * exposed.
    */
   private static final AttrDefn<String> THUMBPRINTACCEPTED_STORED = MonitorUtil.createHealthAttrDefn(ATTR_VC_CERTTHUMBPRINTMATCHED,
                                                                                                                TrackerAttrTransform.STRING);
   /**
    * BooleanToStringTransform turns the stored string into the Boolean exposed as
    * "$thumbprintAccepted".
    */
   public static final AttrDefn<Boolean> VCH_CS_THUMBPRINTACCEPTED = MonitorUtil.createHealthAttrDefn("$thumbprintAccepted",
                                                                                                             new BooleanToStringTransform(THUMBPRINTACCEPTED_STORED));

   /**
    * Certificate validity follows the same string-to-Boolean pattern as the thumbprint flag.
    */
   private static final AttrDefn<String> CERT_VALID_STORED = MonitorUtil.createHealthAttrDefn(ATTR_VC_CERTVALID,
                                                                                                      TrackerAttrTransform.STRING);
   public static final AttrDefn<Boolean> VCH_CS_CERT_VALID = MonitorUtil.createHealthAttrDefn("$certificate.valid",
                                                                                                       new BooleanToStringTransform(CERT_VALID_STORED));

   /**
    * Certificate start date as stored text; it passes through CertDateStringTransform and then
    * LongToStringTransform before it is exposed.
    */
   public static final AttrDefn<String> CERT_STARTS_STORED = MonitorUtil.createHealthAttrDefn(ATTR_VC_CERTSTARTS,
                                                                                                    TrackerAttrTransform.STRING);
   /**
    * Instantiates the nested class declared just below, which is legal because member classes are
    * not bound by field order; CERT_STARTS_STORED must already be assigned above.
    */
   private static final CertDateStringTransform CERT_STARTS_TRANSFORM = new CertDateStringTransform(CERT_STARTS_STORED);

   /**
    * Filters stored certificate date text: null or the literal "ERROR" becomes null, and any other
    * string is returned unchanged.
    */
   private static class CertDateStringTransform extends AbstractReadOnlySingleAttrTransform<String, String> {
      public CertDateStringTransform(AttrDefn<String> storedAttr){
         super(storedAttr);
      }

      @Override
      protected String get(String storedValue) {
         // String.equals is exact and case-sensitive, so "error" or " ERROR" pass through
         // unchanged.
         if ( storedValue == null || "ERROR".equals(storedValue)) {
            return null;
         }
         return storedValue;
      }
   }

   /**
    * Intermediate definition holding the filtered start-date string; it is private and not listed
    * in any entity.
    */
   private static final AttrDefn<String> CERT_START_DATE_TRANSFORMER = new AttrDefn<> ("$certStartDate", CERT_STARTS_TRANSFORM);
   /**
    * Built with the AttrDefn constructor directly instead of MonitorUtil; the filtered string is
    * turned into the Long exposed as "certificate.validFrom".
    */
   public static final AttrDefn<Long> CERT_STARTS_LONG = new AttrDefn<>("certificate.validFrom", new LongToStringTransform(CERT_START_DATE_TRANSFORMER));


   /**
    * The expiry date follows the same three-step chain as the start date: stored string, then the
    * "ERROR" and null filter, then Long.
    */
   public static final AttrDefn<String> CERT_EXPIRES_STORED = MonitorUtil.createHealthAttrDefn(ATTR_VC_CERTEXPIRES,
                                                                                                TrackerAttrTransform.STRING);
   private static final CertDateStringTransform CERT_EXPIRES_TRANSFORM = new CertDateStringTransform(CERT_EXPIRES_STORED);
   private static final AttrDefn<String> CERT_EXPIRES_TRANSFORMER = new AttrDefn<> ("$certExpiryDate", CERT_EXPIRES_TRANSFORM);
   /**
    * Exposes the expiry as a Long under "certificate.validTo".
    */
   public static final AttrDefn<Long> CERT_EXPIRES_LONG = new AttrDefn<>("certificate.validTo", new LongToStringTransform(CERT_EXPIRES_TRANSFORMER));

   /**
    * Connection-server GUID, read from the attribute named by ATTR_VC_CSGUID and exposed as "id",
    * as VCH_OBJECT_GUID is for vCenter info.
    */
   public static final AttrDefn<String> VCH_CS_OBJECT_GUID = MonitorUtil.createHealthAttrDefn("id",
                                                                                                     ATTR_VC_CSGUID,
                                                                                                     TrackerAttrTransform.STRING);
   /**
    * Long read from the tracker attribute "HEALTH_LAST_UPDATE_TIME".
    */
   public static final AttrDefn<Long> VCH_CS_HEALTH_LAST_UPDATE_TIME_STORED = MonitorUtil.createHealthAttrDefn("$lastUpdatedTimestamp",
                                                                                                                      "HEALTH_LAST_UPDATE_TIME",
                                                                                                                      TrackerAttrTransform.LONG);
   /**
    * The reason text is read as it is stored, without the "ERROR" filtering applied to the dates.
    */
   public static final AttrDefn<String> CSH_CERT_INVALIDREASON = MonitorUtil.createHealthAttrDefn("$certificate.invalidReason",
                                                                                                           ATTR_VC_CERTINVALID_REASON,
                                                                                                           TrackerAttrTransform.STRING);

   /**
    * The fixed store "VcHealth" is not qualified by a vCenter GUID, unlike the host, datastore and
    * datacenter stores.
    */
   private static final DALObjectStoreFactory CSDATA_FACTORY = new TrackerObjectStoreFactory("VcHealth");
   /**
    * Health entity with eight attributes; the private stored-string definitions reach it only
    * through the derived attributes listed here.
    */
   public static final DALEntityDefinition VCH_CS_COMMON_ENTITY_DEFINITION = new DALEntityDefinition(CSDATA_FACTORY ,
                                                                                                     new AttrDefn[]{ VCH_CS_STATUS,
                                                                                                                        VCH_CS_THUMBPRINTACCEPTED,
                                                                                                                        VCH_CS_OBJECT_GUID,
                                                                                                                        VCH_CS_CERT_VALID,
                                                                                                                        CERT_STARTS_LONG,
                                                                                                                        CERT_EXPIRES_LONG,
                                                                                                                        VCH_CS_HEALTH_LAST_UPDATE_TIME_STORED,
                                                                                                                        CSH_CERT_INVALIDREASON});
}
