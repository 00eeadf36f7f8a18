package app.http;

import org.json.JSONObject;

/**
 * An upload reply: the reply itself when its code is 0, which carries the times of the module's
 * config ("data": cfgUpTime, ptime, ctime); null for a refused upload.
 */
public final class DefaultResponseParser implements ResultParser {
    @Override
    public Object parse(JSONObject json) {
        // A missing or non-numeric "code" counts as -1 and gives null.
        return json.optInt("code", -1) == 0 ? json : null;
    }
}
