/*
 * Stand-in for the Google Sheets API v4 server (which can't be had here). A small replacement on the
 * JDK's com.sun.net.httpserver for the calls the app makes through the real
 * com.google.api.services.sheets.v4.Sheets client: spreadsheets.create,
 * spreadsheets.get, spreadsheets.batchUpdate with updateSpreadsheetProperties (a rename) and
 * spreadsheets.values.update with valueInputOption USER_ENTERED; values.get is there so a run can
 * read its result back. It answers in the JSON the Sheets client parses and keeps every spreadsheet
 * in memory and as <spreadsheetId>.json in its directory. GoogleAccountCredential points the
 * client here when the system property "sheets.stub.url" is set. Listens on 127.0.0.1 only.
 */
package com.elveren.businessassist_gst.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class SheetsServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    private static final Pattern CELL = Pattern.compile("([A-Za-z]*)(\\d*)");

    private final HttpServer server;
    private final Path directory;
    /** spreadsheetId -> spreadsheet (properties and sheets, as the API gives them) */
    private final Map<String, JsonObject> spreadsheets = new LinkedHashMap<>();
    /** spreadsheetId -> sheet title -> rows of cells */
    private final Map<String, Map<String, List<List<JsonElement>>>> grids = new HashMap<>();

    private SheetsServer(int port, Path directory) throws IOException {
        this.directory = Files.createDirectories(directory);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port), writing spreadsheets into directory. */
    public static SheetsServer start(int port, Path directory) throws IOException {
        SheetsServer sheets = new SheetsServer(port, directory);
        sheets.server.start();
        return sheets;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to put in the "sheets.stub.url" system property, e.g. http://127.0.0.1:43211 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Where each spreadsheet is written as <spreadsheetId>.json. */
    public Path getDirectory() {
        return directory;
    }

    /** The ids of the spreadsheets created so far, oldest first. */
    public synchronized List<String> getSpreadsheetIds() {
        return new ArrayList<>(spreadsheets.keySet());
    }

    /** The title a spreadsheet has now (after any rename). */
    public synchronized String getTitle(String spreadsheetId) {
        JsonObject spreadsheet = spreadsheets.get(spreadsheetId);
        return spreadsheet == null ? null : spreadsheet.getAsJsonObject("properties").get("title").getAsString();
    }

    /** The cells of one sheet as text, row by row ("" for an empty cell). */
    public synchronized List<List<String>> getValues(String spreadsheetId, String sheetTitle) {
        List<List<String>> rows = new ArrayList<>();
        Map<String, List<List<JsonElement>>> grid = grids.get(spreadsheetId);
        if (grid == null || !grid.containsKey(sheetTitle)) {
            return rows;
        }
        for (List<JsonElement> row : grid.get(sheetTitle)) {
            List<String> cells = new ArrayList<>();
            for (JsonElement cell : row) {
                cells.add(text(cell));
            }
            rows.add(cells);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            int status;
            JsonElement reply;
            try {
                synchronized (this) {
                    reply = route(exchange);
                }
                status = 200;
            } catch (ApiError e) {
                status = e.status;
                JsonObject error = new JsonObject();
                error.addProperty("code", e.status);
                error.addProperty("message", e.getMessage());
                error.addProperty("status", e.reason);
                reply = new JsonObject();
                reply.getAsJsonObject().add("error", error);
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonElement route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any header that starts with "Bearer " is accepted and the token after it is never
        // checked in this stub, whereas the Sheets API rejects tokens it cannot verify.
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new ApiError(401, "UNAUTHENTICATED", "Request is missing required authentication credential.");
        }
        if (!path.startsWith("/v4/spreadsheets")) {
            throw new ApiError(404, "NOT_FOUND", "Unknown path " + path);
        }
        String rest = path.substring("/v4/spreadsheets".length());
        if (method.equals("POST") && (rest.isEmpty() || rest.equals("/"))) {
            return create(readJson(exchange));
        }
        if (!rest.startsWith("/")) {
            throw new ApiError(404, "NOT_FOUND", "Unknown path " + path);
        }
        rest = rest.substring(1);
        int valuesAt = rest.indexOf("/values/");
        if (valuesAt > 0) {
            String id = rest.substring(0, valuesAt);
            String range = rest.substring(valuesAt + "/values/".length());
            if (method.equals("PUT")) {
                return updateValues(id, range, query, readJson(exchange));
            }
            if (method.equals("GET")) {
                return readValues(id, range);
            }
        } else if (method.equals("POST") && rest.endsWith(":batchUpdate")) {
            return batchUpdate(rest.substring(0, rest.length() - ":batchUpdate".length()), readJson(exchange));
        } else if (method.equals("GET") && !rest.contains("/")) {
            return spreadsheet(rest).deepCopy();
        }
        throw new ApiError(404, "NOT_FOUND", "Unknown path " + path);
    }

    private JsonObject create(JsonObject request) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.nanoTime());
        JsonObject properties = request.has("properties") ? request.getAsJsonObject("properties").deepCopy() : new JsonObject();
        if (!properties.has("title")) {
            properties.addProperty("title", "Untitled spreadsheet");
        }
        if (!properties.has("locale")) {
            properties.addProperty("locale", "en_US");
        }
        // These two are always overwritten, so a timeZone or autoRecalc sent with the create
        // request is dropped in this stub, while the Sheets API keeps the values it is given.
        properties.addProperty("autoRecalc", "ON_CHANGE");
        properties.addProperty("timeZone", "Etc/GMT");

        JsonArray sheets = new JsonArray();
        Map<String, List<List<JsonElement>>> grid = new LinkedHashMap<>();
        JsonArray requested = request.has("sheets") ? request.getAsJsonArray("sheets") : new JsonArray();
        if (requested.size() == 0) {
            requested.add(new JsonObject());
        }
        for (int index = 0; index < requested.size(); index++) {
            JsonObject asked = requested.get(index).getAsJsonObject();
            JsonObject sheetProperties = asked.has("properties") ? asked.getAsJsonObject("properties").deepCopy() : new JsonObject();
            if (!sheetProperties.has("sheetId")) {
                sheetProperties.addProperty("sheetId", index == 0 ? 0 : 1000 + index);
            }
            if (!sheetProperties.has("title")) {
                sheetProperties.addProperty("title", "Sheet" + (index + 1));
            }
            sheetProperties.addProperty("index", index);
            sheetProperties.addProperty("sheetType", "GRID");
            JsonObject gridProperties = sheetProperties.has("gridProperties") ? sheetProperties.getAsJsonObject("gridProperties") : new JsonObject();
            if (!gridProperties.has("rowCount")) {
                gridProperties.addProperty("rowCount", 1000);
            }
            if (!gridProperties.has("columnCount")) {
                gridProperties.addProperty("columnCount", 26);
            }
            sheetProperties.add("gridProperties", gridProperties);
            JsonObject sheet = new JsonObject();
            sheet.add("properties", sheetProperties);
            sheets.add(sheet);

            List<List<JsonElement>> rows = new ArrayList<>();
            grid.put(sheetProperties.get("title").getAsString(), rows);
            if (asked.has("data")) {
                // Cells sent with the create request (the header row) are kept at A1.
                for (JsonElement data : asked.getAsJsonArray("data")) {
                    JsonObject gridData = data.getAsJsonObject();
                    int startRow = gridData.has("startRow") ? gridData.get("startRow").getAsInt() : 0;
                    int startColumn = gridData.has("startColumn") ? gridData.get("startColumn").getAsInt() : 0;
                    JsonArray rowData = gridData.has("rowData") ? gridData.getAsJsonArray("rowData") : new JsonArray();
                    for (int r = 0; r < rowData.size(); r++) {
                        JsonObject row = rowData.get(r).getAsJsonObject();
                        JsonArray values = row.has("values") ? row.getAsJsonArray("values") : new JsonArray();
                        for (int c = 0; c < values.size(); c++) {
                            put(rows, startRow + r, startColumn + c, enteredValue(values.get(c).getAsJsonObject()));
                        }
                    }
                }
            }
        }
        JsonObject spreadsheet = new JsonObject();
        spreadsheet.addProperty("spreadsheetId", id);
        spreadsheet.add("properties", properties);
        spreadsheet.add("sheets", sheets);
        spreadsheet.addProperty("spreadsheetUrl", getUrl() + "/spreadsheets/d/" + id + "/edit");
        spreadsheets.put(id, spreadsheet);
        grids.put(id, grid);
        save(id);
        return spreadsheet.deepCopy();
    }

    private JsonObject batchUpdate(String id, JsonObject request) throws IOException {
        JsonObject spreadsheet = spreadsheet(id);
        JsonArray replies = new JsonArray();
        JsonArray requests = request.has("requests") ? request.getAsJsonArray("requests") : new JsonArray();
        for (int i = 0; i < requests.size(); i++) {
            JsonObject one = requests.get(i).getAsJsonObject();
            // Only this one request kind is carried out; others such as addSheet or updateCells
            // get a 400 here, while the Sheets API performs them.
            if (!one.has("updateSpreadsheetProperties")) {
                throw new ApiError(400, "INVALID_ARGUMENT", "Invalid requests[" + i + "]: only updateSpreadsheetProperties is served here.");
            }
            JsonObject update = one.getAsJsonObject("updateSpreadsheetProperties");
            JsonObject given = update.has("properties") ? update.getAsJsonObject("properties") : new JsonObject();
            String fields = update.has("fields") ? update.get("fields").getAsString() : "";
            if (fields.isEmpty()) {
                throw new ApiError(400, "INVALID_ARGUMENT", "Invalid requests[" + i + "].updateSpreadsheetProperties: You must specify at least one field to update.");
            }
            JsonObject properties = spreadsheet.getAsJsonObject("properties");
            if (fields.equals("*")) {
                // "*" sets every property: those not given go back to their defaults.
                JsonObject replaced = given.deepCopy();
                if (!replaced.has("locale")) {
                    replaced.addProperty("locale", "en_US");
                }
                replaced.addProperty("autoRecalc", given.has("autoRecalc") ? given.get("autoRecalc").getAsString() : "ON_CHANGE");
                replaced.addProperty("timeZone", given.has("timeZone") ? given.get("timeZone").getAsString() : "Etc/GMT");
                spreadsheet.add("properties", replaced);
            } else {
                // Each mask entry is matched as one top-level property name, so a dotted path to a
                // nested field is not followed as the Sheets API's field masks are.
                for (String field : fields.split(",")) {
                    String name = field.trim();
                    if (given.has(name)) {
                        properties.add(name, given.get(name).deepCopy());
                    } else {
                        properties.remove(name);
                    }
                }
            }
            replies.add(new JsonObject());
        }
        save(id);
        JsonObject response = new JsonObject();
        response.addProperty("spreadsheetId", id);
        response.add("replies", replies);
        return response;
    }

    private JsonObject updateValues(String id, String range, Map<String, String> query, JsonObject valueRange) throws IOException {
        spreadsheet(id);
        String option = query.get("valueInputOption");
        if (option == null || !(option.equals("USER_ENTERED") || option.equals("RAW"))) {
            throw new ApiError(400, "INVALID_ARGUMENT", "'valueInputOption' is required but not specified");
        }
        Range target = parseRange(id, range);
        List<List<JsonElement>> rows = grids.get(id).get(target.sheet);
        JsonArray values = valueRange.has("values") ? valueRange.getAsJsonArray("values") : new JsonArray();
        boolean byColumns = valueRange.has("majorDimension") && valueRange.get("majorDimension").getAsString().equals("COLUMNS");
        int updatedRows = 0;
        int updatedColumns = 0;
        int updatedCells = 0;
        // RAW and USER_ENTERED are stored alike: the values are kept exactly as sent, so a formula
        // is not evaluated and a number sent as text is not parsed, unlike the Sheets API's
        // handling of USER_ENTERED input.
        for (int outer = 0; outer < values.size(); outer++) {
            JsonArray line = values.get(outer).getAsJsonArray();
            for (int inner = 0; inner < line.size(); inner++) {
                int r = target.startRow + (byColumns ? inner : outer);
                int c = target.startColumn + (byColumns ? outer : inner);
                put(rows, r, c, line.get(inner));
                updatedCells++;
                updatedRows = Math.max(updatedRows, (byColumns ? inner : outer) + 1);
                updatedColumns = Math.max(updatedColumns, (byColumns ? outer : inner) + 1);
            }
        }
        save(id);
        JsonObject response = new JsonObject();
        response.addProperty("spreadsheetId", id);
        response.addProperty("updatedRange", quoteSheet(target.sheet) + "!" + a1(target.startRow, target.startColumn)
                + (updatedCells == 0 ? "" : ":" + a1(target.startRow + updatedRows - 1, target.startColumn + updatedColumns - 1)));
        response.addProperty("updatedRows", updatedRows);
        response.addProperty("updatedColumns", updatedColumns);
        response.addProperty("updatedCells", updatedCells);
        return response;
    }

    private JsonObject readValues(String id, String range) {
        spreadsheet(id);
        Range target = parseRange(id, range);
        List<List<JsonElement>> rows = grids.get(id).get(target.sheet);
        JsonArray values = new JsonArray();
        int lastRow = Math.min(rows.size() - 1, target.endRow);
        for (int r = target.startRow; r <= lastRow; r++) {
            JsonArray line = new JsonArray();
            List<JsonElement> row = rows.get(r);
            int lastColumn = Math.min(row.size() - 1, target.endColumn);
            for (int c = target.startColumn; c <= lastColumn; c++) {
                line.add(new JsonPrimitive(text(row.get(c))));
            }
            // Trailing empty cells are left out, as the API does.
            while (line.size() > 0 && line.get(line.size() - 1).getAsString().isEmpty()) {
                line.remove(line.size() - 1);
            }
            values.add(line);
        }
        while (values.size() > 0 && values.get(values.size() - 1).getAsJsonArray().size() == 0) {
            values.remove(values.size() - 1);
        }
        JsonObject response = new JsonObject();
        response.addProperty("range", quoteSheet(target.sheet) + "!" + a1(target.startRow, target.startColumn)
                + ":" + a1(target.startRow + Math.max(values.size(), 1) - 1, target.endColumn == Integer.MAX_VALUE ? 25 : target.endColumn));
        response.addProperty("majorDimension", "ROWS");
        if (values.size() > 0) {
            response.add("values", values);
        }
        return response;
    }

    private JsonObject spreadsheet(String id) {
        JsonObject spreadsheet = spreadsheets.get(id);
        if (spreadsheet == null) {
            throw new ApiError(404, "NOT_FOUND", "Requested entity was not found.");
        }
        return spreadsheet;
    }

    /** The file holds the spreadsheet as the API gives it plus "values": sheet title -> rows. */
    private void save(String id) throws IOException {
        JsonObject file = spreadsheets.get(id).deepCopy();
        JsonObject values = new JsonObject();
        for (Map.Entry<String, List<List<JsonElement>>> sheet : grids.get(id).entrySet()) {
            JsonArray rows = new JsonArray();
            for (List<JsonElement> row : sheet.getValue()) {
                JsonArray cells = new JsonArray();
                for (JsonElement cell : row) {
                    cells.add(cell == null ? JsonNull.INSTANCE : cell);
                }
                rows.add(cells);
            }
            values.add(sheet.getKey(), rows);
        }
        file.add("values", values);
        Files.write(directory.resolve(id + ".json"), GSON.toJson(file).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement enteredValue(JsonObject cellData) {
        if (!cellData.has("userEnteredValue")) {
            return JsonNull.INSTANCE;
        }
        JsonObject value = cellData.getAsJsonObject("userEnteredValue");
        for (String kind : new String[]{"stringValue", "numberValue", "boolValue", "formulaValue"}) {
            if (value.has(kind)) {
                return value.get(kind);
            }
        }
        return JsonNull.INSTANCE;
    }

    private static void put(List<List<JsonElement>> rows, int r, int c, JsonElement value) {
        while (rows.size() <= r) {
            rows.add(new ArrayList<>());
        }
        List<JsonElement> row = rows.get(r);
        while (row.size() <= c) {
            row.add(JsonNull.INSTANCE);
        }
        row.set(c, value == null ? JsonNull.INSTANCE : value);
    }

    private static String text(JsonElement cell) {
        if (cell == null || cell.isJsonNull()) {
            return "";
        }
        return cell.isJsonPrimitive() ? cell.getAsString() : cell.toString();
    }

    private static final class Range {
        String sheet;
        int startRow;
        int startColumn;
        int endRow = Integer.MAX_VALUE;
        int endColumn = Integer.MAX_VALUE;
    }

    /** A1 notation: Sheet1!A2:Q5, 'My sheet'!A1, A1:B2 (first sheet) or just a sheet name. */
    private Range parseRange(String id, String text) {
        Range range = new Range();
        Map<String, List<List<JsonElement>>> grid = grids.get(id);
        String cells = text;
        int bang = text.lastIndexOf('!');
        if (bang >= 0) {
            range.sheet = unquoteSheet(text.substring(0, bang));
            cells = text.substring(bang + 1);
        } else if (grid.containsKey(unquoteSheet(text))) {
            range.sheet = unquoteSheet(text);
            cells = "";
        } else {
            range.sheet = grid.keySet().iterator().next();
        }
        if (!grid.containsKey(range.sheet)) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Unable to parse range: " + text);
        }
        if (!cells.isEmpty()) {
            String[] ends = cells.split(":");
            int[] start = cell(ends[0], text);
            range.startRow = start[0] < 0 ? 0 : start[0];
            range.startColumn = start[1] < 0 ? 0 : start[1];
            if (ends.length > 1) {
                int[] end = cell(ends[1], text);
                range.endRow = end[0] < 0 ? Integer.MAX_VALUE : end[0];
                range.endColumn = end[1] < 0 ? Integer.MAX_VALUE : end[1];
            } else {
                range.endRow = range.startRow;
                range.endColumn = range.startColumn;
            }
        }
        return range;
    }

    /** {row, column}, zero-based; -1 where the part is left out. */
    private static int[] cell(String a1, String whole) {
        Matcher m = CELL.matcher(a1.trim());
        if (!m.matches() || a1.trim().isEmpty()) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Unable to parse range: " + whole);
        }
        int column = -1;
        for (char ch : m.group(1).toUpperCase().toCharArray()) {
            column = (column + 1) * 26 + (ch - 'A');
        }
        int row = m.group(2).isEmpty() ? -1 : Integer.parseInt(m.group(2)) - 1;
        return new int[]{row, column};
    }

    private static String a1(int row, int column) {
        StringBuilder letters = new StringBuilder();
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            letters.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return letters.toString() + (row + 1);
    }

    private static String unquoteSheet(String name) {
        return name.length() > 1 && name.startsWith("'") && name.endsWith("'")
                ? name.substring(1, name.length() - 1).replace("''", "'") : name;
    }

    private static String quoteSheet(String name) {
        return name.matches("[A-Za-z0-9_]+") ? name : "'" + name.replace("'", "''") + "'";
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement parsed = new JsonParser().parse(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "INVALID_ARGUMENT", "Invalid JSON payload received.");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            try {
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final String reason;

        ApiError(int status, String reason, String message) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }
}
