package com.jalneno.attendanceapp.DataModel;

/**
 * One student of the attendance-taking list. The status is "P" or "A" and is changed by the
 * row's switch.
 */
public class StudentModel {
    String stdid;
    String stdname;
    String attstatus;

    public StudentModel(String stdid, String stdname, String attstatus) {
        this.stdid = stdid;
        this.stdname = stdname;
        this.attstatus = attstatus;
    }

    public String getStdid() {
        return stdid;
    }

    public String getStdname() {
        return stdname;
    }

    public String getAttstatus() {
        return attstatus;
    }

    public void setAttstatus(String attstatus) {
        this.attstatus = attstatus;
    }
}
