/*
 * Plugs departments into AdminList and shows one line per department, with dept_add as the Add
 * form.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllDeptAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of the departments; Add opens dept_add.
 */
public class AllDepts extends AdminList {
    public AllDepts() {
        // This path is appended to Globals.MASTER_URL exactly as written.
        super("dept_getalldepts");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // The row is only the department name.
        return jsonObject.getString("dept_name");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllDeptAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new dept_add();
    }
}
