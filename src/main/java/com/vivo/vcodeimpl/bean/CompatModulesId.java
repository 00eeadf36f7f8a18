/*
 * Holds three lists of module ids, read and written through plain getters and setters, and ranks a
 * module id by the first list that contains it; toString renders the lists as JSON through
 * JsonUtil.
 */
package com.vivo.vcodeimpl.bean;

import com.vivo.vcodecommon.JsonUtil;

import annotation.Traceable;

import java.util.List;

@Traceable
public class CompatModulesId {
    private List<String> fCompat;
    private List<String> nCompat;
    private List<String> kCompat;

    // 3 for fCompat, 2 for nCompat, 1 for kCompat, 0 if listed nowhere
    public int getLayer(String moduleId) {
        synchronized (this) {
            if (fCompat != null && fCompat.contains(moduleId)) {
                return 3;
            }
            if (nCompat != null && nCompat.contains(moduleId)) {
                return 2;
            }
            if (kCompat != null && kCompat.contains(moduleId)) {
                return 1;
            }
            return 0;
        }
    }

    public List<String> getfCompat() {
        return fCompat;
    }

    public List<String> getkCompat() {
        return kCompat;
    }

    public List<String> getnCompat() {
        return nCompat;
    }

    public void setfCompat(List<String> fCompat) {
        this.fCompat = fCompat;
    }

    public void setkCompat(List<String> kCompat) {
        this.kCompat = kCompat;
    }

    public void setnCompat(List<String> nCompat) {
        this.nCompat = nCompat;
    }

    @Override
    public String toString() {
        return JsonUtil.compatModulesId2json(this);
    }
}
