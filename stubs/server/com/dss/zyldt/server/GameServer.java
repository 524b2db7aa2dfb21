package com.dss.zyldt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the quiz game's server, on OkHttp's MockWebServer, state kept in memory,
 * answering every path the app posts to.
 *
 * Every request is a form-encoded POST; the route is the request path (the app's URLs use
 * different hosts but keep the path). The images it hands out (/img/...) answer a GET with one
 * plain PNG that the app ships. Unknown paths answer 404. State is in public fields so tests can
 * set it up before a run.
 */
public class GameServer extends Dispatcher {

    private static final String RED = "<font color='#FF3B30'>%s</font>";
    private static final int SIGN_RUN = 7;
    private static final int DAILY_DRAW_MAX = 10;
    private static final int[] BOX_GOLD = {100, 200, 500};
    private static final String[] PRIZE_LABELS =
            {"1个碎片", "2个碎片", "谢谢参与", "5个碎片", "10金币", "3个碎片", "50金币", "手机碎片x8"};
    private static final int[] PRIZE_FRAGMENTS = {1, 2, 0, 5, 0, 3, 0, 8};
    private static final String IMAGE = "src/main/res/drawable-nodpi/fragment_phone_logo.png";

    public final MockWebServer server = new MockWebServer();

    // Lucky boxes
    public int[] levels = {5, 10, 20};
    public boolean[] opened = new boolean[3];
    public int luckyGameCount = 12;
    public int luckyGameMax = 300;

    // Phone-fragment page
    public int phoneFragment = 37, totalPhoneFragment = 50, extractFragment = 3, totalExtractFragment = 10;
    public int luckyChance = 3;
    public int todayCount = 0;
    public int signedDays = 2;
    public boolean signedToday = false;
    public int recommendSwitch = 1;
    public Random random = new Random();
    public int lastDrawIndex = -1;

