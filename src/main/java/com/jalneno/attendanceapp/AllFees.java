/*
 * Plugs fee records into AdminList. Each row shows four labelled lines, and AddFees is the Add
 * form.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllFeesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of the fees of every department and year; Add opens AddFees.
 */
public class AllFees extends AdminList {
    public AllFees() {
        super("fees_getallfees.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // Each value is shown exactly as the server sends it, with no number formatting. For
        // example, the last line reads "Fees (Rs) : " followed by the raw Fees_Amount. A record
        // missing any of the four keys empties the whole list.
        return "Academic Year : " + jsonObject.getString("Fees_Academic_Year")
                + "\nDepartment : " + jsonObject.getString("dept_name")
                + "\nStudying Year : " + jsonObject.getString("Fees_Studying_Year")
                + "\nFees (Rs) : " + jsonObject.getString("Fees_Amount");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllFeesAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new AddFees();
    }
}
