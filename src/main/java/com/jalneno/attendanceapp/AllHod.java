/*
 * Plugs heads of department into AdminList. Each row shows name, department and email on three
 * lines, and AddHod is the Add form.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllHodAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of the heads of department; Add opens AddHod.
 */
public class AllHod extends AdminList {
    public AllHod() {
        super("hod_getallhod.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // All three keys are required per record. A missing one throws, and the list stays empty.
        return jsonObject.getString("Hod_Name") + "\n" + jsonObject.getString("dept_name") + "\n" + jsonObject.getString("Hod_Email");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllHodAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new AddHod();
    }
}
