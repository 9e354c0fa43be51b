/*
 * A playback control bar: it shows a title, a seek bar and an "elapsed/total" time label, and it
 * turns every user action into a broadcast. The actions are "device_seek", "tvback", "quit_tp",
 * "change_device", "device_pause" and "device_play". Elapsed time moves forward on its own: a
 * Timer task posts message 1 to the handler once a second while isplaying is true, and each
 * message adds 1000 ms. setBarProgress resets that clock from outside and builds the total text.
 * Callers are expected to call setData, then setBarProgress, then startTimer, and stopTimer when
 * done.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class PlayTvTopView extends LinearLayout {
    private Context mContext;
    private View layout;
    private ImageView iv_tvplayback;
    private TextView tv_tp_name,tv_quit_tping,tv_change_device;
    /**
     * Starts true. The status icon and setStatus flip it, and the timer task posts ticks only
     * while it is true.
     */
    private boolean isplaying=true;
    private ImageView iv_huifang_status;
    private SeekBar tv_huifang_progress;
    private TextView tv_huifang_time;
    private RelativeLayout layout_tvplay;
    private Timer timer;
    /**
     * Elapsed position in ms, in the same unit as the seek bar's progress and max. Ticks, drag
     * releases and setBarProgress each overwrite it.
     */
    private long  timegrogress=0;
    private String totalTime="";
    /**
     * Formatted total time, set only in setBarProgress. Every label update puts it after the "/".
     */
    private String timer2;
    private ToastOnly toastOnly;
    /**
     * A Handler made with no arguments binds to the looper of the thread that built this view, so
     * the Timer thread posts messages here and never touches views itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                // Adds one second per message, which matches the 1000 ms period used in
                // startTimer.
                timegrogress=timegrogress+1000;
                tv_huifang_progress.setProgress((int)timegrogress);
                String timer1;
                // At 3,600,000 ms or more the hour field is added. For example, 754,000 ms formats
                // as "12:34".
                if(timegrogress>=1*60*60*1000) {
                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    // Setting GMT+0 makes a millisecond count format as a plain duration, without
                    // the device's zone offset added.
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    timer1 = formatter.format(new Date(timegrogress));
                }else{
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    timer1 = formatter.format(new Date(timegrogress));
                }

                tv_huifang_time.setText(timer1 +"/"+timer2);
            }
        }
    };

    public PlayTvTopView(Context context) {
        super(context);
        this.mContext = context;
        init();

    }

    public PlayTvTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PlayTvTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    private void init() {
        toastOnly=new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.view_tvplay, this);
        iv_tvplayback=layout.findViewById(R.id.iv_tvplayback);
        tv_tp_name=layout.findViewById(R.id.tv_tp_name);
        tv_quit_tping=layout.findViewById(R.id.tv_quit_tping);
        tv_change_device=layout.findViewById(R.id.tv_change_device);
        iv_huifang_status=layout.findViewById(R.id.iv_huifang_status);
        tv_huifang_progress =layout.findViewById(R.id.tv_huifang_progress);
        tv_huifang_time=layout.findViewById(R.id.tv_huifang_time);
        tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when the finger lifts, so a drag sends one label update and one seek
                // broadcast instead of one per step.
                timegrogress=seekBar.getProgress();
                String timer1;
                if(timegrogress>=1*60*60*1000) {
                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    timer1 = formatter.format(new Date(timegrogress));
                }else{
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    timer1 = formatter.format(new Date(timegrogress));
                }
                tv_huifang_time.setText(timer1 +"/"+timer2);

                // The "progress" extra is the seek bar value, in the same ms unit as the max set
                // in setData.
                Intent intent = new Intent("device_seek");
                intent.putExtra("progress",seekBar.getProgress());
                mContext.sendBroadcast(intent);
            }
        });
        layout_tvplay=layout.findViewById(R.id.layout_tvplay);
    }

    public void setData(String name , int width, int totals){

        // Height is width × 210 / 375 with the fraction dropped. For width 360: 75600 / 375 = 201,
        // then (2010 + 5) / 10 = 201.
        int mheight = (((width * 210) / 375) * 10 + 5) / 10;
        RelativeLayout.LayoutParams linearParams =new RelativeLayout.LayoutParams(width, mheight);
        layout_tvplay.setLayoutParams(linearParams);
        iv_tvplayback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("tvback");
                mContext. sendBroadcast(intent);
            }
        });
        tv_quit_tping.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("quit_tp");
                // Sends the seek bar's current position with the quit broadcast.
                intent.putExtra("progress",tv_huifang_progress.getProgress());
                mContext. sendBroadcast(intent);
            }
        });
        tv_change_device.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("change_device");
                mContext. sendBroadcast(intent);
            }
        });
        tv_tp_name.setText(name);
        // A placeholder label until the first setBarProgress call supplies real times.
        tv_huifang_time.setText("00:00/00:00");
        iv_huifang_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing shows the play icon and playing shows the pause icon, so the icon always
                // offers the opposite action.
                if(isplaying){
                    isplaying=false;
                    Intent intent = new Intent("device_pause");
                    mContext. sendBroadcast(intent);
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                }else{
                    isplaying=true;
                    Intent intent = new Intent("device_play");
                    mContext. sendBroadcast(intent);
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                }
            }
        });
        // The seek bar range; it must use the same unit as the progress values given to
        // setBarProgress.
        tv_huifang_progress.setMax(totals);
    }
    /**
     * Resets the local clock to process, then formats both values. total is also kept as a decimal
     * string in totalTime.
     */
    public void setBarProgress(int process,int total){
        timegrogress=process;
        tv_huifang_progress.setProgress(process);
        totalTime=total+"";
        String timer1;
        if(process>=1*60*60*1000) {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            timer1 = formatter.format(new Date(process));
        }else{
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            timer1 = formatter.format(new Date(process));
        }
        if(total>=1*60*60*1000) {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
             timer2 = formatter.format(new Date(total));
        }else{
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
             timer2 = formatter.format(new Date(total));
        }

        tv_huifang_time.setText(timer1 +"/"+timer2);
    }
    /**
     * Changes only the flag: the status icon keeps whatever image it has.
     */
    public void setStatus(boolean status){
        isplaying=status;
    }
    /**
     * The task runs at once and then every 1000 ms on the Timer's own thread. An existing Timer is
     * reused.
     */
    public void startTimer(){
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            public void run() {
                if(isplaying) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000);
    }
    public void stopTimer(){
        if (timer != null) {
            // A cancelled Timer cannot accept new tasks, so the field is cleared and the next
            // startTimer builds a new one.
            timer.cancel();
            timer = null;
        }
    }
}
