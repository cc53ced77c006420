/*
 * Stand-in for the host's server-side API (the end the 002_vlsi client library talks to). A plain
 * HTTP server on 127.0.0.1 (a free port, or the system property vdi.vlsi.port), started once on
 * first use, that answers the calls the stand-in client (com.vmware.vim.vmomi.client.Client) sends
 * as JSON: AuthenticationManager login and logout, checked by binding as the AD user in the
 * directory stand-in, and the QueryService over the users and groups of the AD domain
 * (ADUserOrGroupSummaryView), filtered, sorted and paged here. Sessions and open queries are held
 * in memory; any other operation is answered with a fault.
 */
package com.solbevo.vdi.vlsiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class VlsiServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String COOKIE = "vlsi-session";
    private static final int DEFAULT_PAGE_SIZE = 1000;
    /** Users of the domain; its computers are users too in the directory, but not here. */
    private static final Filter USERS = Filter.createANDFilter(Filter.createEqualityFilter("objectClass", "user"),
            Filter.createNOTFilter(Filter.createEqualityFilter("objectClass", "computer")));

    private static HttpServer server;

    /** Session id to the open queries of that session, by query id. */
    private static final Map<String, Map<String, OpenQuery>> SESSIONS = new HashMap<>();
    private static final AtomicInteger QUERY_IDS = new AtomicInteger();

    private VlsiServer() {
    }

    /** The results of an open query that getNext has not handed out yet. */
    private record OpenQuery(int pageSize, List<JsonNode> rest) {
    }

    /** A fault answered to the client: the binding's fault name and a message. */
    private static final class Fault extends Exception {
        private final String name;

        Fault(String name, String message) {
            super(message);
            this.name = name;
        }
    }

    /** The URL the client connects to; starts the server on first use. */
    public static synchronized String url() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("vdi.vlsi.port", 0)), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the vlsi server stand-in", e);
            }
            server.createContext("/sdk", VlsiServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        ObjectNode answer = JSON.createObjectNode();
        try {
            JsonNode request = JSON.readTree(exchange.getRequestBody());
            String session = session(exchange);
            synchronized (SESSIONS) {
                answer.set("result", call(exchange, request.path("op").asText(), request.path("args"), session));
            }
        } catch (Fault f) {
            answer.put("fault", f.name).put("message", f.getMessage());
        } catch (RuntimeException e) {
            answer.put("fault", "UnexpectedFault").put("message", String.valueOf(e.getMessage()));
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static JsonNode call(HttpExchange exchange, String op, JsonNode args, String session) throws Fault {
        if (op.equals("AuthenticationManager_Login")) {
            login(args.path("username").asText(), args.path("password").path("utf8String").asText(),
                    args.path("domain").asText());
            String id = UUID.randomUUID().toString();
            SESSIONS.put(id, new HashMap<>());
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
            return null;
        }
        Map<String, OpenQuery> queries = SESSIONS.get(session);
        if (queries == null) {
            throw new Fault("NotAuthenticated", "log in first");
        }
        switch (op) {
            case "AuthenticationManager_Logout":
                SESSIONS.remove(session);
                return null;
            case "QueryService_GetCount":
                return JSON.getNodeFactory().numberNode(matches(args.path("queryDefinition")).size());
            case "QueryService_Query":
                return page(null, window(args.path("queryDefinition")), pageSize(args.path("queryDefinition")));
            case "QueryService_Create": {
                String id = "query-" + QUERY_IDS.incrementAndGet();
                queries.put(id, new OpenQuery(pageSize(args.path("queryDefinition")), window(args.path("queryDefinition"))));
                return getNext(queries, id);
            }
            case "QueryService_GetNext":
                return getNext(queries, args.path("queryId").path("id").asText());
            case "QueryService_Delete":
                if (queries.remove(args.path("queryId").path("id").asText()) == null) {
                    throw new Fault("EntityNotFound", "no query " + args.path("queryId").path("id").asText());
                }
                return null;
            default:
                throw new Fault("MethodNotFound", op + " is not served by this stand-in");
        }
    }

    /** Binds to the directory as the user of the given domain (NetBIOS or DNS name). */
    private static void login(String username, String password, String domain) throws Fault {
        String pw = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
        if (!domain.equalsIgnoreCase(DirectoryServer.AD_NETBIOS_NAME) && !domain.equalsIgnoreCase(DirectoryServer.AD_DNS_NAME)) {
            throw new Fault("InvalidCredentials", "unknown domain " + domain);
        }
        try {
            AdAccounts.checkPassword(AdAccounts.findUser(username, domain), pw);
        } catch (WinAuthException e) {
            throw new Fault("InvalidCredentials", "wrong user name or password");
        }
    }

    private static int pageSize(JsonNode definition) {
        int size = definition.path("maxPageSize").asInt(0);
        return size > 0 ? size : DEFAULT_PAGE_SIZE;
    }

    /** The next page of an open query; results stay unset once none are left. */
    private static JsonNode getNext(Map<String, OpenQuery> queries, String id) throws Fault {
        OpenQuery query = queries.get(id);
        if (query == null) {
            throw new Fault("EntityNotFound", "no query " + id);
        }
        List<JsonNode> page = query.rest().subList(0, Math.min(query.rest().size(), query.pageSize()));
        ObjectNode answer = page(id, page, page.size());
        page.clear();
        return answer;
    }

    private static ObjectNode page(String id, List<JsonNode> results, int size) {
        ObjectNode page = JSON.createObjectNode().put("_type", "QueryResults");
        if (id != null) {
            page.putObject("id").put("_type", "QueryId").put("id", id);
        }
        if (!results.isEmpty()) {
            ArrayNode array = page.putArray("results");
            results.stream().limit(size).forEach(array::add);
        }
        return page;
    }

    /** The matches after startingOffset, at most limit of them. */
    private static List<JsonNode> window(JsonNode definition) throws Fault {
        List<JsonNode> all = matches(definition);
        int from = Math.min(all.size(), Math.max(0, definition.path("startingOffset").asInt(0)));
        int limit = definition.path("limit").asInt(0);
        int to = limit > 0 ? Math.min(all.size(), from + limit) : all.size();
        return new ArrayList<>(all.subList(from, to));
    }

    /** The entities of the query's type that pass its filter, in its sort order. */
    private static List<JsonNode> matches(JsonNode definition) throws Fault {
        String type = definition.path("queryEntityType").asText();
        if (!type.equals("ADUserOrGroupSummaryView")) {
            throw new Fault("InvalidType", "no query over " + type);
        }
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode entity : adUsersAndGroups()) {
            if (definition.path("filter").isMissingNode() || definition.path("filter").isNull()
                    || test(definition.get("filter"), entity)) {
                found.add(entity);
            }
        }
        String sortBy = definition.path("sortBy").asText(null);
        if (sortBy != null) {
            Comparator<JsonNode> order = Comparator.comparing(e -> key(at(e, sortBy)),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort(definition.path("sortDescending").asBoolean(false) ? order.reversed() : order);
        }
        return found;
    }

    private static boolean test(JsonNode filter, JsonNode entity) throws Fault {
        String type = filter.path("_type").asText();
        switch (type) {
            case "QueryFilterAnd":
            case "QueryFilterOr": {
                boolean and = type.equals("QueryFilterAnd");
                for (JsonNode f : filter.path("filters")) {
                    if (test(f, entity) != and) {
                        return !and;
                    }
                }
                return and;
            }
            case "QueryFilterNot":
                return !test(filter.path("filter"), entity);
            default:
                break;
        }
        JsonNode member = at(entity, filter.path("memberName").asText());
        JsonNode value = filter.path("value");
        String text = member == null ? "" : member.asText().toLowerCase(Locale.ROOT);
        switch (type) {
            case "QueryFilterEquals":
                return value.equals(member);
            case "QueryFilterNotEquals":
                return !value.equals(member);
            case "QueryFilterContains":
                return member != null && text.contains(value.asText().toLowerCase(Locale.ROOT));
            case "QueryFilterStartsWith":
                return member != null && text.startsWith(value.asText().toLowerCase(Locale.ROOT));
            default:
                throw new Fault("InvalidQuery", "unknown filter " + type);
        }
    }

    /** The member at a dotted path, or null. */
    private static JsonNode at(JsonNode entity, String path) {
        JsonNode node = entity;
        for (String part : path.split("\\.")) {
            node = node.path(part);
        }
        return node.isMissingNode() || node.isNull() ? null : node;
    }

    private static String key(JsonNode value) {
        return value == null ? null : value.isNumber() ? String.format("%020d", value.asLong())
                : value.asText().toLowerCase(Locale.ROOT);
    }

    /** Every user and group of the AD domain as an ADUserOrGroupSummaryView. */
    private static List<JsonNode> adUsersAndGroups() throws Fault {
        List<JsonNode> views = new ArrayList<>();
        try {
            for (SearchResultEntry e : DirectoryServer.get().search(DirectoryServer.AD_BASE_DN, SearchScope.SUB,
                    Filter.createORFilter(USERS, Filter.createEqualityFilter("objectClass", "group"))).getSearchEntries()) {
                String sid = AdAccounts.sidOf(e);
                ObjectNode view = JSON.createObjectNode().put("_type", "ADUserOrGroupSummaryView");
                view.putObject("id").put("_type", "UserOrGroupId").put("id", sid != null ? sid : e.getDN());
                view.putObject("base").put("_type", "ADUserOrGroupBase")
                        .put("sid", sid)
                        .put("group", e.hasObjectClass("group"))
                        .put("domain", DirectoryServer.AD_DNS_NAME)
                        .put("domainNetbiosName", DirectoryServer.AD_NETBIOS_NAME)
                        .put("adDistinguishedName", e.getDN())
                        .put("name", e.getAttributeValue("cn"))
                        .put("loginName", e.getAttributeValue("sAMAccountName"))
                        .put("displayName", e.hasAttribute("displayName") ? e.getAttributeValue("displayName")
                                : e.getAttributeValue("cn"))
                        .put("firstName", e.getAttributeValue("givenName"))
                        .put("lastName", e.getAttributeValue("sn"))
                        .put("email", e.getAttributeValue("mail"))
                        .put("description", e.getAttributeValue("description"))
                        .put("userPrincipalName", e.getAttributeValue("userPrincipalName"));
                views.add(view);
            }
        } catch (LDAPException e) {
            throw new Fault("UnexpectedFault", e.getMessage());
        }
        return views;
    }
}
