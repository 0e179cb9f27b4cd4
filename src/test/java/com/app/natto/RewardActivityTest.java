/*
 * Runs RewardActivity against a local Python reward server fed from a temporary CSV file. It
 * checks the title, date fields, total and list rows for each status, for a painter with no
 * rewards, for an unreachable server and for a picked date range. The server starts once for the
 * class, and its address goes into the natto.server property, which AsyncHttpsRequest uses in
 * place of the scheme and host of its URL. Each test stores a painter id, opens the activity with
 * a status and waits for the progress dialog to close before reading the screen.
 */
package com.app.natto;

import static com.app.natto.AppFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.natto.HttpHandler.PrefHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    /**
     * Formatted in the same yyyy-MM-dd form as the CSV dates, so the rows dated today fall inside
     * the activity's opening range of today to today.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = File.createTempFile("rewards", ".csv");
        data.deleteOnExit();
        // Of the five rows, only G1 and G2 match painter 101, Pending and today, giving the total
        // 75. G3 is Paid, G4 belongs to painter 102, and G5 lies in March 2020 for the range test.
        // The times 00:00:00 and 23:59:59 test both ends of the day.
        Files.writeString(data.toPath(), "painter_id,status,product_id,product_name,generate_no,qr_code,scan_date,scan_status,reward_amount\n"
                + "101,Pending,1,Putty,G1,QR1," + TODAY + " 00:00:00,1,50\n"
                + "101,Pending,2,Primer,G2,QR2," + TODAY + " 23:59:59,1,25\n"
                + "101,Paid,3,Enamel,G3,QR3," + TODAY + " 09:00:00,1,40\n"
                + "102,Pending,4,Emulsion,G4,QR4," + TODAY + " 11:00:00,1,99\n"
                + "101,Pending,5,Distemper,G5,QR5,2020-03-10 18:00:00,1,70\n");
        int port = freePort();
        // The script gets the port and the CSV path as arguments; inheritIO sends its output to
        // the test's console.
        server = new ProcessBuilder("python3", "stubs/reward_server.py", "" + port, data.getPath()).inheritIO().start();
        long end = System.currentTimeMillis() + 10000;
        // A connection succeeds only once the server is listening; the loop retries every 100 ms
        // for up to 10 seconds.
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                assertTrue("server did not start", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
        // Set only after the server answers, so no request goes out before it is ready.
        System.setProperty("natto.server", "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        // Cleared so that later test classes use their URLs unchanged.
        System.clearProperty("natto.server");
    }

    private RewardActivity open(String painter, String reward) throws InterruptedException {
        new PrefHandler(RuntimeEnvironment.getApplication()).setUserId(painter);
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class,
                new Intent().putExtra("Reward", reward)).setup().get();
        // The latest dialog is the request's progress dialog. Once it is no longer showing,
        // onPostExecute has run and the screen holds the reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String text(RewardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rows(RewardActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recylerview_qrcode);
        // The list is measured and laid out by hand because nothing draws it in the test. The
        // 5000-pixel height leaves room for every row, so getChildCount sees all of them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Line breaks become | so that a whole row compares as one string.
            rows.add(((TextView) list.getChildAt(i)).getText().toString().replace('\n', '|'));
        }
        return rows;
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. The socket closes on return, so the port can be
        // taken by the server or, in the unreachable test, left with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void pendingListsTodaysPendingRewardsOfThePainter() throws InterruptedException {
        RewardActivity activity = open("101", "Pending");
        // The screen shows dates as dd-MM-yyyy, while the server data uses yyyy-MM-dd.
        String shown = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        assertEquals("Reward Pending", text(activity, R.id.txtTitle));
        assertEquals(shown, text(activity, R.id.txtFromDate));
        assertEquals(shown, text(activity, R.id.txtToDate));
        // 50 from G1 plus 25 from G2.
        assertEquals("Total Reward : 75", text(activity, R.id.txtTotal_reward));
        assertEquals(List.of(
                "Putty|Generate No : G1|QR Code : QR1|Date : " + TODAY + " 00:00:00|Reward : 50|Status : Pending",
                "Primer|Generate No : G2|QR Code : QR2|Date : " + TODAY + " 23:59:59|Reward : 25|Status : Pending"),
                rows(activity));
    }

    @Test
    public void paidListsThePaidRewards() throws InterruptedException {
        RewardActivity activity = open("101", "Paid");
        assertEquals("Reward Paid", text(activity, R.id.txtTitle));
        assertEquals(List.of("Enamel|Generate No : G3|QR Code : QR3|Date : " + TODAY + " 09:00:00|Reward : 40|Status : Paid"),
                rows(activity));
    }

    @Test
    public void noMatchShowsTheServersMessage() throws InterruptedException {
        RewardActivity activity = open("103", "Pending");
        // Painter 103 has no rows, so the toast carries the server's message and the list stays
        // empty.
        assertEquals("No reward found", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows(activity));
    }

    @Test
    public void unreachableServerShowsAToast() throws Exception {
        // setProperty returns the previous value, the running server's address, which the finally
        // block restores for the other tests.
        String running = System.setProperty("natto.server", "http://127.0.0.1:" + freePort());
        try {
            open("101", "Pending");
            assertEquals("Could not reach the server", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("natto.server", running);
        }
    }

    private static void pick(RewardActivity activity, int id, int year, int month, int day) throws InterruptedException {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 means March.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void getRewardReplacesTheRowsWithThePickedRange() throws InterruptedException {
        RewardActivity activity = open("101", "Pending");
        pick(activity, R.id.txtFromDate, 2020, 2, 1);
        pick(activity, R.id.txtToDate, 2020, 2, 10);
        // Month 2 shows as 03, which confirms the zero-based month.
        assertEquals("01-03-2020", text(activity, R.id.txtFromDate));
        assertEquals("10-03-2020", text(activity, R.id.txtToDate));
        activity.findViewById(R.id.btn_getReward).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only G5, dated 2020-03-10 18:00:00, lies between 1 and 10 March, so the total is 70. Its
        // evening time shows that the end date counts through the whole day.
        assertEquals("Total Reward : 70", text(activity, R.id.txtTotal_reward));
        assertEquals(List.of("Distemper|Generate No : G5|QR Code : QR5|Date : 2020-03-10 18:00:00|Reward : 70|Status : Pending"),
                rows(activity));
        // Moving the end to 9 March drops G5, leaving no rows and an empty total.
        pick(activity, R.id.txtToDate, 2020, 2, 9);
        activity.findViewById(R.id.btn_getReward).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(activity, R.id.txtTotal_reward));
        assertEquals(List.of(), rows(activity));
    }

    @Test
    public void backLeavesTheScreen() throws InterruptedException {
        RewardActivity activity = open("101", "Pending");
        activity.findViewById(R.id.rel_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
