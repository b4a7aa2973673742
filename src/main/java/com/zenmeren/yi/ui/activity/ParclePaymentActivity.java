/*
 * Lets the user choose a payment method when the balance does not cover the cost. It reads the
 * balance, the amount still due and the preselected method from intent extras, shows the first
 * two, and returns the chosen method and balance with RESULT_OK on confirm. Leaving by back sets
 * no result.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;

/**
 * 余额不足时选择支付方式：显示余额和还需支付的金额，选择支付宝（1）或微信（2），
 * 以 "payType"、"balance"、"isUseBalance" 返回。
 */
public class ParclePaymentActivity extends BaseActivity {

    private RadioGroup mGroup;
    private float mBalance;

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_parcle_payment, null);
        ((TextView) root.findViewById(R.id.tv_center)).setText(getString(R.string.parcle_payment_title));
        root.findViewById(R.id.iv_left).setOnClickListener(this);
        root.findViewById(R.id.tv_left).setOnClickListener(this);
        // Both amounts default to 0 when the extra is missing; note the input key "Balance" is
        // capitalised while the returned key is "balance".
        mBalance = getIntent().getFloatExtra("Balance", 0);
        float need = getIntent().getFloatExtra("needmoney", 0);
        ((TextView) root.findViewById(R.id.tv_parcle_payment_balance))
                .setText(getString(R.string.package_account_balance) + getString(R.string.String_price, mBalance));
        ((TextView) root.findViewById(R.id.tv_parcle_payment_need)).setText(getString(R.string.parcle_payment_need, need));
        mGroup = (RadioGroup) root.findViewById(R.id.rg_parcle_payment);
        // Only payType 2 selects WeChat; 1, a missing extra or any other value selects Alipay.
        mGroup.check(getIntent().getIntExtra("payType", 1) == 2 ? R.id.rb_parcle_payment_wechat : R.id.rb_parcle_payment_ali);
        root.findViewById(R.id.btn_parcle_payment_confirm).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_parcle_payment_confirm:
                Intent data = new Intent();
                // Maps the checked button back to a code: WeChat gives 2, anything else gives 1.
                data.putExtra("payType", mGroup.getCheckedRadioButtonId() == R.id.rb_parcle_payment_wechat ? 2 : 1);
                data.putExtra("balance", mBalance);
                // True only for a positive balance, e.g. 12.5 gives true and 0 gives false.
                data.putExtra("isUseBalance", mBalance > 0);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
