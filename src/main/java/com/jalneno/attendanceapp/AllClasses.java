/*
 * Plugs classes into AdminList. There is no addForm override, so the Add button is hidden.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllClassesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every class, by its class label.
 */
public class AllClasses extends AdminList {
    public AllClasses() {
        super("classes_getallclasses.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // The row is just the five-part class label, with nothing else added.
        return classLabel(jsonObject);
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllClassesAdapter(context, rows);
    }
}
