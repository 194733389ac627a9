// The detail pages' script: the submitted work's score and each answer's mark, asked of the server with the app's sign-in
// (its GetUserInfo). The page's query or hash names the work (doWorkId, in any case) and may give a title; shown(work, title)
// runs once the work is shown.
var q = {};
(location.search.substring(1) + "&" + location.hash.replace(/^#\/?\??/, "")).split("&").forEach(function (kv) {
  var i = kv.indexOf("=");
  if (i > 0) q[kv.substring(0, i).toLowerCase()] = decodeURIComponent(kv.substring(i + 1));
});
function call(action, arg, ok) { cordova.exec(ok || function () {}, function () {}, "ActivityPlugin", action, [JSON.stringify(arg)]); }
function detail(shown) {
  document.addEventListener('deviceready', function () {
    var title = q.title || document.title;
    document.getElementById("title").textContent = title;
    call("SetTitle", {title: title});
    call("GetUserInfo", {source: 0}, function (info) {
      var me = JSON.parse(info);
      fetch("/v1/message/get_dowork_info?clientId=" + me.clientId + "&accessToken=" + me.accessToken + "&doWorkId=" + q.doworkid)
        .then(function (r) { return r.json(); }).then(function (r) {
          document.getElementById("score").textContent = "得分 " + r.data.actualScore + " / " + r.data.workScore;
          var wa = r.data.workAnswers || r.data.textWorkAnswers; // a listen-speak submit keeps its answers as textWorkAnswers
          var list = typeof wa == "string" ? JSON.parse(wa) : wa || [];
          list.forEach(function (a) {
            document.getElementById("answers").appendChild(document.createElement("li")).textContent =
              (a.answers || []).map(function (c) { return c.content; }).join(",") + " " + (a.assess == 1 ? "✔" : "✘") + " " + (a.score || 0) + "分";
          });
          if (shown) shown(r.data, title);
        });
    });
  });
}

/** Asks the app for its share button (GetShareInfo), which shares this page with the work's score. */
function share(work, title) {
  call("GetShareInfo", {title: title, score: String(work.actualScore), doworkId: work.doWorkId, url: location.href});
}
