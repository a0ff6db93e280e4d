/*
 * Plugs class subjects into AdminList. Rows are built from subject, class, teacher and timetable
 * fields and shown through the shared classes adapter.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllClassesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of the subjects of every class with teacher and time; Add opens SubjectAdd.
 */
public class AllClassSubjects extends AdminList {
    public AllClassSubjects() {
        super("subjects_getclasssubjects.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Four lines per record: the subject name, then the class label, then the teacher, then
        // the weekday with its from-to time, for example "Sub_Weekday Sub_fTime-Sub_tTime".
        return jsonObject.getString("sub_name") + "\n" + classLabel(jsonObject) + "\n" + jsonObject.getString("Teacher_Name")
                + "\n" + jsonObject.getString("Sub_Weekday") + " " + jsonObject.getString("Sub_fTime") + "-" + jsonObject.getString("Sub_tTime");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllClassesAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new SubjectAdd();
    }
}
