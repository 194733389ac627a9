// Stand-in for the app's server: service trials, orders (a paid order stays unpaid until paid), parent requests and the Duiba points mall login.
package standin.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.server.AppServer.o;

class Orders {
    private final AppServer srv;
    /** userId_serviceId of every trial taken. */
    final Set<String> trials = ConcurrentHashMap.newKeySet();
    final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    /** userId -> parent bound through WeChat (none unless bound). */
    final Map<Long, String> parents = new ConcurrentHashMap<>();

    Orders(AppServer srv) {
        this.srv = srv;
        srv.route("/v1/user/v2/set_service_trial", true, this::trial);
        srv.route("/v1/service/v2/set_epage_service_order", true, this::order);
        srv.route("/v1/wechat/getMyParent", true, r -> o("parent", parentOf(r)));
        srv.route("/v1/wechat/senBuyService", true, r -> {
            String parent = parentOf(r);
            JsonObject s = service(r.i("serviceId", 0));
            orders.add(o("userId", r.user.userId, "serviceId", s.get("id").getAsInt(), "price", r.s("price"), "parent", parent, "paid", false));
            return true;
        });
        srv.route("/v2/integral/getduibailoginurl", true, r -> duiba(r, r.s("redirect")));
        srv.route("/v2/integral/getduibaisignactivity", true, r -> duiba(r, "sign"));
    }

    private JsonObject service(int id) {
        JsonObject s = srv.books.services.get(id);
        if (s == null) throw new AppServer.Fail(40002, "服务不存在");
        return s;
    }

    static int intOf(JsonObject s, String key) {
        return s.has(key) ? s.get(key).getAsInt() : 0;
    }

    /** Times the user has taken the service's trial (0 or 1). */
    int trialsTaken(long userId, int serviceId) {
        return trials.contains(userId + "_" + serviceId) ? 1 : 0;
    }

    /** A trial is given once per user and service, only where the service offers one and the user has not bought it. */
    private Object trial(AppServer.Req r) {
        JsonObject s = service(r.i("serviceTypeId", 0));
        int id = s.get("id").getAsInt(), days = intOf(s, "trialDays");
        boolean ok = days > 0 && !r.user.bought(id) && trials.add(r.user.userId + "_" + id);
        if (ok) r.user.grant(id, true, days);
        return o("result", ok);
    }

    /** Only a free service (sign 3, price 0) is granted at once (bugmsg ""); any other order is kept unpaid and answered with its number. */
    private Object order(AppServer.Req r) {
        JsonObject s = service(r.i("serviceId", 0));
        boolean free = intOf(s, "sign") == 3 && s.get("price").getAsDouble() == 0;
        String no = r.user.userId + "" + System.nanoTime();
        orders.add(o("orderNo", no, "userId", r.user.userId, "serviceId", s.get("id").getAsInt(), "fee", r.s("total_fee"), "paid", free));
        if (free) r.user.grant(s.get("id").getAsInt(), false, 365);
        return o("flag", true, "bugmsg", free ? "" : no);
    }

    private String parentOf(AppServer.Req r) {
        String p = parents.get(r.user.userId);
        if (p == null) throw new AppServer.Fail(10010, "还没有绑定家长微信");
        return p;
    }

    private Object duiba(AppServer.Req r, String redirect) {
        Accounts.User u = srv.accounts.users.getOrDefault(r.l("userId", 0), r.user);
        return o("duiBaUrl", srv.baseUrl() + "/h5/duiba/index.html?uid=" + u.userId + "&credits=" + u.points
                + (redirect.isEmpty() ? "" : "&redirect=" + redirect));
    }
}
