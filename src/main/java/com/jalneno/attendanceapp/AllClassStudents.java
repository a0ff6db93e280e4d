/*
 * Plugs students into AdminList. It supplies the endpoint, builds a three-line row per record and
 * shows the rows through the students adapter.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllClassStudentsAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of the students with their URN and class; Add opens StudentAdd.
 */
public class AllClassStudents extends AdminList {
    public AllClassStudents() {
        super("student_getallstudents.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Every student record must also carry the five keys that classLabel reads, or the whole
        // list fails to load.
        return jsonObject.getString("Student_Name") + "\n" + jsonObject.getString("Student_URN") + "\n" + classLabel(jsonObject);
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllClassStudentsAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new StudentAdd();
    }
}
