package com.tellavex.electronicworkshop.pay;

import android.app.Activity;

/**
 * Empty Activity: it sets no content view and overrides nothing.
 */
public class PayPlayActivity extends Activity {
}
