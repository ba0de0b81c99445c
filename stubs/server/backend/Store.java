// Part of the backend stand-in (stubs/server): the in-memory data (tables of JSON rows), seeded from JSON.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each top-level array of the seed is a table of rows (JSON objects); other top-level values are settings.
 * Rows are live: a handler changes a row by putting fields into it. All methods lock the store; the server
 * runs every action while holding that lock.
 */
public class Store {
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private final Map<String, Object> settings = new HashMap<String, Object>();
	private final List<Raw> files = new ArrayList<Raw>();

	public Store(String seedJson) {
		JSONObject seed = JSON.parseObject(seedJson == null || seedJson.trim().isEmpty() ? "{}" : seedJson,
				Feature.OrderedField);
		for (Map.Entry<String, Object> entry : seed.entrySet()) {
			if (entry.getValue() instanceof JSONArray) {
				List<JSONObject> rows = table(entry.getKey());
				for (Object row : (JSONArray) entry.getValue()) {
					rows.add((JSONObject) row);
				}
			} else {
				settings.put(entry.getKey(), entry.getValue());
			}
		}
	}

	private List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows of a table (a copy of the list; the rows themselves are live). */
	public synchronized List<JSONObject> list(String table) {
		return new ArrayList<JSONObject>(table(table));
	}

	/** The rows whose field equals the value (compared as text). */
	public synchronized List<JSONObject> find(String table, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			Object v = row.get(field);
			if (v != null && String.valueOf(v).equals(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row whose field equals the value, or null. */
	public synchronized JSONObject first(String table, String field, Object value) {
		List<JSONObject> found = find(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row; when idField is given and the row has none, it gets the next number as text. */
	public synchronized JSONObject insert(String table, String idField, JSONObject row) {
		if (idField != null && row.get(idField) == null) {
			long max = 0;
			for (JSONObject r : table(table)) {
				try {
					max = Math.max(max, Long.parseLong(String.valueOf(r.get(idField))));
				} catch (NumberFormatException e) {
					// not a numbered row
				}
			}
			row.put(idField, String.valueOf(max + 1));
		}
		table(table).add(row);
		return row;
	}

	public synchronized boolean delete(String table, JSONObject row) {
		return table(table).remove(row);
	}

	public synchronized Object setting(String name) {
		return settings.get(name);
	}

	/** Keeps an uploaded or generated file; returns its path on this server (/files/N). */
	public synchronized String saveFile(String contentType, byte[] data) {
		files.add(new Raw(contentType, data));
		return "/files/" + (files.size() - 1);
	}

	synchronized Raw file(int index) {
		return index >= 0 && index < files.size() ? files.get(index) : null;
	}
}
