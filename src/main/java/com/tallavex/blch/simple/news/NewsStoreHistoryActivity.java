/*
 * Hosts a two-page pager, with a store list at page 0 and a history list at page 1, switched by
 * tapping a tab view or by swiping. The field curPage is the shared state. The intent extra, tab
 * clicks and page-change callbacks all set it, and each then calls switchTab to update tab
 * selection and pass the title module to the current page's fragment. The title bar's right text
 * "编辑" forwards to that same fragment's onEdit. The pager adapter captures the fragment
 * references, so the activity can call both fragments directly.
 */
package com.tallavex.blch.simple.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.news.fragment.NewsHistoryFragment;
import com.tallavex.blch.simple.news.fragment.NewsStoreFragment;
import com.tallavex.blch.simple.util.TitleModule;

/**
 * 新闻收藏、历史记录
 */

public class NewsStoreHistoryActivity extends BaseActivity {

    /**
     * Key of the int extra read by init. When the extra is missing, the page falls back to
     * PAGE_STORE.
     */
    public static final String INTENT_PAGE = "page";

    /**
     * Page indexes match the adapter positions. switchTab and edit treat any curPage other than
     * PAGE_STORE as the history page.
     */
    public static final int PAGE_STORE = 0;
    public static final int PAGE_HISTORY = 1;
    /**
     * ButterKnife assigns these in onCreate through the binding class, so they cannot be private.
     */
    @BindView(R.id.store)
    public View storeTab;
    @BindView(R.id.history)
    public View historyTab;
    @BindView(R.id.pager)
    public ViewPager pager;

    /**
     * Both fragments stay null until the pager creates or restores their pages in getItem or
     * instantiateItem.
     */
    private NewsStoreFragment storeFragment;
    private NewsHistoryFragment historyFragment;

    /**
     * Shared title bar, handed to at most one fragment at a time.
     */
    private TitleModule titleModule;

    private int curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_history);
        // Views must be bound before initView, because it uses pager and both tabs.
        ButterKnife.bind(this);
        initView();
        init();
    }

    private void init() {
        // Runs after initView, so the adapter is already set when the pager is moved to the
        // requested page.
        curPage = getIntent().getIntExtra(INTENT_PAGE, PAGE_STORE);
        pager.setCurrentItem(curPage);
        switchTab();
    }

    private void initView() {
        titleModule = new TitleModule(this, "收藏/历史");
        titleModule.setRightTextVisible(true);
        titleModule.setRightText("编辑");
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit();
            }
        });

        // With only two pages, a limit of 2 keeps both fragments alive off screen, so the stored
        // fragment fields keep pointing at live pages.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager()));

        storeTab.setOnClickListener(tabListener);
        historyTab.setOnClickListener(tabListener);

        // Swiping updates curPage here, which keeps the tabs and the title module in step with the
        // visible page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curPage = position;
                switchTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * A click from any view other than the two tabs leaves curPage unchanged and just reapplies
     * the current state.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.store:
                    curPage = PAGE_STORE;
                    break;
                case R.id.history:
                    curPage = PAGE_HISTORY;
                    break;
            }
            switchTab();
            // When the page really changes, onPageSelected then fires and repeats the same
            // switchTab update.
            pager.setCurrentItem(curPage);
        }
    };

    /**
     * Only the current page's fragment holds the title module and the other gets null. A fragment
     * not created yet is skipped, and instantiateItem hands the module over when it is added.
     */
    private void switchTab() {
        if (curPage == PAGE_STORE) {
            storeTab.setSelected(true);
            historyTab.setSelected(false);
            if (storeFragment != null) {
                storeFragment.setTitleModule(titleModule);
            }
            if (historyFragment != null) {
                historyFragment.setTitleModule(null);
            }
        } else {
            storeTab.setSelected(false);
            historyTab.setSelected(true);
            if (storeFragment != null) {
                storeFragment.setTitleModule(null);
            }
            if (historyFragment != null) {
                historyFragment.setTitleModule(titleModule);
            }
        }
    }

    /**
     * Sends the title-bar edit action only to the fragment of the visible page.
     */
    private void edit() {
        if (curPage == PAGE_STORE) {
            storeFragment.onEdit();
        } else {
            historyFragment.onEdit();
        }
    }

    /**
     * instantiateItem keeps each page's fragment, built by getItem or restored, in a field so the
     * activity can call it directly. The page count is fixed at 2.
     */
    private class NewsPagerAdapter extends FragmentPagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 and 1, so the null default is never reached through
            // the pager.
            Fragment fragment = null;
            switch (position) {
                case PAGE_STORE:
                    storeFragment = (NewsStoreFragment) Fragment.instantiate(NewsStoreHistoryActivity.this, NewsStoreFragment.class.getName());
                    fragment = storeFragment;
                    // The title module is handed over only if this page is the current one;
                    // otherwise the fragment starts without it.
                    if (curPage == PAGE_STORE) {
                        storeFragment.setTitleModule(titleModule);
                    }
                    break;
                case PAGE_HISTORY:
                    historyFragment = (NewsHistoryFragment) Fragment.instantiate(NewsStoreHistoryActivity.this, NewsHistoryFragment.class.getName());
                    fragment = historyFragment;
                    if (curPage == PAGE_HISTORY) {
                        historyFragment.setTitleModule(titleModule);
                    }
                    break;
            }
            return fragment;
        }

        /**
         * A recreated activity gets back the fragments the manager restored, without getItem, so
         * the fields and the title module are set here for them too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == PAGE_STORE) {
                storeFragment = (NewsStoreFragment) fragment;
            } else {
                historyFragment = (NewsHistoryFragment) fragment;
            }
            // Reruns the selection so that the fragment just captured gets or drops the title
            // module according to curPage.
            switchTab();
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching PAGE_STORE and PAGE_HISTORY.
            return 2;
        }
    }
}
