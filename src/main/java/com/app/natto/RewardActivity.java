/*
 * Lists a user's pending or paid rewards for a date range, fetched from a remote endpoint and
 * shown in a RecyclerView under a total. onCreate reads the user id from PrefHandler and the
 * "Reward" extra, then initViews sets both dates to today and makes the first request. The two
 * date labels open pickers that update passfromdate and passtodate, and the button sends a new
 * request with them through callForPendinReward. The reply comes back in completeTask, which
 * clears the old rows, parses the JSON and attaches a new adapter.
 */
package com.app.natto;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.natto.Bean.RewardBean;
import com.app.natto.HttpHandler.AsyncHttpsRequest;
import com.app.natto.HttpHandler.CompleteTaskListner;
import com.app.natto.HttpHandler.PrefHandler;
import com.app.natto.adapter.RewardAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the CompleteTaskListner that receives the
 * HTTP reply.
 */
public class RewardActivity extends Activity implements View.OnClickListener, CompleteTaskListner {

    private TextView txtTitle, txtFromDate, txtToDate, txtTotal_reward;
    Button btn_getReward;
    RecyclerView recylerview_qrcode;
    RewardAdapter rewardAdapter;
    /**
     * Backing list for the adapter; completeTask clears and refills this same instance on each
     * reply.
     */
    ArrayList<RewardBean> rewardlist;
    PrefHandler prefHandler;

