/*
 * Fragment that only inflates the class options layout and keeps its view and context, adding no
 * listeners or requests of its own.
 */
package com.jalneno.attendanceapp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ClassOptions extends Fragment {
    View myView;
    Context context;
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_class_options,container,false);
        context = myView.getContext();
        return myView;
    }
}
