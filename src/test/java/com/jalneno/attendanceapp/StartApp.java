package com.jalneno.attendanceapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalneno.attendanceapp.Globals.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher, MainActivity, in Robolectric (its host here) against a running
 * backend stand-in: mvn test -Dtest=StartApp -Dattendance.url=http://127.0.0.1:8080/api/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Globals.MASTER_URL = System.getProperty("attendance.url", "http://127.0.0.1:8080/api/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MainActivity started against " + Globals.MASTER_URL + ": " + AppTest.texts(main.getWindow().getDecorView()));
    }
}
