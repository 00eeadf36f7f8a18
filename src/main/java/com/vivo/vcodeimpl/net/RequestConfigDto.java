package com.vivo.vcodeimpl.net;

import org.json.JSONArray;

import java.util.List;

/**
 * Body of a config or module-id request.
 */
public class RequestConfigDto extends JsonDto {

    /**
     * Same keys as in PostEventDataDto; keep the two in step.
     */
    public void setAdro(String value) {
        put("adro", value);
    }

    public void setCm(String value) {
        put("cm", value);
    }

    public void setPrd(String value) {
        put("prd", value);
    }

    public void setRom(String value) {
        put("rom", value);
    }

    public void setSvs(String value) {
        put("svs", value);
    }

    /**
     * Lower-case d, but the same "dType" key as PostEventDataDto.setDType.
     */
    public void setdType(String value) {
        put("dType", value);
    }

    /** "A" for apps, "F", "N" or "K" for a group of modules. */
    public void setType(String value) {
        put("type", value);
    }

    public void setVs(String value) {
        put("vs", value);
    }

    /**
     * Raw list: every element must be a RequestModuleDto or the cast throws; an empty list gives
     * an empty array.
     */
    public void setMdls(List modules) {
        JSONArray array = new JSONArray();
        for (Object module : modules) {
            array.put(((RequestModuleDto) module).json);
        }
        put("mdls", array);
    }

    /**
     * One module whose config is asked for, with the times of the config held locally.
     */
    public static class RequestModuleDto extends JsonDto {

        public void setMid(String value) {
            put("mid", value);
        }

        public void setMvs(String value) {
            put("mvs", value);
        }

        /**
         * Both times are written as numbers.
         */
        public void setCtime(long value) {
            put("ctime", value);
        }

        public void setPtime(long value) {
            put("ptime", value);
        }
    }
}
