/*
 * Reuses GetAllNotices for a student. It first copies the student's department name into
 * Globals.StdNoticeId, then lets the parent build the view.
 */
package com.jalneno.attendanceapp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalneno.attendanceapp.Globals.Globals;

/**
 * The student's notice board: the notices of the student's own department.
 */
public class AllStdNotices extends GetAllNotices {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come before super.onCreateView, and is redone on every view creation, so the parent
        // reads the current department.
        Globals.StdNoticeId = Globals.StdDeptName;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