    public GameServer() {
        server.setDispatcher(this);
    }

    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        path = path.trim();
        if ("GET".equals(request.getMethod()) && path.startsWith("/img/")) {
            return image();
        }
        Map<String, String> form = parseForm(request.getBody().readUtf8());
        JsonObject answer;
        synchronized (this) {
            switch (path) {
                case "/reward/lucky_box_info": answer = luckyBoxInfo(); break;
                case "/reward/lucky_box": answer = openBox(form.get("level")); break;
                case "/game/lucky_box_detail": answer = boxDetail(form.get("level")); break;
                case "/reward/lucky_day_info": answer = result(1, "今日已答对 " + luckyGameCount + " 题"); break;
                case "/fragment/info": answer = fragmentInfo(); break;
                case "/fragment/sign": answer = sign(); break;
                case "/fragment/lucky_draw": answer = luckyDraw(); break;
                case "/behaviors/modify_reco_switch": answer = modifyRecoSwitch(form.get("status")); break;
                default: return new MockResponse().setResponseCode(404);
            }
        }
        return new MockResponse()
                .setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(answer.toString());
    }

    private static MockResponse image() {
        try {
            return new MockResponse()
                    .setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Files.readAllBytes(Paths.get(IMAGE))));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404);
        }
    }

    // ---- lucky boxes ----

    private JsonObject luckyBoxInfo() {
        JsonObject data = new JsonObject();
        data.add("lucky_users", lines("恭喜 张** 开启宝箱获得 100 金币",
                "恭喜 李** 开启宝箱获得 200 金币", "恭喜 王** 开启宝箱获得 500 金币"));
        JsonArray list = new JsonArray();
        JsonArray lv = new JsonArray();
        for (int i = 0; i < levels.length; i++) {
            list.add(boxBean(i));
            JsonObject o = new JsonObject();
            o.addProperty("level", levels[i]);
            o.addProperty("icon", url("/img/box_" + i + ".png"));
            lv.add(o);
        }
        data.add("lucky_list", list);
        data.add("lucky_levels", lv);
        data.addProperty("lucky_game_max", luckyGameMax);
        data.addProperty("lucky_game_count", luckyGameCount);
        String desc = "已达成全部宝箱，快去开启吧";
        for (int level : levels) {
            if (luckyGameCount < level) {
                desc = "再答对" + red(level - luckyGameCount) + "题可开启下一个宝箱";
                break;
            }
        }
        data.addProperty("lucky_desc", desc);
        return result(1, data);
    }

    private JsonObject boxBean(int i) {
        JsonObject o = new JsonObject();
        o.addProperty("box_icon", url("/img/box_" + i + ".png"));
        o.addProperty("lucky_box_icon", url("/img/lucky_box_" + i + ".png"));
        o.addProperty("top_desc", "累计答对" + red(levels[i]) + "题");
        o.addProperty("bottom_desc", "开启可得<b>" + boxGold(i) + "</b>金币");
        if (isOpened(i)) {
            button(o, "已开启", 1, 0);
        } else if (luckyGameCount >= levels[i]) {
            button(o, "开启", 2, 2);
        } else {
            button(o, "未达成", 0, 1);
        }
        return o;
    }

    private static void button(JsonObject o, String desc, int status, int action) {
        o.addProperty("button_desc", desc);
        o.addProperty("button_status", status);
        o.addProperty("button_action", action);
    }

    private JsonObject openBox(String level) {
        int i = boxIndex(level);
        if (i < 0) {
            return result(0, "宝箱不存在");
        }
        if (isOpened(i)) {
            return result(0, "宝箱已开启");
        }
        if (luckyGameCount < levels[i]) {
            return result(0, "还差" + (levels[i] - luckyGameCount) + "题才能开启宝箱");
        }
        if (opened.length < levels.length) {
            boolean[] grown = new boolean[levels.length];
            System.arraycopy(opened, 0, grown, 0, opened.length);
            opened = grown;
        }
        opened[i] = true;
        JsonObject data = new JsonObject();
        data.addProperty("reward_type", "gold");
        data.addProperty("reward_desc", "恭喜获得 " + boxGold(i) + " 金币");
        JsonObject r = result(1, "开启成功");
        r.add("data", data);
        return r;
    }

    private JsonObject boxDetail(String level) {
        int i = boxIndex(level);
        return i < 0 ? result(0, "宝箱不存在") : result(1, boxBean(i));
    }

    private int boxIndex(String level) {
        try {
            int want = Integer.parseInt(level == null ? "" : level.trim());
            for (int i = 0; i < levels.length; i++) {
                if (levels[i] == want) {
                    return i;
                }
            }
        } catch (NumberFormatException e) {
            // not a number: unknown box
        }
        return -1;
    }

    private boolean isOpened(int i) {
        return i < opened.length && opened[i];
    }

    private static int boxGold(int i) {
        return i < BOX_GOLD.length ? BOX_GOLD[i] : 100 * (i + 1);
    }

    // ---- phone fragments ----

    private JsonObject fragmentInfo() {
        JsonObject data = new JsonObject();
        data.add("winner_list", lines("恭喜 赵** 集齐碎片兑换手机",
                "恭喜 钱** 抽中 5 个碎片", "恭喜 孙** 抽中 50 金币"));
        data.addProperty("phone_bg", url("/img/phone_bg.png"));
        data.addProperty("phone_fragment", phoneFragment);
        data.addProperty("total_phone_fragment", totalPhoneFragment);
        data.addProperty("sign_btn_status", signedToday ? 0 : 1);
        data.addProperty("sign_end", signedDays >= SIGN_RUN ? 1 : 0);
        data.addProperty("today_count", todayCount);
        JsonArray prizes = new JsonArray();
        for (int i = 0; i < PRIZE_LABELS.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("label", PRIZE_LABELS[i]);
            prizes.add(p);
        }
        data.add("lucky_info_list", prizes);
        data.addProperty("draw_btn_label", "抽奖");
        data.addProperty("draw_title", "剩余抽奖机会 " + red(luckyChance) + " 次");
        data.addProperty("extract_fragment", extractFragment);
        data.addProperty("total_extract_fragment", totalExtractFragment);
        data.addProperty("lucky_chance", luckyChance);
        JsonArray signs = new JsonArray();
        for (int day = 1; day <= SIGN_RUN; day++) {
            JsonObject s = new JsonObject();
            s.addProperty("label", "第" + day + "天");
            s.addProperty("title", "+1碎片");
            s.addProperty("status", day <= signedDays ? 2 : 0);
            s.addProperty("image", url("/img/sign_" + day + ".png"));
            signs.add(s);
        }
        data.add("sign_list", signs);
        return result(1, data);
    }

    private JsonObject sign() {
        if (signedDays >= SIGN_RUN) {
            return result(0, "签到已完成");
        }
        if (signedToday) {
            return result(0, "今日已签到，请明天再来");
        }
        signedToday = true;
        signedDays++;
        phoneFragment++;
        JsonObject data = new JsonObject();
        data.addProperty("title", "签到成功");
        data.addProperty("content", "获得 1 个手机碎片，已连续签到 " + signedDays + " 天");
        JsonObject r = result(1, "签到成功");
        r.add("data", data);
        return r;
    }

    private JsonObject luckyDraw() {
        if (luckyChance <= 0) {
            return result(0, "抽奖机会不足");
        }
        if (todayCount > DAILY_DRAW_MAX) {
            return result(0, "今日抽奖机会已用尽");
        }
        luckyChance--;
        todayCount++;
        int index = random.nextInt(PRIZE_LABELS.length);
        lastDrawIndex = index;
        phoneFragment += PRIZE_FRAGMENTS[index];
        JsonObject dialog = new JsonObject();
        dialog.addProperty("index", index);
        dialog.addProperty("title", "恭喜获得");
        dialog.addProperty("content", PRIZE_LABELS[index]);
        JsonObject data = new JsonObject();
        data.add("dialog_info", dialog);
        JsonObject r = result(1, "");
        r.add("data", data);
        return r;
    }

    private JsonObject modifyRecoSwitch(String status) {
        try {
            recommendSwitch = Integer.parseInt(status == null ? "" : status.trim());
        } catch (NumberFormatException e) {
            return result(0, "参数错误");
        }
        return result(1, "ok");
    }

    // ---- helpers ----

    private String url(String path) {
        return server.url(path).toString();
    }

    private static String red(int n) {
        return String.format(RED, n);
    }

    private static JsonArray lines(String... texts) {
        JsonArray a = new JsonArray();
        for (String t : texts) {
            a.add(t);
        }
        return a;
    }

    private static JsonObject result(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject result(int code, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data);
        return o;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(key), decode(value));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
