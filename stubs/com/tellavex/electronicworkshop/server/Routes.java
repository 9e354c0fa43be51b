// Stands in for the app's HTTP backend (part of BackendServer): the endpoints, keyed by the app's
// own path constants, each computing its reply from the request and the in-memory records.
package com.tellavex.electronicworkshop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tellavex.electronicworkshop.ApiConfig;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.server.BackendServer.Handler;

import java.util.ArrayList;
import java.util.List;

import static com.tellavex.electronicworkshop.server.BackendServer.Refuse;
import static com.tellavex.electronicworkshop.server.BackendServer.arr;
import static com.tellavex.electronicworkshop.server.BackendServer.contains;
import static com.tellavex.electronicworkshop.server.BackendServer.list;
import static com.tellavex.electronicworkshop.server.BackendServer.n;
import static com.tellavex.electronicworkshop.server.BackendServer.o;
import static com.tellavex.electronicworkshop.server.BackendServer.obj;
import static com.tellavex.electronicworkshop.server.BackendServer.remove;
import static com.tellavex.electronicworkshop.server.BackendServer.s;
import static com.tellavex.electronicworkshop.server.BackendServer.without;

class Routes {
    /** Keys kept in the records for the server's own use, never sent in list rows. */
    static final String[] COURSE_INNER = {"catalog", "downloads", "bright", "comments", "topics", "speaker_ids", "category_id", "ti_edu", "label_list", "free_videos", "answer_question"};
    static final String[] LIVE_INNER = {"theme", "live_data", "experts", "prizes", "chats", "asks", "pdf_file", "playback_list", "kind", "additional_theme", "notice", "notices", "mic_queue", "mic_times", "answers"};
    static final String[] USER_INNER = {"password", "user_token", "third", "collect", "learned", "addresses", "point_log", "exchanges", "talk", "read",
            "badges", "live_signs", "meeting_signs", "sign_dates", "fans", "interests", "forms", "progress", "nodes", "awards", "trades", "bills",
            "bill_heads", "notices_seen", "face_request", "long_id", "learn_seconds", "learn_day"};

    private final BackendServer b;

    private Routes(BackendServer b) {
        this.b = b;
    }

    static void install(BackendServer b) {
        new Routes(b).all();
    }

    private JsonObject set() {
        return obj(b.db, "settings");
    }

