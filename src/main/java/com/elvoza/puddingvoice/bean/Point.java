/*
 * Mutable record of a code string plus three flags and an x,y position, all printed by toString.
 */
package com.elvoza.puddingvoice.bean;

public class Point {
    public String code;
    public boolean isMixture= false;
    public boolean isRollBack= false;//退回了操作
    public boolean isParticiple= false;// 分词
    /**
     * Both coordinates start at -1 until set.
     */
    public int x=-1;
    public int y=-1;

    @Override
    public String toString() {
        return "Point(" +
                "code=" + code  +
                ", isMixture=" + isMixture +
                ", isRollBack=" + isRollBack +
                ", isParticiple=" + isParticiple +
                ", x=" + x +
                ", y=" + y +
                ')';
    }
}
