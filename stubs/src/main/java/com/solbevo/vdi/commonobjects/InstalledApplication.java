/*
 * Stand-in for the host: an application found installed on an RDS server group.
 */
package com.solbevo.vdi.commonobjects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstalledApplication {
    private String displayName;
    private String executablePath;
    private String publisher;
    private String version;
    private Map<String, String> extensions = new LinkedHashMap<>();
    private List<OtherFileType> otherFileTypes = new ArrayList<>();


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, String> getExtensions() {
        return extensions;
    }

    public List<OtherFileType> getOtherFileTypes() {
        return otherFileTypes;
    }
}
