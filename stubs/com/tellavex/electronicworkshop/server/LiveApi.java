// Stands in for the app's live-room HTTP API (part of BackendServer, Constants.LIVE_URL*): chat,
// questions, replies, lottery and quiz of a live, kept on the live's record and pushed through LivePush.
package com.tellavex.electronicworkshop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tellavex.electronicworkshop.Constants;

import java.util.ArrayList;
import java.util.List;

import static com.tellavex.electronicworkshop.server.BackendServer.Refuse;
import static com.tellavex.electronicworkshop.server.BackendServer.arr;
import static com.tellavex.electronicworkshop.server.BackendServer.contains;
import static com.tellavex.electronicworkshop.server.BackendServer.o;
import static com.tellavex.electronicworkshop.server.BackendServer.obj;
import static com.tellavex.electronicworkshop.server.BackendServer.s;

class LiveApi {
    private final BackendServer b;
    private final Routes routes;

    private LiveApi(BackendServer b, Routes routes) {
        this.b = b;
        this.routes = routes;
    }

    static void install(BackendServer b, Routes routes) {
        new LiveApi(b, routes).all();
    }

    /** The live whose live_data.channel_id is sent. */
    private JsonObject channel(Req r) {
        for (JsonElement e : b.coll("lives")) {
            JsonObject l = e.getAsJsonObject();
            if (!r.p("channel_id").isEmpty() && s(obj(l, "live_data"), "channel_id").equals(r.p("channel_id"))) return l;
        }
        throw new Refuse(0, "直播间不存在");
    }

    /** The speaker: canal_uid when sent, else the user the live token was issued to. */
    private JsonObject speaker(Req r) {
        String uid = r.p("canal_uid");
        if (uid.isEmpty()) {
            // Without canal_uid, any request header whose value is a live token handed out by the
            // live room call (liveDetail) names the speaker; the header's name is never checked in
            // this stub.
            for (List<String> vs : r.headers.values()) for (String v : vs) if (b.liveTokens.containsKey(v)) uid = b.liveTokens.get(v);
        }
        JsonObject u = b.find("users", "uid", uid);
        if (u == null) throw new Refuse(-200, "请先登录");
        return u;
    }

