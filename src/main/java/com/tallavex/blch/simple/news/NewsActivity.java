package com.tallavex.blch.simple.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.news.bean.NewsCareInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsCareDao;
import com.tallavex.blch.simple.news.fragment.NewsFragment;
import com.tallavex.blch.simple.news.fragment.VideoFragment;
import com.tallavex.blch.simple.util.TitleModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯首页：每个关心的栏目一页新闻，最后一页是视频；标题栏右边进入我的关心和收藏/历史
 */
public class NewsActivity extends BaseActivity {

    private static final int REQUEST_CARE = 1;
    /** Page id of the video page; the category pages use their category id. */
    private static final long VIDEO_PAGE_ID = -1;

    private LinearLayout tabLayout;
    private ViewPager pager;
    private List<NewsCareInfo> careList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        TitleModule titleModule = new TitleModule(this, "资讯");
        titleModule.setRightbuttonVisible(false);
        titleModule.setTitleRecommendTextVisible(true);
        titleModule.setRecommendTitle("我的关心", "收藏/历史");
        titleModule.setRecommendLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewsActivity.this, MyCareActivity.class), REQUEST_CARE);
            }
        });
        titleModule.setRecommendRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewsActivity.this, NewsStoreHistoryActivity.class));
            }
        });
        tabLayout = (LinearLayout) findViewById(R.id.news_tabs);
        pager = (ViewPager) findViewById(R.id.news_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        loadPages();
    }

    /**
     * 读取关心的栏目，建立标签和页面；首次使用时保存默认关心
     */
    private void loadPages() {
        NewsCareDao dao = NewsCareDao.getDao(this);
        careList = dao.queryAll();
        if (careList.isEmpty()) {
            careList = dao.initNewsCare();
        }
        tabLayout.removeAllViews();
        for (int i = 0; i <= careList.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.news_tab_item, tabLayout, false);
            tab.setText(i < careList.size() ? careList.get(i).getNAME() : "视频");
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabLayout.addView(tab);
        }
        pager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager()));
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CARE) {
            // Cares may have been added meanwhile; the chosen care, if any, becomes the current page.
            if (NewsCareDao.getDao(this).queryAll().size() != careList.size()) {
                loadPages();
            }
            NewsCareInfo care = data == null ? null : (NewsCareInfo) data.getSerializableExtra("care");
            if (care != null) {
                for (int i = 0; i < careList.size(); i++) {
                    if (careList.get(i).getNEWSCATAGORY_ID() == care.getNEWSCATAGORY_ID()) {
                        pager.setCurrentItem(i);
                    }
                }
            }
        }
    }

    /**
     * Pages are kept by id, so a page keeps its fragment when cares are added before the video page.
     */
    private class NewsPagerAdapter extends FragmentPagerAdapter {

        NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == careList.size()) {
                return new VideoFragment();
            }
            NewsFragment fragment = new NewsFragment();
            Bundle args = new Bundle();
            args.putInt("catagoryId", careList.get(position).getNEWSCATAGORY_ID());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            return position == careList.size() ? VIDEO_PAGE_ID : careList.get(position).getNEWSCATAGORY_ID();
        }

        @Override
        public int getCount() {
            return careList.size() + 1;
        }
    }
}
