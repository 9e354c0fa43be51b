/*
 * Shows a PDF one page at a time in a PDFView, either from a local path passed in the intent or,
 * when the intent marks the source as "banner", from a remote URL that is downloaded once and
 * remembered per user in the local database. init reads the intent extras and then does one of
 * three things: opens the stored file for that user and URL, records a new download row and hands
 * the URL to uploadNewApk, or opens the given path directly. The download branch depends on the
 * receiver registered in onCreate, which opens filePath when a DownloadManager completion
 * broadcast arrives. The receiver stays registered until onDestroy.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;

/**
 * Description:pdf展示界面
 */
public class PDFActivity extends BaseActivity {

    private PDFView pdfView;

    private ImageView iv_back;
    private TextView tv_title;

    /**
     * Visible while nothing is loaded; every branch that is about to open a file hides it first.
     */
    private ErrShow err_pdf;

    private String pdfName = Environment.getExternalStorageDirectory() + "/download/pdf";

    private String pdf_path;
    private String pdf_title;

    private ToastOnly toastOnly;


    /**
     * Selects the branch in init: "banner" means download from pdf_url, while any other value or a
     * missing extra means open filePath from the intent; null is turned into "" so the equals
     * check in init cannot fail.
     */
    private String pdf_from="";
    private String pdf_url="";
    /**
     * Target file of the banner download, read later by mBroadcastReceiver; it stays "" on the
     * other branches.
     */
    private  String filePath="";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_pdf );
        changeTitleBar();

        init();
        // Registered after init, so filePath is already set by the time a completion broadcast can
        // reach the receiver.
        registerBoradcastReceiver();
    }

    private void init() {
        toastOnly=new ToastOnly( this );
        pdf_from=getIntent().getStringExtra( "pdf_from" );
        // Without a pdf_from extra, the caller must supply "filename" and "filePath"; pdf_url is
        // read only in the banner case.
        if (pdf_from==null){
            pdf_from="";
            pdf_title=getIntent().getStringExtra( "filename" );
            pdf_path=getIntent().getStringExtra( "filePath" );
        }else {
            pdf_url=getIntent().getStringExtra( "pdf_url" );
        }
        err_pdf=(ErrShow)findViewById( R.id.err_pdf );
        err_pdf.setType( 1,this );
        err_pdf.setVisibility( View.VISIBLE );

        iv_back=(ImageView) findViewById( R.id.ivback );
        iv_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        } );

        tv_title=(TextView)findViewById( R.id.titlebar_title );
        tv_title.setText( "PDF" );

        pdfView=(PDFView) findViewById( R.id.pdfView );

        if (pdf_from.equals( "banner" )){

            // The current time in milliseconds serves as both the row title and the file name,
            // e.g. 123456 gives ".../download/pdf/123456.pdf".
            final String title=System.currentTimeMillis()+"";

            // The lookup uses the cached uid ("" when none is cached) and the URL; a non-null row
            // means this user has fetched this URL before.
            ZiLiaoDownload ziLiaoDownload= DbManager.getInstance( this ).selectZLDownload( CacheUtil.getString( this,"uid","" ),pdf_url );
            if (ziLiaoDownload==null){
                String path = Environment.getExternalStorageDirectory().getPath()+"/download/pdf";
                filePath = path+"/"+title+".pdf";
                ZiLiaoDownload ziLiao = new ZiLiaoDownload();
                ziLiao.setUid( CacheUtil.getString( PDFActivity.this,"uid","" ) );
                ziLiao.setTitle( title );
                ziLiao.setTime( System.currentTimeMillis()+"" );
                ziLiao.setLocalurl( filePath );
                ziLiao.setInfo( "banner" );
                ziLiao.setDownloadurl( pdf_url );
                ziLiao.setIs_buy( "0" );
                // The row is inserted before the download is handed off, so a later visit with the
                // same URL takes the else branch and checks the file on disk.
                DbManager.getInstance( this ).insertZiliaoDownload( ziLiao );

                uploadNewApk( this,pdf_url,title );
            }else {
                err_pdf.setVisibility( View.GONE );
                File file=new File( ziLiaoDownload.getLocalurl() );
                if (file.exists()){
                    try {
                        pdfView.fromFile( file )
                                .swipeHorizontal( false )
                                .onPageChange( new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged( int n, int pageCount ) {
                                        // The listener reports a zero-based page index, so n is
                                        // shifted by one, e.g. n=0 and pageCount=12 give
                                        // "第1页/共12页".
                                        tv_title.setText( "第" + (n + 1) + "页/共" + pageCount + "页" );
                                    }
                                } )
                                .load();
                    }catch (Exception e){

                    }
                }else {
                    // When the recorded file is gone, the row is deleted so that the next visit
                    // records and downloads it again; this visit shows a toast and closes.
                    DbManager.getInstance( this ).deleteZiLiaoDownloadU( CacheUtil.getString( this,"uid","" ),pdf_url );
                    toastOnly.toastShowShort( "预览失败" );
                    finish();
                }
            }

        }else {
            err_pdf.setVisibility( View.GONE );
            // If no file exists at this path, nothing is loaded and the view stays empty.
            File file=new File( pdf_path );
            if (file.exists()) {
                try {
                    pdfView.fromFile( file )
                            .swipeHorizontal( false )
                            .onPageChange( new OnPageChangeListener() {
                                @Override
                                public void onPageChanged( int n, int pageCount ) {
                                    tv_title.setText( "第" + (n + 1) + "页/共" + pageCount + "页" );
                                }
                            } )
                            .load();
                }catch ( Exception e ){

                }
            }
        }
    }

    /**
     * Opens whatever file filePath names once a download-complete broadcast arrives and that file
     * exists; it does not compare download ids.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equals( DownloadManager.ACTION_DOWNLOAD_COMPLETE  )) {
                //下载完成

                err_pdf.setVisibility( View.GONE );
                File file=new File( filePath );
                if (file.exists()) {
                    try {
                        pdfView.fromFile( file )
                                .swipeHorizontal( false )
                                .onPageChange( new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged( int n, int pageCount ) {
                                        tv_title.setText( "第" + (n + 1) + "页/共" + pageCount + "页" );
                                    }
                                } )
                                .load();
                    }catch ( Exception e){

                    }
                }
            }

        }
    };

    public void registerBoradcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction( DownloadManager.ACTION_DOWNLOAD_COMPLETE );
        registerReceiver( mBroadcastReceiver, filter );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left attached to a
        // destroyed activity.
        unregisterReceiver( mBroadcastReceiver );
    }

}
