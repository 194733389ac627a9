// Stand-in for the app's server: feedback reports, the per-school customer-service advisor, the network-test download file, the app-update check and the log service's stores.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.AppServer.o;

class Support {
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    final java.util.Map<String, List<String>> logs = new java.util.concurrent.ConcurrentHashMap<>();
    volatile JsonObject release;

    Support(AppServer srv) {
        srv.route("/v1/app/get_version", false, r -> release != null && newer(release.get("version").getAsString(), r.need("version")) ? release : null);
        for (String store : new String[]{"app", "userlogin"}) srv.route("/logstores/" + store + "/shards/lb", false, r -> {
            logs.computeIfAbsent(store, k -> new CopyOnWriteArrayList<>()).add(r.body);
            return null;
        });
        srv.route("/v1/brand/issued", true, r -> {
            feedback.add(o("userId", r.user.userId, "userName", r.s("userName"), "mobile", r.s("mobile"), "appName", r.s("appName"), "content", r.need("content")));
            return o("id", feedback.size());
        });
        srv.route("/v1/service/v2/get_epage_advisor", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            JsonObject s = srv.accounts.schools.get(r.i("schoolId", 0));
            if (s != null && s.has("advisor")) l.add(o("csQrCode", srv.baseUrl() + "/files/" + s.getAsJsonObject("advisor").get("csQrCode").getAsString(),
                    "qq", s.getAsJsonObject("advisor").get("qq").getAsString()));
            return l;
        });
        srv.putFile("epaper/20171004165822/catalogue_6803_1081604_v1507107502.res", new byte[64 * 1024]);
    }

    /** Whether dotted version a is above b (1.10.0 > 1.9.2). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }
}
