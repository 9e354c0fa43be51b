/*
 * Lets the user type a school name, with suggestions from a bundled comma-separated list, and
 * hands the typed text back to the caller as the activity result. The title bar's right button
 * confirms, and the back icon calls onBackPressed.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 选择学院
 */
public class ChooseSchoolActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private String school;
    private AutoCompleteTextView textView;
    private ArrayAdapter arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        changeTitleBar();
        textView = (AutoCompleteTextView) findViewById(R.id.autotext);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.school));

        tv_right = (TextView) findViewById(R.id.titlebar_button);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.confirm));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Returns the trimmed text under "school" with RESULT_OK. Any typed text is
                // accepted, not only names from the list, and an empty field returns an empty
                // string.
                i.putExtra("school", ""+textView.getText().toString().trim());
                setResult(RESULT_OK,i);
                finish();
            }
        });

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The school list (assets/school.txt) is one comma-separated string. It is converted to
        // Traditional Chinese only for languageType 2, and if conversion throws, the unconverted
        // text stays.
        school = getFromAssets("school.txt");
        if (CacheUtil.getInt(ChooseSchoolActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                school = jChineseConvertor.s2t(school);
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
        Log.e("school",""+school);
        // Each comma-separated entry becomes one suggestion, so "A,B" gives two. Entries keep any
        // surrounding spaces or line breaks, since split does not trim.
        String[] schoolData = school.split(",");
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, schoolData);
        // AutoCompleteTextView filters these entries as the user types and shows the matches in a
        // one-line dropdown.
        textView.setAdapter(arrayAdapter);
    }
}
