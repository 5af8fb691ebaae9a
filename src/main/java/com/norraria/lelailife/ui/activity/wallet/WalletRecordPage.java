/*
 * Holds one reply page of wallet records: the records, their pagination and a time value, all
 * three read by WalletActivity in onHttpSuccess.
 */
package com.norraria.lelailife.ui.activity.wallet;

import com.norraria.lelailife.entity.Page;

import java.util.ArrayList;

/**
 * 钱包交易记录集合
 */
public class WalletRecordPage {

    private ArrayList<WalletRecord> list;

    private Page pageNation;

    /**
     * Copied into the Page only on a page-one reply; next-page requests then send it back.
     */
    private long time;

    public ArrayList<WalletRecord> getList() {
        return list;
    }

    public void setList(ArrayList<WalletRecord> list) {
        this.list = list;
    }

    public Page getPageNation() {
        return pageNation;
    }

    public void setPageNation(Page pageNation) {
        this.pageNation = pageNation;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
