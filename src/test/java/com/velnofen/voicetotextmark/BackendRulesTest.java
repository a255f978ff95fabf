/*
 * Drives the in-process backend through AppHost.post, reading each JSON answer's code and data,
 * and checks the backend's rules in one run. A first user signs in, uses up the daily allowance
 * and is refused, then a second user's records show that records stay with their owner and are
 * paged newest first. The helpers login, save and page build the form posts; save's fixed fields
 * mean every saved record differs only by user and name.
 */
package com.velnofen.voicetotextmark;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the backend replacement the app's screens rest on: users from login, the daily
 * free allowance (code 1003), records per user in pages of ten, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    @BeforeClass
    public static void host() {
        AppHost.startBackend();
    }

    @Test
    public void usersAllowanceRecordsAndPages() throws Exception {
        // A fresh openid on each run gives a user with an unused allowance; the counts of uses
        // below only hold for such a user.
        String openid = "rules-" + System.nanoTime();
        String user = login(openid);
        // Signing in twice with the same openid must answer the same user id, not create a second
        // user.
        assertEquals(user, login(openid));
        // User id 0 belongs to no signed-in user and is answered with code 1001.
        assertEquals(1001, AppHost.post("api/library/list", "user_id", "0").getInt("code"));

        // A non-VIP user gets three uses a day (saves and translations), then 1003 everywhere.
        assertEquals(60, AppHost.post("api/real/start", "user_id", user).getJSONObject("data").getInt("user_seconds"));
        String first = save(user, "a.wav").getJSONObject("data").getString("record_id");
        save(user, "b.wav");
        assertEquals(1, AppHost.post("api/trans/add", "user_id", user, "content_before", "你好", "contetn_after", "hello").getInt("code"));
        assertEquals(1003, AppHost.post("api/real/start", "user_id", user).getInt("code"));
        assertEquals(1003, save(user, "c.wav").getInt("code"));
        assertEquals(1003, AppHost.post("api/trans/add", "user_id", user, "content_before", "x", "contetn_after", "y").getInt("code"));
        // Only the two accepted saves are listed: the third save, refused with 1003, added no
        // record.
        assertEquals(2, AppHost.post("api/library/list", "user_id", user, "page", "1").getJSONArray("data").length());

        // Records belong to their user; a VIP user has no limit; pages hold ten, newest first.
        String other = login("rules-other-" + System.nanoTime());
        assertEquals(0, AppHost.post("api/library/list", "user_id", other, "page", "1").getJSONArray("data").length());
        // Asking for the first user's record as the other user answers code 0.
        assertEquals(0, AppHost.post("api/real/info", "user_id", other, "record_id", first).getInt("code"));
        AppHost.makeVip(other);
        for (int i = 1; i <= 12; i++) {
            assertEquals(1, save(other, "o" + i + ".wav").getInt("code"));
        }
        // Twelve saves o1..o12, newest first in pages of ten: page 1 holds o12 down to o3, page 2
        // holds o2 and o1, and page 3 is empty.
        assertEquals("o12.wav", page(other, 1).getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals(10, page(other, 1).getJSONArray("data").length());
        assertEquals("o2.wav", page(other, 2).getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals(2, page(other, 2).getJSONArray("data").length());
        assertEquals(0, page(other, 3).getJSONArray("data").length());
    }

    private static String login(String openid) throws Exception {
        // The user id comes back as a JSON number and is turned into a string, because every form
        // value passed to AppHost.post is a string.
        return "" + AppHost.post("api/qqlogin", "openid", openid).getJSONObject("data").getInt("user_id");
    }

    private static JSONObject save(String user, String name) {
        // Every save sends the same length, type, empty content and path, so records differ only
        // by user and name.
        return AppHost.post("api/real/save", "user_id", user, "name", name, "seconds", "3", "type", "1", "content", "", "path", "/");
    }

    private static JSONObject page(String user, int page) {
        return AppHost.post("api/library/list", "user_id", user, "page", "" + page);
    }
}
