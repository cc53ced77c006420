/*
 * Runs log collection for CS1 through the whole task life cycle, and sets log levels for CS1 and
 * for a seeded agent machine. Collection runs in the background. The test starts it and polls the
 * task list until the task reports COLLECT_COMPLETE. Then it searches for the task, gets its
 * download URL, cleans it and purges it, all by its id. task finds a task by scanning the full
 * task list.
 */
package com.solbevo.vdi.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.rest.RestTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** Log collection of the seeded connection server CS1, worked off by the log collector stand-in. */
class LogCollectorControllerTest extends RestTestBase {

    private static final String LOGS = "/config/v1/log-collector";

    /**
     * Returns null when no task has the id, which the polling loop treats as not done yet.
     */
    private JsonNode task(String id) throws Exception {
        for (JsonNode t : json(asAdmin(get(LOGS + "/tasks")), 200)) {
            if (id.equals(t.get("id").asText())) {
                return t;
            }
        }
        return null;
    }

    @Test
    void collectsListsDownloadsCleansAndPurgesLogs() throws Exception {
        JsonNode collected = json(asAdmin(post(LOGS + "/action/collect").contentType(MediaType.APPLICATION_JSON).content(
                "[{\"component_type\":\"CONNECTION_SERVER\",\"component_id\":\"" + ConnectionServerControllerTest.CS1_ID + "\"}]")), 200);
        // The collect answer carries the new task's id in its first entry.
        String id = collected.get(0).get("id").asText();
        JsonNode task = null;
        // Polls up to 50 times at 200 ms, about ten seconds in all, and stops once the task is
        // complete; a task that is not listed yet keeps the loop going.
        for (int i = 0; i < 50 && (task == null || !"COLLECT_COMPLETE".equals(task.get("task_state").asText())); i++) {
            Thread.sleep(200);
            task = task(id);
        }
        // After the loop the task must be complete; if time runs out the task is left in another
        // state and the test fails here.
        assertEquals("COLLECT_COMPLETE", task.get("task_state").asText());
        assertEquals(ConnectionServerControllerTest.CS1_ID, task.get("component_id").asText());
        String ids = "[\"" + id + "\"]";
        // A search with an empty body must include the new task.
        JsonNode found = json(asAdmin(post(LOGS + "/tasks/action/search").contentType(MediaType.APPLICATION_JSON).content("{}")), 200);
        assertTrue(found.findValuesAsText("id").contains(id));
        JsonNode url = json(asAdmin(post(LOGS + "/tasks/action/generate-download-urls").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        assertEquals(id, url.get(0).get("task_id").asText());
        // The download URL is built on CS1's server host.
        assertTrue(url.get(0).get("url").asText().startsWith("https://cs1.example.com/"));
        // Clean runs before purge, on the same id list.
        json(asAdmin(post(LOGS + "/tasks/action/clean").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        JsonNode purged = json(asAdmin(post(LOGS + "/tasks/action/purge").contentType(MediaType.APPLICATION_JSON).content(ids)), 200);
        assertEquals(200, purged.get(0).get("status_code").asInt());
    }

    private String serverLogLevel() throws Exception {
        // Reads only the first feature's level, which the tests set through the all feature key.
        return json(asAdmin(get(LOGS + "/log-levels").param("component_type", "CONNECTION_SERVER")
                .param("component_id", ConnectionServerControllerTest.CS1_ID)), 200).get("feature_log_level_info").get(0).get("log_level").asText();
    }

    @Test
    void getsAndSetsTheServerLogLevel() throws Exception {
        // With reset false, the given feature key and level are applied.
        json(asAdmin(put(LOGS + "/log-levels").contentType(MediaType.APPLICATION_JSON).content("{\"component_type\":\"CONNECTION_SERVER\",\"component_id\":\""
                + ConnectionServerControllerTest.CS1_ID + "\",\"reset\":false,\"feature_key\":\"all\",\"log_level\":\"TRACE\"}")), 204);
        assertEquals("TRACE", serverLogLevel());
        // reset true brings the level back to the value that reads as INFO.
        json(asAdmin(put(LOGS + "/log-levels").contentType(MediaType.APPLICATION_JSON).content("{\"component_type\":\"CONNECTION_SERVER\",\"component_id\":\""
                + ConnectionServerControllerTest.CS1_ID + "\",\"reset\":true}")), 204);
        assertEquals("INFO", serverLogLevel());
    }

    @Test
    void setsTheLogLevelOfAnAgent() throws Exception {
        // The agent is addressed by the GUID of its machine entry.
        String machine = ObjectGuidTransform.toString(DirectoryServer.guidFor("CN=machine1,OU=Servers," + DirectoryServer.LOCAL_BASE_DN));
        json(asAdmin(put(LOGS + "/log-levels").contentType(MediaType.APPLICATION_JSON).content("{\"component_type\":\"AGENT\",\"component_id\":\""
                + machine + "\",\"reset\":false,\"feature_key\":\"all\",\"log_level\":\"DEBUG\"}")), 204);
        assertEquals("DEBUG", json(asAdmin(get(LOGS + "/log-levels").param("component_type", "AGENT").param("component_id", machine)), 200)
                .get("feature_log_level_info").get(0).get("log_level").asText());
    }

    @Test
    void refusesAnUnknownComponent() throws Exception {
        JsonNode answer = json(asAdmin(post(LOGS + "/action/collect").contentType(MediaType.APPLICATION_JSON).content(
                "[{\"component_type\":\"CONNECTION_SERVER\",\"component_id\":\"no-such-server\"}]")), 200);
        // An unknown component does not fail the whole call: the request answers 200 and the error
        // shows in that entry's status_code.
        assertTrue(answer.get(0).get("status_code").asInt() >= 400);
    }
}
