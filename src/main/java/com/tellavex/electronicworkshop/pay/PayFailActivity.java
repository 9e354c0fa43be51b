/*
 * Screen that only inflates the pay_result layout and has no logic of its own.
 */
package com.tellavex.electronicworkshop.pay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tellavex.electronicworkshop.R;

public class PayFailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
    }
}
