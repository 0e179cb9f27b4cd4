/*
 * Holds one reward row as the strings read from the server's reply, built by RewardActivity and
 * passed to RewardAdapter in a list.
 */
package com.app.natto.Bean;

public class RewardBean {

    public String product_id;
    public String product_name;
    public String generate_no;
    public String qr_code;
    /**
     * RewardActivity fills this with each entry's scan_date.
     */
    public String generation_date;
    public String reward_amount;
    /**
     * RewardActivity sets this to the screen's mode, Pending or Paid.
     */
    public String reward_pay_status;

    public RewardBean(String product_id, String product_name, String generate_no, String qr_code
            , String generation_date, String reward_amount, String reward_pay_status) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.generate_no = generate_no;
        this.qr_code = qr_code;
        this.generation_date = generation_date;
        this.reward_amount = reward_amount;
        this.reward_pay_status = reward_pay_status;
    }

}
