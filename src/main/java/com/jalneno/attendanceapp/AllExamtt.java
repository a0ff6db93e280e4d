/*
 * Plugs exam timetables into AdminList with no Add form, so the Add button stays hidden.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllExamttAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every exam timetable.
 */
public class AllExamtt extends AdminList {
    public AllExamtt() {
        super("examdetails_getbycat.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Two lines: the title, then the department and studying year joined by a hyphen, as
        // "dept_name-ExamDetails_Syear".
        return jsonObject.getString("ExamDetails_Title") + "\n" + jsonObject.getString("dept_name") + "-" + jsonObject.getString("ExamDetails_Syear");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllExamttAdapter(context, rows);
    }
}
