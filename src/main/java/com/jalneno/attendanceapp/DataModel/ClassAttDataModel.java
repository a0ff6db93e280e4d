/*
 * Holds one record of a name and three lecture counts as a plain mutable bean. The constructor
 * sets all four fields at once, and each getter and setter reads or replaces one field without
 * checks, so negative or mismatched counts pass through unchanged.
 */
package com.jalneno.attendanceapp.DataModel;

public class ClassAttDataModel {
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String std_name;
    int tlectures;
    int alectures;
    int plectures;

    public ClassAttDataModel(String std_name, int tlectures, int alectures, int plectures) {
        this.std_name = std_name;
        this.tlectures = tlectures;
        this.alectures = alectures;
        this.plectures = plectures;
    }

    public String getStd_name() {
        return std_name;
    }

    public void setStd_name(String std_name) {
        this.std_name = std_name;
    }

    public int getTlectures() {
        return tlectures;
    }

    public void setTlectures(int tlectures) {
        this.tlectures = tlectures;
    }

    public int getAlectures() {
        return alectures;
    }

    public void setAlectures(int alectures) {
        this.alectures = alectures;
    }

    public int getPlectures() {
        return plectures;
    }

    public void setPlectures(int plectures) {
        this.plectures = plectures;
    }
}
