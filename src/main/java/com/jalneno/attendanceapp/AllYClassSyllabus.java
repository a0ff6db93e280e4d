/*
 * Plugs syllabi into AdminList, with AddSyllabus as the Add form.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllYClassSyllabusAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every uploaded syllabus; Add opens AddSyllabus.
 */
public class AllYClassSyllabus extends AdminList {
    public AllYClassSyllabus() {
        super("syllabus_getbyclass.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Two lines: the syllabus subject, then the department and studying year joined by a
        // hyphen, as "dept_name-Syllabus_Syear".
        return jsonObject.getString("Syllabus_Subject") + "\n" + jsonObject.getString("dept_name") + "-" + jsonObject.getString("Syllabus_Syear");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllYClassSyllabusAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new AddSyllabus();
    }
}
