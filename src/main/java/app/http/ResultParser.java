/*
 * Turns a JSON response object into a result object.
 */
package app.http;

import org.json.JSONObject;

public interface ResultParser {
    Object parse(JSONObject jSONObject);
}
