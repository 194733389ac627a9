// Stand-in for the app's server: feedback reports, the per-school customer-service advisor and the network-test download file.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.AppServer.o;

class Support {
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    Support(AppServer srv) {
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
}