    private String user_id, currentTime;
    /**
     * Year, zero-based month and day that each picker opens at; every tap resets them to today.
     */
    private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    /**
     * Range ends in yyyy-MM-dd form, the form sent to the server; set to today in initViews and
     * replaced by the pickers.
     */
    private String passfromdate, passtodate;
    private String reward;
    /**
     * Pending or Paid, copied into every RewardBean built from a reply as its pay status.
     */
    String scan_value_status;
    RelativeLayout rel_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reward_activity);

        // On API 21 and up the status bar is tinted; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }

        prefHandler = new PrefHandler(getApplicationContext());
        user_id = prefHandler.getUserId();

        // Selects the mode: "Pending" lists pending rewards, and any other value lists paid ones.
        reward = getIntent().getStringExtra("Reward");
        rewardlist = new ArrayList<>();
        initViews();

    }

    public void initViews() {

        txtTitle = findViewById(R.id.txtTitle);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        recylerview_qrcode = findViewById(R.id.recylerview_qrcode);
        txtTotal_reward = findViewById(R.id.txtTotal_reward);
        btn_getReward = findViewById(R.id.btn_getReward);
        rel_back = findViewById(R.id.rel_back);

        btn_getReward.setOnClickListener(this);
        txtFromDate.setOnClickListener(this);
        txtToDate.setOnClickListener(this);
        rel_back.setOnClickListener(this);

        Calendar c1 = Calendar.getInstance();
        Date dt1 = c1.getTime();
        // Today is formatted twice: dd-MM-yyyy for the labels the user sees and yyyy-MM-dd for the
        // request parameters.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(dt1);

        Calendar c2 = Calendar.getInstance();
        Date dt2 = c2.getTime();
        String currentDate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dt2);


        Log.e("DATA-->", currentDate);

        txtFromDate.setText(currentDate);
        txtToDate.setText(currentDate);

        Calendar c = Calendar.getInstance();
        int mSecond = c.get(Calendar.SECOND);
        int mMinute = c.get(Calendar.MINUTE);
        int mHour = c.get(Calendar.HOUR);

        currentTime = mHour + ":" + mMinute + ":" + mSecond;

        // Both ends start at today, so the first request covers only the current day.
        passfromdate = currentDate1;
        passtodate = currentDate1;


        // The first fetch is made here right away, without waiting for the button.
        if (reward.equals("Pending")) {

            txtTitle.setText("Reward Pending");
            callForPendinReward("Pending");
            scan_value_status = "Pending";

        } else {

            txtTitle.setText("Reward Paid");
            callForPendinReward("Paid");
            scan_value_status = "Paid";

        }

        Log.e("CURRENTDATE-->", currentDate + " Fromdate-->" + passfromdate + "todate-->" + passtodate);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rel_back:
                onBackPressed();
                break;

            case R.id.txtFromDate:
                // Get Current Date
                Calendar c = Calendar.getInstance();

                // The picker opens at today each time, not at the from-date chosen before.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, so one is added, and one-digit
                                // months and days get a leading zero. Picking March 5 gives
                                // monthOfYear 2, raised to 3; len is 1, so month is "03" and day
                                // is "05", making passfromdate end in "-03-05" and the label begin
                                // "05-03-". For October len is 2 and 10 is used as it is.
                                monthOfYear = monthOfYear + 1;
                                int len = String.valueOf(monthOfYear).length();
                                String day = (dayOfMonth < 10 ? "0" : "") + dayOfMonth;

                                if (len == 1) {

                                    String month = "0" + monthOfYear;
                                    passfromdate = year + "-" + month + "-" + day;
                                    txtFromDate.setText(day + "-" + month + "-" + year);

                                } else {
                                    passfromdate = year + "-" + monthOfYear + "-" + day;
                                    txtFromDate.setText(day + "-" + monthOfYear + "-" + year);
                                }

                                Log.e("Month==>", "" + len);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                break;

            case R.id.txtToDate:

                Calendar c1 = Calendar.getInstance();

                mYear1 = c1.get(Calendar.YEAR);
                mMonth1 = c1.get(Calendar.MONTH);
                mDay1 = c1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog1 = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year1,
                                                  int monthOfYear1, int dayOfMonth1) {

                                // Same padding as the from-date picker; only passtodate and the
                                // to-date label change, and no request is sent until the button is
                                // pressed.
                                monthOfYear1 += 1;
                                int len1 = String.valueOf(monthOfYear1).length();
                                String day1 = (dayOfMonth1 < 10 ? "0" : "") + dayOfMonth1;

                                if (len1 == 1) {
                                    String month1 = "0" + monthOfYear1;
                                    passtodate = year1 + "-" + month1 + "-" + day1;
                                    txtToDate.setText(day1 + "-" + month1 + "-" + year1);
                                } else {
                                    passtodate = year1 + "-" + monthOfYear1 + "-" + day1;
                                    txtToDate.setText(day1 + "-" + monthOfYear1 + "-" + year1);
                                }

                                Log.e("FROMDATE-->", passfromdate + " to date->" + passtodate);

                            }
                        }, mYear1, mMonth1, mDay1);
                datePickerDialog1.show();


                break;

            case R.id.btn_getReward:

                // Fetches again with the current passfromdate and passtodate; the mode stays the
                // one fixed by the intent extra.
                if (reward.equals("Pending")) {

                    Log.e("FROMDATE-->", "PENDING");

                    callForPendinReward("Pending");

                } else {
                    callForPendinReward("Paid");
                }

                break;
        }

    }

    /**
     * Sends the user id, the date range and the status to the reward endpoint. The added times
     * widen the dates to whole days, so a from-date and to-date on the same day still cover that
     * day from midnight to 23:59:59. Request id 1 is the only id completeTask handles, and this
     * activity is passed as the listener for the reply.
     */
    public void callForPendinReward(String value) {
        List<Pair<String, String>> param = new ArrayList<>();
        param.add(new Pair<>("painter_id", user_id));
        param.add(new Pair<>("from_date", passfromdate + " " + "00:00:00"));
        param.add(new Pair<>("to_date", passtodate + " " + "23:59:59"));
        param.add(new Pair<>("status", value));
        Log.e("KEVIN-->", "PARAM-->" + param.toString());
        Log.e("FROMDATE-->", "PENDING->" + param.toString());
        AsyncHttpsRequest request = new AsyncHttpsRequest("Please Wait..", RewardActivity.this,
                param, this, 1, false);
        request.execute("https://api.example/api/reward_pending.php");
    }

    @Override
    public void completeTask(String output, int id) throws JSONException {

        Log.e("FROMDATE-->", "Result->" + output);

        if (id == 1) {

            try {

                Log.e("KEVIN-->", "RESULT-->" + output);

                // The list and the total are cleared before parsing so repeated fetches replace
                // the rows instead of appending to them.
                rewardlist.clear();
                // The adapter is null until the first successful reply, so there is nothing to
                // notify before then.
                if (rewardAdapter != null) {
                    rewardAdapter.notifyDataSetChanged();
                }
                txtTotal_reward.setText("");

                // A reply that is not JSON, or lacks data, status or another key read below,
                // throws JSONException, which is caught at the end and shown as a toast.
                JSONObject jobj = new JSONObject(output);
                JSONObject data = jobj.getJSONObject("data");
                String status = data.getString("status");
                // A status of "1" means the reply has rewards. Any other value only shows the
                // server's msg over the cleared list.
                if (status.equals("1")) {

                    JSONArray pending_reward = data.getJSONArray("pending_reward");

                    // The total is shown just as the server sends it; it is not summed from the
                    // rows.
                    String total_reward = data.getString("total_reward");

                    txtTotal_reward.setText("Total Reward : " + total_reward);

                    // Each array entry becomes one RewardBean. Its scan_date fills
                    // generation_date, and its pay status is taken from scan_value_status.
                    for (int i = 0; i < pending_reward.length(); i++) {

                        JSONObject item = pending_reward.getJSONObject(i);

                        String product_id = item.getString("product_id");
                        String product_name = item.getString("product_name");
                        String generate_no = item.getString("generate_no");
                        String qr_code = item.getString("qr_code");
                        String scan_date = item.getString("scan_date");
                        String scan_status = item.getString("scan_status");
                        String reward_amount = item.getString("reward_amount");

                        RewardBean rewardBean = new RewardBean(product_id, product_name, generate_no, qr_code
                                , scan_date, reward_amount, scan_value_status);

                        rewardlist.add(rewardBean);
                    }

                    // A new adapter and layout manager are attached on every successful reply,
                    // replacing the earlier ones.
                    rewardAdapter = new RewardAdapter(getApplicationContext(), rewardlist);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setSmoothScrollbarEnabled(true);
                    recylerview_qrcode.setLayoutManager(layoutManager);
                    recylerview_qrcode.setAdapter(rewardAdapter);

                } else {

                    String msg = data.getString("msg");

                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                }

            } catch (JSONException je) {

                je.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not read the server's reply", Toast.LENGTH_LONG).show();

            }
        }
    }
}
