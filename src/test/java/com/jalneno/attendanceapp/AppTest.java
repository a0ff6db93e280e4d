/*
 * Base class for the Robolectric tests. Before each test it starts PHP's built-in server with the
 * router script, a fresh temporary data folder and a free port, points Globals.MASTER_URL at it
 * and waits until it answers; after the test it stops the process. The static helpers talk to that
 * server over HTTP, read its SQLite file through PHP, and drive screens by clicking, typing and
 * idling the main looper, where Volley delivers replies. waitUntil lets those replies land before
 * a list, dialog or toast is checked.
 */
package com.jalneno.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneno.attendanceapp.Globals.Globals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in (stubs/router.php) on a free port with a fresh data folder for each
 * test, points Globals.MASTER_URL at it, and drives the app's screens in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Read from the stub.dir system property, or else a stubs folder relative to the working
     * directory.
     */
    static final File STUBS = new File(System.getProperty("stub.dir", "stubs"));
    Process server;
    File data;

    @Before
    public void startBackend() throws Exception {
        // A new folder per test keeps one test's database from leaking into the next.
        data = Files.createTempDirectory("attendance").toFile();
        int port;
        // Binding port 0 asks the system for a free port, and the socket is closed again so that
        // PHP can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("php", "-S", "127.0.0.1:" + port, new File(STUBS, "router.php").getPath());
        builder.environment().put("ATTENDANCE_DATA", data.getPath());
        // Server output and errors go to a log file beside the data folder, named after it.
        server = builder.redirectErrorStream(true).redirectOutput(new File(data.getParentFile(), data.getName() + ".log")).start();
        // Static, so every request the app builds during this test goes to this server.
        Globals.MASTER_URL = "http://127.0.0.1:" + port + "/api/";
        // The first request also makes the database.
        for (int i = 0; ; i++) {
            try {
                post("dept_getalldepts");
                break;
            } catch (Exception e) {
                // About 100 retries, 50 ms apart and roughly five seconds in all, before the last
                // connection error is rethrown.
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopBackend() throws Exception {
        server.destroy();
        // Waiting for the exit releases the port and data files before the next test starts
        // another server.
        server.waitFor();
    }

    /** Posts form fields (name, value, name, value...) to an endpoint of the stand-in. */
    static String post(String endpoint, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Names are sent as given and values are URL-encoded; for example, fields a, 1 2, b, &
        // give a=1+2&b=%26. An odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Globals.MASTER_URL + endpoint).openConnection();
        // Writing a body makes HttpURLConnection send a POST, and a non-2xx status makes
        // getInputStream throw.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
    }

    /** Fetches a URL; returns its body, failing unless it is served. */
    static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        return read(connection.getInputStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** Runs SQL on the stand-in's database through PHP and returns the rows as JSON. */
    String db(String sql) throws Exception {
        // The database path and the SQL travel as argv entries rather than inside the PHP code, so
        // quotes in the SQL need no escaping.
        Process php = new ProcessBuilder("php", "-r", "$db = new PDO('sqlite:' . $argv[1]);"
                + " echo json_encode($db->query($argv[2])->fetchAll(PDO::FETCH_ASSOC));",
                new File(data, "attendance.db").getPath(), sql).redirectErrorStream(true).start();
        // Output is read before waitFor so that a large result can't fill the pipe and stall PHP.
        // Errors are merged in, so a bad query returns its message as text instead of throwing.
        String out = new String(read(php.getInputStream()), StandardCharsets.UTF_8);
        php.waitFor();
        return out;
    }

    /** Runs the main looper until the condition holds, while replies arrive from the stand-in. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Idling first runs queued callbacks, such as Volley replies, before the check. 500
            // rounds of 20 ms give about ten seconds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // The latest toast text goes into the failure message to show what the screen last
        // reported.
        fail("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets pending replies arrive, for checks that nothing happened. */
    static void settle() throws Exception {
        // 25 rounds of 20 ms, about half a second, with no condition to end early.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs a user up and adds the student (with URN) to the first seeded class, through the stand-in. */
    static void addStudentUser(String type, String user, String urn, String student) throws Exception {
        if (student != null)
            post("student_newstudent.php", "Student_Name", student, "Student_URN", urn, "Student_MobNo", "9333333333",
                    "Student_Class_ID", "1");
        post("users_newuser.php", "User_Name", user, "User_Type", type, "User_Mob", "9444444444", "User_URN", urn,
                "User_Email", user + "@mail.example", "User_Password", "pw");
    }

    /** Logs in from the real login screen and returns the Home it starts, with its menu in place. */
    static Home login(String user, String password) throws Exception {
        final Home home = loginWithoutMenu(user, password);
        waitUntil(() -> menu(home).getMenu().size() > 0);
        return home;
    }

    static Home loginWithoutMenu(String user, String password) throws Exception {
        // Clearing SECURITY_PREFS first means nothing stored by an earlier test changes how
        // MainActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(Globals.SECURITY_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.edtlguname, user);
        type(main, R.id.edtlgpassword, password);
        main.findViewById(R.id.btnlglogin).performClick();
        // MainActivity finishes after starting the next screen, which started() then fetches and
        // checks.
        waitUntil(() -> main.isFinishing());
        return started(main, Home.class);
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent keeps any extras the caller put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static NavigationView menu(Home home) {
        return (NavigationView) home.findViewById(R.id.navigationview);
    }

    /** Picks a drawer item and returns the screen it puts in the content area. */
    static Fragment open(Home home, int item) {
        // performIdentifierAction runs the drawer's selection handling as a tap would, and idling
        // lets the fragment transaction commit.
        menu(home).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.contentmain);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    static void click(Fragment fragment, int id) {
        // Idling after the click lets any dialog, transaction or posted work it started run.
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this text from the list dialog that is showing. */
    static void choose(String item) {
        Dialog latest = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) latest).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items match by toString, so the text must equal the adapter item exactly; the
            // position also serves as the row id.
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no item " + item);
    }

    /** Clicks a picker field, waiting for its list to load, then picks the item. */
    static void pick(final View field, String item) throws Exception {
        // Each round dismisses any list dialog still open and clicks again, so a dialog that
        // opened before its data arrived is replaced by one with items.
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog) latest.dismiss();
            field.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && ((AlertDialog) latest).getListView() != null
                    && ((AlertDialog) latest).getListView().getAdapter().getCount() > 0;
        });
        choose(item);
    }

    /** The texts of each row of a list, the row's text views joined by '|'. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yields no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        // A TextView's whole text is one entry, newlines included, and other non-group views give
        // an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder joined = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Empty texts are skipped, so a row with views A, empty and B gives A|B.
            if (text.length() > 0) joined.append(joined.length() > 0 ? "|" : "").append(text);
        }
        return joined.toString();
    }
}
