/*
 * Shows one help entry: a fixed screen title plus the "title" and "content" intent extras,
 * rewritten in traditional characters when the cached languageType is 2.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class NormalHelpActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_help_title;
    private TextView tv_help;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_help);
        changeTitleBar();
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.question_explain));
        tv_help_title = (TextView) findViewById(R.id.tv_help_title);
        // Concatenating with "" turns the extra into text, so a missing extra shows as "null".
        tv_help_title.setText(""+getIntent().getStringExtra("title"));
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setText(""+getIntent().getStringExtra("content"));
        // The plain text is already set above, so if conversion throws, the untranslated text
        // stays on screen.
        if(CacheUtil.getInt(this,"languageType",-1)==2){
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_help_title.setText(jChineseConvertor.s2t(""+getIntent().getStringExtra("title")));
                tv_help.setText(jChineseConvertor.s2t(""+getIntent().getStringExtra("content")));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
