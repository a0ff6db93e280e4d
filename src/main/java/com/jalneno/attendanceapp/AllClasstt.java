/*
 * Plugs class timetables into AdminList with no Add form, so the Add button stays hidden.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllClassesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every class timetable.
 */
public class AllClasstt extends AdminList {
    public AllClasstt() {
        super("classtt_getclasstt.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Two lines: the timetable title, then department, studying year and division joined by
        // hyphens. Academic year and semester are not used.
        return jsonObject.getString("Classtt_Title") + "\n" + jsonObject.getString("dept_name") + "-" + jsonObject.getString("Class_Studying_Year") + "-" + jsonObject.getString("Class_Division");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllClassesAdapter(context, rows);
    }
}
