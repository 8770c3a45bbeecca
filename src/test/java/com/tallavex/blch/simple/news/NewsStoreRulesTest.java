package com.tallavex.blch.simple.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tallavex.blch.simple.news.bean.NewsCareInfo;
import com.tallavex.blch.simple.news.bean.NewsHistoryInfo;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.bean.NewsIsReadInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsCache;
import com.tallavex.blch.simple.news.dbhelp.NewsCareDao;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;
import com.tallavex.blch.simple.news.dbhelp.NewsIsReadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules of the news DAOs and the list cache. */
@RunWith(RobolectricTestRunner.class)
public class NewsStoreRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static NewsInfo news(String id) {
        NewsInfo n = new NewsInfo();
        n.newsId = id;
        n.title = "新闻" + id;
        return n;
    }

    @Test
    public void readMarks_history_cares() {
        NewsIsReadDao read = NewsIsReadDao.getDao(context);
        assertNull(read.query("1"));
        NewsIsReadInfo mark = new NewsIsReadInfo();
        mark.setNewsId("1");
        mark.setTime(5);
        read.insertOrUpdate(mark);
        mark.setTime(9);
        read.insertOrUpdate(mark);
        assertEquals(9, read.query("1").getTime());

        // A news seen again moves to the top; pages count from 0.
        NewsHistoryDao history = NewsHistoryDao.getDao(context);
        history.addOrUpdateHistory(news("A"));
        history.addOrUpdateHistory(news("B"));
        history.addOrUpdateHistory(news("A"));
        List<NewsHistoryInfo> all = history.queryHistory(0, 15);
        assertEquals(2, all.size());
        assertEquals("新闻A", all.get(0).news.title);
        assertEquals("B", history.queryHistory(1, 1).get(0).newsId);
        history.deleteBatch(Collections.singletonList(all.get(0)));
        assertEquals("B", history.queryHistory(0, 15).get(0).newsId);
        history.deleteAllHistory();
        assertTrue(history.queryHistory(0, 15).isEmpty());

        // No cares yet; the defaults come first, an added care goes last.
        NewsCareDao cares = NewsCareDao.getDao(context);
        assertTrue(cares.queryAll().isEmpty());
        assertEquals("推荐", cares.initNewsCare().get(0).getNAME());
        NewsCareInfo added = new NewsCareInfo();
        added.setNEWSCATAGORY_ID(5);
        added.setNAME("科技");
        cares.addCare(added);
        List<NewsCareInfo> list = cares.queryAll();
        assertEquals(4, list.size());
        assertEquals(5, list.get(3).getNEWSCATAGORY_ID());
    }

    @Test
    public void cacheByKey() {
        NewsCache cache = new NewsCache(context);
        assertNull(cache.getCache("newsId=-1"));
        cache.addCache("newsId=-1", Arrays.asList(news("1"), news("2")));
        List<NewsInfo> got = new NewsCache(context).getCache("newsId=-1");
        assertEquals("2", got.get(1).newsId);
        got.add(news("3")); // callers add to the list they get
        assertNull(cache.getCache("newsId=2"));
    }
}
