package com.tellavex.electronicworkshop.activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import java.util.ArrayList;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {

    private boolean keyboardshow = false;
    private boolean mIsSoftKeyBoardShowing = false;
    private int inputType = -1;
    private boolean popShowkeyboard = false;
    private boolean toAsk = false;

    private ArrayList<View> lists = new ArrayList<View>();
    private ArrayList<WordListBean> wordListBeans;
    private PopupWindow pop_input;
    private PopupWindow popupWindow;

    class Myadapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt views in lists, and nothing is inflated here.
            container.addView(lists.get(position));
            return lists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(lists.get(position));
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check matches each page
            // to its key.
            return arg0 == arg1;
        }
    }


    public class popinputDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Closing the input popup restores full background alpha and resets inputType to -1.
         */
        @Override
        public void onDismiss() {
            if (popupWindow != null) {
                popupWindow.setOutsideTouchable(true);
            }
            inputType = -1;
            backgroundAlpha(1f);
        }
    }


    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // r will be populated with the coordinates of your view that area still visible.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getScreenHeight();
            int heightDifference = screenHeight - r.bottom;
            // Snapshot of the state before this layout pass, so the hide branch acts only on a
            // change from shown to hidden.
            boolean isKeyboardShowing = mIsSoftKeyBoardShowing;
            // Treat the keyboard as shown when the visible frame falls short of the screen by more
            // than a fifth of its height. On a 1920-pixel screen with the visible bottom at 1100,
            // the gap is 820, above the 384 threshold.
            if (Math.abs(heightDifference) > screenHeight / 5) {
                if (ClickUtil.isNotFastClick()) {
                    // Layout callbacks repeat while the keyboard stays up, so the flag limits
                    // showMyInputView to one call per appearance.
                    if (!mIsSoftKeyBoardShowing) {
                        mIsSoftKeyBoardShowing = true;
                        showMyInputView(inputType, heightDifference);
                    }
                }
            } else {
                // pop_input is dismissed only if the keyboard was showing before this pass.
                if (isKeyboardShowing) {
                    if (pop_input != null) {
                        pop_input.dismiss();
                        keyboardshow = false;
                    }
                }
                ClickUtil.clearClickTime();
                mIsSoftKeyBoardShowing = false;
            }
        }

        private int getScreenWidth() {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getWidth();
        }

        private int getScreenHeight() {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getHeight();
        }
    }

    private class LiveWordAdapter extends RecyclerView.Adapter<HotWordHolder> {

        private EditText editText;

        public LiveWordAdapter(EditText editText) {

            this.editText = editText;
        }

        @Override
        public HotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_live_hotword, parent, false);
            HotWordHolder hotWordHolder = new HotWordHolder(view);

            return hotWordHolder;
        }

        @Override
        public void onBindViewHolder(HotWordHolder holder, final int position) {
            holder.tv_hotword.setText(wordListBeans.get(position).getWords());
            holder.tv_hotword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In ask mode the word is sent before the emptiness check, but the popup
                    // closes and ask mode ends only for a non-empty word.
                    if (toAsk) {
                        popShowkeyboard = false;
                        sendQuestion(wordListBeans.get(position).getWords());
                        if (!TextUtils.isEmpty(wordListBeans.get(position).getWords())) {
                            pop_input.dismiss();
                            HideInput();
                            toAsk = false;
                        }
                    } else {
                        //不是发起提问
                        if (!TextUtils.isEmpty(wordListBeans.get(position).getWords())) {
                            // In chat mode an empty word sends nothing and leaves the popup open.
                            sendChat(wordListBeans.get(position).getWords());
                            pop_input.dismiss();
                            HideInput();
                        }
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            // wordListBeans must be set before this adapter is attached, or this throws a
            // NullPointerException.
            return wordListBeans.size();
        }
    }

    class HotWordHolder extends RecyclerView.ViewHolder {

        private TextView tv_hotword;

        public HotWordHolder(View itemView) {
            super(itemView);
            tv_hotword = (TextView) itemView.findViewById(R.id.tv_hotword);

        }
    }
}
