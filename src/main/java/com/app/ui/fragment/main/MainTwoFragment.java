/*
 * Hosts three ConsulttemFragment lists, built with indexes 0 to 2, in a ViewPagerNoTouch under
 * three consult header tabs. Tapping a tab moves the pager. Each page change restyles the headers,
 * resets every page's notify flag and notifies only the selected page.
 * ThisAppApplication.isRefresh is never touched here.
 */
package com.app.ui.fragment.main;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.ui.fragment.MyBaseFragment;
import com.app.ui.fragment.consult.ConsulttemFragment;
import com.app.utils.ViewPagerNoTouch;
import com.caldemex.zkpt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragments that have non-default constructors, such as the int
 * constructor below.
 */
@SuppressLint("ValidFragment")
public class MainTwoFragment extends MyBaseFragment<String> implements View.OnClickListener {
    private TextView tv_one, tv_two, tv_three;
    private ViewPagerNoTouch mViewPagerNoTouch;
    private MyFragmentPagerAdapter fragmentPagerAdapter;

    public MainTwoFragment() {
    }

    public MainTwoFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void init() {
        tv_one = mView.findViewById(R.id.consult_one);
        tv_two = mView.findViewById(R.id.consult_two);
        tv_three = mView.findViewById(R.id.consult_three);
        mViewPagerNoTouch = mView.findViewById(R.id.consult_change);

        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        // The pager is built before tab 0 is styled. Both steps depend on the views looked up
        // above.
        initFragemend();
        changeTopText(0);

    }

    /**
     * The selected tab gets whrite text and a b_ drawable, and the other two get text_tab and a w_
     * drawable. Any pos other than 0 or 1 lands in the final branch and highlights the third tab.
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

    private void initFragemend() {
        List<ConsulttemFragment> list = new ArrayList<ConsulttemFragment>();
        for (int i = 0; i < 3; i++) {
            // Each child gets its page index as its constructor argument, so child i always sits
            // at page i.
            ConsulttemFragment child = new ConsulttemFragment(i);
            list.add(child);
        }
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                list);
        mViewPagerNoTouch.setAdapter(fragmentPagerAdapter);
        mViewPagerNoTouch.setCurrentItem(0);
        // A limit of 3 with only three pages keeps all of them alive, so their lists survive tab
        // switches.
        mViewPagerNoTouch.setOffscreenPageLimit(3);

        mViewPagerNoTouch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTopText(position);

                // The flags of all three pages are reset first, then only the selected page is
                // notified. For example, selecting page 1 resets 0, 1 and 2, then notifies 1.
                fragmentPagerAdapter.getItem(0).setNotify(false);
                fragmentPagerAdapter.getItem(1).setNotify(false);
                fragmentPagerAdapter.getItem(2).setNotify(false);
                fragmentPagerAdapter.getItem(position).notifyData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The listener is attached after setCurrentItem(0), so the first page gets no
        // onPageSelected and must be loaded here.
        fragmentPagerAdapter.getItem(0).notifyData();
    }

    @Override
    public void onClick(View v) {
        // Each consult id maps to a page from 0 to 2. A change of page reaches onPageSelected,
        // which restyles the tabs, and tapping the current tab does nothing.
        switch (v.getId()) {
            case R.id.consult_one:
                mViewPagerNoTouch.setCurrentItem(0);
                break;
            case R.id.consult_two:
                mViewPagerNoTouch.setCurrentItem(1);
                break;
            case R.id.consult_three:
                mViewPagerNoTouch.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the prebuilt children by list index, so the listener's getItem calls reach the same
     * instances that are shown.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<ConsulttemFragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<ConsulttemFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ConsulttemFragment getItem(int position) {
            return list.get(position);
        }
    }

}
