package com.vivo.vcodeimpl.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request bodies: each setter writes one key of the JSON sent; a null value removes
 * the key. The identifier setters are shared by the common part and the events.
 */
public abstract class JsonDto {
    /**
     * Nested DTOs embed this object itself into their parent.
     */
    public final JSONObject json = new JSONObject();

    /**
     * With org.json a null value removes the key, so passing null clears a field set before.
     */
    protected final void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // only a non-finite number fails, and none is set here
        }
    }

    public void setAaid(String value) {
        put("aaid", value);
    }

    public void setAsid(String value) {
        put("asid", value);
    }

    public void setDid(String value) {
        put("did", value);
    }

    /**
     * Writes the key "e"; the name is used as it stands.
     */
    public void setE(String value) {
        put("e", value);
    }

    public void setGaid(String value) {
        put("gaid", value);
    }

    public void setGuid(String value) {
        put("guid", value);
    }

    public void setOaid(String value) {
        put("oaid", value);
    }

    public void setSn(String value) {
        put("sn", value);
    }

    public void setVaid(String value) {
        put("vaid", value);
    }

    @Override
    public String toString() {
        // JSON text of every key set so far.
        return json.toString();
    }
}
