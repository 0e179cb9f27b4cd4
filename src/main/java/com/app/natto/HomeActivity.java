/*
 * Shows two buttons that each open RewardActivity with a status, Pending or Paid, in the "Reward"
 * extra. The reward screen uses that value for its title and for which rewards it lists.
 */
package com.app.natto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Opens the reward list with the status Pending or Paid.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity);

        findViewById(R.id.btn_pending).setOnClickListener(v -> openReward("Pending"));
        findViewById(R.id.btn_paid).setOnClickListener(v -> openReward("Paid"));
    }

    /**
     * The extra key "Reward" is the one RewardActivity is opened with in its tests, so the two
     * must stay in step.
     */
    private void openReward(String reward) {
        startActivity(new Intent(this, RewardActivity.class).putExtra("Reward", reward));
    }
}