    private void all() {
        b.bindLive(Constants.LIVE_URL1_LONG_BIND, r -> {
            JsonObject l = channel(r);
            if (!b.push.join(r.p("long_id"), s(l, "tid"))) throw new Refuse(0, "长连接不存在");
            return o("message", "ok");
        });
        b.bindLive(Constants.LIVE_URL4_SEND_CHAT, r -> {
            JsonObject u = speaker(r), l = channel(r);
            if (r.p("word_content").trim().isEmpty()) throw new Refuse(0, "内容不能为空");
            // Every chat is stored already passed (is_pass and is_bullet_pass "1"), unmuted and
            // not from an operator, so it is pushed to the room at once with no moderation step in
            // this stub.
            JsonObject chat = o("chat_id", b.nextId(), "audience_id", s(u, "uid"), "chat_content", r.p("word_content"), "is_picture", "0",
                    "is_pass", "1", "is_bullet_pass", "1", "is_top", "0", "chat_date", BackendServer.now(), "is_operator", "0",
                    "nickname", s(u, "username"), "headimgurl", s(u, "photo"), "is_gag", "0", "identity", "0", "canal_id", r.p("canal_id"),
                    "canal_uid", s(u, "uid"), "is_show_time", "1", "is_ask", "0", "yxs_uid", s(u, "uid"), "badge_id", s(u, "wear_badge"), "badge_img", routes.badgeImg(u));
            arr(l, "chats").add(chat);
            b.push.send(s(l, "tid"), 30204, o("chat_id", s(chat, "chat_id"), "is_top", "0", "top_chat", new JsonArray(), "new_chat", one(chat), "pass_chat", new JsonArray()));
            b.push.send(s(l, "tid"), 30401, o("chat_num", String.valueOf(arr(l, "chats").size())));
            return o("message", "ok", "chat_id", s(chat, "chat_id"));
        });
        b.bindLive(Constants.LIVE_URL5_COMMENT_LIST, r -> {
            JsonArray chats = arr(channel(r), "chats");
            int end = chats.size();
            String last = r.p("last_chat_id");
            if (!last.isEmpty() && !"0".equals(last)) {
                for (int i = 0; i < chats.size(); i++) if (s(chats.get(i).getAsJsonObject(), "chat_id").equals(last)) end = i;
            }
            List<JsonElement> page = new ArrayList<>();
            for (int i = Math.max(0, end - b.pageSize); i < end; i++) page.add(chats.get(i));
            String next = page.isEmpty() ? "0" : s(page.get(0).getAsJsonObject(), "chat_id");
            return o("chat_content", o("chat_list", b.slice(page, 0, page.size()), "chat_next", o("last_chat_id", next)));
        });
        b.bindLive(Constants.LIVE_URL6_SEND_ASK, r -> {
            JsonObject u = speaker(r), l = channel(r);
            if (r.p("ask_content").trim().isEmpty()) throw new Refuse(0, "内容不能为空");
            JsonObject q = routes.newAsk(u, r.p("ask_content"));
            q.addProperty("is_rich", r.p("is_rich").isEmpty() ? "0" : r.p("is_rich"));
            arr(l, "asks").add(q);
            b.push.send(s(l, "tid"), 30304, o("ask_id", s(q, "ask_id"), "is_top", "0", "top_ask", new JsonArray(), "new_ask", one(q), "pass_ask", new JsonArray()));
            b.push.send(s(l, "tid"), 30402, o("ask_num", String.valueOf(arr(l, "asks").size())));
            return o("message", "ok", "ask_id", s(q, "ask_id"));
        });
        b.bindLive(Constants.LIVE_URL7_MORE_ASK, r -> {
            JsonArray asks = arr(channel(r), "asks");
            int end = asks.size();
            String last = r.p("last_ask_id");
            if (!last.isEmpty() && !"0".equals(last)) {
                for (int i = 0; i < asks.size(); i++) if (s(asks.get(i).getAsJsonObject(), "ask_id").equals(last)) end = i;
            }
            JsonArray page = new JsonArray();
            for (int i = end - 1; i >= Math.max(0, end - b.pageSize); i--) page.add(asks.get(i));
            return o("ask_content", o("ask_list", page));
        });
        // The word list is the one shared db array; neither the channel nor the user of the
        // request is read.
        b.bindLive(Constants.LIVE_URL8_WORDS_LIST, r -> arr(b.db, "live_words"));
        b.bindLive(Constants.LIVE_URL9_GET_NOTICE, r -> {
            JsonArray ns = arr(channel(r), "notices");
            if ("1".equals(r.p("is_all")) || ns.size() == 0) return ns;
            JsonArray one = new JsonArray();
            one.add(ns.get(ns.size() - 1));
            return one;
        });
        b.bindLive(Constants.LIVE_URL11_ADD_NOTICE_WATCHED, r -> {
            JsonObject u = speaker(r), l = channel(r);
            JsonArray seen = arr(u, "notices_seen");
            if (!contains(seen, s(l, "tid"))) seen.add(s(l, "tid"));
            return o("message", "ok");
        });
        b.bindLive(Constants.LIVE_URL12_GET_ONE_ASK, r -> {
            for (JsonElement e : b.coll("lives")) {
                for (JsonElement q : arr(e.getAsJsonObject(), "asks")) if (s(q.getAsJsonObject(), "ask_id").equals(r.p("ask_id"))) return q;
            }
            throw new Refuse(0, "问题不存在");
        });
        b.bindLive(Constants.LIVE_URL13_REPLY_ASK, r -> {
            JsonObject u = speaker(r), l = channel(r);
            if (r.p("reply_content").trim().isEmpty()) throw new Refuse(0, "内容不能为空");
            JsonObject q = null;
            for (JsonElement e : arr(l, "asks")) if (s(e.getAsJsonObject(), "ask_id").equals(r.p("ask_id"))) q = e.getAsJsonObject();
            if (q == null) throw new Refuse(0, "问题不存在");
            JsonObject reply = o("reply_id", b.nextId(), "ask_id", s(q, "ask_id"), "ask_yxs_uid", s(q, "yxs_uid"), "reply_audience_id", s(u, "uid"),
                    "reply_content", r.p("reply_content"), "nickname", s(u, "username"), "headimgurl", s(u, "photo"), "reply_date", BackendServer.now(),
                    "is_pass", "1", "is_gag", "0", "identity", "0", "is_operator", "0", "yxs_uid", s(u, "uid"), "is_ask", "0");
            JsonObject replys = obj(q, "replys");
            arr(replys, "reply_list").add(reply);
            q.addProperty("reply_num", String.valueOf(arr(replys, "reply_list").size()));
            q.addProperty("in_reply", "1");
            b.push.send(s(l, "tid"), 30312, o("ask_id", s(q, "ask_id"), "new_reply", one(reply), "pass_reply", new JsonArray()));
            return o("message", "ok");
        });
        b.bindLive(Constants.LIVE_URL2_CHECK_DRAW, r -> {
            JsonObject u = speaker(r), d = draw(channel(r), r.p("draw_id"));
            // "1" the entry form, "2" entered and waiting for the draw, "4" the draw is closed
            return o("need_pop_draw", contains(arr(d, "entrants"), s(u, "uid")) ? "2" : !"1".equals(s(d, "status")) ? "4" : "1", "message", "ok");
        });
        b.bindLive(Constants.LIVE_URL3_ADD_DRAW, r -> {
            JsonObject u = speaker(r), d = draw(channel(r), r.p("draw_id"));
            if (!"1".equals(s(d, "status"))) throw new Refuse(0, "抽奖未开始");
            if (contains(arr(d, "entrants"), s(u, "uid"))) throw new Refuse(0, "已参与抽奖");
            if (r.p("draw_name").trim().isEmpty() || !r.p("draw_mobile").matches("\\d{5,15}")) throw new Refuse(0, "请填写姓名和手机号");
            arr(d, "entrants").add(s(u, "uid"));
            arr(d, "entries").add(o("uid", s(u, "uid"), "name", r.p("draw_name"), "mobile", r.p("draw_mobile")));
            return o("message", "ok");
        });
        b.bindLive(Constants.LIVE_URL14_SUBMIT_ANSWER, r -> {
            JsonObject u = speaker(r), l = channel(r);
            // An answer is stored as sent and never compared with a correct one; the only refusal
            // is a second answer from the same user to the same question_id of this live.
            JsonObject answers = obj(obj(l, "answers"), r.p("question_id"));
            if (answers.has(s(u, "uid"))) throw new Refuse(0, "已提交答案");
            answers.addProperty(s(u, "uid"), r.p("answer"));
            return o("message", "ok");
        });
    }

    /** The pushes carry lists (NewChat.new_chat, NewQuestion.new_ask, NewReply.new_reply): one new record in a list. */
    private static JsonArray one(JsonObject record) {
        JsonArray a = new JsonArray();
        a.add(record);
        return a;
    }

    private JsonObject draw(JsonObject live, String id) {
        JsonObject d = obj(obj(live, "live_data"), "draw");
        if (!s(d, "draw_id").equals(id)) throw new Refuse(0, "抽奖不存在");
        return d;
    }
}
