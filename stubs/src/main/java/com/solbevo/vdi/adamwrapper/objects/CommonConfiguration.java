/*
 * Stand-in for the host: the pod-wide settings entry (CN=Common,OU=Global,OU=Properties), as
 * ADAMCommonConfigManager reads it.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonConfiguration {

    private String deploymentType;
    private Map<String, String> deploymentFeatureMap;
    private boolean disableSGCertDownStatus;
    private List<String> nvpList = new ArrayList<>();

    public String getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(String deploymentType) {
        this.deploymentType = deploymentType;
    }

    public Map<String, String> getDeploymentFeatureMap() {
        return deploymentFeatureMap;
    }

    public void setDeploymentFeatureMap(Map<String, String> deploymentFeatureMap) {
        this.deploymentFeatureMap = deploymentFeatureMap;
    }

    public void setDisableSGCertDownStatus(boolean disableSGCertDownStatus) {
        this.disableSGCertDownStatus = disableSGCertDownStatus;
    }

    public List<String> getNvpList() {
        return nvpList;
    }

    public void setNvpList(List<String> nvpList) {
        this.nvpList = nvpList;
    }

    public boolean getDisableSGCertDownStatus() {
        return disableSGCertDownStatus;
    }

    /** How the host writes a log file: never, on error only, always. */
    public enum FileEnabledMode {
        OFF(0), ON_ERROR(1), ALWAYS(2);

        private final int mode;

        FileEnabledMode(int mode) {
            this.mode = mode;
        }

        public int mode() {
            return mode;
        }
    }
}
