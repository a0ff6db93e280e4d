/*
 * Keeps app-wide mutable state in public static fields: a base URL, a preferences name, fixed
 * option arrays, and the current student's, teacher's and user's identifiers. Any class can read
 * or assign them directly with no synchronization.
 */
package com.jalneno.attendanceapp.Globals;

public class Globals {

    public static String MASTER_URL = "http://college.example/api/";

    public static String[] AcademicYear= {"2017-18"};
    public static String[] StdAttStatus = {""};

    /**
     * These start as null, unlike the name and id fields below that start as empty strings, so
     * reading one before it is assigned yields null.
     */
    public static String StdDeptId;
    public static String StdSyear;
    public static String StdAcyear;
    public static String StdSem;
    public static String StdClassId;
    public static String StdDiv;
    public static String AdmClassId;
    public static String StdNoticeId;
    public static String StdDeptName;

    public static String SECURITY_PREFS = "SECURITY_PREFS";

    public static String UserType;
    public static String UserName = "";
    public static String UserURN = "";
    public static String UserMobile;
    public static String StudentName = "";
    public static String StdName = "";
    public static String StdId = "";

    public static String TeacherId = "";
    public static String TeacherName = "";
    public static String TeacherMobile = "";
    public static String TeacherEmail = "";
    public static String TeacherDeptID = "";
    public static String[] ettcats={"Prelim Exam", "Internal Viva", "External Viva", "University Exam", "Projects"};

}
