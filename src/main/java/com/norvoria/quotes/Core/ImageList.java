/*
 * Holds one image entry as a Serializable set of Strings and ints (name, url, txt and several
 * short-named fields), read and written through plain getters and setters. The three constructors
 * fill different subsets, so any field a constructor skips stays null or 0 until its setter runs;
 * the no-argument constructor leaves every field unset.
 */
package com.norvoria.quotes.Core;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default Java serialization covers the whole object.
 */
public class ImageList implements Serializable {

    private String name;
    private String url;
    private String txt;
    private String an;
    private String cc;
    private int lc;
    private String st;
    private String uuid;
    private int ts;

    public ImageList(){
    }

    /**
     * The only constructor that sets name, which ImageAdapter uses as the preference key for the
     * seen flag; note lc comes third here but fourth in the other constructors.
     */
    public ImageList(String name, String url, int lc, String txt, String an) {

        this.name = name;
        this.url = url;
        this.txt = txt;
        this.an = an;
        this.lc = lc;

    }

    public ImageList(String url, String txt, String an, int lc) {
        this.url = url;
        this.txt = txt;
        this.an = an;
        this.lc = lc;

    }

    /**
     * Same as the four-argument form, plus uuid.
     */
    public ImageList(String url, String txt, String an, int lc, String uuid) {
        this.url = url;
        this.txt = txt;
        this.an = an;
        this.lc = lc;
        this.uuid = uuid;

    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }
}
