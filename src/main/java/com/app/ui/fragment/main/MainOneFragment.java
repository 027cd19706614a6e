/*
 * Hosts three BBsItemFragment lists, built with indexes 0 to 2, in a ViewPagerNoTouch under three
 * header tabs. It also has an attention_fb button that opens BBsThemeAddActivity. The field pos
 * holds the selected page: the page listener updates it, the button sends it as an extra, and
 * onResume uses it to reload that page when ThisAppApplication.isRefresh is set. Selecting a page
 * clears that flag and every page's notify flag before notifying the chosen page.
 */
package com.app.ui.fragment.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.ui.activity.bbs.BBsThemeAddActivity;
import com.app.ui.fragment.MyBaseFragment;
import com.app.ui.fragment.bbs.BBsItemFragment;
import com.app.utils.ViewPagerNoTouch;
import com.caldemex.zkpt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragments that have non-default constructors, such as the int
 * constructor below.
 */
@SuppressLint("ValidFragment")
public class MainOneFragment extends MyBaseFragment<String> implements View.OnClickListener {
    private TextView tv_one, tv_two, tv_three;
    private ViewPagerNoTouch mViewPagerNoTouch;
     private MyFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Index of the last selected page. It starts at 0 and changes only in onPageSelected.
     */
    int pos;

    public MainOneFragment() {
    }

    public MainOneFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void init() {
        tv_one = mView.findViewById(R.id.theme_one);
        tv_two = mView.findViewById(R.id.theme_two);
        tv_three = mView.findViewById(R.id.theme_three);
        mViewPagerNoTouch = mView.findViewById(R.id.attention_change);
        mView.findViewById(R.id.attention_fb).setOnClickListener(this);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        // Sets up the pager before styling tab 0. Both calls need the views looked up above.
        initFragemend();
        changeTopText(0);
    }

    /**
     * Highlights tab pos with whrite text and a b_ drawable, and dims the others with text_tab and
     * a w_ drawable. A pos of 2, or any value above 1, takes the last branch.
     */
    private void changeTopText(int pos) {
        if (pos == 0) {
            tv_one.setTextColor(getResources().getColor(R.color.whrite));
            tv_one.setBackgroundResource(R.drawable.b_l);
            tv_two.setTextColor(getResources().getColor(R.color.text_tab));
            tv_two.setBackgroundResource(R.drawable.w_c);
            tv_three.setTextColor(getResources().getColor(R.color.text_tab));
            tv_three.setBackgroundResource(R.drawable.w_r);
        } else if (pos == 1) {
            tv_one.setTextColor(getResources().getColor(R.color.text_tab));
            tv_one.setBackgroundResource(R.drawable.w_l);
            tv_two.setTextColor(getResources().getColor(R.color.whrite));
            tv_two.setBackgroundResource(R.drawable.b_c);
            tv_three.setTextColor(getResources().getColor(R.color.text_tab));
            tv_three.setBackgroundResource(R.drawable.w_r);
        } else {
            tv_one.setTextColor(getResources().getColor(R.color.text_tab));
            tv_one.setBackgroundResource(R.drawable.w_l);
            tv_two.setTextColor(getResources().getColor(R.color.text_tab));
            tv_two.setBackgroundResource(R.drawable.w_c);
            tv_three.setTextColor(getResources().getColor(R.color.whrite));
            tv_three.setBackgroundResource(R.drawable.b_r);
        }
    }

    /**
     * Serves the prebuilt children by list index, so getItem returns the same instances that
     * onResume and the page listener notify.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<BBsItemFragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<BBsItemFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public BBsItemFragment getItem(int position) {
            return list.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared static flag is cleared before the reload, so later resumes skip the reload
        // until the flag is set again.
        if (ThisAppApplication.isRefresh) {
            ThisAppApplication.isRefresh = false;
            fragmentPagerAdapter.getItem(0).setNotify(false);
            fragmentPagerAdapter.getItem(1).setNotify(false);
            // Reloads whichever page pos names; for example, the third page when pos is 2.
            fragmentPagerAdapter.getItem(pos).notifyData();
        }
    }

    private void initFragemend() {
        List<BBsItemFragment> list = new ArrayList<BBsItemFragment>();
        for (int i = 0; i < 3; i++) {
            BBsItemFragment child = new BBsItemFragment(i);
            list.add(child);
        }
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                list);
        mViewPagerNoTouch.setAdapter(fragmentPagerAdapter);
        mViewPagerNoTouch.setCurrentItem(0);
        // A limit of 3 with only three pages keeps every page alive across tab switches.
        mViewPagerNoTouch.setOffscreenPageLimit(3);

        mViewPagerNoTouch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTopText(position);
                // pos is stored before it is used, so onResume and the add button see the newly
                // selected page.
                pos = position;
                ThisAppApplication.isRefresh = false;
                fragmentPagerAdapter.getItem(0).setNotify(false);
                fragmentPagerAdapter.getItem(1).setNotify(false);
                fragmentPagerAdapter.getItem(2).setNotify(false);
                fragmentPagerAdapter.getItem(pos).notifyData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The listener was added after setCurrentItem(0), so page 0 gets no onPageSelected and is
        // loaded here instead.
        fragmentPagerAdapter.getItem(0).notifyData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_one:
                mViewPagerNoTouch.setCurrentItem(0);
                break;
            case R.id.theme_two:
                mViewPagerNoTouch.setCurrentItem(1);
                break;
            case R.id.theme_three:
                mViewPagerNoTouch.setCurrentItem(2);
                break;
            case R.id.attention_fb:
                    Intent intent = new Intent(getActivity(),
                            BBsThemeAddActivity.class);
                    // Sends the current tab index as the "pos" extra; with the third tab shown it
                    // is 2. The result comes back under request code 101.
                    intent.putExtra("pos", pos);
                    startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }
}
