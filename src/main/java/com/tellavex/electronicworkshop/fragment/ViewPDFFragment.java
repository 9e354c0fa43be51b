package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;

public class ViewPDFFragment extends Fragment {

    private View view;
    private PDFView pdfView;
    private ErrShow errShow;
    private ImageView iv_pdf_close;
    private String pdf_path,pdf_url,pdf_name;
    private ProgressBar progressBar;
    private ToastOnly toastOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_viewpdf,container,false);
        init();
        registerBoradcastReceiver();
        return view;

    }

    private void init() {
        toastOnly = new ToastOnly(getActivity());
        iv_pdf_close = (ImageView) view.findViewById(R.id.iv_pdfclose);
        iv_pdf_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to whoever receives the closepdf broadcast; the fragment does
                // not remove itself.
                Intent intent = new Intent("closepdf");
                getActivity().sendBroadcast(intent);
            }
        });
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        progressBar = (ProgressBar) view.findViewById(R.id.bar_pdf);
        errShow = (ErrShow) view.findViewById(R.id.errshow_pdf);
        errShow.setType(1,getActivity());
        // Loading starts as soon as the views are found; a null pdf_path at this point makes new
        // File throw NullPointerException.
        downloadAndLoad();
    }
    public void setData(String url,String name){

        pdf_name = name;
        pdf_url = url;
        // For example, the name "manual" gives <external storage>/download/pdf/manual.pdf; the
        // name is used exactly as given.
        pdf_path = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + pdf_name + ".pdf";
    }
    private void downloadAndLoad() {


        File file = new File(pdf_path);
        if (file.exists()) {
            errShow.setVisibility(View.GONE);
            if (file.exists()) {
                try {
                    pdfView.fromFile(file)
                            .swipeHorizontal(true)
                            .onPageChange(new OnPageChangeListener() {
                                @Override
                                public void onPageChanged(int page, int pageCount) {
                                    // The page number passed to onPageChanged is zero-based, so
                                    // page 0 of 12 shows progress 1 of 12.
                                    progressBar.setMax(pageCount);
                                    progressBar.setProgress(page+1);
                                }
                            })
                            .load();
                }catch (Exception e){
                    // A corrupt or partly written file: offer a retry that drops it and asks for
                    // the download again.
                    errShow.setVisibility(View.VISIBLE);
                    errShow.setType(0,getActivity());
                    errShow.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            file.delete();
                            downloadAndLoad();
                        }
                    });
                }
            }

        } else {
            // Not cached yet: ask the host to download it; DOWNLOAD_COMPLETE triggers a reload
            Intent intent = new Intent("toDownload");
            // Concatenating with "" turns a null url or name into the string "null" rather than a
            // null extra.
            intent.putExtra("url",pdf_url+"");
            intent.putExtra("name",pdf_name+"");
            getActivity().sendBroadcast(intent);

        }
    }
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");

        // Registered for each created view and removed in onDestroyView, so registrations and
        // removals pair one to one.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            new Gson();
            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {

                    downloadAndLoad();

            }
        }
    };
}