    private void all() {
        // ---- app token, start, home ----
        b.route(Constants.URL1_API_TOKEN, r -> o("access_token", b.issueAppToken(r), "expires_in", b.tokenTtlMs / 1000));
        b.route(ApiUrls.TOKEN_URL, r -> o("access_token", b.issueAppToken(r)));
        b.route(Constants.URL00_BORN_APP, r -> {
            String id = "app" + b.nextId();
            arr(b.db, "apps").add(o("app_id", id, "phone_model", r.p("phone_model"), "os_ver", r.p("os_ver")));
            return new JsonPrimitive(id);
        });
        Handler stat = r -> {
            JsonObject e = new JsonObject();
            // Statistics calls only append their form fields (without user_token) and the path to
            // db.stats and answer an empty string; nothing in this file reads db.stats back.
            for (java.util.Map.Entry<String, String> f : r.form.entrySet()) if (!f.getKey().equals("user_token")) e.addProperty(f.getKey(), f.getValue());
            e.addProperty("path", r.path);
            arr(b.db, "stats").add(e);
            return new JsonPrimitive("");
        };
        // A course material's own download counter (its "statis" address), fetched by the course page with the client id.
        for (JsonElement c : b.coll("courses")) for (JsonElement d : arr(c.getAsJsonObject(), "downloads")) {
            String counter = s(d.getAsJsonObject(), "statis").replaceFirst("^https?://[^/]+/", "");
            if (counter.startsWith("statis/")) {
                b.route(counter, stat);
                b.open(counter);
            }
        }
        for (String c : new String[]{Constants.URL0_BURIAL_STATIS, ApiUrls.BURIAL_PATH, ApiUrls.setBurialnew, ApiUrls.apiPath,
                Constants.URL203_COURSE_STATIS, Constants.URL178_DOWNLOAD_STATIS,
                Constants.URL180_COURSE_CACHE_LOG, Constants.URL198_ANSWER_LOG}) b.route(c, stat);
        b.route(Constants.URL58_INIT_BANNER, r -> banners("splash"));
        b.route(Constants.URL112_POPUP_BANNER_PDF, r -> {
            // the popup ad shows on an installation's (app_id's) first start of the day; on later starts the app offers the check-in reminder
            JsonArray seen = arr(b.db, "popup_seen");
            if (contains(seen, BackendServer.today() + r.p("app_id"))) return o("banner", new JsonArray());
            seen.add(BackendServer.today() + r.p("app_id"));
            return banners("popup");
        });
        b.route(Constants.URL113_SUSPEND_BANNER, r -> banners("suspend"));
        b.route(Constants.URL114_HOME_BANNER, r -> banners("home"));
        b.route(ApiUrls.GETSHUFFLINGIMG, r -> banners("home"));
        b.route(ApiUrls.HOME_BANNER_PATH, r -> banners("home"));
        b.route(Constants.URL117_ICON_BOTTOM, r -> obj(set(), "icon_bottom"));
        b.route(Constants.URL153_POP_INFO, r -> o("pop_on", n(obj(set(), "pop_info"), "pop_on"),
                "expire_time", System.currentTimeMillis() / 1000 + n(obj(set(), "pop_info"), "ask_again_seconds")));
        b.route(Constants.URL187_OUTSIDE_URL, r -> o("list", arr(set(), "outside_domains")));
        b.route(Constants.URL115_GO_HOME, this::home);
        b.route(Constants.URL162_COURSE_HOME_MORE, r -> b.page(r, courseRows(c -> true, b.meOrGuest(r)), "list"));
        b.route(Constants.URL157_INTEREST_LIST, r -> {
            JsonObject u = b.meOrGuest(r);
            return o("uid", u == null ? "" : s(u, "uid"), "is_pop", u == null || u.has("interests") ? "0" : "1", "list", arr(b.db, "interests"));
        });
        b.route(Constants.URL158_INTEREST_SAVE, r -> {
            b.me(r).addProperty("interests", r.p("interest"));
            return null;
        });

        // ---- account ----
        b.route(Constants.URL2_LOGIN, this::login);
        b.route(Constants.URL215_NEW_LOGIN_MESSAGE, this::sendSms);
        b.route(Constants.URL3_REGISTER_MESSAGE, this::sendSms);
        b.route(Constants.URL109_MOBILE_NUMBER_LOGIN, this::sendSms);
        b.route(Constants.URL12_MOBILE_MESSAGE, r -> {
            if (b.find("users", "mobile", r.p("mobile")) == null) throw new Refuse(0, "该手机号未注册");
            return sendSms(r);
        });
        b.route(Constants.URL216_NEW_LOGIN1, r -> codeLogin(r, true));
        b.route(Constants.URL108_MOBILE_LOGIN, r -> codeLogin(r, false));
        b.route(Constants.URL4_REGISTER, r -> {
            String mobile = takeCode(r.p("code"));
            if (b.find("users", "mobile", mobile) != null) throw new Refuse(0, "该手机号已注册");
            JsonObject u = newUser(mobile, r.p("country"));
            if (!r.p("username").isEmpty()) u.addProperty("username", r.p("username"));
            u.addProperty("password", r.p("password"));
            u.addProperty("user_type", r.i("user_type", 0));
            return b.session(u, false);
        });
        b.route(Constants.URL217_NEW_PREFECT_INFORMATION, r -> {
            // the app sends only uid here: a profile not yet completed (is_login "0") is found by it
            JsonObject u = r.form.containsKey("user_token") ? b.me(r) : b.find("users", "uid", r.p("uid"));
            if (u == null || !"0".equals(s(u, "is_login"))) throw new Refuse(-200, "请先登录");
            if (r.p("password").length() < 6 || !r.p("password").equals(r.p("confirm_password"))) throw new Refuse(0, "两次密码不一致");
            checkUsername(u, r.p("username"));
            u.addProperty("username", r.p("username"));
            u.addProperty("password", r.p("password"));
            u.addProperty("user_type", r.i("user_type", 0));
            u.addProperty("is_login", "1");
            return o("username", r.p("username"));
        });
        b.route(Constants.URL10_THREAD_LOGIN, r -> {
            for (JsonElement e : b.coll("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!r.p("token").isEmpty() && s(obj(u, "third"), r.p("type")).equals(r.p("token"))) return b.session(u, false);
            }
            throw new Refuse(2, "请绑定账号");
        });
        b.route(Constants.URL11_BIND_THREAD, r -> {
            JsonObject u = r.p("code").isEmpty() ? byPassword(r.p("username"), r.p("password")) : b.find("users", "mobile", takeCode(r.p("code")));
            if (u == null) throw new Refuse(0, "账号或密码错误");
            obj(u, "third").addProperty(r.p("type"), r.p("token"));
            u.addProperty(thirdName(r.p("type")), r.p("name"));
            return b.session(u, false);
        });
        b.route(Constants.URL110_THIRD_BIND, r -> {
            JsonObject u = b.me(r);
            obj(u, "third").addProperty(r.p("type"), r.p("token"));
            u.addProperty(thirdName(r.p("type")), r.p("name"));
            return null;
        });
        b.route(Constants.URL111_THIRD_UNBIND, r -> {
            JsonObject u = b.me(r);
            obj(u, "third").remove(r.p("type"));
            u.addProperty(thirdName(r.p("type")), "");
            return null;
        });
        b.route(Constants.URL13_MOBILE_PASSWORD, r -> {
            b.verifiedRecovery = "mobile:" + takeCode(r.p("code"));
            return null;
        });
        // The captcha is the one fixed settings value and comes back in the reply itself; the
        // email steps below compare against that same value.
        b.route(Constants.URL14_EMAIL_MESSAGE, r -> o("verify", s(set(), "captcha")));
        b.route(Constants.URL15_EMAIL_PASSWORD, r -> {
            if (!r.p("code").equals(s(set(), "captcha"))) throw new Refuse(0, "验证码错误");
            if (b.find("users", "email", r.p("email")) == null) throw new Refuse(0, "该邮箱未绑定账号");
            // The email code is also one fixed settings value, so sentCodes holds a single pending
            // email under it: a second request replaces the address stored by the first.
            b.sentCodes.put(s(set(), "email_code"), r.p("email"));
            return null;
        });
        b.route(Constants.URL16_FIND_EMAIL_PASSWORD, r -> {
            b.verifiedRecovery = "email:" + takeCode(r.p("code"));
            return null;
        });
        b.route(Constants.URL17_FIND_PASSWORD, r -> {
            if (b.verifiedRecovery == null) throw new Refuse(0, "请先验证");
            if (r.p("password").length() < 6 || !r.p("password").equals(r.p("rpassword"))) throw new Refuse(0, "两次密码不一致");
            String[] kv = b.verifiedRecovery.split(":", 2);
            JsonObject u = b.need("users", kv[0], kv[1]);
            u.addProperty("password", r.p("password"));
            u.addProperty("user_token", "");
            b.verifiedRecovery = null;
            return null;
        });
        b.route(Constants.URL18_MODIFY_PASSWORD, r -> {
            JsonObject u = b.me(r);
            if (!s(u, "password").equals(r.p("opassword"))) throw new Refuse(0, "原密码错误");
            if (r.p("npassword").length() < 6 || !r.p("npassword").equals(r.p("rpassword"))) throw new Refuse(0, "两次密码不一致");
            u.addProperty("password", r.p("npassword"));
            return null;
        });
        b.route(Constants.URL19_OLD_MOBILE_MESSAGE, r -> {
            // As in sendSms, the code is the fixed settings sms_code, so this replaces whatever
            // mobile a pending code stood for with the caller's own.
            b.sentCodes.put(s(set(), "sms_code"), s(b.me(r), "mobile"));
            return null;
        });
        b.route(Constants.URL20_OLD_MOBILE_NEXT, r -> checkOwnCode(b.me(r), "mobile", r.p("code")));
        b.route(Constants.URL21_NEW_MOBILE_MESSAGE, r -> {
            b.me(r);
            if (b.find("users", "mobile", r.p("mobile")) != null) throw new Refuse(0, "该手机号已被使用");
            return sendSms(r);
        });
        b.route(Constants.URL22_NEW_MOBILE_NEXT, r -> {
            JsonObject u = b.me(r);
            u.addProperty("mobile", takeCode(r.p("code")));
            u.addProperty("country", r.p("country"));
            return null;
        });
        b.route(Constants.URL39_EMAIL_VERIFY, r -> o("verify", s(set(), "captcha")));
        b.route(Constants.URL46_EMAIL_REPLACE_MESSAGE, r -> {
            b.sentCodes.put(s(set(), "sms_code"), s(b.me(r), "mobile"));
            return null;
        });
        Handler emailCode = r -> {
            b.me(r);
            if (!r.p("code").equals(s(set(), "captcha"))) throw new Refuse(0, "验证码错误");
            if (!r.p("email").isEmpty() && b.find("users", "email", r.p("email")) != null) throw new Refuse(0, "该邮箱已被使用");
            b.sentCodes.put(s(set(), "email_code"), r.p("email"));
            return null;
        };
        b.route(Constants.URL40_EMAIL_BIND_NEXT, emailCode);
        b.route(Constants.URL44_EMAIL_REPLACE_NEXT3, emailCode);
        Handler emailSet = r -> {
            b.me(r).addProperty("email", takeCode(r.p("code")));
            return null;
        };
        b.route(Constants.URL41_EMAIL_BIND, emailSet);
        b.route(Constants.URL45_EMAIL_REPLACE_NEXT4, emailSet);
        b.route(Constants.URL42_EMAIL_REPLACE_NEXT1, r -> {
            JsonObject u = b.me(r);
            if (!r.p("code").equals(s(set(), "captcha"))) throw new Refuse(0, "验证码错误");
            b.sentCodes.put(s(set(), "email_code"), s(u, "email"));
            return null;
        });
        b.route(Constants.URL43_EMAIL_REPLACE_NEXT2, r -> {
            JsonObject u = b.me(r);
            String code = r.p("code");
            if (!(s(u, "email").equals(b.sentCodes.get(code)) || s(u, "mobile").equals(b.sentCodes.get(code)))) throw new Refuse(0, "验证码错误");
            b.sentCodes.remove(code);
            return null;
        });
        b.route(Constants.URL68_MOBILE_COUNTRY, r -> o("country", arr(b.db, "countries")));
        b.route(Constants.URL6_GET_USERINFO, r -> profile(b.me(r)));
        b.route(ApiUrls.userInfo, r -> profile(b.me(r)));
        b.route(ApiUrls.USER_INFO_PATH, r -> profile(b.me(r)));
        b.route(Constants.URL7_SAVE_USERNAME, r -> {
            JsonObject u = b.me(r);
            checkUsername(u, r.p("username"));
            u.addProperty("username", r.p("username"));
            u.addProperty("is_modify_username", "1");
            return null;
        });
        b.route(Constants.URL5_REGISTER_USERINFO, this::saveProfile);
        b.route(Constants.URL8_PROFILE_USERINFO, this::saveProfile);
        b.route(Constants.URL154_ACCOUNT_LOGOUT_HANDLE, r -> o("handle", s(set(), "logout_terms"), "mobile", s(b.me(r), "mobile")));
        b.route(Constants.URL155_ACCOUNT_LOGOUT_SEND_CODE, r -> {
            JsonObject u = b.me(r);
            if (!s(u, "mobile").equals(r.p("mobile"))) throw new Refuse(0, "手机号与账号不符");
            return sendSms(r);
        });
        b.route(Constants.URL156_ACCOUNT_LOGOUT, r -> {
            JsonObject u = b.me(r);
            if (!s(u, "mobile").equals(takeCode(r.p("code")))) throw new Refuse(0, "验证码错误");
            removeObj(b.coll("users"), u);
            return null;
        });

        // ---- courses ----
        b.route(Constants.URL36_COURSE_DETAILS, this::courseDetail);
        b.route(ApiUrls.LESSON_DETAIL, this::courseDetail);
        b.route(Constants.URL97_COURSE_LIST2, this::courseList);
        for (String c : new String[]{ApiUrls.LESSON_LIST, ApiUrls.lessonListPath, ApiUrls.COURSE_LIST_URL, ApiUrls.HOT_LESSON,
                ApiUrls.LESSON_TUIJIAN, ApiUrls.searchPath, ApiUrls.SEARCH_LESSON, ApiUrls.SPECIAL_LESSON_LIST, ApiUrls.SPECIAL_LIST}) b.route(c, this::courseList);
        b.route(Constants.URL124_ALL_CATEGORYS, r -> o("all_categorys", arr(b.db, "categories")));
        b.route(ApiUrls.CATEGORY_LIST, r -> arr(b.db, "categories"));
        b.route(ApiUrls.LESSON_CATEGORY, r -> arr(b.db, "categories"));
        b.route(Constants.URL161_COURSE_LABLE_LIST, r -> {
            String label = r.p("label_id");
            JsonObject p = b.page(r, courseRows(c -> label.isEmpty() || ("," + s(c, "label_ids") + ",").contains("," + label + ","), b.meOrGuest(r)), "list");
            p.add("label_list", arr(b.db, "labels"));
            return p;
        });
        b.route(Constants.URL118_TOP_LIST, r -> b.page(r, list(arr(b.db, "trainings")), "topic_list"));
        b.route(Constants.URL119_FAMOUS_LIST, r -> {
            String q = r.p("content");
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : b.coll("speakers")) if (matches(e.getAsJsonObject(), q)) l.add(speaker(e.getAsJsonObject(), b.meOrGuest(r)));
            return b.page(r, l, "famous_list");
        });
        b.route(Constants.URL120_FAMOUS_DETAIL, r -> {
            JsonObject sp = b.need("speakers", "famous_id", r.p("famous_id"));
            JsonObject p = b.page(r, courseRows(c -> contains(arr(c, "speaker_ids"), s(sp, "famous_id")), b.meOrGuest(r)), "list");
            p.add("expert", speaker(sp, b.meOrGuest(r)));
            return p;
        });
        b.route(Constants.URL218_SPEAKER_COMPANY, r -> o("list", arr(b.db, "companies")));
        b.route(Constants.URL193_COLUMN_FANS, r -> follow(r, true));
        b.route(Constants.URL194_COLUMN_NOT_FANS, r -> follow(r, false));
        b.route(Constants.URL196_USER_FANS, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : b.coll("speakers")) if (contains(arr(u, "fans"), s(e.getAsJsonObject(), "famous_id"))) l.add(speaker(e.getAsJsonObject(), u));
            return b.page(r, l, "list");
        });
        b.route(Constants.URL195_COLUMN_LISTS, r -> {
            JsonObject sp = b.need("speakers", "famous_id", r.p("column_id"));
            JsonObject u = b.meOrGuest(r);
            String id = s(sp, "famous_id"), cat = r.p("category_id");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : b.coll("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (!contains(arr(c, "speaker_ids"), id)) continue;
                if ("1".equals(cat)) for (JsonElement v : catalog(c, u)) rows.add(v);
                else if ("2".equals(cat) || cat.isEmpty()) rows.add(courseRow(c, u));
            }
            if ("3".equals(cat)) {
                for (JsonElement e : b.coll("lives")) {
                    for (JsonElement x : arr(e.getAsJsonObject(), "experts")) if (s(x.getAsJsonObject(), "column_id").equals(id)) rows.add(liveRow(e.getAsJsonObject(), u));
                }
            }
            if ("4".equals(cat)) rows.addAll(list(arr(sp, "answers")));
            JsonObject p = b.page(r, rows, "list");
            p.add("info", speaker(sp, u));
            p.add("share_column", o("share_url", s(sp, "share_url"), "share_title", s(sp, "name"), "share_content", s(sp, "info"), "share_img", s(sp, "img")));
            return p;
        });
        b.route(Constants.URL116_GET_TOKEN, r -> {
            JsonObject v = video(r.p("vid"));
            // The authorization is made up locally: key id and secret are fixed strings, the token
            // is a prefix plus the next counter value and the expiry is one hour from now; only
            // the vid is checked, by video(), which refuses an unknown one.
            return o("authInfo", o("vid", s(v, "vid"), "expire", System.currentTimeMillis() / 1000 + 3600), "SecurityToken", "sts-" + b.nextId(), "AccessKeySecret", "stand-in", "AccessKeyId", "stand-in", "domainRegion", "local");
        });
        b.route(Constants.URL35_COURSE_BROWSE, this::progress);
        b.route(Constants.URL72_VIDEO_STATIS, this::progress);
        b.route(ApiUrls.PLAY_STATISTICS, this::progress);
        b.route(Constants.URL188_CONTENT_PERCENT, this::progress);
        b.route(ApiUrls.PLAY_PROGRESS, this::progress);
        b.route(ApiUrls.UPLOAD_NODE, this::progress);
        b.route(ApiUrls.LESSON_NODE, this::progress);
        Handler comments = r -> {
            List<JsonElement> l = list(arr(b.need("courses", "cid", r.p("cid")), "comments"));
            java.util.Collections.reverse(l);
            return b.page(r, l, "list");
        };
        for (String c : new String[]{Constants.URL34_COMMENT_LIST, ApiUrls.COMMENT_LIST, ApiUrls.LESSON_COMMENT_LIST, ApiUrls.lessonCommentsPath}) b.route(c, comments);
        Handler addComment = r -> {
            JsonObject u = b.me(r);
            if (r.p("content").trim().isEmpty()) throw new Refuse(0, "内容不能为空");
            arr(b.need("courses", "cid", r.p("cid")), "comments").add(o("id", b.nextId(), "uid", s(u, "uid"), "username", s(u, "username"),
                    "photo", s(u, "photo"), "content", r.p("content"), "addtime", BackendServer.now(), "reply", ""));
            return null;
        };
        for (String c : new String[]{Constants.URL30_ADD_COMMON, ApiUrls.ADD_COMMENT, ApiUrls.PUBLISH_COMMENT}) b.route(c, addComment);
        b.route(Constants.URL177_POINT_LOOK_COURSE, r -> award(b.me(r), "look_course:" + r.p("cid"), "学习课程", "look_course_points"));
        b.route(Constants.URL179_POINT_SHARE_COURSE, r -> award(b.me(r), "share_course:" + r.p("cid"), "分享课程", "share_points"));
        b.route(Constants.URL186_POINT_SHARE_LIVE, r -> award(b.me(r), "share_live:" + r.p("tid"), "分享直播", "share_points"));

        // ---- my learning, collections ----
        b.route(Constants.URL101_USER_COLLECT, this::collect);
        b.route(ApiUrls.COLLECT, this::collect);
        b.route(ApiUrls.COLLECT_LESSON, r -> {
            r.form.put("type", "4");
            return collect(r);
        });
        b.route(Constants.URL212_MYLEARNING_NUM, r -> {
            JsonObject u = b.me(r);
            int minutes = n(u, "learn_minutes"), today = BackendServer.today().equals(s(u, "learn_day")) ? n(u, "learn_today") : 0;
            return o("learn_today", today, "learn_today_suffix", "分钟", "grand_total", minutes, "grand_total_suffix", "分钟",
                    "course_num", arr(u, "learned").size(), "course_num_suffix", "门", "live_num", arr(u, "live_signs").size(), "live_num_suffix", "场");
        });
        b.route(Constants.URL213_LATELY_LEARNING, r -> {
            JsonObject u = b.meOrGuest(r);
            List<JsonElement> l = new ArrayList<>();
            JsonArray learned = u == null ? new JsonArray() : arr(u, "learned");
            for (int i = learned.size() - 1; i >= 0; i--) l.add(courseRow(b.need("courses", "cid", learned.get(i).getAsString()), u));
            return learnPage(r, l, "list", u);
        });
        b.route(Constants.URL214_LATELY_LEARNING_SAVE, r -> {
            for (String cid : r.p("cid").split(",")) remove(arr(b.me(r), "learned"), cid.trim());
            return null;
        });
        b.route(Constants.URL121_LEARN_CID, r -> {
            JsonObject u = b.meOrGuest(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement cid : u == null ? new JsonArray() : arr(obj(u, "collect"), "1")) {
                JsonObject c = b.find("courses", "cid", cid.getAsString());
                if (c == null) continue;
                JsonObject row = courseRow(c, u);
                JsonArray cat = catalog(c, u);
                long total = 0;
                int down = 0;
                for (JsonElement e : cat) {
                    JsonObject v = e.getAsJsonObject();
                    v.addProperty("file_size", String.valueOf(bytes(s(v, "file_size"))));
                    v.addProperty("video_screen", s(v, "image"));
                    v.addProperty("already_size", 0);
                    if ("1".equals(s(v, "is_down"))) {
                        down++;
                        total += bytes(s(v, "file_size"));
                    }
                }
                row.add("catalog", cat);
                row.addProperty("down_num", String.valueOf(down));
                row.addProperty("size_total", String.valueOf(total));
                row.addProperty("already_size", 0);
                l.add(row);
            }
            return learnPage(r, l, "learn_course", u);
        });
        b.route(Constants.URL122_LEARN_VID, r -> {
            JsonObject u = b.meOrGuest(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement vid : u == null ? new JsonArray() : arr(obj(u, "collect"), "4")) {
                JsonObject c = courseOf(vid.getAsString());
                for (JsonElement e : catalog(c, u)) {
                    JsonObject row = e.getAsJsonObject();      // as the catalogue gives it: a locked lesson's file blanked
                    if (!s(row, "vid").equals(vid.getAsString())) continue;
                    row.addProperty("file_size", String.valueOf(bytes(s(row, "file_size"))));
                    row.addProperty("video_screen", s(row, "image"));
                    row.addProperty("is_pay", s(c, "is_pay"));
                    l.add(row);
                }
            }
            return learnPage(r, l, "learn_video", u);
        });
        b.route(ApiUrls.myLearn, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement cid : arr(obj(u, "collect"), "1")) l.add(courseRow(b.need("courses", "cid", cid.getAsString()), u));
            return learnPage(r, l, "learn_course", u);
        });
        Handler myCourses = r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement cid : arr(obj(u, "collect"), "1")) l.add(courseRow(b.need("courses", "cid", cid.getAsString()), u));
            return b.page(r, l, "list");
        };
        b.route(ApiUrls.COLLECT_LIST, myCourses);
        b.route(ApiUrls.COLLECT_PATH, myCourses);
        b.route(ApiUrls.collect, r -> o("collect", arr(obj(b.me(r), "collect"), r.p("type").isEmpty() ? "1" : r.p("type")).size()));
        b.route(Constants.URL99_LIVE_COLLECT_LIST, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement tid : arr(obj(u, "collect"), "2")) l.add(liveRow(b.need("lives", "tid", tid.getAsString()), u));
            JsonObject p = b.page(r, l, "list");
            p.addProperty("offset", 0);
            return p;
        });
        b.route(Constants.URL98_MEETING_COLLECT_LIST, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement mid : arr(obj(u, "collect"), "3")) l.add(meetingRow(b.need("meetings", "meeting_id", mid.getAsString()), u));
            return b.page(r, l, "list");
        });
        b.route(ApiUrls.collectNewsUrl, r -> {
            // Always an empty page in this stub; the ids that NEWS_COLLECT toggles into
            // collect.news are not read here.
            b.me(r);
            return b.page(r, new ArrayList<>(), "list");
        });

        // ---- search ----
        b.route(Constants.URL33_HOT_WORD, r -> o("words", arr(b.db, "hot_words")));
        b.route(ApiUrls.hotWordsPath, r -> o("words", arr(b.db, "hot_words")));
        b.route(ApiUrls.HOT_WORDS, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement w : arr(b.db, "hot_words")) a.add(o("fid", new JsonArray(), "word", w.getAsString()));
            return o("list", a);
        });
        b.route(Constants.URL152_SEARCH_CONTENT, r -> {
            String q = r.p("content");
            int c = courseRows(x -> matches(x, q), null).size(), l = 0, m = 0, e = 0;
            for (JsonElement x : b.coll("lives")) if (matches(x.getAsJsonObject(), q)) l++;
            for (JsonElement x : b.coll("meetings")) if (matches(x.getAsJsonObject(), q)) m++;
            for (JsonElement x : b.coll("speakers")) if (matches(x.getAsJsonObject(), q)) e++;
            return o("course", c, "live", l, "meeting", m, "expert", e);
        });

        // ---- lives ----
        b.route(Constants.URL93_LIVE_LIST2, this::liveList);
        b.route(ApiUrls.LIVE_LIST, this::liveList);
        b.route(ApiUrls.HOST, this::liveList);
        b.route(ApiConfig.liveListUrl, this::liveList);
        b.route(Constants.URL84_LIVE_GO2, this::liveDetail);
        b.route(ApiUrls.LIVE_DETAIL, this::liveDetail);
        b.route(Constants.URL83_PLAYBACK2, this::playback);
        b.route(ApiUrls.LIVE_REPLAY, this::playback);
        b.route(ApiUrls.LIVE_URL, r -> o("mobile_live_url", s(obj(live(r.p("tid")), "live_data"), "hls_play_addr")));
        b.route(ApiConfig.liveAddressUrl, r -> o("mobile_live_url", s(obj(live(r.p("tid")), "live_data"), "hls_play_addr")));
        Handler bind = r -> {
            JsonObject u = b.me(r);
            live(r.p("tid"));
            u.addProperty("long_id", r.p("long_id"));
            return null;
        };
        b.route(Constants.URL85_LIVE_BIND, bind);
        b.route(ApiUrls.BIND_ROOM_URL, bind);
        Handler liveSign = r -> {
            JsonObject u = b.me(r);
            JsonObject l = live(r.p("tid"));
            if (!contains(arr(u, "live_signs"), s(l, "tid"))) arr(u, "live_signs").add(s(l, "tid"));
            if (!r.p("common_email").isEmpty()) u.addProperty("common_email", r.p("common_email"));
            return o("img_code", "code-" + s(u, "uid") + "-" + s(l, "tid"), "live_status", s(l, "status"));
        };
        b.route(Constants.URL90_LIVE_SIGN, liveSign);
        b.route(ApiUrls.LIVE_RESERVE, liveSign);
        b.route(ApiConfig.reserveUrl, liveSign);
        b.route(ApiUrls.appointmentRegister, liveSign);
        b.route(ApiUrls.mytiBindUrl, r -> o("myti_bind_url", s(live(r.p("tid")), "myti_bind_url")));
        b.route(Constants.URL56_SIGN_LIST, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement t : arr(u, "live_signs")) l.add(liveRow(live(t.getAsString()), u));
            return b.page(r, l, "list");
        });
        b.route(ApiUrls.YUYUE_PATH, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement t : arr(u, "live_signs")) l.add(liveRow(live(t.getAsString()), u));
            return b.page(r, l, "list");
        });
        b.route(Constants.URL183_MY_CALENDAR, r -> {
            JsonObject u = b.me(r);
            JsonArray lives = new JsonArray(), meetings = new JsonArray(), signs = new JsonArray();
            for (JsonElement e : b.coll("lives")) lives.add(s(e.getAsJsonObject(), "live_time").split(" ")[0]);
            for (JsonElement e : b.coll("meetings")) meetings.add(s(e.getAsJsonObject(), "start_date"));
            for (JsonElement t : arr(u, "live_signs")) signs.add(s(live(t.getAsString()), "live_time").split(" ")[0]);
            return o("live_list", lives, "meeting_list", meetings, "sign_list", signs, "left_text", "直播", "right_text", "会议");
        });
        b.route(Constants.URL185_CALENDAR_LIST, r -> {
            JsonObject u = b.me(r);
            String day = r.p("start");
            JsonArray lives = new JsonArray(), meetings = new JsonArray();
            for (JsonElement e : b.coll("lives")) if (s(e.getAsJsonObject(), "live_time").startsWith(day)) lives.add(liveRow(e.getAsJsonObject(), u));
            for (JsonElement e : b.coll("meetings")) if (s(e.getAsJsonObject(), "start_date").startsWith(day)) meetings.add(meetingRow(e.getAsJsonObject(), u));
            return o("live_list", lives, "meeting_near", meetings);
        });
        for (String c : new String[]{Constants.URL1_API_TOKEN, ApiUrls.TOKEN_URL, Constants.URL116_GET_TOKEN, Constants.URL189_GET_ROOM_ID,
                Constants.URL190_APPLY_ANCHOR_ROOM, Constants.URL192_GET_APPLY_INFO, Constants.URL197_CONNECT_LIST, Constants.URL199_GET_QNTOKEN}) b.open(c);
        // The room id is derived from the live alone, e.g. tid 7 gives "room-7", so every caller
        // of that live gets the same id.
        b.route(Constants.URL189_GET_ROOM_ID, r -> o("room_id", "room-" + s(live(r.p("live_id")), "tid")));
        b.route(Constants.URL190_APPLY_ANCHOR_ROOM, r -> {
            JsonObject l = live(r.p("live_id"));
            JsonArray q = arr(l, "mic_queue");
            String uid = r.p("user_id");
            b.need("users", "uid", uid);
            boolean apply = "true".equals(r.p("apply_status")) || "1".equals(r.p("apply_status"));
            if (apply && !contains(q, uid)) {
                if (q.size() >= Math.max(1, n(l, "mic_max"))) throw new Refuse(0, "当前连麦已满");
                q.add(uid);
                obj(l, "mic_times").addProperty(uid, System.currentTimeMillis() / 1000);
            }
            if (!apply) remove(q, uid);
            return o("apply_result", contains(q, uid), "my_num", contains(q, uid) ? indexOf(q, uid) : 10000); // zero-based place in the queue
        });
        b.route(Constants.URL192_GET_APPLY_INFO, r -> {
            JsonObject l = live(r.p("live_id"));
            JsonArray q = arr(l, "mic_queue");
            String uid = r.p("user_id").isEmpty() ? r.p("uid") : r.p("user_id");
            boolean in = contains(q, uid);
            // apply_time is always 0 here, whatever time was stored for the user in mic_times.
            return o("wait_num", q.size(), "tips", "连麦排队中", "status", in ? "1" : "0", "btn_text", in ? "取消申请" : "申请连麦",
                    "apply_status", in ? "1" : "0", "my_num", in ? indexOf(q, uid) : 10000, "apply_time", 0); // zero-based place; 10000: not queued (the room offers to apply)
        });
        b.route(Constants.URL197_CONNECT_LIST, r -> {
            b.checkClient(r);
            JsonArray rows = new JsonArray();
            JsonObject l = live(r.p("live_id"));
            for (JsonElement id : arr(l, "mic_queue")) {
                JsonObject u = b.find("users", "uid", id.getAsString());
                rows.add(o("name", s(u, "username"), "icon_url", s(u, "photo"), "add_time", s(obj(l, "mic_times"), id.getAsString())));
            }
            return rows;
        });
        // The room token is assembled, not signed: a prefix, the room_id as sent and the next
        // counter value; uid is echoed back unchecked.
        b.route(Constants.URL199_GET_QNTOKEN, r -> o("room_token", "rtc-" + r.p("room_id") + "-" + b.nextId(), "uid", r.p("uid")));
        b.route(ApiUrls.LIVE_QUESTION_LIST, this::liveQuestions);
        b.route(ApiUrls.QUESTION_LIST, this::liveQuestions);
        b.route(Constants.URL51_QUESTION_LIST, this::oldLiveQuestions);
        b.route(ApiUrls.LOAD_QUESTIONS_URL, r -> {
            List<JsonElement> l = list(arr(live(r.p("tid")), "asks"));
            return o("top_list", new JsonArray(), "list", b.slice(l, 0, l.size()));
        });
        Handler ask = r -> {
            JsonObject u = b.me(r);
            if (r.p("content").trim().isEmpty()) throw new Refuse(0, "内容不能为空");
            JsonObject q = newAsk(u, r.p("content"));
            arr(live(r.p("tid")), "asks").add(q);
            b.push.send(r.p("tid"), 30304, q);
            return q;
        };
        b.route(Constants.URL52_QUESTION_SAVE, ask);
        b.route(ApiUrls.PUBLISH_COMMENT_URL, ask);
        b.route(ApiUrls.REPLY_LIST_PATH, r -> o("list", arr(live(r.p("tid")), "chats")));
        b.route(ApiUrls.PROFILE_PATH, r -> profile(b.me(r)));
        LiveApi.install(b, this);

        // ---- meetings, forms, sign-in ----
        b.route(Constants.URL105_MEETING_LIST2S, r -> {
            JsonObject u = b.meOrGuest(r);
            String q = r.p("content");
            List<JsonElement> near = new ArrayList<>(), pack = new ArrayList<>();
            for (JsonElement e : b.coll("meetings")) {
                JsonObject m = e.getAsJsonObject();
                if (!matches(m, q)) continue;
                ("back".equals(s(m, "kind")) ? pack : near).add(meetingRow(m, u));
            }
            int p = Math.max(0, r.i("next_page", 0));
            return o("next_page", p + 1, "init_time", b.initTime(r), "banner", s(set(), "meeting_banner"), "banner_tw", s(set(), "meeting_banner"),
                    "meeting_near", p == 0 ? b.slice(near, 0, near.size()) : new JsonArray(), "meeting_pack", b.slice(pack, p * b.pageSize, b.pageSize));
        });
        b.route(Constants.URL63_MEETING_DETAIL, r -> {
            JsonObject u = b.meOrGuest(r);
            JsonObject m = b.need("meetings", "meeting_id", r.p("meeting_id"));
            JsonObject d = meetingRow(m, u);
            JsonArray course = new JsonArray();
            for (JsonElement c : arr(m, "course_ids")) course.add(courseRow(b.need("courses", "cid", c.getAsString()), u));
            d.add("course", course);
            d.add("experts", arr(m, "experts"));
            return o("meeting", d);
        });
        b.route(Constants.URL66_MEETING_SIGN_LIST, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = new ArrayList<>();
            for (JsonElement e : arr(u, "meeting_signs")) l.add(meetingRow(b.need("meetings", "meeting_id", s(e.getAsJsonObject(), "meeting_id")), u));
            JsonObject p = b.page(r, l, "list");
            p.addProperty("banner", "");
            return p;
        });
        b.route(Constants.URL67_MEETING_SIGN_DETAIL, r -> {
            JsonObject u = b.me(r);
            JsonObject sign = meetingSign(u, r.p("meeting_id"));
            if (sign == null) throw new Refuse(0, "未报名该会议");
            JsonArray who = new JsonArray();
            who.add(sign);
            return o("meeting", meetingRow(b.need("meetings", "meeting_id", r.p("meeting_id")), u), "list", who);
        });
        b.route(Constants.URL64_MEETING_SIGN_VERIFY, r -> o("verify", s(set(), "captcha")));
        b.route(Constants.URL65_MEETING_SIGN, r -> {
            JsonObject u = b.me(r);
            if (!r.p("code").equals(s(set(), "captcha"))) throw new Refuse(0, "验证码错误");
            return signMeeting(u, r.p("meeting_id"), o("name", r.p("name"), "mobile", r.p("mobile"), "email", r.p("email")));
        });
        b.route(Constants.URL204_FORM_INFO, r -> {
            JsonObject m = b.need("meetings", "meeting_id", r.p("meeting_id"));
            return o("meeting_name", s(m, "title"), "gift_arr", arr(m, "gift_arr"), "userinfo", profile(b.me(r)));
        });
        b.route(Constants.URL207_FORM_SAVE, r -> {
            JsonObject u = b.me(r);
            JsonObject fields = new JsonObject();
            for (java.util.Map.Entry<String, String> e : r.form.entrySet()) if (!e.getKey().equals("uid") && !e.getKey().equals("user_token")) fields.addProperty(e.getKey(), e.getValue());
            if ("1".equals(r.p("type")) || r.p("type").isEmpty()) {
                JsonObject l = live(r.p("table_id"));
                if (!contains(arr(u, "live_signs"), s(l, "tid"))) arr(u, "live_signs").add(s(l, "tid"));
                if (!r.p("ask").trim().isEmpty()) arr(l, "asks").add(newAsk(u, r.p("ask")));
                return o("img_code", "code-" + s(u, "uid") + "-" + s(l, "tid"), "live_status", s(l, "status"));
            }
            signMeeting(u, r.p("table_id"), fields);
            return o("img_code", "code-" + s(u, "uid") + "-" + r.p("table_id"), "live_status", "1");
        });
        b.route(Constants.URL159_FORMS_SHOW, r -> {
            b.me(r);
            JsonObject f = b.find("forms", "table_id", r.p("table_id"));
            if (f == null) throw new Refuse(0, "表单不存在");
            return o("forms", f);
        });
        b.route(Constants.URL160_FORMS_SIGN_SAVE, r -> {
            JsonObject u = b.me(r);
            JsonObject f = b.need("forms", "fid", r.p("fid"));
            arr(u, "forms").add(o("fid", r.p("fid"), "content", r.p("content")));
            String t = s(f, "table_id");
            if ("1".equals(s(f, "type"))) {
                if (!contains(arr(u, "live_signs"), t)) arr(u, "live_signs").add(t);
            } else signMeeting(u, t, o("content", r.p("content")));
            return o("img_code", "code-" + s(u, "uid") + "-" + t, "live_status", "1".equals(s(f, "type")) ? s(live(t), "status") : "1");
        });
        b.route(Constants.URL209_SIGN_TYPE, r -> {
            JsonObject m = b.need("meetings", "meeting_id", r.p("table_id"));
            return o("sign_type", s(m, "sign_type"), "link", s(m, "link"));
        });
        b.route(Constants.URL205_SIGN_IN, r -> checkIn(b.me(r), r.p("meeting_id"), r.p("mobile")));
        b.route(Constants.URL208_NOTLOGIN_SIGNIN, r -> {
            JsonObject u = b.find("users", "mobile", r.p("mobile"));
            if (u == null) throw new Refuse(3, "该手机号未报名");
            return checkIn(u, r.p("meeting_id"), r.p("mobile"));
        });
        b.route(Constants.URL206_RECEIVE_GIFT, r -> {
            JsonObject u = b.me(r);
            JsonObject sign = meetingSign(u, r.p("meeting_id"));
            // Receiving a gift checks only the check-in and a repeat; no gift count is lowered.
            if (sign == null || !"1".equals(s(sign, "checked_in"))) throw new Refuse(0, "请先签到");
            if ("1".equals(s(sign, "receive_gift"))) throw new Refuse(0, "礼品已领取");
            sign.addProperty("receive_gift", "1");
            return null;
        });
        b.route(Constants.URL210_ZILIAO_MEETING, r -> {
            JsonObject u = b.me(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : b.coll("meetings")) {
                JsonObject m = e.getAsJsonObject();
                if (arr(m, "materials").size() == 0) continue;
                a.add(o("meeting_id", s(m, "meeting_id"), "title", s(m, "title"), "sign_type", s(m, "sign_type"), "is_push", "1",
                        "is_new", meetingSign(u, s(m, "meeting_id")) == null ? "0" : "1", "meet_date", s(m, "start_date")));
            }
            return o("meeting_list", a);
        });
        b.route(Constants.URL211_ZILIAO_MEETING_DETAIL, r -> {
            b.me(r);
            JsonArray a = new JsonArray();
            for (JsonElement id : arr(b.need("meetings", "meeting_id", r.p("meeting_id")), "materials")) a.add(b.need("materials", "id", id.getAsString()));
            return o("downloads_arr", a);
        });
        b.route(Constants.RZ_URL1_GET_TOKEN, r -> {
            JsonObject u = b.need("users", "uid", r.p("uid"));
            if (!s(u, "user_token").equals(r.p("user_token"))) throw new Refuse(-200, "账号已失效，请重新登录");
            String id = "rq" + b.nextId();
            u.addProperty("face_request", id);
            // Face verification is only simulated: the RequestId is remembered on the user and the
            // VerifyToken is that id with a prefix.
            return o("RequestId", id, "VerifyToken", "vt-" + id);
        });
        b.route(Constants.RZ_URL2_FACE_RESULT, r -> {
            JsonObject u = b.need("users", "uid", r.p("uid"));
            if (!s(u, "user_token").equals(r.p("user_token"))) throw new Refuse(-200, "账号已失效，请重新登录");
            // The result call succeeds for any user with a started request; no outcome is stored
            // or compared, and face_request is not cleared.
            if (s(u, "face_request").isEmpty()) throw new Refuse(0, "未发起认证");
            return null;
        });

        // ---- points, gifts, badges, promotion ----
        b.route(Constants.URL163_POINT_HOME, r -> o("list", pointsHome(b.meOrGuest(r))));
        b.route(Constants.URL165_POINT_CHOCK_IN, r -> {
            JsonObject u = b.me(r);
            JsonArray days = arr(u, "sign_dates");
            if (contains(days, BackendServer.today())) throw new Refuse(0, "今日已签到");
            days.add(BackendServer.today());
            JsonArray pts = arr(set(), "sign_points");
            int gain = pts.get(Math.min(pts.size() - 1, streak(u) - 1)).getAsInt();
            addPoints(u, gain, "签到");
            return o("points", gain);
        });
        b.route(Constants.URL166_POINT_CLOCK_WARN, r -> {
            b.me(r).addProperty("clock_warn", "1".equals(r.p("open")) ? "1" : "0");
            return null;
        });
        b.route(Constants.URL169_POINT_ADDR_LIST, r -> {
            JsonObject u = b.me(r);
            return o("points", s(u, "points"), "will_lost", s(u, "will_lost"), "list", arr(u, "addresses"));
        });
        b.route(Constants.URL172_POINT_ADDR_SAVE, r -> saveAddress(b.me(r), r));
        b.route(Constants.URL134_USER_ADDRESS_SAVE, r -> saveAddress(b.me(r), r));
        b.route(Constants.URL170_POINT_ADDR_DEFAULT, r -> defaultAddress(b.me(r), r.p("address_id")));
        b.route(Constants.URL136_USER_ADDRESS_DEFAULT, r -> defaultAddress(b.me(r), r.p("address_id")));
        b.route(Constants.URL171_POINT_ADDR_DEL, r -> {
            removeObj(arr(b.me(r), "addresses"), address(b.me(r), r.p("address_id")));
            return null;
        });
        b.route(Constants.URL135_USER_ADDRESS_DEL, r -> {
            removeObj(arr(b.me(r), "addresses"), address(b.me(r), r.p("address_id")));
            return null;
        });
        b.route(Constants.URL133_USER_ADDRESS_LIST, r -> o("list", arr(b.me(r), "addresses")));
        b.route(Constants.URL168_POINT_EXCHANGE, r -> {
            JsonObject u = b.me(r);
            JsonObject g = b.need("gifts", "gift_id", r.p("gift_id"));
            JsonObject a = address(u, r.p("address_id"));
            if (n(g, "num") <= 0) throw new Refuse(0, "礼品已兑完");
            if (n(u, "points") < n(g, "points")) throw new Refuse(0, "积分不足");
            g.addProperty("num", String.valueOf(n(g, "num") - 1));
            addPoints(u, -n(g, "points"), "兑换" + s(g, "name"));
            arr(u, "exchanges").add(o("add_time", BackendServer.now(), "address", s(a, "provinces") + s(a, "detail_address"), "fast_info", "",
                    "fast_num", "", "img", s(g, "img"), "name", s(g, "name"), "points", s(g, "points"), "remark", "", "status", "0"));
            return o("points", s(u, "points"));
        });
        b.route(Constants.URL173_POINT_LOG, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = list(arr(u, "exchanges"));
            java.util.Collections.reverse(l);
            return o("points", s(u, "points"), "will_lost", s(u, "will_lost"), "list", b.slice(l, 0, l.size()));
        });
        b.route(Constants.URL174_POINT_DETAIL, r -> {
            JsonObject u = b.me(r);
            List<JsonElement> l = list(arr(u, "point_log"));
            java.util.Collections.reverse(l);
            JsonObject p = b.page(r, l, "list");
            p.addProperty("points", s(u, "points"));
            p.addProperty("next_page", s(p, "next_page"));
            p.addProperty("init_time", s(p, "init_time"));
            return p;
        });
        b.route(Constants.URL200_BADGE_CENTER, r -> {
            JsonObject u = b.me(r);
            java.util.Map<String, JsonObject> cats = new java.util.LinkedHashMap<>();
            for (JsonElement e : b.coll("badges")) {
                JsonObject bd = e.getAsJsonObject();
                JsonObject cat = cats.get(s(bd, "category_name"));
                if (cat == null) cats.put(s(bd, "category_name"), cat = o("category_name", s(bd, "category_name"), "count", "0", "details", new JsonArray()));
                arr(cat, "details").add(badge(bd, u));
                if (contains(arr(u, "badges"), s(bd, "badge_id"))) cat.addProperty("count", String.valueOf(n(cat, "count") + 1));
            }
            JsonArray a = new JsonArray();
            for (JsonObject c : cats.values()) a.add(c);
            return o("help_url", s(set(), "badge_help_url"), "user_photo", s(u, "photo"), "badge_count", String.valueOf(arr(u, "badges").size()), "badge", a);
        });
        b.route(Constants.URL201_BADGE_DETAIL, r -> {
            // uid is the viewed user (BadgeDetailActivity sends the badge owner's uid), the viewer is known by user_token
            JsonObject viewer = r.p("user_token").isEmpty() ? null : b.find("users", "user_token", r.p("user_token"));
            if (viewer == null) throw new Refuse(-200, "账号已失效，请重新登录");
            JsonObject bd = b.need("badges", "badge_id", r.p("badge_id"));
            String owner = r.p("uid2").isEmpty() ? r.p("uid") : r.p("uid2");
            JsonObject ou = b.find("users", "uid", owner);
            if (ou == null) throw new Refuse(0, "用户不存在");
            return o("badge_detail", badge(bd, ou), "is_possess", contains(arr(ou, "badges"), s(bd, "badge_id")) ? "1" : "0",
                    "is_show", s(ou, "wear_badge").equals(s(bd, "badge_id")) ? "1" : "0", "share_content", s(bd, "badge_demand"), "share_img", s(bd, "badge_img"),
                    "share_title", s(bd, "badge_name"), "share_url", s(bd, "share_url"));
        });
        b.route(Constants.URL202_CHOICE_BADGE, r -> {
            JsonObject u = b.me(r);
            if (!contains(arr(u, "badges"), r.p("badge_id"))) throw new Refuse(0, "尚未获得该勋章");
            u.addProperty("wear_badge", s(u, "wear_badge").equals(r.p("badge_id")) ? "" : r.p("badge_id"));
            return o("wear_badge", s(u, "wear_badge"));
        });
        Handler ambassador = r -> {
            JsonObject u = b.me(r);
            JsonObject t = obj(set(), "ambassador").deepCopy();
            // Ranking and disparity are fixed "0", and month and week are one shared object, so
            // both show the user's total popularity.
            JsonObject mine = o("popularity", String.valueOf(n(u, "popularity")), "ranking", "0", "disparity", "0");
            t.add("user", o("total_popularity", String.valueOf(n(u, "popularity")), "month", mine, "week", mine,
                    "share_url", s(set(), "share_base_url") + s(u, "uid")));
            return t;
        };
        b.route(Constants.URL103_AMBASSADOR, ambassador);
        b.route(ApiUrls.PROMOTION, ambassador);
        b.route(Constants.URL104_MY_POPULAR, r -> {
            JsonObject u = b.me(r);
            // The popularity list is always empty and both counts 0 in this stub; only the
            // popularity number comes from the user record.
            JsonObject p = b.page(r, new ArrayList<>(), "list");
            p.addProperty("bought_count", 0);
            p.addProperty("balance_count", 0);
            p.addProperty("popularity", n(u, "popularity"));
            return p;
        });

        // ---- payment: orders are made, none is ever paid here ----
        b.route(Constants.URL127_USER_TRADE, r -> b.page(r, list(arr(b.me(r), "trades")), "list"));
        b.route(Constants.URL128_USER_TRADE_DETAIL, r -> {
            JsonObject t = b.need("trades", "trade_id", r.p("trade_id"));
            if (!s(t, "uid").equals(s(b.me(r), "uid"))) throw new Refuse(0, "订单不存在");
            return t;
        });
        b.route(Constants.URL129_USER_BOUGHT, r -> {
            // No purchase is ever completed here, so the bought list is always empty; b.me only
            // makes the call require a login.
            b.me(r);
            return o("bought_course", new JsonArray());
        });
        b.route(Constants.URL130_USER_BILL_LIST, r -> {
            JsonObject u = b.me(r);
            JsonObject p = b.page(r, list(arr(u, "bills")), "bill_list");
            JsonArray wait = new JsonArray();
            for (JsonElement t : arr(u, "trades")) {
                boolean billed = false;
                for (JsonElement bl : arr(u, "bills")) billed |= s(bl.getAsJsonObject(), "trade_id").equals(s(t.getAsJsonObject(), "trade_id"));
                JsonObject full = b.find("trades", "trade_id", s(t.getAsJsonObject(), "trade_id"));
                if (!billed && full != null && "1".equals(s(full, "paid"))) wait.add(t);
            }
            p.add("wait_list", wait);
            p.addProperty("bill_prompt", s(set(), "bill_prompt"));
            p.addProperty("bill_prompt2", s(set(), "bill_prompt"));
            return p;
        });
        b.route(Constants.URL131_USER_BILL_INFO, r -> {
            // BillInfo: two strings, the heads of the user's invoices (BillHis: person is head_type "2") and the default address
            JsonObject u = b.me(r), heads = o("company", new JsonArray(), "person", new JsonArray()), address = new JsonObject();
            for (JsonElement e : arr(u, "bills")) arr(heads, "2".equals(s(e.getAsJsonObject(), "head_type")) ? "person" : "company")
                    .add(o("head", s(e.getAsJsonObject(), "head"), "tax_num", s(e.getAsJsonObject(), "tax_num")));
            for (JsonElement e : arr(u, "addresses")) if ("1".equals(s(e.getAsJsonObject(), "is_default"))) address = e.getAsJsonObject();
            return o("bill_type", s(set(), "bill_type"), "bill_content", s(set(), "bill_content"), "history_head", heads, "history_address", address);
        });
        b.route(Constants.URL132_USER_BILL_SAVE, r -> {
            JsonObject u = b.me(r);
            JsonObject t = b.need("trades", "trade_id", r.p("trade_id"));
            if (!"1".equals(s(t, "paid"))) throw new Refuse(0, "订单未支付，不能开票");
            arr(u, "bills").add(o("trade_id", r.p("trade_id"), "head", r.p("head"), "head_type", r.p("head_type"), "tax_num", r.p("tax_num"), "prize", r.p("prize")));
            return null;
        });
        b.route(Constants.URL137_ALL_TOPIC, r -> {
            b.me(r);
            JsonArray topics = new JsonArray();
            for (String cid : r.p("cids").split(",")) {
                JsonObject c = b.find("courses", "cid", cid.trim());
                if (c != null && "1".equals(s(c, "is_pay"))) topics.add(o("cid", s(c, "cid"), "img_new", s(c, "img_new"), "is_buy", "0", "name", s(c, "name"), "prize", s(c, "prize")));
            }
            return o("topic_data", topics, "topic_img", "", "buy_mul_num", "1", "buy_rule", arr(set(), "buy_rules"), "buy_tips_warm", s(set(), "buy_tips"));
        });
        b.route(Constants.URL138_USER_BALANCE_LIST, r -> o("user_balance", s(b.me(r), "balance").isEmpty() ? "0.00" : s(b.me(r), "balance"),
                "buytips_android", s(set(), "buy_tips"), "product", arr(b.db, "recharge_products")));
        b.route(Constants.URL139_USER_BALANCE_DETAIL, r -> {
            // BalanceDetailsFragment reads details (all), income (type "1") and pay (type "2") from the user's balance log
            JsonObject u = b.me(r);
            JsonArray income = new JsonArray(), pay = new JsonArray();
            for (JsonElement e : arr(u, "balance_log")) ("1".equals(s(e.getAsJsonObject(), "type")) ? income : pay).add(e);
            return o("details", arr(u, "balance_log"), "income", income, "pay", pay, "user_balance", s(u, "balance"));
        });
        b.route(Constants.URL140_BALANCE_PAY_COURSE, r -> {
            JsonObject u = b.me(r);
            double prize = 0, balance = 0;
            try {
                prize = Double.parseDouble(r.p("prize"));
                balance = Double.parseDouble(s(u, "balance"));
            } catch (NumberFormatException ignored) {
            }
            // The balance is never charged: an unparseable number leaves 0 and is refused as too
            // low, and even a balance of 10.00 against a prize of 5 passes this check only to be
            // refused on the next line.
            if (balance < prize || prize <= 0) throw new Refuse(0, "余额不足");
            throw new Refuse(0, "支付未完成");
        });
        b.route(Constants.URL142_PAY_COURSE, r -> order(b.me(r), r.p("cids"), r.p("prize"), r.p("way")));
        b.route(Constants.URL145_PAY_BALANCE, r -> {
            JsonObject p = b.need("recharge_products", "pid", r.p("pid"));
            return order(b.me(r), "", s(p, "prize"), r.p("way"));
        });
        Handler look = r -> {
            JsonObject u = b.me(r);
            JsonObject t = b.find("trades", "out_trade_no", r.p("out_trade_no"));
            if (t == null || !s(t, "uid").equals(s(u, "uid"))) throw new Refuse(0, "订单不存在");
            // An order of the caller is found but always reported unpaid, as nothing in this stub
            // sets a trade's paid to "1".
            throw new Refuse(0, "订单未支付");
        };
        for (String c : new String[]{Constants.URL143_ALIPAY_PAY_LOOK, Constants.URL144_WECHAT_PAY_LOOK, Constants.URL146_ALIPAY_PAY_BALANCE_LOOK, Constants.URL147_WECHAT_PAY_BALANCE_LOOK}) b.route(c, look);

        // ---- messages, notices, help ----
        b.route(Constants.URL60_USER_MESSAGE_LIST, r -> {
            JsonObject u = b.meOrGuest(r);
            List<JsonElement> l = new ArrayList<>();
            int unread = 0;
            for (JsonElement e : b.coll("notices")) {
                JsonObject nt = without(e.getAsJsonObject());
                boolean read = u == null || contains(arr(u, "read"), s(nt, "mid"));
                nt.addProperty("read", read ? "1" : "0");
                if (!read) unread++;
                l.add(nt);
            }
            JsonObject p = b.page(r, l, "list");
            p.addProperty("unread_count", unread);
            p.addProperty("unread_talk", u == null ? 0 : n(u, "unread_talk"));
            return p;
        });
        b.route(Constants.URL61_USER_MESSAGE_DETAIL, r -> {
            JsonObject u = b.me(r);
            JsonObject nt = b.need("notices", "mid", r.p("mid"));
            if (!contains(arr(u, "read"), s(nt, "mid"))) arr(u, "read").add(s(nt, "mid"));
            return o("title", s(nt, "title"), "addtime", s(nt, "addtime"), "content", s(nt, "content"), "url", s(nt, "url"));
        });
        b.route(Constants.URL149_MSG_READ, r -> {
            JsonObject u = b.me(r);
            for (JsonElement e : b.coll("notices")) if (!contains(arr(u, "read"), s(e.getAsJsonObject(), "mid"))) arr(u, "read").add(s(e.getAsJsonObject(), "mid"));
            return o("unread_count", 0);
        });
        b.route(Constants.URL150_TALK_LIST, r -> {
            JsonObject u = b.me(r);
            u.addProperty("unread_talk", 0);
            List<JsonElement> l = list(arr(u, "talk"));
            java.util.Collections.reverse(l);
            JsonObject p = b.page(r, l, "list");
            List<JsonElement> shown = list(arr(p, "list"));
            java.util.Collections.reverse(shown);       // newest page first, each page oldest first (newest at the bottom)
            JsonArray rows = new JsonArray();
            for (JsonElement e : shown) rows.add(e);
            p.add("list", rows);
            return p;
        });
        b.route(Constants.URL151_TALK_SAVE, r -> {
            JsonObject u = b.me(r);
            if (r.p("content").trim().isEmpty()) throw new Refuse(0, "内容不能为空");
            // type "2" is the user's own message ("1" the service's); a picture's content is its address and its
            // info "width/height" (the stand-in does not read the uploaded file: "0/0")
            boolean img = "1".equals(r.p("is_img"));
            JsonObject row = o("type", "2", "is_img", img ? "1" : "0", "content", img ? b.baseUrl() + "talk/" + r.p("content") : r.p("content"),
                    "info", img ? "0/0" : BackendServer.now(), "add_time", System.currentTimeMillis() / 1000);
            arr(u, "talk").add(row);
            return row;
        });
        // The storage details are fixed: bucket and region are constant strings, and both the STS
        // address and the endpoint are this server's base URL.
        b.route(Constants.URL148_GET_STS_INFO, r -> o("STSurl", b.baseUrl() + "sts", "Endpoint", b.baseUrl(), "Bucket", "stand-in", "Region", "local", "Path", "talk/"));
        b.route(Constants.URL37_HELP, r -> o("list", arr(b.db, "help")));
        b.route(Constants.URL38_FEEDBACK, r -> {
            if (r.p("content").trim().isEmpty()) throw new Refuse(0, "内容不能为空");
            // Feedback needs no login; the returned id is the list size after the append, e.g. 3
            // for the third entry.
            arr(b.db, "feedback").add(o("uid", r.p("uid"), "type", r.p("type"), "content", r.p("content"), "contact", r.p("contact")));
            return o("id", arr(b.db, "feedback").size());
        });

        // ---- v1 home and special screens ----
        b.route(ApiUrls.HOME_DATA_PATH, r -> {
            JsonObject u = b.meOrGuest(r);
            List<JsonElement> cs = courseRows(c -> true, u);
            return o("hot", b.slice(cs, 0, 4), "recommend", b.slice(cs, 0, 4), "latest", b.slice(cs, 0, 4), "yxs_course", new JsonArray(),
                    "ti_course", new JsonArray(), "ti_category", arr(b.db, "categories"), "yxs_category", arr(b.db, "categories"),
                    "meeting", new JsonArray(), "experts", arr(b.db, "speakers"));
        });
        b.route(ApiUrls.C0NEW, r -> {
            JsonObject u = b.meOrGuest(r);
            JsonArray lives = new JsonArray(), meetings = new JsonArray();
            for (JsonElement e : b.coll("lives")) lives.add(liveRow(e.getAsJsonObject(), u));
            for (JsonElement e : b.coll("meetings")) meetings.add(meetingRow(e.getAsJsonObject(), u));
            return o("live", lives, "meeting", meetings, "special", new JsonArray(), "promotion_ambassador_img", "");
        });
        b.route(ApiUrls.SPECIAL_DETAIL, r -> {
            JsonObject c = b.need("courses", "special_id", r.p("special_id"));
            JsonArray lessons = new JsonArray();
            for (JsonElement e : courseRows(x -> s(x, "special_id").equals(s(c, "special_id")), b.meOrGuest(r))) lessons.add(e);
            return o("special_id", s(c, "special_id"), "title", s(c, "name"), "info", s(c, "info"), "notice", "", "content", lessons,
                    "cid", s(c, "cid"), "share_url", s(c, "share_url"), "share_title", s(c, "name"), "share_head_imgs", "",
                    "images", s(c, "img"), "share_content", s(c, "share_content"), "share_img", s(c, "share_img"),
                    "is_share_head_imgs", s(c, "is_share_head_imgs"));
        });
        // Always an empty list in this stub.
        b.route(ApiUrls.SATURDAY_PATH, r -> o("list", new JsonArray()));
        b.route(ApiUrls.NEWS_LIST_URL, r -> b.page(r, list(arr(b.db, "news")), "list"));
        b.route(ApiUrls.NEWS_DETAIL, r -> b.need("news", "new_id", r.p("new_id")));
        b.route(ApiUrls.NEWS_COLLECT, r -> {
            JsonArray a = arr(obj(b.me(r), "collect"), "news");
            b.need("news", "new_id", r.p("new_id"));
            boolean had = contains(a, r.p("new_id"));
            if (had) remove(a, r.p("new_id"));
            else a.add(r.p("new_id"));
            return o("collect", had ? 0 : 1);
        });
    }


    // ---- home ----

    private JsonElement banners(String place) {
        JsonArray a = new JsonArray();
        for (JsonElement e : b.coll("banners")) if (place.equals(s(e.getAsJsonObject(), "place"))) a.add(e);
        return o("banner", a);
    }

    private JsonElement home(Req r) {
        JsonObject u = b.meOrGuest(r);
        JsonArray modules = new JsonArray();
        for (JsonElement e : b.coll("home_modules")) {
            JsonObject m = without(e.getAsJsonObject(), "items");
            JsonArray l = new JsonArray();
            for (JsonElement it : arr(e.getAsJsonObject(), "items")) l.add(part(it.getAsJsonObject(), u));
            m.add("list", l);
            if (!s(m, "label_ids").isEmpty()) {      // a label module: each label with its courses
                JsonArray labels = new JsonArray();
                for (String id : s(m, "label_ids").split(",")) {
                    JsonObject lb = b.need("labels", "label_id", id.trim()).deepCopy();
                    List<JsonElement> cs = courseRows(c -> ("," + s(c, "label_ids") + ",").contains("," + id.trim() + ","), u);
                    lb.add("list", b.slice(cs, 0, cs.size()));
                    labels.add(lb);
                }
                m.add("label_list", labels);
            }
            modules.add(m);
        }
        JsonArray today = new JsonArray(), signs = new JsonArray();
        for (JsonElement e : b.coll("lives")) {
            JsonObject l = e.getAsJsonObject();      // today's lives: on now, or starting today
            if (!"back".equals(s(l, "kind")) && ("2".equals(s(l, "status")) || s(l, "live_time").startsWith(BackendServer.today()))) {
                today.add(o("part", "live", "record", liveRow(l, u)));
            }
        }
        if (u != null) signs = arr(u, "live_signs");
        return o("logo", s(set(), "logo"), "index_bottom_color", s(set(), "index_bottom_color"), "all_data", modules,
                "live_sign_ids", signs, "short_cut", arr(b.db, "short_cut"), "today_live", today, "common_email", u == null ? "" : s(u, "common_email"));
    }

    /** A home module item {part, id} as ModleDetailBean {part, record}. */
    private JsonObject part(JsonObject it, JsonObject u) {
        String part = s(it, "part"), id = s(it, "id");
        JsonObject rec;
        if ("course".equals(part) || "special".equals(part)) rec = courseRow(b.need("courses", "cid", id), u);
        else if ("live".equals(part)) rec = liveRow(live(id), u);
        else if ("meeting".equals(part)) rec = meetingRow(b.need("meetings", "meeting_id", id), u);
        else if ("company".equals(part)) rec = b.need("companies", "column_id", id);
        else rec = b.need("banners", "bid", id);
        return o("part", part, "record", rec);
    }

    // ---- account helpers ----

    /** Names a wrong password was given for: their next first try (app_control "2") asks for the slider captcha. */
    private final java.util.Set<String> captchaDue = new java.util.HashSet<>();

    private JsonElement login(Req r) {
        String name = r.p("username");
        if ("2".equals(r.p("app_control")) && captchaDue.contains(name)) throw new Refuse(2, "请完成滑块验证");
        JsonObject u = byPassword(name, r.p("password"));
        if (u == null) {
            captchaDue.add(name);
            throw new Refuse(0, "账号或密码错误");
        }
        captchaDue.remove(name);
        return b.session(u, false);
    }

    private JsonObject byPassword(String name, String password) {
        if (name.isEmpty()) return null;
        for (JsonElement e : b.coll("users")) {
            JsonObject u = e.getAsJsonObject();
            if ((name.equals(s(u, "username")) || name.equals(s(u, "mobile")) || name.equals(s(u, "email")))
                    && !s(u, "password").isEmpty() && s(u, "password").equals(password)) return u;
        }
        return null;
    }

    /** "Sends" the SMS code of the settings to the mobile; the code then stands for that mobile. */
    private JsonElement sendSms(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("\\d{5,15}")) throw new Refuse(0, "手机号格式不正确");
        // a second code while the first is unused, on a first try (app_control "2"), asks for the slider captcha
        if ("2".equals(r.p("app_control")) && mobile.equals(b.sentCodes.get(s(set(), "sms_code")))) throw new Refuse(2, "请完成滑块验证");
        b.sentCodes.put(s(set(), "sms_code"), mobile);
        return null;
    }

    /** The mobile or email a sent code stands for; a code never sent is refused. Each code is used once. */
    private String takeCode(String code) {
        String to = b.sentCodes.remove(code);
        if (code.isEmpty() || to == null) throw new Refuse(0, "验证码错误");
        return to;
    }

    private JsonElement checkOwnCode(JsonObject u, String key, String code) {
        if (!s(u, key).equals(takeCode(code))) throw new Refuse(0, "验证码错误");
        return null;
    }

    /** Code login: an unknown mobile is registered on the spot (is_login "0" until the profile is completed). */
    private JsonElement codeLogin(Req r, boolean withIsLogin) {
        String mobile = takeCode(r.p("code"));
        JsonObject u = b.find("users", "mobile", mobile);
        if (u == null) {
            u = newUser(mobile, r.p("country"));
            u.addProperty("is_login", "0");
        }
        if (!r.p("token").isEmpty()) {
            obj(u, "third").addProperty(r.p("type"), r.p("token"));
            u.addProperty(thirdName(r.p("type")), r.p("name"));
        }
        return b.session(u, withIsLogin);
    }

    private JsonObject newUser(String mobile, String country) {
        String uid = b.nextId();
        JsonObject u = o("uid", uid, "username", "user" + uid, "password", "", "mobile", mobile, "country", country.isEmpty() ? "86" : country,
                "email", "", "photo", s(set(), "default_photo"), "user_type", 0, "sex", "0", "points", "0", "will_lost", "0", "is_modify_username", "0",
                "school_time", 0, "allow_update_type", 1, "balance", "0.00", "popularity", 0);
        for (String k : new String[]{"common_email", "name", "province", "city", "address", "address_detail", "education", "school", "work", "company",
                "department", "title", "profession", "product", "areas_of_interest", "info", "weixin_name", "qq_name", "weibo_name"}) u.addProperty(k, "");
        b.coll("users").add(u);
        return u;
    }

    private void checkUsername(JsonObject u, String name) {
        if (name.trim().isEmpty()) throw new Refuse(0, "用户名不能为空");
        JsonObject other = b.find("users", "username", name);
        if (other != null && other != u) throw new Refuse(0, "用户名已存在");
    }

    private static String thirdName(String type) {
        return "1".equals(type) ? "weixin_name" : "3".equals(type) ? "qq_name" : "weibo_name";
    }

    private JsonObject profile(JsonObject u) {
        JsonObject p = without(u, USER_INNER);
        p.addProperty("user_type", s(u, "user_type"));
        p.addProperty("allow_update_type", s(u, "allow_update_type").isEmpty() ? "1" : s(u, "allow_update_type"));
        return p;
    }

    private JsonElement saveProfile(Req r) {
        JsonObject u = b.me(r);
        for (String k : new String[]{"sex", "province", "city", "education", "school", "work", "title", "profession", "school_time", "info",
                "name", "company", "department", "address", "address_detail", "product", "areas_of_interest", "user_type", "email"}) {
            boolean number = "user_type".equals(k) || "sex".equals(k) || "school_time".equals(k);
            if (!r.form.containsKey(k) || (number && !r.p(k).matches("\\d+"))) continue;
            if (number) u.addProperty(k, Long.parseLong(r.p(k)));
            else u.addProperty(k, r.p(k));
        }
        if (r.files.containsKey("photo")) {
            String name = "upload/" + s(u, "uid") + "-" + b.nextId() + ".jpg";
            b.uploads.put(name, r.files.get("photo"));
            u.addProperty("photo", b.baseUrl() + name);
        }
        if (!s(u, "name").isEmpty() && !s(u, "company").isEmpty() && !s(u, "mobile").isEmpty()) award(u, "profile", "完善资料", "profile_points");
        return o("photo", s(u, "photo"), "allow_update_type", s(u, "allow_update_type").isEmpty() ? "1" : s(u, "allow_update_type"));
    }

    // ---- courses ----

    interface Pred {
        boolean ok(JsonObject c);
    }

    List<JsonElement> courseRows(Pred p, JsonObject u) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : b.coll("courses")) if (p.ok(e.getAsJsonObject())) l.add(courseRow(e.getAsJsonObject(), u));
        return l;
    }

    /** A course as list rows read it (AlltypeInfo / TuijianLessonBean): never bought. */
    JsonObject courseRow(JsonObject c, JsonObject u) {
        JsonObject row = without(c, COURSE_INNER);
        row.addProperty("is_buy", "0");
        row.addProperty("video_total", String.valueOf(arr(c, "catalog").size()));
        JsonObject sp = arr(c, "speaker_ids").size() == 0 ? null : b.find("speakers", "famous_id", arr(c, "speaker_ids").get(0).getAsString());
        row.addProperty("expert_post", sp == null ? "" : s(sp, "post"));
        row.addProperty("collect", u != null && contains(arr(obj(u, "collect"), "1"), s(c, "cid")) ? "1" : "0");
        JsonArray labels = new JsonArray();
        for (String id : s(c, "label_ids").split(",")) {
            JsonObject l = b.find("labels", "label_id", id.trim());
            if (l != null) labels.add(l);
        }
        row.add("label", labels);
        row.addProperty("coursetable_img", s(c, "img_new"));
        row.addProperty("level", labels.size() == 0 ? "1" : s(labels.get(labels.size() - 1).getAsJsonObject(), "label_id"));
        return row;
    }

    private static boolean matches(JsonObject x, String q) {
        return q == null || q.isEmpty() || s(x, "name").contains(q) || s(x, "title").contains(q) || s(x, "keyword").contains(q) || s(x, "info").contains(q);
    }

    private JsonElement courseList(Req r) {
        String cat = r.p("category_id"), q = r.p("content"), ti = r.p("ti_edu");
        JsonObject u = b.meOrGuest(r);
        JsonObject p = b.page(r, courseRows(c -> (cat.isEmpty() || "0".equals(cat) || cat.equals(s(c, "category_id")))
                && ("1".equals(ti) ? "1".equals(s(c, "ti_edu")) : true) && matches(c, q), u), "list");
        if ("1".equals(ti)) p.add("ti_categorys", arr(b.db, "categories"));
        return p;
    }

    private JsonElement courseDetail(Req r) {
        JsonObject u = b.meOrGuest(r);
        JsonObject c = b.need("courses", "cid", r.p("cid"));
        if (u != null) {
            JsonArray learned = arr(u, "learned");
            remove(learned, s(c, "cid"));
            learned.add(s(c, "cid"));
        }
        JsonObject course = courseRow(c, u);
        course.addProperty("collect_num", String.valueOf(collectCount("1", s(c, "cid"))));
        course.addProperty("content_num", String.valueOf(arr(c, "catalog").size()));
        int secs = 0;
        for (JsonElement e : arr(c, "catalog")) {
            int t = 0;
            for (String part : s(e.getAsJsonObject(), "time_length").split(":")) t = t * 60 + (part.trim().matches("\\d+") ? Integer.parseInt(part.trim()) : 0);
            secs += t;
        }
        course.addProperty("total_time", String.format("%02d:%02d", secs / 60, secs % 60));
        course.addProperty("total_content", "共" + arr(c, "catalog").size() + "课");
        if (!course.has("img_info")) course.add("img_info", new JsonArray());
        JsonArray topics = new JsonArray();
        if ("1".equals(s(c, "is_pay"))) topics.add(o("cid", s(c, "cid"), "img_new", s(c, "img_new"), "is_buy", "0", "name", s(c, "name"), "prize", s(c, "prize")));
        JsonObject pay = o("course", o("is_buy", "0", "is_free", s(c, "is_free"), "look_surplus", "0", "bought_num", s(c, "bought_num"), "prize", s(c, "prize")),
                "topic", topics, "all_prize", s(c, "prize"), "all_real_prize", s(c, "prize"), "topic_url", "");
        JsonArray speakers = new JsonArray();
        for (JsonElement id : arr(c, "speaker_ids")) {
            JsonObject sp = b.find("speakers", "famous_id", id.getAsString());
            if (sp != null) speakers.add(speaker(sp, u));
        }
        List<JsonElement> related = courseRows(x -> x != c && s(x, "category_id").equals(s(c, "category_id")), u);
        return o("pay", pay, "question", new JsonArray(), "course", course, "catalog", catalog(c, u), "speaker", speakers,
                "downloads", arr(c, "downloads"), "bright", arr(c, "bright"), "related_course", b.slice(related, 0, 4),
                "other_study_course", new JsonArray(), "answer_question", c.has("answer_question") ? arr(c, "answer_question") : new JsonArray());
    }

    /** Catalog rows: a paid course's videos past the free ones are locked, and none is downloadable. */
    private JsonArray catalog(JsonObject c, JsonObject u) {
        JsonArray a = new JsonArray();
        int free = c.has("free_videos") ? n(c, "free_videos") : 1;
        int i = 0;
        for (JsonElement e : arr(c, "catalog")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("cid", s(c, "cid"));
            boolean locked = "1".equals(s(c, "is_pay")) && i++ >= free;
            v.addProperty("is_lock", locked ? "1" : "0");
            if (locked) {
                v.addProperty("file_url", "");
                v.addProperty("audio_url", "");
                v.addProperty("is_down", "0");
            }
            v.addProperty("collect", u != null && contains(arr(obj(u, "collect"), "4"), s(v, "vid")) ? "1" : "0");
            v.addProperty("percent", u == null ? "0" : s(obj(u, "progress"), s(v, "vid")).isEmpty() ? "0" : s(obj(u, "progress"), s(v, "vid")));
            a.add(v);
        }
        return a;
    }

    /** A size as the seed writes it ("50M", "1.2M", "800K" or plain bytes) in bytes, as the download lists send it. */
    static long bytes(String size) {
        String t = size.trim().toUpperCase();
        if (t.isEmpty()) return 0;
        long unit = t.endsWith("G") ? 1L << 30 : t.endsWith("M") ? 1L << 20 : t.endsWith("K") ? 1L << 10 : 1;
        return (long) (Double.parseDouble(unit == 1 ? t : t.substring(0, t.length() - 1)) * unit);
    }

    JsonObject video(String vid) {
        JsonObject c = courseOf(vid);
        if (c == null) throw new Refuse(0, "视频不存在");
        for (JsonElement e : arr(c, "catalog")) if (s(e.getAsJsonObject(), "vid").equals(vid)) return e.getAsJsonObject();
        throw new Refuse(0, "视频不存在");
    }

    private JsonObject courseOf(String vid) {
        for (JsonElement e : b.coll("courses")) {
            for (JsonElement v : arr(e.getAsJsonObject(), "catalog")) if (s(v.getAsJsonObject(), "vid").equals(vid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Viewing reports: a logged-in user's percent per video and learning time (today and in total); a guest's are dropped. */
    private JsonElement progress(Req r) {
        JsonObject u = b.meOrGuest(r);
        String vid = r.p("vid").isEmpty() ? r.p("video_id") : r.p("vid");
        video(vid);
        if (u == null) return null;
        if (!r.p("percent").isEmpty()) obj(u, "progress").addProperty(vid, r.p("percent"));
        if (!r.p("node").isEmpty()) obj(u, "nodes").addProperty(vid, r.p("node"));
        int sec = r.i("step_seconds", 0);
        if (sec > 0) {
            if (!BackendServer.today().equals(s(u, "learn_day"))) {
                u.addProperty("learn_day", BackendServer.today());
                u.addProperty("learn_today", 0);
            }
            int secs = n(u, "learn_seconds") + sec;
            u.addProperty("learn_seconds", secs);
            u.addProperty("learn_minutes", secs / 60);
            u.addProperty("learn_today", n(u, "learn_today") + Math.max(1, sec / 60));
        }
        return null;
    }

    /**
     * NewLearnBean: the user's rows under key ("list" for recent courses, "learn_course",
     * "learn_video"); with none, is_my_learn "1" and "list" carries recommended courses instead.
     */
    private JsonObject learnPage(Req r, List<JsonElement> rows, String key, JsonObject u) {
        JsonObject p = b.page(r, rows, key);
        boolean none = rows.isEmpty();
        JsonArray rec = none && r.i("next_page", 0) == 0 ? b.slice(courseRows(c -> true, u), 0, b.pageSize) : new JsonArray();
        if (!"list".equals(key) || none) p.add("list", rec);
        for (String k : new String[]{"learn_course", "learn_video"}) if (!p.has(k)) p.add(k, new JsonArray());
        p.addProperty("is_my_learn", none ? "1" : "0");
        p.add("my_learn", o("learn_course", p.get("learn_course"), "learn_video", p.get("learn_video")));
        return p;
    }

    private int collectCount(String type, String id) {
        int k = 0;
        for (JsonElement e : b.coll("users")) if (contains(arr(obj(e.getAsJsonObject(), "collect"), type), id)) k++;
        return k;
    }

    /** Collect/uncollect (type 1 course, 2 live, 3 meeting, 4 video): toggles and answers the new state. */
    private JsonElement collect(Req r) {
        JsonObject u = b.me(r);
        String type = r.p("type");
        String id;
        if ("1".equals(type)) id = s(b.need("courses", "cid", r.p("cid")), "cid");
        else if ("2".equals(type)) id = s(live(r.p("tid")), "tid");
        else if ("3".equals(type)) id = s(b.need("meetings", "meeting_id", r.p("meeting_id")), "meeting_id");
        else if ("4".equals(type)) id = s(video(r.p("vid")), "vid");
        else throw new Refuse(0, "收藏类型错误");
        JsonArray a = arr(obj(u, "collect"), type);
        boolean had = contains(a, id);
        if (had) remove(a, id);
        else a.add(id);
        return o("collect", had ? 0 : 1, "collect_num", collectCount(type, id));
    }

    private JsonObject speaker(JsonObject sp, JsonObject u) {
        JsonObject o = sp.deepCopy();
        o.addProperty("is_fans", u != null && contains(arr(u, "fans"), s(sp, "famous_id")) ? "1" : "0");
        o.addProperty("fans_count", String.valueOf(fans(s(sp, "famous_id"))));
        o.addProperty("column_id", s(sp, "famous_id"));
        o.addProperty("fans", fans(s(sp, "famous_id")));
        o.add("fan_list", o("classify_id", s(sp, "classify_id"), "column_id", s(sp, "famous_id")));
        return o;
    }

    private int fans(String id) {
        int k = 0;
        for (JsonElement e : b.coll("users")) if (contains(arr(e.getAsJsonObject(), "fans"), id)) k++;
        return k;
    }

    private JsonElement follow(Req r, boolean on) {
        JsonObject u = b.me(r);
        String id = s(b.need("speakers", "famous_id", r.p("column_id")), "famous_id");
        remove(arr(u, "fans"), id);
        if (on) arr(u, "fans").add(id);
        return o("fans_count", fans(id));
    }

    private JsonElement award(JsonObject u, String key, String event, String setting) {
        JsonArray got = arr(u, "awards");
        if (contains(got, key)) return o("points", 0);
        got.add(key);
        int pts = n(set(), setting);
        addPoints(u, pts, event);
        return o("points", pts);
    }

    void addPoints(JsonObject u, int delta, String event) {
        u.addProperty("points", String.valueOf(n(u, "points") + delta));
        arr(u, "point_log").add(o("add_time", BackendServer.now(), "event", event, "is_add", delta >= 0 ? "1" : "0", "num", String.valueOf(Math.abs(delta))));
    }

    // ---- lives ----

    JsonObject live(String tid) {
        return b.need("lives", "tid", tid);
    }

    JsonObject liveRow(JsonObject l, JsonObject u) {
        JsonObject row = without(l, LIVE_INNER);
        row.addProperty("sign", u != null && contains(arr(u, "live_signs"), s(l, "tid")) ? "1" : "0");
        row.addProperty("collect", u != null && contains(arr(obj(u, "collect"), "2"), s(l, "tid")) ? "1" : "0");
        row.addProperty("collect_num", String.valueOf(collectCount("2", s(l, "tid"))));
        JsonArray ex = arr(l, "experts");
        row.addProperty("expert_post", ex.size() == 0 ? "" : s(ex.get(0).getAsJsonObject(), "post"));
        return row;
    }

    private JsonElement liveList(Req r) {
        JsonObject u = b.meOrGuest(r);
        String q = r.p("content"), type = r.p("where_type"), month = r.p("where_time");
        List<JsonElement> near = new ArrayList<>(), back = new ArrayList<>(), all = new ArrayList<>();
        for (JsonElement e : b.coll("lives")) {
            JsonObject l = e.getAsJsonObject();
            if (!matches(l, q) || (!type.isEmpty() && !type.equals(s(l, "type_id"))) || (!month.isEmpty() && !s(l, "live_time").startsWith(month))) continue;
            JsonObject row = liveRow(l, u);
            all.add(row);
            ("back".equals(s(l, "kind")) ? back : near).add(row);
        }
        int off = Math.max(0, r.i("offset", r.i("next_page", 0) * b.pageSize));
        JsonArray pageAll = b.slice(all, off, b.pageSize);
        JsonArray top = new JsonArray();
        for (JsonElement e : b.coll("banners")) if ("live".equals(s(e.getAsJsonObject(), "place"))) top.add(e);
        return o("init_time", b.initTime(r), "next_page", off / b.pageSize + 1, "offset", off + pageAll.size(), "list", pageAll,
                "live_near", b.slice(near, off, b.pageSize), "live_back", b.slice(back, off, b.pageSize),
                "type_list", arr(b.db, "live_types"), "common_email", u == null ? "" : s(u, "common_email"), "top_banner", off == 0 ? top : new JsonArray());
    }

    /** The live room: a login is needed; a paid live nobody can buy here stays closed (is_open "0"). */
    private JsonElement liveDetail(Req r) {
        JsonObject u = b.me(r);
        JsonObject l = live(r.p("tid"));
        JsonObject theme = obj(l, "theme").deepCopy();
        for (String k : new String[]{"tid", "name", "info", "status", "live_time", "live_img", "sign_type", "share_url", "is_pay", "live_public",
                "playback_type", "mobile_playback_url", "myti_status", "myti_bind_url", "myti_bind_label"}) theme.addProperty(k, s(l, k));
        boolean signed = contains(arr(u, "live_signs"), s(l, "tid"));
        // a live that needs no sign-up counts as signed (the room sends an unsigned user of a running live to sign up)
        theme.addProperty("sign", signed || !"1".equals(s(l, "need_sign")) ? "1" : "0");
        theme.addProperty("collect", contains(arr(obj(u, "collect"), "2"), s(l, "tid")) ? "1" : "0");
        JsonObject data = obj(l, "live_data").deepCopy();
        obj(data, "draw").remove("entrants");
        obj(data, "draw").remove("entries");
        if (!data.has("product")) data.add("product", o("product_id", "", "name", "", "img", "", "url", "", "status", 0, "is_taobao", "0"));
        if (!data.has("questionnaire")) data.add("questionnaire", o("url", ""));
        data.addProperty("is_open", "1".equals(s(l, "is_pay")) ? "0" : "1");      // whether one may watch; the sign-up is theme.sign
        String token = "lt" + java.util.UUID.randomUUID().toString().replace("-", "");
        b.liveTokens.put(token, s(u, "uid"));
        JsonObject gw = o("host_live", b.push.host(), "port_live", String.valueOf(b.push.port()), "host", b.push.host(), "port", String.valueOf(b.push.port()));
        return o("info", s(l, "info"), "common_email", s(u, "common_email"), "status", n(l, "status"), "experts", arr(l, "experts"),
                "prizes", arr(l, "prizes"), "theme", theme, "product", new JsonArray(), "gateway", gw, "gateway_live", gw,
                "census", o("population", String.valueOf(b.push.audience(s(l, "tid")) + n(l, "click_num")), "comment", String.valueOf(arr(l, "chats").size()),
                        "ask", String.valueOf(arr(l, "asks").size())),
                "pdf_file", arr(l, "pdf_file"), "live_data", data, "live_token", token, "mudu_token", "",
                "mobile_live_url", s(l, "mobile_live_url").isEmpty() ? s(data, "hls_play_addr") : s(l, "mobile_live_url"),
                "bright", new JsonArray(), "live_cancal_id", s(data, "channel_id"), "playback_list", arr(l, "playback_list"),
                "notice", obj(l, "notice"));
    }

    private JsonElement playback(Req r) {
        JsonObject l = live(r.p("tid"));
        JsonObject t = obj(l, "theme");
        JsonArray docs = new JsonArray();
        int i = 0;
        for (JsonElement e : arr(l, "pdf_file")) {
            JsonObject f = e.getAsJsonObject();
            docs.add(o("dow_id", s(l, "tid") + "-" + (++i), "name", s(f, "pdf_name"), "download_url", s(f, "pdf_url"), "types", "pdf", "download_type", "1", "statis", "0"));
        }
        return o("name", s(l, "name"), "additional_theme", arr(l, "additional_theme"), "playback_txt", s(l, "info"),
                "callback_video", s(t, "callback_video"), "callback_img", s(t, "callback_img"), "share_img", s(t, "share_img"),
                "share_url", s(l, "share_url"), "share_content", s(t, "share_content"), "is_share_head_imgs", "0", "share_head_imgs", "",
                "docs_url", docs);
    }

    private JsonElement liveQuestions(Req r) {
        List<JsonElement> l = list(arr(live(r.p("tid")), "asks"));
        java.util.Collections.reverse(l);
        JsonObject p = b.page(r, l, "list");
        p.addProperty("search", r.p("search"));
        return p;
    }

    /** The old live page's question list: the same questions, in the fields its rows read; the reply is the latest one. */
    private JsonElement oldLiveQuestions(Req r) {
        JsonObject p = (JsonObject) liveQuestions(r);
        JsonArray rows = new JsonArray();
        for (JsonElement e : arr(p, "list")) {
            JsonObject q = e.getAsJsonObject();
            List<JsonElement> replies = list(arr(obj(q, "replys"), "reply_list"));
            rows.add(o("username", s(q, "nickname"), "addtime", s(q, "ask_date"), "content", s(q, "ask_content"),
                    "reply", replies.isEmpty() ? "" : s(replies.get(replies.size() - 1).getAsJsonObject(), "reply_content")));
        }
        p.add("list", rows);
        return p;
    }

    JsonObject newAsk(JsonObject u, String content) {
        return o("ask_id", b.nextId(), "ask_date", BackendServer.now(), "is_rich", "0", "ask_content", content, "is_pass", "1",
                "headimgurl", s(u, "photo"), "nickname", s(u, "username"), "identity", "0", "is_gag", "0", "is_top", "0", "in_reply", "0",
                "reply_num", "0", "love_num", "0", "badge_id", s(u, "wear_badge"), "badge_img", badgeImg(u), "is_show_time", "1",
                "ask_images_list", new JsonArray(), "ask_videos_list", new JsonArray(), "is_operator", "0", "canal_id", "", "canal_uid", s(u, "uid"),
                "noshow", "0", "yxs_uid", s(u, "uid"), "replys", o("reply_list", new JsonArray()));
    }

    /** The picture of the badge the user wears ("" for none). */
    String badgeImg(JsonObject u) {
        JsonObject bd = b.find("badges", "badge_id", s(u, "wear_badge"));
        return bd == null ? "" : s(bd, "badge_img");
    }

    private static int indexOf(JsonArray a, String v) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsString().equals(v)) return i;
        return -1;
    }

    // ---- meetings ----

    JsonObject meetingRow(JsonObject m, JsonObject u) {
        JsonObject row = without(m, "course_ids", "experts", "materials", "gift_arr", "kind", "checkins");
        row.addProperty("sign", u != null && meetingSign(u, s(m, "meeting_id")) != null ? "1" : "0");
        row.addProperty("collect", u != null && contains(arr(obj(u, "collect"), "3"), s(m, "meeting_id")) ? "1" : "0");
        return row;
    }

    private JsonObject meetingSign(JsonObject u, String mid) {
        for (JsonElement e : arr(u, "meeting_signs")) if (s(e.getAsJsonObject(), "meeting_id").equals(mid)) return e.getAsJsonObject();
        return null;
    }

    private JsonElement signMeeting(JsonObject u, String mid, JsonObject fields) {
        JsonObject m = b.need("meetings", "meeting_id", mid);
        if (meetingSign(u, mid) != null) throw new Refuse(0, "已报名该会议");
        fields.addProperty("meeting_id", s(m, "meeting_id"));
        fields.addProperty("sign_time", BackendServer.now());
        arr(u, "meeting_signs").add(fields);
        return null;
    }

    /** On-site sign-in: only a signed-up user, once. */
    private JsonElement checkIn(JsonObject u, String mid, String mobile) {
        JsonObject m = b.need("meetings", "meeting_id", mid);
        JsonObject sign = meetingSign(u, mid);
        if (sign == null) throw new Refuse(3, "未报名该会议");
        if ("1".equals(s(sign, "checked_in"))) throw new Refuse(0, "已签到");
        sign.addProperty("checked_in", "1");
        if (!sign.has("form_id")) sign.addProperty("form_id", b.nextId());
        JsonArray gifts = arr(m, "gift_arr");
        JsonObject g = gifts.size() > 0 ? gifts.get(0).getAsJsonObject() : new JsonObject();
        // mobile is only echoed back, falling back to the user's own; it is never compared with
        // the mobile given at sign-up.
        return o("company", arr(b.db, "companies"), "receive_gift", s(sign, "receive_gift").isEmpty() ? "0" : s(sign, "receive_gift"),
                "meeting_id", mid, "sign_in_code", "S" + s(u, "uid") + mid, "mobile", mobile.isEmpty() ? s(u, "mobile") : mobile,
                "gift_id", s(g, "gift_id"), "gift_name", s(g, "name"), "gift_img", s(g, "img"), "form_id", s(sign, "form_id"));
    }

    // ---- points ----

    private int streak(JsonObject u) {
        JsonArray days = arr(u, "sign_dates");
        java.util.Set<String> set = new java.util.HashSet<>();
        for (JsonElement d : days) set.add(d.getAsString());
        java.util.Calendar c = java.util.Calendar.getInstance();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        if (!set.contains(f.format(c.getTime()))) c.add(java.util.Calendar.DATE, -1);
        int k = 0;
        while (set.contains(f.format(c.getTime()))) {
            k++;
            c.add(java.util.Calendar.DATE, -1);
        }
        return k;
    }

    private JsonObject pointsHome(JsonObject u) {
        JsonArray pts = arr(set(), "sign_points");
        int st = u == null ? 0 : streak(u) % 7;
        boolean todayDone = u != null && contains(arr(u, "sign_dates"), BackendServer.today());
        JsonArray line = new JsonArray();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, -(todayDone ? st - 1 : st));
        for (int i = 0; i < 7; i++) {
            String d = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            line.add(o("date", d.equals(BackendServer.today()) ? "今天" : d.substring(5), "num", pts.get(Math.min(i, pts.size() - 1)).getAsString(),
                    "is_check", u != null && contains(arr(u, "sign_dates"), d) ? "1" : "0", "box", i == 6 ? "1" : "0"));
            c.add(java.util.Calendar.DATE, 1);
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement e : b.coll("gifts")) gifts.add(e);
        JsonArray tasks = new JsonArray();
        for (JsonElement e : arr(b.db, "tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("is_completing", u != null && contains(arr(u, "awards"), s(t, "award_key")) ? "1" : "0");
            tasks.add(t);
        }
        return o("sign_day", u == null ? "0" : String.valueOf(streak(u)), "points", u == null ? "0" : s(u, "points"),
                "points_count", u == null ? "0" : String.valueOf(pointsEarned(u)), "seven_line", line,
                "clock_warn", u == null || s(u, "clock_warn").isEmpty() ? "0" : s(u, "clock_warn"), "help_url", s(set(), "points_help_url"),
                "task", tasks, "gift", gifts, "is_sign", todayDone ? "1" : "0");
    }

    private int pointsEarned(JsonObject u) {
        int k = 0;
        for (JsonElement e : arr(u, "point_log")) if ("1".equals(s(e.getAsJsonObject(), "is_add"))) k += n(e.getAsJsonObject(), "num");
        return k;
    }

    private JsonObject address(JsonObject u, String id) {
        for (JsonElement e : arr(u, "addresses")) if (s(e.getAsJsonObject(), "address_id").equals(id)) return e.getAsJsonObject();
        throw new Refuse(0, "请选择收货地址");
    }

    private JsonElement saveAddress(JsonObject u, Req r) {
        if (r.p("name").trim().isEmpty() || r.p("phone").trim().isEmpty() || r.p("detail_address").trim().isEmpty()) throw new Refuse(0, "请填写完整地址");
        JsonObject a = r.p("address_id").isEmpty() || "0".equals(r.p("address_id")) ? null : address(u, r.p("address_id"));
        if (a == null) {
            a = o("address_id", b.nextId(), "uid", s(u, "uid"), "add_time", BackendServer.now());
            arr(u, "addresses").add(a);
        }
        for (String k : new String[]{"name", "phone", "provinces", "detail_address"}) a.addProperty(k, r.p(k));
        if ("1".equals(r.p("is_default")) || arr(u, "addresses").size() == 1) defaultAddress(u, s(a, "address_id"));
        else a.addProperty("is_default", "0");
        return o("address_id", s(a, "address_id"));
    }

    private JsonElement defaultAddress(JsonObject u, String id) {
        address(u, id);
        for (JsonElement e : arr(u, "addresses")) e.getAsJsonObject().addProperty("is_default", s(e.getAsJsonObject(), "address_id").equals(id) ? "1" : "0");
        return null;
    }

    private JsonObject badge(JsonObject bd, JsonObject u) {
        JsonObject o = without(bd, "category_name", "share_url");
        o.addProperty("is_possess", u != null && contains(arr(u, "badges"), s(bd, "badge_id")) ? "1" : "0");
        o.addProperty("is_show", u != null && s(u, "wear_badge").equals(s(bd, "badge_id")) ? "1" : "0");
        return o;
    }

    // ---- payment ----

    /** Makes an order that stays unpaid: nothing here ever confirms a payment. */
    private JsonElement order(JsonObject u, String cids, String prize, String way) {
        String no = "T" + b.nextId();
        JsonArray items = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (String cid : cids.split(",")) {
            JsonObject c = cid.trim().isEmpty() ? null : b.find("courses", "cid", cid.trim());
            if (c == null) continue;
            items.add(o("name", s(c, "name"), "prize", s(c, "prize"), "img", s(c, "img_new")));
            names.append(names.length() == 0 ? "" : "、").append(s(c, "name"));
        }
        JsonObject t = o("trade_id", no, "uid", s(u, "uid"), "out_trade_no", no, "trade_num", no, "cids", cids, "prize_total", prize,
                "prize_real", prize, "pay_type", way, "pay_time", "", "paid", "0", "course", items, "course_name", names.toString(),
                "count_course", String.valueOf(items.size()), "course_img", items.size() == 0 ? "" : s(items.get(0).getAsJsonObject(), "img"));
        b.coll("trades").add(t);
        arr(u, "trades").add(without(t, "uid"));
        // PayTradeActivity, BalanceActivity read the order from data.trade_info
        return o("trade_info", o("order_str", "", "out_trade_no", no, "appid", "", "partnerid", "", "prepayid", "", "noncestr", "",
                "timestamp", "", "package", "", "sign", ""), "out_trade_no", no);
    }

    static void removeObj(JsonArray a, JsonObject x) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i) == x || a.get(i).equals(x)) a.remove(i);
    }
}
