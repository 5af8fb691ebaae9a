/*
 * Binds each WalletRecord to one item_wallet_record row, showing its title, signed amount,
 * creation time and balance. The amount and balance strings are converted with
 * StringUtil.str2Double and then formatted with MathUtil.dot2. NorrariaBaseAdapter supplies the
 * list handling and uses getLayoutId to inflate each row.
 */
package com.norraria.lelailife.ui.activity.wallet;

import android.content.Context;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

/**
 * 钱包交易记录Adapter
 */
public class WalletRecordAdapter extends NorrariaBaseAdapter<WalletRecord>{
    public WalletRecordAdapter(Context mContext, List<WalletRecord> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_wallet_record;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, WalletRecord walletRecord) {
        TextView text4Type = (TextView) viewHolder.findViewById(R.id.item_wallet_record_type);
        TextView text4Amount = (TextView) viewHolder.findViewById(R.id.item_wallet_record_amount);
        TextView text4Time = (TextView) viewHolder.findViewById(R.id.item_wallet_record_time);
        TextView text4Balance = (TextView) viewHolder.findViewById(R.id.item_wallet_record_balance);

        text4Type.setText(walletRecord.getTitle());

        String op = walletRecord.getOp();
        // Only an op of exactly "-1" gives a minus sign; any other value, including null, gives a
        // plus. The sign prefix comes from op, not from the amount string.
        if ("-1".equals(op)){
            text4Amount.setText("-" + MathUtil.dot2(StringUtil.str2Double(walletRecord.getAmount())));
        }
        else{
            text4Amount.setText("+" + MathUtil.dot2(StringUtil.str2Double(walletRecord.getAmount())));
        }
        text4Time.setText(walletRecord.getCreated_at());
        text4Balance.setText("余额：" + MathUtil.dot2(StringUtil.str2Double(walletRecord.getBalance())));
    }
}
