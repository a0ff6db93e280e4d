/*
 * Plugs teachers into AdminList with no Add form, so the Add button is hidden.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllTeachersAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every teacher with the department.
 */
public class AllTeachers extends AdminList {
    public AllTeachers() {
        super("teacher_getallteachers.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Two lines per teacher: the name, then the department name.
        return jsonObject.getString("Teacher_Name") + "\n" + jsonObject.getString("dept_name");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllTeachersAdapter(context, rows);
    }
}
