/*
 * Plugs study materials into AdminList. It supplies the endpoint and a three-line row per record:
 * title, subject and publisher.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.jalneno.attendanceapp.Adapters.Cus_AllClassStudyMaterialAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list of every uploaded study material; Add opens AddStudyMaterial.
 */
public class AllClassStudyMaterial extends AdminList {
    public AllClassStudyMaterial() {
        super("studymaterial_getclassmaterial.php");
    }

    @Override
    String label(JSONObject jsonObject) throws JSONException {
        // For example, a record gives "Material_Title\nMaterial_Subject\nMaterial_PublishBy", with
        // each value on its own line. A missing key empties the whole list.
        return jsonObject.getString("Material_Title") + "\n" + jsonObject.getString("Material_Subject") + "\n" + jsonObject.getString("Material_PublishBy");
    }

    @Override
    BaseAdapter adapter(Context context, String[] rows) {
        return new Cus_AllClassStudyMaterialAdapter(context, rows);
    }

    @Override
    Fragment addForm() {
        return new AddStudyMaterial();
    }
}
