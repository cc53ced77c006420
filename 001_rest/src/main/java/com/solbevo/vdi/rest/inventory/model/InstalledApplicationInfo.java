/*
 * Describes one application found on an RDS server or machine of a farm or desktop pool: its name,
 * version, publisher, executable path and two sets of supported file types. No field has a
 * validation constraint, so any of them may be null, and the accessors store and return values
 * unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information about the application installed on RDS server/machine of a farm/desktop pool.")
public class InstalledApplicationInfo {

    @Schema(description = "Application name information, as sent by RDSServer/machine during application discovery.", example = "Firefox")
    private String name;

    @Schema(description = "Application version.", example = "72.0.2")
    private String version;

    @Schema(description = "Application publisher", example = "Mozilla Corporation")
    private String publisher;

    /**
     * As the .lnk example shows, the path may name a Start menu shortcut rather than an .exe file.
     * Each doubled backslash in the Java literal stands for one backslash in the value.
     */
    @Schema(description = "Path to application executable.", example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Firefox.lnk")
    private String executablePath;

    /**
     * Per the schema, null means the application declares no file type support; an empty set is
     * given no separate meaning here.
     */
    @Schema(description = "Set of file types reported by the application as supported. If unset, this application does not present any file type support.")
    private Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> fileTypes;

    /**
     * Kept apart from fileTypes and typed with ApplicationOtherFileTypeData. Here too, null means
     * no support of this kind.
     */
    @Schema(description = "This represents the different file types reported by Application that can be passed from horizon agent to horizon client via connection server. If unset, this application does not present any other file type support.")
    private Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData> otherFileTypes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    public Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> fileTypes) {
        this.fileTypes = fileTypes;
    }

    public Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData> getOtherFileTypes() {
        return otherFileTypes;
    }

    public void setOtherFileTypes(Set<ApplicationSupportedFileTypesData.ApplicationOtherFileTypeData> otherFileTypes) {
        this.otherFileTypes = otherFileTypes;
    }

}
