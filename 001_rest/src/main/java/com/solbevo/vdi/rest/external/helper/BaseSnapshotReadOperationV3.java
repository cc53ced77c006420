/*
 * Extends the V2 snapshot reader with scan and clone-readiness flags taken from the snapshot VM's
 * guestinfo extra config. Three keys are matched, ignoring case. The scan fields are set only when
 * the bypass key is present and parses as false. Otherwise they stay unset, which the rest of the
 * chain can read as "bypassed".
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfoV3;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;
import com.solbevo.vim25hic.OptionValue;
import com.solbevo.vim25hic.VirtualMachineConfigInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BaseSnapshotReadOperationV3<T extends BaseSnapshotInfoV3> extends BaseSnapshotReadOperationV2<T> {
    /**
     * Extra-config keys matched with equalsIgnoreCase; values are read as strings.
     */
    private static final String CARBONBLACK_GUESTINFO_BYPASS = "guestinfo.Cb.Sensor.bypass";
    private static final String CARBONBLACK_GUESTINFO_READYTOCLONE = "guestinfo.Cb.Readytoclone";
    private static final String CARBONBLACK_GUESTINFO_SCAN_STATUS = "guestinfo.Cb.BackgroundScan.status";

    public BaseSnapshotReadOperationV3(VDIContext adamWrapper,
                                       PermissionHelper permissionHelper,
                                       FilterHelper<T> filterHelper) {
        super(adamWrapper, permissionHelper, filterHelper);
    }

    @Override
    protected T createModel() {
        return (T) new BaseSnapshotInfoV3();
    }

    @Override
    protected void postProcessInfo(T info, InventorySnapshotNode node) {
        super.postProcessInfo(info, node);
        populateCarbonBlackInfo(info, node);
    }

    private void populateCarbonBlackInfo(T info, InventorySnapshotNode node) {
        // Bypass starts as true, so a snapshot with no bypass key gets neither field set.
        boolean carbonBlackByPass = true;
        boolean carbonBlackReadyToClone = false;
        int carbonBlackScanPercentage = 0;

        VirtualMachineConfigInfo config = node.getConfig();
        List<OptionValue> options = (config != null) ? config.getExtraConfig() : null;
        if (options != null) {
            for (OptionValue option : options) {
                String key = option.getKey();
                Object value = option.getValue();
                if (CARBONBLACK_GUESTINFO_BYPASS.equalsIgnoreCase(key) && StringUtils.isNotEmpty((String)value)) {
                    // Boolean.valueOf gives true only for "true", ignoring case; any other
                    // non-empty text counts as false.
                    carbonBlackByPass = Boolean.valueOf((String)value);
                    if (carbonBlackByPass) {
                        // Stops at a true bypass, since nothing else would be set. If the key
                        // repeats, the last value before a true one wins.
                        break;
                    }
                }
                else if (CARBONBLACK_GUESTINFO_READYTOCLONE.equalsIgnoreCase(key) && StringUtils.isNotEmpty((String)value)) {
                    carbonBlackReadyToClone = Boolean.valueOf((String)value);
                }
                else if (CARBONBLACK_GUESTINFO_SCAN_STATUS.equalsIgnoreCase(key)  && StringUtils.isNotEmpty((String)value)) {
                    // A non-numeric status value throws NumberFormatException out of this method.
                    carbonBlackScanPercentage = Integer.parseInt((String)value);
                }
            }
        }

        // For example, bypass "false", ready "true" and status "75" set a percentage of 75 and a
        // ready value of true.
        if (!carbonBlackByPass) {
            info.setCarbonBlackScanPercentage(carbonBlackScanPercentage);
            info.setCarbonBlackReadyToClone(carbonBlackReadyToClone);
        }
    }
}
