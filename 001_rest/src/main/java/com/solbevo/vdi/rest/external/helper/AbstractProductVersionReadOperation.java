/*
 * Collects the distinct versions of connection servers, App Volumes managers and UAG gateways from
 * data-access stores and returns them as subclass-built models. Each reader walks its own store,
 * skips blank values and removes duplicates within its product. Each reader also logs and swallows
 * any exception, so a failing source adds nothing or only the entries read before the failure,
 * while the others still contribute. Connection server marketing versions are reformatted from
 * YYMM form. Manager versions are joined in from a monitor store by manager id and taken from
 * inside parentheses.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.coreadmin.monitor.GWMonitor;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.entity.GatewayEntityDefinition;
import com.solbevo.vdi.rest.external.model.ProductVersionInfo;
import com.solbevo.vdi.rest.monitor.entity.AppVolumesManagerMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.GatewayMonitorEnums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractProductVersionReadOperation<T extends ProductVersionInfo>
      implements ProductVersionReadOperation<T> {
   private static final Logger LOGGER = Logger.getLogger(AbstractProductVersionReadOperation.class);

   /**
    * All four stores are resolved once from the DAL context in the constructor and reused on every
    * call.
    */
   private final DALObjectStore connectionServerInfoStore;
   private final DALObjectStore appVolumesManagerReadStore;
   private final DALObjectStore appVolumesManagerMonitorStore;
   private final DALObjectStore gatewayInfoStore;

   protected AbstractProductVersionReadOperation(DefaultDALContext defaultDALContext) {
      this.connectionServerInfoStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY
         .getObjectStore(defaultDALContext);
      this.appVolumesManagerReadStore = AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY
         .getObjectStore(defaultDALContext);
      this.appVolumesManagerMonitorStore = AppVolumesManagerMonitorEntityDefinition.AVM_CS_COMMON_ENTITY_DEFINITION
         .getObjectStore(defaultDALContext);
      this.gatewayInfoStore = GatewayEntityDefinition.GATEWAY_INFO_ENTITY.getObjectStore(defaultDALContext);
   }

   /**
    * Called once for each distinct version kept, before product code and version are set.
    */
   protected abstract T createModel();

   @Override
   public List<T> listProductVersions() {
      // Results are grouped as connection servers, then App Volumes managers, then UAG, each group
      // in first-seen order.
      List<T> result = new ArrayList<>();
      result.addAll(listConnectionServerVersions());
      result.addAll(listAppVolumesManagerVersions());
      result.addAll(listUagVersions());
      return result;
   }

   /* ---------------- Helpers (readers) ---------------- */

   private List<T> listConnectionServerVersions() {
      List<T> result = new ArrayList<>();
      Set<String> seenVersions = new HashSet<>();
      // Try-with-resources closes the paged result even when iteration throws; entries already
      // added stay in the returned list.
      try (DALObjectStore.DALPagedResult pos = connectionServerInfoStore.list()) {
         for (DALObjectStore.DALPartialObject po : pos) {
            String marketingVersion = formatMarketingVersion(po.get(ConnectionServerEntityDefinition.MARKETING_VERSION));
            addIfNewVersion(result, seenVersions, ProductVersionInfo.ProductCode.HORIZON_ENTERPRISE_SERVER, marketingVersion);
         }
      } catch (Exception e) {
         LOGGER.debug("Unable to read Connection Server marketing version(s).", e);
      }
      return result;
   }

   private void addIfNewVersion(List<T> result,
                                      Set<String> seenVersions,
                                      ProductVersionInfo.ProductCode productCode,
                                      String version) {
      // HashSet.add returns false for a repeat, so only the first occurrence is kept. The set is
      // local to one reader, so the same version string can still appear under two products.
      if (!RestStringUtils.isBlank(version) && seenVersions.add(version)) {
         result.add(newInfo(productCode, version));
      }
   }

   private String formatMarketingVersion(String rawMarketingVersion) {
      if (RestStringUtils.isBlank(rawMarketingVersion)) {
         return null;
      }
      String[] parts = rawMarketingVersion.split("\\.", 2);
      String yymm = parts[0];
      // Example: "8.10.0" has a first segment of length 1 and is returned unchanged.
      if (yymm.length() != 4) {
         // Not in YYMM form; keep the raw value
         return rawMarketingVersion;
      }
      String patch = parts.length > 1 ? parts[1] : "0";
      return yymm.substring(0, 2) + "." + yymm.substring(2) + "." + patch;
   }

   private List<T> listAppVolumesManagerVersions() {
      List<T> result = new ArrayList<>();
      Set<String> seenVersions = new HashSet<>();

      // Built before and outside the manager loop; a monitor read failure leaves the map empty, so
      // no manager versions are listed.
      Map<String, String> avmIdToVersion = readAppVolumesManagerVersionsFromMonitor();

      try (DALObjectStore.DALPagedResult pos = appVolumesManagerReadStore.list()) {
         for (DALObjectStore.DALPartialObject po : pos) {
            // A manager with no monitor entry gets null, which addIfNewVersion skips.
            String version = avmIdToVersion.get(po.getObjectId());
            addIfNewVersion(result, seenVersions, ProductVersionInfo.ProductCode.APP_VOLUMES_SERVER, version);
         }
      } catch (Exception e) {
         LOGGER.debug("Unable to read App Volumes Manager version(s).", e);
      }
      return result;
   }

   private Map<String, String> readAppVolumesManagerVersionsFromMonitor() {
      Map<String, String> avmIdToVersion = new HashMap<>();
      try (DALObjectStore.DALPagedResult pos = appVolumesManagerMonitorStore.list()) {
         for (DALObjectStore.DALPartialObject po : pos) {
            // The pipe is regex-escaped for split; for "x|avm1|y" the second segment "avm1" is the
            // manager id, and ids with fewer than two segments are skipped.
            String[] compositeId = po.getObjectId().split("\\|");
            if (compositeId.length < 2) {
               continue;
            }
            String avmId = compositeId[1];
            String version = extractAvmVersion(po.get(AppVolumesManagerMonitorEntityDefinition.AVM_VERSION));
            if (!RestStringUtils.isBlank(version)) {
               // A later monitor row for the same manager id overwrites the earlier version.
               avmIdToVersion.put(avmId, version);
            }
         }
      } catch (Exception e) {
         LOGGER.debug("Unable to read App Volumes Manager monitor data.", e);
      }
      return avmIdToVersion;
   }

   private List<T> listUagVersions() {
      List<T> result = new ArrayList<>();
      Set<String> seenVersions = new HashSet<>();

      // The store-side filter keeps gateways whose type attribute equals 1; each gateway is then
      // checked again against the UAG type reported by its monitor.
      try (DALObjectStore.DALPagedResult gateways = gatewayInfoStore.filter(
            AttrFilter.checkIsEquals(GatewayEntityDefinition.GATEWAY_TYPE, Integer.valueOf(1)))) {
         while (gateways.hasMore()) {
            // Reads gateways in pages of 10 until the paged result reports no more.
            for (DALObjectStore.DALPartialObject po : gateways.next(10)) {
               GWMonitor gwMonitor = new GWMonitor(po.getObjectId());
               if (GatewayMonitorEnums.GatewayType.UAG != GatewayMonitorEnums.GatewayType.getValueOf(gwMonitor.getGatewayType())) {
                  continue;
               }
               addIfNewVersion(result, seenVersions, ProductVersionInfo.ProductCode.UAG_SERVER, gwMonitor.getGatewayVersion());
            }
         }
      } catch (Exception e) {
         LOGGER.debug("Unable to read UAG gateway version(s).", e);
      }
      return result;
   }

   /* ---------------- Generic constructors ---------------- */
   private T newInfo(ProductVersionInfo.ProductCode productCode, String version) {
      T info = createModel();
      info.setProductCode(productCode);
      info.setVersion(version);
      return info;
   }

   private String extractAvmVersion(String rawAvmVersion) {
      if (RestStringUtils.isBlank(rawAvmVersion)) return null;

      int openParen = rawAvmVersion.lastIndexOf('(');
      int closeParen = rawAvmVersion.lastIndexOf(')');
      if (openParen >= 0 && closeParen >= openParen) {
         return rawAvmVersion.substring(openParen + 1, closeParen);
      }
      return rawAvmVersion;
   }
}
