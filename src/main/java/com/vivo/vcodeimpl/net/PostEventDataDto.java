/*
 * Builds the JSON body of an upload. Each setter writes one top-level key through JsonDto.put, and
 * setEvents adds the events array built from PostEvent objects. The keys mostly match the setter
 * names; setExtCom is the exception and writes ec. PostEvent fills one event's object in the same
 * way, and only its json field is read when the array is made.
 */
package com.vivo.vcodeimpl.net;

import org.json.JSONArray;

import java.util.List;

/**
 * Body of a trace or single upload: the common parameters and the events.
 */
public class PostEventDataDto extends JsonDto {

    /**
     * A null value removes its key, as JsonDto.put does for every String setter here.
     */
    public void setAdro(String value) {
        put("adro", value);
    }

    public void setCm(String value) {
        put("cm", value);
    }

    public void setCustom(String value) {
        put("custom", value);
    }

    public void setDType(String value) {
        put("dType", value);
    }

    public void setEt(String value) {
        put("et", value);
    }

    /**
     * Writes key ec, not extCom.
     */
    public void setExtCom(String value) {
        put("ec", value);
    }

    public void setImplVer(String value) {
        put("implVer", value);
    }

    public void setMid(String value) {
        put("mid", value);
    }

    public void setModel(String value) {
        put("model", value);
    }

    public void setModel2(String value) {
        put("model2", value);
    }

    public void setMpkg(String value) {
        put("mpkg", value);
    }

    public void setMvc(String value) {
        put("mvc", value);
    }

    public void setMvn(String value) {
        put("mvn", value);
    }

    public void setNr(String value) {
        put("nr", value);
    }

    public void setOsn(String value) {
        put("osn", value);
    }

    public void setOsv(String value) {
        put("osv", value);
    }

    public void setP(String value) {
        put("p", value);
    }

    public void setPrd(String value) {
        put("prd", value);
    }

    public void setPs(String value) {
        put("ps", value);
    }

    public void setRom(String value) {
        put("rom", value);
    }

    public void setS1Time(String value) {
        put("s1Time", value);
    }

    public void setS1Type(String value) {
        put("s1Type", value);
    }

    public void setS2Time(String value) {
        put("s2Time", value);
    }

    public void setS2Type(String value) {
        put("s2Type", value);
    }

    public void setSdk(String value) {
        put("sdk", value);
    }

    public void setSvs(String value) {
        put("svs", value);
    }

    public void setTier(String value) {
        put("tier", value);
    }

    public void setTr(String value) {
        put("tr", value);
    }

    /**
     * Each call builds a new array and replaces any earlier events key. An empty list gives an
     * empty array, and a null list throws.
     */
    public void setEvents(List<PostEvent> events) {
        JSONArray array = new JSONArray();
        for (PostEvent event : events) {
            // Adds the event's own JSONObject rather than a string, so it nests as an object in
            // the body.
            array.put(event.json);
        }
        put("events", array);
    }

    /**
     * One event of the body.
     */
    public static class PostEvent extends JsonDto {

        /**
         * The event id goes under key eid.
         */
        public void setEventId(String value) {
            put("eid", value);
        }

        public void setRid(String value) {
            put("rid", value);
        }

        public void setType(String value) {
            put("type", value);
        }

        public void setNo(String value) {
            put("no", value);
        }

        public void setMs(String value) {
            put("ms", value);
        }

        /**
         * Stored as a JSON number under du, unlike the string setters.
         */
        public void setDuration(long value) {
            put("du", value);
        }

        /** The params as a JSON object or its text. */
        public void setParams(Object value) {
            // A JSONObject nests as an object, a String is sent as text, and null removes the key.
            put("params", value);
        }

        /**
         * Takes the same kinds of value as setParams, under key preParams.
         */
        public void setPreParams(Object value) {
            put("preParams", value);
        }

        public void setSct(String value) {
            put("sct", value);
        }

        public void setSt(String value) {
            put("st", value);
        }

        public void setTo(String value) {
            put("to", value);
        }

        public void setSid(String value) {
            put("sid", value);
        }

        public void setTid(String value) {
            put("tid", value);
        }
    }
}
