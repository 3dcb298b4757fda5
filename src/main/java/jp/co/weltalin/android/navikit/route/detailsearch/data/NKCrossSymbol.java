/*
 * Turns one cross symbol from a route section of the navigation response into a plain serializable
 * object. createInstance copies each scalar field through its setter, then builds two fresh
 * NKLatLng points, linkpos and realpos, from the message's latitude and longitude pairs. An object
 * made with the no-argument constructor has empty name and realname, a null priority and
 * positions, and zero numbers until its setters are called.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.Serializable;

import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;

public class NKCrossSymbol implements Serializable {
    /**
     * Fixed explicitly so Java serialization checks this value instead of one derived from the
     * class layout; if fields are added or changed, older stored data is still read as this
     * version.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private int corner;
    private int cornerflag;
    private int id;
    private NKLatLng linkpos;
    private String name;
    private int posflag;
    private String priority;
    private float rdist;
    private String realname;
    private NKLatLng realpos;
    private float sdist;

    /**
     * Only the two name strings get empty defaults; priority, linkpos and realpos remain null
     * here.
     */
    public NKCrossSymbol() {
        name = "";
        realname = "";
    }

    /**
     * Every field is filled in, so the result never keeps the constructor's empty-string defaults
     * unless the response itself carries empty names.
     */
    public static NKCrossSymbol createInstance(TotalNaviResponse.Result.Section.CrossSymbol crossSymbol) {
        NKCrossSymbol symbol = new NKCrossSymbol();
        symbol.setId(crossSymbol.getId());
        symbol.setCode(crossSymbol.getCode());
        symbol.setCorner(crossSymbol.getCorner());
        symbol.setCornerflag(crossSymbol.getCornerflag());
        symbol.setName(crossSymbol.getName());
        symbol.setPosflag(crossSymbol.getPosflag());
        symbol.setPriority(crossSymbol.getPriority());
        symbol.setRdist(crossSymbol.getRdist());
        symbol.setRealname(crossSymbol.getRealname());
        symbol.setSdist(crossSymbol.getSdist());
        // A new NKLatLng is built from the message's lat and lon, so the symbol holds no reference
        // to the response's coordinate object; realpos on the next line is built the same way.
        symbol.setLinkpos(new NKLatLng(crossSymbol.getLinkpos().getLat(), crossSymbol.getLinkpos().getLon()));
        symbol.setRealpos(new NKLatLng(crossSymbol.getRealpos().getLat(), crossSymbol.getRealpos().getLon()));
        return symbol;
    }

    public int getCode() {
        return code;
    }

    public int getCorner() {
        return corner;
    }

    public int getCornerflag() {
        return cornerflag;
    }

    public int getId() {
        return id;
    }

    public NKLatLng getLinkpos() {
        return linkpos;
    }

    public String getName() {
        return name;
    }

    public int getPosflag() {
        return posflag;
    }

    public String getPriority() {
        return priority;
    }

    public float getRdist() {
        return rdist;
    }

    public String getRealname() {
        return realname;
    }

    public NKLatLng getRealpos() {
        return realpos;
    }

    public float getSdist() {
        return sdist;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setCornerflag(int cornerflag) {
        this.cornerflag = cornerflag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLinkpos(NKLatLng linkpos) {
        this.linkpos = linkpos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosflag(int posflag) {
        this.posflag = posflag;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setRdist(float rdist) {
        this.rdist = rdist;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRealpos(NKLatLng realpos) {
        this.realpos = realpos;
    }

    public void setSdist(float sdist) {
        this.sdist = sdist;
    }
}
