package com.tellavex.electronicworkshop.activity;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.tellavex.electronicworkshop.R;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private boolean usePorplayer = false;
    private AliPlayer mAliyunVodPlayer = null;
    private String msURI = "";
    private UrlSource urlSource = new UrlSource();

    private ProgressBar progressbar_por;
    private ProgressBar progressbar_hor;
    private AlertDialog dialog;


    // Builds and shows a confirmation dialog for playing live video on a non-Wi-Fi
    // connection, and starts the player once the user accepts.
    private void noWifiConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ios, null);

        TextView tv_dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
        TextView tv_left = (TextView) dialogView.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) dialogView.findViewById(R.id.tv_right);
        tv_dialog_message.setText("当前非wifi网络，继续会消耗手机流量");
        tv_left.setText("取消");
        tv_right.setText("我知道了");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole screen without starting playback.
                finish();
                dialog.dismiss();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The data source must be set before prepare(); mAliyunVodPlayer starts as null
                // and must be created before this dialog is accepted.
                urlSource.setUri(msURI);
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();

                // Exactly one progress bar is shown, matching the portrait or landscape player in
                // use.
                if (usePorplayer) {
                    progressbar_por.setVisibility(View.VISIBLE);
                    progressbar_hor.setVisibility(View.GONE);
                } else {
                    progressbar_por.setVisibility(View.GONE);
                    progressbar_hor.setVisibility(View.VISIBLE);
                }

            }
        });
        builder.setView(dialogView);
        // The click listeners read this field, so it must be assigned here before either button
        // can be pressed.
        dialog = builder.show();
        // Touches outside the dialog do not dismiss it, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
    }


}
