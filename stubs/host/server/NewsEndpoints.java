/*
 * Stand-in for the news part of the app's server (http://app.service.example/): news lists by
 * category, news content, comments, likes, favourites, categories, share marks, and the article
 * pages and pictures the news point to. News, categories and pictures come from stubs/data
 * (news.json, news/*.png); likes, comments, favourites and click counts are kept per user in the
 * server's state, and a comment's author is the login area's user of the session. Every endpoint
 * accepts GET and POST alike.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class NewsEndpoints {

    /** The data file's shape. */
    static class NewsData {
        List<JsonObject> categories;
        List<JsonObject> news;
    }

    /** One kept comment. */
    static class Comment {
        String commentId;
        String newsId;
        String memberId;
        String nikeName;
        String createTime;
        String content;
        String portrait;
    }

    private final AppServer server;
    private final NewsData data = AppServer.data("news.json", NewsData.class);

    private NewsEndpoints(AppServer server) {
        this.server = server;
    }

    public static void register(AppServer s) {
        NewsEndpoints n = new NewsEndpoints(s);
        s.route("appnews/getNews2.do", n::list);
        s.route("appnews/getContent.do", n::content);
        s.route("appnews/editShare.do", n::share);
        s.route("applikeslog/save.do", n::like);
        s.route("appcollect/save.do", n::collect);
        s.route("appcollect/delete.do", n::uncollect);
        s.route("appcollect/query.do", n::isCollected);
        s.route("appcollect/get.do", n::collected);
        s.route("appnewscomments/getNewsComment.do", n::comments);
        s.route("appnewscomments/publishNewsComments.do", n::publish);
        s.route("appnewscomments/deleteComments.do", n::deleteComment);
        s.route("appnewscatagory/query.do", r -> AppServer.ok(n.data.categories));
        s.route("app.service.example", "h5/news/", n::page);
        s.route("app.service.example", "uploadfiles/news/", n::picture);
    }

    // ---- kept state ----

    /** newsId → ids of the users who liked it. */
    private Map<String, Set<String>> likes() {
        return server.state("news.likes", HashMap::new);
    }

    /** userId → collected news ids, oldest first. */
    private Map<String, LinkedHashSet<String>> collects() {
        return server.state("news.collects", HashMap::new);
    }

    private List<Comment> commentList() {
        return server.state("news.comments", ArrayList::new);
    }

    private AtomicInteger commentSeq() {
        return server.state("news.commentSeq", AtomicInteger::new);
    }

    /** newsId → views counted on top of the data file's clickCount. */
    private Map<String, Long> clicks() {
        return server.state("news.clicks", HashMap::new);
    }

    private Map<String, Integer> shares() {
        return server.state("news.shares", HashMap::new);
    }

    // ---- helpers ----

    private JsonObject find(String newsId) {
        for (JsonObject n : data.news) {
            if (n.get("newsId").getAsString().equals(newsId)) {
                return n;
            }
        }
        return null;
    }

    /** The login area's user with this id, or null. */
    private LoginEndpoints.Member member(String userId) {
        Map<String, LoginEndpoints.Member> users = LoginEndpoints.users(server);
        synchronized (users) {
            for (LoginEndpoints.Member m : users.values()) {
                if (m.id.equals(userId)) {
                    return m;
                }
            }
        }
        return null;
    }

    private int commentCount(String newsId) {
        int count = 0;
        for (Comment c : commentList()) {
            if (c.newsId.equals(newsId)) {
                count++;
            }
        }
        return count;
    }

    /** A news item as the given user sees it; the content and page text stay out of lists. */
    private synchronized JsonObject view(JsonObject n, String userId, boolean withContent) {
        JsonObject v = n.deepCopy();
        String id = n.get("newsId").getAsString();
        Set<String> liked = likes().getOrDefault(id, new HashSet<>());
        v.addProperty("likeCount", n.get("likeCount").getAsInt() + liked.size());
        v.addProperty("isLike", userId != null && liked.contains(userId) ? 1 : 0);
        v.addProperty("commentCount", commentCount(id));
        v.addProperty("clickCount", n.get("clickCount").getAsLong() + clicks().getOrDefault(id, 0L));
        v.addProperty("collectFlag", userId != null && collects().getOrDefault(userId, new LinkedHashSet<>()).contains(id) ? 1 : 0);
        v.remove("text");
        if (!withContent) {
            v.remove("content");
        }
        return v;
    }

    private static JsonObject listOf(List<JsonObject> items) {
        JsonObject res = new JsonObject();
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        res.add("list", list);
        return res;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    // ---- endpoints ----

    /** News of a category ("" = all), newest first, the page after the news id given ("-1" = first). */
    private AppServer.Reply list(AppServer.Request r) {
        String category = r.param("newsCatagoryId");
        String after = r.param("newsId");
        int size = number(r.param("pageSize"), 10);
        List<JsonObject> page = new ArrayList<>();
        boolean started = after == null || after.isEmpty() || after.equals("-1");
        for (JsonObject n : data.news) {
            if (category != null && !category.isEmpty() && !n.get("categoryId").getAsString().equals(category)) {
                continue;
            }
            if (!started) {
                started = n.get("newsId").getAsString().equals(after);
                continue;
            }
            if (page.size() < size) {
                page.add(view(n, r.userId, false));
            }
        }
        return AppServer.ok(listOf(page));
    }

    /** One news with its counts and, for a picture set, its pictures; each call counts a view. */
    private synchronized AppServer.Reply content(AppServer.Request r) {
        JsonObject n = find(r.param("newsId"));
        if (n == null) {
            return AppServer.fail("新闻不存在");
        }
        JsonObject v = view(n, r.userId, true);
        if (!v.has("content")) {
            v.add("content", new JsonArray());
        }
        clicks().merge(n.get("newsId").getAsString(), 1L, Long::sum);
        return AppServer.ok(v);
    }

    private synchronized AppServer.Reply share(AppServer.Request r) {
        String id = r.param("newsreadlog_id");
        if (id == null || id.isEmpty() || id.equals("null")) {
            return AppServer.fail("参数错误");
        }
        shares().merge(id, 1, Integer::sum);
        return AppServer.ok(null);
    }

    private synchronized AppServer.Reply like(AppServer.Request r) {
        if (r.userId == null) {
            return AppServer.timedOut();
        }
        if (find(r.param("newsId")) == null) {
            return AppServer.fail("新闻不存在");
        }
        if (!likes().computeIfAbsent(r.param("newsId"), k -> new HashSet<>()).add(r.userId)) {
            return AppServer.fail("您已经赞过了");
        }
        return AppServer.envelope(0, "点赞成功", null);
    }

    private synchronized AppServer.Reply collect(AppServer.Request r) {
        if (r.userId == null) {
            return AppServer.timedOut();
        }
        if (find(r.param("newsId")) == null) {
            return AppServer.fail("新闻不存在");
        }
        LinkedHashSet<String> mine = collects().computeIfAbsent(r.userId, k -> new LinkedHashSet<>());
        mine.remove(r.param("newsId"));
        mine.add(r.param("newsId"));
        return AppServer.envelope(0, "收藏成功", null);
    }

    /** Removes the given comma-joined ids; none given (absent, "" or "null") removes all. */
    private synchronized AppServer.Reply uncollect(AppServer.Request r) {
        if (r.userId == null) {
            return AppServer.timedOut();
        }
        LinkedHashSet<String> mine = collects().computeIfAbsent(r.userId, k -> new LinkedHashSet<>());
        String ids = r.param("newsIds");
        if (ids == null || ids.isEmpty() || ids.equals("null")) {
            mine.clear();
        } else {
            for (String id : ids.split(",")) {
                mine.remove(id.trim());
            }
        }
        return AppServer.envelope(0, "取消收藏成功", null);
    }

    private synchronized AppServer.Reply isCollected(AppServer.Request r) {
        if (r.userId == null) {
            return AppServer.timedOut();
        }
        boolean stored = collects().getOrDefault(r.userId, new LinkedHashSet<>()).contains(r.param("newsId"));
        JsonObject res = new JsonObject();
        res.addProperty("status", stored ? 1 : 0);
        return AppServer.ok(res);
    }

    /** The user's favourites, latest first, by 1-based page. */
    private synchronized AppServer.Reply collected(AppServer.Request r) {
        if (r.userId == null) {
            return AppServer.timedOut();
        }
        List<String> ids = new ArrayList<>(collects().getOrDefault(r.userId, new LinkedHashSet<>()));
        java.util.Collections.reverse(ids);
        int size = number(r.param("pageSize"), 15);
        int from = (Math.max(number(r.param("page"), 1), 1) - 1) * size;
        List<JsonObject> page = new ArrayList<>();
        for (int i = from; i < ids.size() && i < from + size; i++) {
            page.add(view(find(ids.get(i)), r.userId, false));
        }
        return AppServer.ok(listOf(page));
    }

    /** Comments of a news, newest first, the page after the comment id given ("" or "0" = first). */
    private synchronized AppServer.Reply comments(AppServer.Request r) {
        String newsId = r.param("newsId");
        int after = number(r.param("commentId"), 0);
        int size = number(r.param("pageSize"), 10);
        List<Comment> page = new ArrayList<>();
        List<Comment> all = commentList();
        for (int i = all.size() - 1; i >= 0 && page.size() < size; i--) {
            Comment c = all.get(i);
            if (c.newsId.equals(newsId) && (after <= 0 || Integer.parseInt(c.commentId) < after)) {
                page.add(c);
            }
        }
        return AppServer.ok(page);
    }

    private synchronized AppServer.Reply publish(AppServer.Request r) {
        if (r.userId == null) {
            return AppServer.timedOut();
        }
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (find(r.param("newsId")) == null) {
            return AppServer.fail("新闻不存在");
        }
        if (content.isEmpty()) {
            return AppServer.fail("评论内容不能为空");
        }
        if (content.length() > 150) {
            return AppServer.fail("评论内容不能超过150字");
        }
        Comment c = new Comment();
        c.commentId = String.valueOf(commentSeq().incrementAndGet());
        c.newsId = r.param("newsId");
        c.memberId = r.userId;
        LoginEndpoints.Member author = member(r.userId);
        if (author != null) {
            // A user without a nickname shows as the masked mobile.
            c.nikeName = author.nickName != null ? author.nickName : author.mobile.replaceAll("^(\\d{3})\\d{4}", "$1****");
            c.portrait = author.portrait;
        }
        c.createTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        c.content = content;
        commentList().add(c);
        return AppServer.envelope(0, "评论成功", c);
    }

    private synchronized AppServer.Reply deleteComment(AppServer.Request r) {
        if (r.userId == null) {
            return AppServer.timedOut();
        }
        for (Comment c : commentList()) {
            if (c.commentId.equals(r.param("commentId"))) {
                if (!c.memberId.equals(r.userId)) {
                    return AppServer.fail("只能删除自己的评论");
                }
                commentList().remove(c);
                return AppServer.envelope(0, "删除成功", null);
            }
        }
        return AppServer.fail("评论不存在");
    }

    /** The article page of a news: h5/news/<newsId>.html. */
    private AppServer.Reply page(AppServer.Request r) {
        JsonObject n = find(r.path.replaceFirst(".*/", "").replace(".html", ""));
        JsonElement text = n == null ? null : n.get("text");
        if (text == null) {
            return AppServer.bytes(404, "text/plain", "no page".getBytes(StandardCharsets.UTF_8));
        }
        // What the links hand to the app's JavaScriptBridge ("android"); the collect flag is the
        // session user's, and the bridge reports each change back through clickCollectSuccess.
        JsonObject news = new JsonObject();
        for (String key : new String[]{"newsId", "title", "text", "shareUrl", "img"}) {
            news.add(key, n.get(key));
        }
        news.add("collectFlag", view(n, r.userId, false).get("collectFlag"));
        String html = "<html><head><meta charset=\"utf-8\"><title>" + n.get("title").getAsString() + "</title>"
                + "<script>var news = " + new Gson().toJson(news) + ";"
                + " function clickCollectSuccess(flag) { news.collectFlag = flag; }</script></head><body><h2>"
                + n.get("title").getAsString() + "</h2><p>" + n.get("newsFrom").getAsString() + " " + n.get("createTime").getAsString()
                + "</p><p>" + text.getAsString() + "</p><p>"
                + "<a href=\"javascript:android.news_reading(news.title, news.text)\">朗读</a> "
                + "<a href=\"javascript:android.clickLike(news.newsId)\">点赞</a> "
                + "<a href=\"javascript:android.clickCollect(news.newsId, news.collectFlag)\">收藏</a> "
                + "<a href=\"javascript:android.writeComment(news.newsId)\">写评论</a> "
                + "<a href=\"javascript:android.shareNews(news.title, news.shareUrl, news.img)\">分享</a></p></body></html>";
        return AppServer.bytes(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The pictures of stubs/data/news by file name. */
    private AppServer.Reply picture(AppServer.Request r) throws IOException {
        String name = r.path.replaceFirst(".*/", "");
        try (InputStream in = NewsEndpoints.class.getResourceAsStream("/news/" + name)) {
            if (in == null || !name.endsWith(".png")) {
                return AppServer.bytes(404, "text/plain", ("no picture " + name).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int k; (k = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, k);
            }
            return AppServer.bytes(200, "image/png", out.toByteArray());
        }
    }
}
