/*
 * Binds a list of RewardBean objects to a RecyclerView, one row each, where each row is a single
 * TextView holding six lines of the reward's fields. The adapter keeps the caller's list by
 * reference and reads its size and items on each call. A caller that changes the list must
 * therefore notify the adapter.
 */
package com.app.natto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.natto.Bean.RewardBean;
import com.app.natto.R;

import java.util.ArrayList;

/**
 * Shows one reward a row.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<RewardBean> rewardlist;

    public RewardAdapter(Context context, ArrayList<RewardBean> rewardlist) {
        this.context = context;
        this.rewardlist = rewardlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only for layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RewardBean bean = rewardlist.get(position);
        // For example, the bean for G1 renders as Putty, then Generate No : G1, QR Code : QR1, the
        // date, Reward : 50 and Status : Pending, one per line.
        holder.txtReward.setText(bean.product_name
                + "\nGenerate No : " + bean.generate_no
                + "\nQR Code : " + bean.qr_code
                + "\nDate : " + bean.generation_date
                + "\nReward : " + bean.reward_amount
                + "\nStatus : " + bean.reward_pay_status);
    }

    @Override
    public int getItemCount() {
        return rewardlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtReward;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root of reward_item to be a TextView; any other root fails
            // here with a ClassCastException.
            txtReward = (TextView) itemView;
        }
    }
}
