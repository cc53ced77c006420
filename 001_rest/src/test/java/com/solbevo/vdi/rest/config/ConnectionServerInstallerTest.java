/*
 * Sends install, upgrade, status and pre-check actions to the connection server action endpoint as
 * the administrator. send posts a JSON body and passes the expected status. spec builds an install
 * body around the seeded installer package, with an optional MSI spec. status asks for the
 * installer state of one target. Install and upgrade are only scheduled, so the tests read the
 * scheduled state back. The pre-checks return lists of per-component results, and the assertions
 * rely on the order of those lists.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Connection server install, upgrade, installer status and pre-checks, through the lifecycle manager
 * stand-in with the seeded installer package and the requirement files of stubs/host/lcm. Targets are
 * addresses of the documentation range: they resolve without DNS, are not this machine, and each test
 * uses its own.
 */
class ConnectionServerInstallerTest extends RestTestBase {

    /**
     * The package id is the GUID of the seeded installer entry, in the text form the API uses for
     * ids.
     */
    static final String PACKAGE_ID = ObjectGuidTransform.toString(
            DirectoryServer.guidFor("CN=Installer1,OU=BrokerInstallers,OU=Properties," + DirectoryServer.LOCAL_BASE_DN));
    static final String ACTION = "/config/v1/connection-servers/action/";

    private JsonNode send(String action, String body, int status) throws Exception {
        return json(asAdmin(post(ACTION + action).contentType(MediaType.APPLICATION_JSON).content(body)), status);
    }

    /**
     * Builds the JSON by string concatenation, so target and msiSpec go in unescaped; msiSpec must
     * already be a JSON object, and null leaves the field out.
     */
    private String spec(String target, String msiSpec) {
        return "{\"server_installer_package_id\":\"" + PACKAGE_ID + "\",\"target_server_fqdn\":\"" + target
                + "\",\"domain\":\"EXAMPLE\",\"user_name\":\"Administrator\",\"password\":\"Passw0rd!\""
                + (msiSpec == null ? "" : ",\"server_msi_install_spec\":" + msiSpec) + "}";
    }

    private JsonNode status(String fqdn) throws Exception {
        // The target goes as the fqdn request parameter, not in a body.
        return json(asAdmin(post(ACTION + "retrieve-installer-status").param("fqdn", fqdn)), 200);
    }

    @Test
    void installsAConnectionServerAndReportsItsStatus() throws Exception {
        // The status field is JSON null while the target has no task, which shows that the later
        // scheduled state comes from this install.
        assertTrue(status("192.0.2.10").get("status").isNull());
        String spec = spec("192.0.2.10", "{\"server_recovery_pwd\":\"Rec0very!\"}");
        send("install-connection-server", spec, 204);
        assertEquals("HORIZON_SERVER_INSTALL_SCHEDULED", status("192.0.2.10").get("status").asText());
        // Scheduling the same target a second time fails with 500, and the first error's key names
        // the task that is already scheduled.
        assertEquals("config.connection-server.install.task.already.scheduled.error",
                send("install-connection-server", spec, 500).get("errors").get(0).get("error_key").asText());
    }

    @Test
    void upgradesAConnectionServer() throws Exception {
        // Upgrade takes the same body, without an MSI spec.
        send("upgrade-connection-server", spec("192.0.2.11", null), 204);
        assertEquals("HORIZON_SERVER_UPGRADE_SCHEDULED", status("192.0.2.11").get("status").asText());
    }

    @Test
    void rejectsAReplicaWithoutItsPrimaryServer() throws Exception {
        // A replica install needs the FQDN of its primary server; this spec leaves it out, so the
        // request fails with 400.
        JsonNode error = send("install-connection-server", spec("192.0.2.12", "{\"server_instance_type\":\"REPLICA_SERVER\"}"), 400);
        assertEquals("config.primary_connection_server_fqdn.unset.error", error.get("errors").get(0).get("error_key").asText());
    }

    /** The stand-in runs no command on another machine, so each component read from the server fails. */
    @Test
    void validatesSystemRequirements() throws Exception {
        JsonNode checks = json(asAdmin(post(ACTION + "validate-system-requirements")
                .param("target_server_fqdn", "cs2.example.com").param("target_cs_version", "2406")), 200);
        // Seven components are checked, and index 5 is MEMORY, so the order of results is fixed.
        assertEquals(7, checks.size());
        assertEquals("MEMORY", checks.get(5).get("component").asText());
        assertEquals("config.lcm-preCheck-command.execution.error", checks.get(5).get("errors").get(0).get("error_key").asText());
    }

    @Test
    void validatesAdRequirements() throws Exception {
        JsonNode checks = json(asAdmin(post(ACTION + "validate-ad-requirements").param("target_server_fqdn", "cs2.example.com")
                .param("active_directory_fqdn", "example.com").param("target_cs_version", "2406")), 200);
        // The first check, domain functional level, fails, and the sixth is the AD operating
        // system.
        assertEquals("DOMAIN_FUNCTIONAL_LEVEL", checks.get(0).get("component").asText());
        assertEquals("FAILED", checks.get(0).get("response_status").asText());
        assertEquals("AD_OPERATING_SYSTEM", checks.get(5).get("component").asText());
    }

    /** The vCenter version is checked against the requirement file alone. */
    @Test
    void validatesVirtualCenterRequirements() throws Exception {
        JsonNode checks = json(asAdmin(post(ACTION + "validate-virtual-center-requirements").param("target_server_fqdn", "cs2.example.com")
                .param("target_cs_version", "2406").param("vcenter_fqdn", "vc1.example.com").param("vcenter_version", "8.0.2")), 200);
        // The vCenter version at index 3 passes while the first check still fails.
        assertEquals("VCENTER_VERSION", checks.get(3).get("component").asText());
        assertEquals("PASS", checks.get(3).get("response_status").asText());
        assertEquals("FAILED", checks.get(0).get("response_status").asText());
    }
}
