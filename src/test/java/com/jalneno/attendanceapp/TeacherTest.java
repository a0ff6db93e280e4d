/*
 * Tests the teacher's attendance screens. Before each test, loginAsTeacher adds two students, a
 * Monday DBMS subject and the teacher user "asha", then logs her in and keeps the Home. store
 * writes one day's statuses for both students straight to the backend, day formats a date offset
 * from today, and report opens the class report with CLASS and DBMS picked. Take-attendance tests
 * check saved rows through a backend query. Report tests check list rows and how the day-wise
 * screen moves between dates.
 */
package com.jalneno.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The teacher's attendance screens, for the seeded teacher of Computer and a class of two.
 */
public class TeacherTest extends AppTest {
    /**
     * The class label chosen in every class picker on these screens.
     */
    static final String CLASS = "2017-18-5-Computer-III-A";
    Home home;

    @Before
    public void loginAsTeacher() throws Exception {
        addStudentUser("Student", "amit", "U1", "Amit Shah");
        addStudentUser("Student", "neha", "U2", "Neha Joshi");
        post("subject_newsubject.php", "Sub_Class", "1", "Sub_Name", "DBMS", "Sub_Teacher", "1", "Sub_fTime", "9:0",
                "Sub_tTime", "10:0", "Sub_Weekday", "Monday");
        post("users_newuser.php", "User_Name", "asha", "User_Type", "Teacher", "User_Mob", "9111111111", "User_URN", "-",
                "User_Email", "asha@mail.example", "User_Password", "pw");
        home = login("asha", "pw");
    }

    /**
     * Writes one date's attendance as a single att_data JSON array, with std_id 1 and 2 given the
     * statuses passed in, "P" or "A".
     */
    private static void store(String date, String amit, String neha) throws Exception {
        post("attendance_add.php", "att_tbl_name", "att_1", "att_date", date, "att_data",
                "[{\"std_id\":\"1\",\"att_status\":\"" + amit + "\"},{\"std_id\":\"2\",\"att_status\":\"" + neha + "\"}]");
    }

    /**
     * The Activity counterpart of waitForRows, for screens started as activities rather than
     * opened as fragments.
     */
    private static ListView waitForRows(Activity screen, int id) throws Exception {
        final ListView list = (ListView) screen.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Uses the same yyyy/MM/dd form the backend calls use; offset 0 is today and -1 is yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    /**
     * The drawer item leads to a started TakeAttendance activity, which started returns so the
     * test can drive it.
     */
    private TakeAttendance takeAttendance() {
        open(home, R.id.nav_teacher_attendance);
        return started(home, TakeAttendance.class);
    }

    @Test
    public void takeAttendanceWithOneAbsent() throws Exception {
        final TakeAttendance screen = takeAttendance();
        pick(screen.findViewById(R.id.edttaclass), CLASS);
        pick(screen.findViewById(R.id.edttasub), "DBMS");
        ListView list = waitForRows(screen, R.id.lvtaattendance);
        assertEquals(Arrays.asList("Amit Shah", "Neha Joshi"), rows(list));
        // Row 1 is Neha. Tapping her switch marks her absent, while Amit keeps the default and is
        // saved as "P".
        list.getAdapter().getView(1, null, list).findViewById(R.id.swcustdatt).performClick();
        screen.findViewById(R.id.btntasubmit).performClick();
        waitUntil(() -> screen.isFinishing());
        assertEquals("Attendance saved successfully", ShadowToast.getTextOfLatestToast());
        // The query uses day(0), since the screen saves attendance under today's date.
        assertEquals("[{\"Student_Name\":\"Amit Shah\",\"att_status\":\"P\",\"att_id\":\"1\",\"std_id\":\"1\"},"
                + "{\"Student_Name\":\"Neha Joshi\",\"att_status\":\"A\",\"att_id\":\"2\",\"std_id\":\"2\"}]",
                post("attendance_checkclassattstatus.php", "att_tbl_name", "att_1", "att_date", day(0)));
    }

    @Test
    public void takeAttendanceRefusesSubmitWithoutSubject() throws Exception {
        TakeAttendance screen = takeAttendance();
        pick(screen.findViewById(R.id.edttaclass), CLASS);
        screen.findViewById(R.id.btntasubmit).performClick();
        assertEquals("Select Class and Subject!", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(screen.isFinishing());
        // A zero count shows the refused submit wrote no attendance.
        assertEquals("[{\"n\":0}]", db("SELECT COUNT(*) AS n FROM attendance"));
    }

    private Fragment report() throws Exception {
        Fragment screen = open(home, R.id.nav_teacher_attreport);
        pick(screen.getView().findViewById(R.id.edttarclass), CLASS);
        pick(screen.getView().findViewById(R.id.edttarsub), "DBMS");
        return screen;
    }

    @Test
    public void classReportCountsEachStudent() throws Exception {
        // Amit is P on both days and Neha is A then P, so the report should show T/2 P/2 A/0 for
        // him and T/2 P/1 A/1 for her.
        store("2018/01/02", "P", "A");
        store("2018/01/03", "P", "P");
        Fragment screen = report();
        final ListView list = (ListView) screen.getView().findViewById(R.id.lvtarreport);
        // Waits only for an adapter, not for rows, because the assertion compares the whole row
        // list.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Amit Shah|T/2|P/2|A/0", "Neha Joshi|T/2|P/1|A/1"), rows(list));
    }

    @Test
    public void classReportWithoutAttendanceSaysNoData() throws Exception {
        report();
        // No attendance was stored, so the report ends in a toast instead of rows.
        waitForToast("No Data Available!");
    }

    @Test
    public void dayReportShowsTheDateAndClosesPastYesterday() throws Exception {
        // Yesterday's attendance is what the day-wise screen shows first once class and subject
        // are picked.
        store(day(-1), "A", "P");
        click(report(), R.id.btntardaywise);
        final AttReport screen = started(home, AttReport.class);
        pick(screen.findViewById(R.id.edtarselclass), CLASS);
        pick(screen.findViewById(R.id.edttaselsub), "DBMS");
        assertEquals(Arrays.asList("Amit Shah|A", "Neha Joshi|P"), rows(waitForRows(screen, R.id.lvarattendance)));

        screen.findViewById(R.id.btnarprev).performClick();
        // Moving the date clears the list until class and subject are picked again, and the day
        // before yesterday has no data.
        assertEquals(null, ((ListView) screen.findViewById(R.id.lvarattendance)).getAdapter());
        pick(screen.findViewById(R.id.edtarselclass), CLASS);
        pick(screen.findViewById(R.id.edttaselsub), "DBMS");
        waitForToast("No Data Available!");

        // The first next returns to yesterday and keeps the screen open. The second would pass
        // yesterday, so the screen finishes.
        screen.findViewById(R.id.btnarnext).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btnarnext).performClick();
        assertTrue(screen.isFinishing());
    }
}
