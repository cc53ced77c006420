/*
 * Describes one application pool of a farm whose executable is reported missing, as an ID, a
 * display name and the expected executable path. It is a plain holder with mutable fields, a
 * no-argument constructor and a constructor that sets all three fields.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model representing an application pool of a farm whose executable is missing on the farm's RDS
 * servers.
 */
@Schema(description = "Application pool whose application is missing on the farm.")
public class FarmHealthMissingApplicationInfo {

    @Schema(description = "Unique ID of the application pool.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;

    @Schema(description = "Name of the application pool.", example = "Notepad")
    private String name;

    @Schema(description = "Path of the missing executable.", example = "C:\\Windows\\notepad.exe")
    private String executablePath;

    /**
     * Leaves all three fields null; together with the setters it allows the object to be built
     * field by field.
     */
    public FarmHealthMissingApplicationInfo() {
    }

    /**
     * All three parameters are Strings, so passing them in the wrong order still compiles; the
     * order is id, name, then executablePath.
     */
    public FarmHealthMissingApplicationInfo(String id, String name, String executablePath) {
        this.id = id;
        this.name = name;
        this.executablePath = executablePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }
}
