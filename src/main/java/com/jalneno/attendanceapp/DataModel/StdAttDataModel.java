package com.jalneno.attendanceapp.DataModel;

/**
 * Plain holder for one attendance row of a student: the date (or, in the class view, the
 * student's name), the status and the two ids.
 */
public class StdAttDataModel {
    String att_date;
    String att_status;
    int att_id;
    int std_id;

    public StdAttDataModel(String att_date, String att_status, int att_id, int std_id) {
        this.att_date = att_date;
        this.att_status = att_status;
        this.att_id = att_id;
        this.std_id = std_id;
    }

    public String getAtt_date() {
        return att_date;
    }

    public String getAtt_status() {
        return att_status;
    }
}
