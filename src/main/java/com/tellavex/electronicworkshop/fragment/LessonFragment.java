/*
 * Shows a lesson screen as a fragment: a title bar with a search icon, a row of tab layouts and a
 * ViewPager whose pages are nested lesson fragments. onCreateView inflates the layout and builds
 * the views and pager through initViews. It may then jump to a stored page, and it registers a
 * broadcast receiver that onDestroyView unregisters again. Tab taps move the pager, and the
 * page-change listener recolors the tab texts and underline views for the selected index. The
 * inner adapter serves pages straight from the fragments list, so that list fixes both page count
 * and order.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.LessonSearchActivity;

import java.util.ArrayList;

public class LessonFragment extends Fragment{

    private View rootView;
    private LessonC1Fragment lessonC1Fragment;
    private LessonC2Fragment lessonC2Fragment;
    private LessonC3Fragment lessonC3Fragment;
    private LessonC4Fragment lessonC4Fragment;
    private LessonC6Fragment lessonC6Fragment;
    private ArrayList<Fragment> fragments;
    /**
     * Static, so each initViews call overwrites it with the pager of the newest view; code reading
     * it from outside sees only that latest one.
     */
    public static ViewPager pager;
    private LessonPagerAdapter pagerAdapter;
    private RelativeLayout remenLayout,mingshiLayout,faxianLayout,fenleiLayout,shouyeLayout;
    /**
     * The text and line views below are looked up at the end of initViews, after the page-change
     * listener that uses them is attached.
     */
    private TextView shouyeText,remenText,mingshiText,faxianText,fenleiText;
    private View shouyeLine,remenLine,mingshiLine,faxianLine,fenleiLine;
    private TextView titleText;
    private ImageView backButton;
    private ImageView searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson,container,false);

        initViews();

        // When PrefsUtil.getInt yields anything other than the -1 fallback for "rollto", that
        // value becomes the starting page index; the same call is made again to fetch it.
        if (PrefsUtil.getInt(getActivity(),"rollto",-1)!=-1) {
            pager.setCurrentItem(PrefsUtil.getInt(getActivity(),"rollto",-1));
        }

        // Registered on every view creation and paired with the unregister in onDestroyView;
        // without this registration, that unregisterReceiver call would throw
        // IllegalArgumentException.
        registerResumeReceiver();

        return rootView;
    }

    private void initViews() {
        Log.e("LessonFpage","init");

        titleText = (TextView) rootView.findViewById(R.id.titlebar_title);
        titleText.setText("课程");
        backButton = (ImageView) rootView.findViewById(R.id.ivback);
        backButton.setVisibility(View.GONE);
        searchButton = (ImageView) rootView.findViewById(R.id.titlebar_iv);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.mipmap.top_search_black);
        // Search starts LessonSearchActivity from the host activity rather than from this
        // fragment.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),LessonSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        lessonC1Fragment = new LessonC1Fragment();
        lessonC2Fragment = new LessonC2Fragment();
        lessonC3Fragment = new LessonC3Fragment();
        lessonC4Fragment = new LessonC4Fragment();
        lessonC6Fragment = new LessonC6Fragment();
        // The list order sets the page order: 0 is the C6 page, 1 is the C2 page and 2 is the C4
        // page. getCount() and getItem(int) both read this list.
        fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(lessonC6Fragment);
        fragments.add(lessonC2Fragment);
        fragments.add(lessonC4Fragment);

        pager = (ViewPager) rootView.findViewById(R.id.viewpager_lesson);
        // The limit of 5 is above the three pages, so the pager keeps every page fragment alive
        // instead of dropping those more than one page away, which the default limit of 1 would
        // do.
        pager.setOffscreenPageLimit(5);
        // The child fragment manager nests the page fragments in this fragment, so they follow its
        // lifecycle rather than the activity's.
        pagerAdapter = new LessonPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        remenLayout = (RelativeLayout) rootView.findViewById(R.id.layout_remen);
        // Each tab layout jumps the pager to a fixed index: remen 0, mingshi 1, faxian 2, fenlei
        // 3.
        remenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0);
            }
        });
        mingshiLayout = (RelativeLayout) rootView.findViewById(R.id.layout_mingshi);
        mingshiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
            }
        });
        faxianLayout = (RelativeLayout) rootView.findViewById(R.id.layout_faxian);
        faxianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(2);
            }
        });
        fenleiLayout = (RelativeLayout) rootView.findViewById(R.id.layout_fenlei);
        fenleiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(3);
            }
        });
        // Attaching this before the text and line views are found works because onPageSelected
        // only runs on a later page change, for example the rollto jump in onCreateView, after
        // initViews has returned.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch gives the selected tab's text #188eee and its line mainColor, and
                // resets the other texts to #999999 and lines to fffColor; selecting position 1,
                // for example, highlights mingshi.
                if (position==0) {
                    remenText.setTextColor(Color.parseColor("#188eee"));
                    mingshiText.setTextColor(Color.parseColor("#999999"));
                    shouyeText.setTextColor(Color.parseColor("#999999"));
                    fenleiText.setTextColor(Color.parseColor("#999999"));

                    remenLine.setBackgroundResource(R.color.mainColor);
                    mingshiLine.setBackgroundResource(R.color.fffColor);
                    shouyeLine.setBackgroundResource(R.color.fffColor);
                    fenleiLine.setBackgroundResource(R.color.fffColor);
                } else if (position==1){
                    remenText.setTextColor(Color.parseColor("#999999"));
                    mingshiText.setTextColor(Color.parseColor("#188eee"));
                    shouyeText.setTextColor(Color.parseColor("#999999"));
                    fenleiText.setTextColor(Color.parseColor("#999999"));

                    remenLine.setBackgroundResource(R.color.fffColor);
                    mingshiLine.setBackgroundResource(R.color.mainColor);
                    shouyeLine.setBackgroundResource(R.color.fffColor);
                    fenleiLine.setBackgroundResource(R.color.fffColor);
                } else if (position==2){
                    shouyeText.setTextColor(Color.parseColor("#999999"));
                    remenText.setTextColor(Color.parseColor("#999999"));
                    mingshiText.setTextColor(Color.parseColor("#999999"));
                    fenleiText.setTextColor(Color.parseColor("#188eee"));

                    shouyeLine.setBackgroundResource(R.color.fffColor);
                    remenLine.setBackgroundResource(R.color.fffColor);
                    mingshiLine.setBackgroundResource(R.color.fffColor);
                    fenleiLine.setBackgroundResource(R.color.mainColor);
                }  else if (position==3){
                    shouyeText.setTextColor(Color.parseColor("#999999"));
                    remenText.setTextColor(Color.parseColor("#999999"));
                    mingshiText.setTextColor(Color.parseColor("#999999"));
                    fenleiText.setTextColor(Color.parseColor("#188eee"));

                    shouyeLine.setBackgroundResource(R.color.fffColor);
                    remenLine.setBackgroundResource(R.color.fffColor);
                    mingshiLine.setBackgroundResource(R.color.fffColor);
                    fenleiLine.setBackgroundResource(R.color.mainColor);
                }  else if (position==99){
                    shouyeText.setTextColor(Color.parseColor("#188eee"));
                    remenText.setTextColor(Color.parseColor("#999999"));
                    mingshiText.setTextColor(Color.parseColor("#999999"));
                    fenleiText.setTextColor(Color.parseColor("#999999"));

                    shouyeLine.setBackgroundResource(R.color.mainColor);
                    remenLine.setBackgroundResource(R.color.fffColor);
                    mingshiLine.setBackgroundResource(R.color.fffColor);
                    fenleiLine.setBackgroundResource(R.color.fffColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // These lookups must stay in initViews ahead of any page selection, since onPageSelected
        // dereferences them without null checks.
        shouyeText = (TextView) rootView.findViewById(R.id.tv_shouye);
        remenText = (TextView) rootView.findViewById(R.id.tv_remen);
        mingshiText = (TextView) rootView.findViewById(R.id.tv_mingshi);
        faxianText = (TextView) rootView.findViewById(R.id.tv_faxian);
        fenleiText = (TextView) rootView.findViewById(R.id.tv_fenlei);

        shouyeLine = rootView.findViewById(R.id.line_shouye);
        remenLine = rootView.findViewById(R.id.line_remen);
        mingshiLine = rootView.findViewById(R.id.line_mingshi);
        faxianLine = rootView.findViewById(R.id.line_faxian);
        fenleiLine = rootView.findViewById(R.id.line_fenlei);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("LessonFpage","onResume");
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView before the view is torn down; the receiver
        // uses pagerAdapter, which belongs to this view.
        getActivity().unregisterReceiver(resumeReceiver);
        super.onDestroyView();
    }

    public void registerResumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("resume");
        // From API 33 the receiver is marked not exported by flag; older releases instead require
        // the sender to hold the permission named by
        // IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, and the null handler makes
        // onReceive run on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(resumeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(resumeReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * A "resume" broadcast triggers notifyDataSetChanged; because getItemPosition is not
     * overridden, FragmentPagerAdapter reports each existing page as unchanged, so this re-reads
     * getCount without recreating attached page fragments.
     */
    private BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("resume")) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * FragmentPagerAdapter calls getItem only when the child fragment manager has no fragment yet
     * for a position; after that it reattaches the same instance, so each list entry is handed
     * over once per initViews.
     */
    class LessonPagerAdapter extends FragmentPagerAdapter{

        public LessonPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * This and destroyItem only delegate; adding, detaching and re-attaching pages by position
         * is done by FragmentPagerAdapter.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // An index outside 0 to size minus 1 would throw IndexOutOfBoundsException from
            // ArrayList; ViewPager asks only for positions below getCount.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // With the three entries added in initViews this returns 3, so valid pages are 0, 1
            // and 2.
            return fragments.size();
        }
    }
}
