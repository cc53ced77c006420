/*
 * Fills in the version 2 home-site read models after the shared read logic in the abstract base
 * has produced them. For a home-site record it adds Active Directory user or group details, the
 * redirection flag and a site name. For a resolution result it adds an entitlement name, then
 * converts the legacy resolution entries into V2 entries and decorates each one with site and
 * group names. Each name lookup catches any exception, logs it at trace level and returns null, so
 * a failed lookup leaves that field unset rather than failing the read.
 */
package com.solbevo.vdi.rest.federation.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfoV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfoV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionSpec;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HomeSiteReadOperationV2<T extends HomeSiteInfoV2, S extends HomeSiteResolutionSpec, U extends HomeSiteResolutionInfoV2> extends AbstractHomeSiteReadOperation<T, S, U> {


    public HomeSiteReadOperationV2(DefaultDALContext context, DalFilterHelper dalFilterHelper, HomeSiteHelper homeSiteHelper, PermissionHelper permissionHelper, FilterHelper<T> filterHelper, SortingHelper<T> sortingHelper, RestEventLogger restEventLogger, ADUserOrGroupService adService, FSPHelper fspHelper) {
        super(context, dalFilterHelper, homeSiteHelper, permissionHelper, filterHelper, sortingHelper, restEventLogger, adService, fspHelper);
    }

    @Override
    protected T createModel() {
        // Supplies the empty model that the base read logic fills; the instance is always a plain
        // HomeSiteInfoV2, cast unchecked to T.
        return (T) new HomeSiteInfoV2();
    }

    @Override
    protected U createModelForResolve() {
        return (U) new HomeSiteResolutionInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // User or group details come from the local LDAP through the FSP helper, while the
        // redirection flag is read straight from the stored partial object. The site name is set
        // only when the lookup returns non-null, so a missing or unreadable site keeps any
        // existing value.
        fetchUserOrGroupInfo(info);
        info.setUseHomesiteForRedirection(po.get(HomeSiteEntityDefinition.USE_HOMESITE_FOR_REDIRECTION));
        Optional.ofNullable(getSiteNameById(info.getSiteId()))
                .ifPresent(siteName -> info.setSiteName(siteName));
    }

    @Override
    protected void postProcessInfoForResolve(U info) {
        // The application entitlement takes precedence: the desktop entitlement name is looked up
        // only when no application entitlement id is present, so at most one of the two names is
        // set.
        if (info.getGlobalApplicationEntitlementId() != null) {
            var gaeName = getGAEName(info.getGlobalApplicationEntitlementId());
            if (gaeName != null) {
                info.setGlobalApplicationEntitlementName(gaeName);
            }
        } else {
            var gdeName = getGDEName(info.getGlobalDesktopEntitlementId());
            if (gdeName != null) {
                info.setGlobalDesktopEntitlementName(gdeName);
            }
        }
        // Runs after the entitlement name so that the V2 resolution list is rebuilt last, from the
        // legacy entries already on the object.
        setHomeSiteResolutionData(info);
    }

    private void setHomeSiteResolutionData(U info) {
        // Must run first, because the loop below walks the V2 list that this call creates; without
        // it the list would be missing or stale.
        setHomeSiteResolutionDataV2(info);
        List<HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2> data = info.getResolutionDataV2();
        for (HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2 resolutionData: data) {
            Optional.ofNullable(getSiteNameById(resolutionData.getSiteId()))
                    .ifPresent(siteName -> resolutionData.setSiteName(siteName));
            Optional.ofNullable(getGroupNameById(resolutionData.getGroupId()))
                    .ifPresent(groupName -> resolutionData.setGroupName(groupName));
        }
    }

    private void setHomeSiteResolutionDataV2(U info) {
        // A new list replaces any existing V2 data on each call. An empty legacy list yields an
        // empty V2 list.
        var datas = new ArrayList<HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2>();
        for (HomeSiteResolutionInfo.HomeSiteResolutionData oldData : info.getResolutionData()) {
            var data = new HomeSiteResolutionInfoV2.HomeSiteResolutionDataV2();
            data.setType(oldData.getType());
            data.setSiteId(oldData.getSiteId());
            data.setResolved(oldData.isResolved());
            data.setId(oldData.getId());
            // The group id is copied only when present, so entries without a group keep the V2
            // default.
            if (oldData.getGroupId() != null) {
                data.setGroupId(oldData.getGroupId());
            }
            datas.add(data);
        }
        info.setResolutionDataV2(datas);
    }

    private String getSiteNameById(String siteId) {
        try {
            // Any failure, including a missing site object, is caught below and turns into null,
            // which callers skip through Optional.
            String siteName = homeSiteHelper.getSitePartialObject(siteId)
                    .get(SiteEntityDefinition.AD_SITEINFO_NAME);
            return siteName;
        } catch (Exception e) {
            LOG.trace("Could not read Site name", e);
            return null;
        }
    }

    private String getGroupNameById(String groupId) {
        try {
            return homeSiteHelper.getUserDisplayName(groupId);
        } catch (Exception e) {
            LOG.trace("Could not fetch user or group name", e);
            return null;
        }
    }

    private String getGDEName(String id) {
        try {
            String gdeName = homeSiteHelper.getGlobalDesktopEntitlementPartialObject(id)
                    .get(GlobalDesktopEntitlementEntityDefinition.NAME);
            return gdeName;
        } catch (Exception e) {
            LOG.trace("Could not fetch gde name", e);
            return null;
        }
    }

    private String getGAEName(String id) {
        try {
            String gaeName = homeSiteHelper.getGlobalApplicationEntitlementPartialObject(id)
                    .get(GlobalApplicationEntitlementEntityDefinition.NAME);
            return gaeName;
        } catch (Exception e) {
            LOG.trace("Could not fetch gae name", e);
            return null;
        }
    }

    private void fetchUserOrGroupInfo(T homeSiteInfo) {
        try {
            // If the lookup succeeds but a later setter throws, the fields set before the
            // exception stay set and the rest stay unset. The exception is only traced.
            var info = fspHelper.getADUserOrGroupInfoFromLocalLDAP(homeSiteInfo.getAdUserOrGroupId());
            homeSiteInfo.setGroup(info.isGroup());
            homeSiteInfo.setDomain(info.getDomain());
            homeSiteInfo.setEmail(info.getEmail());
            homeSiteInfo.setUserName(info.getName());
            homeSiteInfo.setDescription(info.getDescription());
        } catch (Exception e) {
            LOG.trace("Could not read user or group information", e);
        }
    }

}
