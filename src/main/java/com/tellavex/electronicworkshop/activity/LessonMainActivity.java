/*
 * Activity that only inflates the same layout LessonDetailActivity uses, with no views wired and
 * no data loaded.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;

import com.tellavex.electronicworkshop.R;

public class LessonMainActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_main);

    }
}
