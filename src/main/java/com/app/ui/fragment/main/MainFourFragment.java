/*
 * Hosts three message lists, built with types 0, 1 and 2, in a ViewPagerNoTouch under three header
 * tabs. Tapping a tab moves the pager. Each page change restyles the headers, clears the shared
 * ThisAppApplication.isRefresh flag and every page's notify flag, then notifies only the selected
 * page. init must look up the views first, because changeTopText and initFragemend both read those
 * fields.
 */
package com.app.ui.fragment.main;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.ui.fragment.MyBaseFragment;
import com.app.ui.fragment.info.ZkptInfomationItemFragemnt;
import com.app.utils.ViewPagerNoTouch;
import com.caldemex.zkpt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragments that have non-default constructors, such as the int
 * constructor below.
 */
@SuppressLint("ValidFragment")
public class MainFourFragment extends MyBaseFragment<String> implements View.OnClickListener {
    private TextView tv_one, tv_two, tv_three;
    private ViewPagerNoTouch mViewPagerNoTouch;
      private MyFragmentPagerAdapter fragmentPagerAdapter;

    public MainFourFragment() {
    }

    public MainFourFragment(int view) {
        super(view);
    }
    @Override
    protected void init() {
        tv_one = mView.findViewById(R.id.theme_one);
        tv_two = mView.findViewById(R.id.theme_two);
        tv_three = mView.findViewById(R.id.theme_three);
        mViewPagerNoTouch = mView.findViewById(R.id.attention_change);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        // Styles tab 0 as selected, to match page 0, which initFragemend shows first.
        changeTopText(0);
        initFragemend();
    }

    /**
     * The selected tab gets the whrite color and a b_ drawable, and the other two get text_tab and
     * a w_ drawable. Any pos other than 0 or 1 falls into the last branch, so pos 5 would
     * highlight the third tab.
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


    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected only when the page actually changes, and that
        // callback restyles the tabs. Tapping the tab already shown fires nothing.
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

            default:
                break;
        }
    }
    private void initFragemend() {
        List<ZkptInfomationItemFragemnt> list = new ArrayList<ZkptInfomationItemFragemnt>();
        // Child i gets type i, so page 0 requests "/Message", page 1 requests "/Message/Unread"
        // and page 2 requests "/Message/Read".
        for (int i = 0; i < 3; i++) {
            ZkptInfomationItemFragemnt child = new ZkptInfomationItemFragemnt(i);
            list.add(child);
        }
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                list);
        mViewPagerNoTouch.setAdapter(fragmentPagerAdapter);
        mViewPagerNoTouch.setCurrentItem(0);
        // A limit of 3 with only three pages keeps every page alive, so switching tabs never
        // destroys a list.
        mViewPagerNoTouch.setOffscreenPageLimit(3);

        mViewPagerNoTouch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTopText(position);

                ThisAppApplication.isRefresh = false;
                // All three flags are reset before notifyData runs on the chosen page. For
                // example, selecting page 2 resets pages 0, 1 and 2, then notifies page 2.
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

        // The listener is added after setCurrentItem(0), so no onPageSelected reaches it for the
        // first page. This call loads page 0 directly instead.
        fragmentPagerAdapter.getItem(0).notifyData();
    }

    /**
     * Returns the prebuilt children by list index, so getItem(position) gives the same instance
     * that this class calls setNotify and notifyData on.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<ZkptInfomationItemFragemnt> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<ZkptInfomationItemFragemnt> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ZkptInfomationItemFragemnt getItem(int position) {
            return list.get(position);
        }
    }
}
