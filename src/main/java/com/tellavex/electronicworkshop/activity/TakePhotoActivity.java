/*
 * Shows a live camera preview on a full-screen surface, takes one still picture and saves it to
 * the path given in the "ImgPath" extra. The surface callback opens the camera and starts it. The
 * shutter captures JPEG bytes into mydata and swaps in OK and cancel buttons, and cancel restarts
 * the preview for another try. OK posts message 1 to the handler, which writes the raw bytes to
 * the path, rotates the image by its EXIF angle plus 90 and overwrites the same path with PNG data
 * before returning RESULT_OK. The camera is released when the surface is destroyed or the activity
 * ends.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照
 */
public class TakePhotoActivity extends Activity {
    private TextView tv_ok, tv_cancle;
    private TextView take_photo;
    private Camera camera;
    private SurfaceView surfaceview;
    /**
     * JPEG bytes from the latest capture; null until the first picture, so OK does nothing before
     * a shot is taken.
     */
    private byte[] mydata;
    /**
     * Target file for both the raw JPEG and the final PNG, so it ends up holding PNG data whatever
     * its extension.
     */
    private String imgPath = "";
    private Intent myIntent;

    /**
     * True while surfaceCreated has an open, previewing camera, which stops it from opening the
     * camera a second time; reset when the surface is destroyed.
     */
    private boolean isview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_takephoto);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        surfaceview = (SurfaceView) findViewById(R.id.surfaceview);

        take_photo = (TextView) findViewById(R.id.take_photo);

        tv_cancle = (TextView) findViewById(R.id.tvCancel);
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isview = false;
                take_photo.setVisibility(View.VISIBLE);
                take_photo.setClickable(true);
                tv_cancle.setVisibility(View.GONE);
                tv_ok.setVisibility(View.GONE);
                // The camera stops its preview after takePicture, so the preview must be restarted
                // before the shutter can be used again.
                camera.startPreview();
            }
        });

        tv_ok = (TextView) findViewById(R.id.tvOK);
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mydata != null) {
                    new ToastOnly(TakePhotoActivity.this).toastShowShort(getResources().getString(R.string.photo_saving));
                    // The save runs later, as message 1 on the handler created on this activity's
                    // main thread.
                    handler.sendEmptyMessage(1);
                }
            }
        });
        myIntent = getIntent();
        imgPath = myIntent.getStringExtra("ImgPath");
        take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                takepicture();
            }
        });

        // 获得句柄
        SurfaceHolder holder = surfaceview.getHolder();
        // 保持一直处于唤醒状态
        holder.setKeepScreenOn(true);

        // 设置Surface不需要自己的维护缓存区
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // 为surfaceview添加状态监听
        holder.addCallback(new MySurfaceCallback());
    }

    public void autofoucs(View v) {
    }

    public void takepicture() {
        // Only the JPEG callback is passed, so nothing runs until the compressed image is ready.
        camera.takePicture(null, null, new MyPictureCallback());
    }

    /**
     * 图片回调
     *
     */
    private class MyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data,
                                   android.hardware.Camera camera) {
            // Keeps the bytes for the OK button and hides the shutter, so a second capture cannot
            // start while this one awaits a choice.
            mydata = data;
            tv_ok.setVisibility(View.VISIBLE);
            tv_cancle.setVisibility(View.VISIBLE);
            take_photo.setVisibility(View.INVISIBLE);
            take_photo.setClickable(false);
        }

    }

    private void firstSave(byte[] b) {
        try {
            File def_pic = new File(imgPath);

            // The raw JPEG goes to disk first because checkRota reads the EXIF orientation from
            // the file.
            FileOutputStream fos = new FileOutputStream(def_pic);

            try {
                fos.write(b);
            } finally {
                fos.close();
            }
            // Runs only after the stream is closed, so the file is complete when it is decoded;
            // any exception is logged and the activity stays open.
            checkRota();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    firstSave(mydata);

                    break;
                default:
                    break;
            }
        }
    };

    private void checkRota() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        int degree = getExifRotateDegree(imgPath);

        Matrix m = new Matrix();
        // The extra 90 matches the preview's display rotation: EXIF normal (0) gives 90, and
        // ROTATE_90 gives 180.
        int adjustDegree = degree + 90;
        m.postRotate(adjustDegree);
        Bitmap bit = BitmapFactory.decodeFile(imgPath, opt);

        Bitmap bm = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
                bit.getHeight(), m, true);
        saveBitmap(bm);
    }

    // 判断是否对照片进行旋转，参数为旋转文件的绝对路径
    public static int getExifRotateDegree(String imagepath) {
        // Stays 0 when the file cannot be read or has no orientation tag, since the tag defaults
        // to ORIENTATION_NORMAL.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imagepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = getExifRotateDegrees(orientation);
            Log.d("imageutil degrees", degree + "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static int getExifRotateDegrees(int orientation) {

        int degree = 0;
        // Only the three pure rotations map to an angle; normal, undefined and the flip or
        // transpose values all give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }

    // 保存图片为PNG
    public void saveBitmap(Bitmap bm) {
        Log.e("activity_takephoto", "保存图片");
        File f = new File(imgPath);
        if (f.exists()) {
            // The JPEG written by firstSave is removed so the PNG replaces it at the same path.
            f.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality argument 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            Log.i("activity_takephoto", "已经保存");
            if (myIntent != null) {
                // Returns the launching intent itself as the result data, so the caller gets back
                // its own extras, including ImgPath.
                setResult(RESULT_OK, myIntent);
            } else {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }
            finish();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private final class MySurfaceCallback implements SurfaceHolder.Callback {
        /**
         * surface的视图发生改变时，该方法被调用
         */

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
        }

        /**
         * surface的視圖被创建时，该方法被调用
         */

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                if (!isview) {
                    // 开启相机
                    camera = Camera.open();
                    // 得到相机的参数
                    Camera.Parameters params = camera.getParameters();
                    params.setFocusMode("auto");// 设置自动对焦
                    Log.i("i", params.flatten());
                    params.setJpegQuality(100);

                    // 在预览之前进行camera的参数的设置
                    camera.setParameters(params);
                    // 设置预览的界面
                    camera.setPreviewDisplay(surfaceview.getHolder());
                    // 开启预览
                    camera.startPreview();
                    isview = true;
                    // Rotates only the on-screen preview; the captured bytes keep the sensor
                    // orientation, which checkRota compensates for.
                    camera.setDisplayOrientation(90);
                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                camera.cancelAutoFocus();
                                camera.cancelAutoFocus();
                            }

                        }
                    });

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * surface被销毁时被调用
         */

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                // camera is set to null here, so whichever of this and onDestroy runs first frees
                // the camera and the other skips it.
                camera.release();
                camera = null;
                isview = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
