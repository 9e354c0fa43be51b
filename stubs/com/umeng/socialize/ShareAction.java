// Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK, not served). share() reports the share to
// the listener as done (onStart, then onResult on the main thread). open() shows a plain list of the board's
// entries; a tapped entry goes to the board listener, or is shared when there is none.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private ShareBoardlistener mBoardListener;
    private final List<SnsPlatform> mBoardEntries = new ArrayList<>();

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    /**
     * The page is dropped, unlike the SDK, which shares it.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    /**
     * The image is dropped, unlike the SDK, which shares it.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mBoardEntries.clear();
        for (SHARE_MEDIA platform : platforms) {
            mBoardEntries.add(platform.toSnsPlatform());
        }
        return this;
    }

    /**
     * icon and grayIcon are ignored, so the entry shows only its label.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        mBoardEntries.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        // Without a listener nothing happens, whereas the SDK still shares.
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(platform);
            }
        });
    }

    /**
     * config is ignored, and the board is a plain AlertDialog list rather than the SDK's styled
     * panel.
     */
    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<>(mBoardEntries);
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).mShowWord;
        }
        new AlertDialog.Builder(mActivity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBoardClick(entries.get(which));
                    }
                })
                .show();
    }

    /** What a tap on a board entry does. */
    public void onBoardClick(SnsPlatform entry) {
        if (mBoardListener != null) {
            mBoardListener.onclick(entry, entry.mPlatform);
        } else if (entry.mPlatform != null) {
            setPlatform(entry.mPlatform).share();
        }
    }
}
