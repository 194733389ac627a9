// The detail pages' script: the submitted work's score and each answer's mark, asked of the server with the app's sign-in
// (its GetUserInfo). The page's query or hash names the work (doWorkId, in any case) and may give a title; shown(work, title)
// runs once the work is shown, and a listen-speak work's wrong questions can then be corrected (订正).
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
          revise(r.data);
        });
    });
  });
}

/** Asks the app for its share button (GetShareInfo), which shares this page with the work's score. */
function share(work, title) {
  call("GetShareInfo", {title: title, score: String(work.actualScore), doworkId: work.doWorkId, url: location.href});
}

/** A 订正 button for each question of a listen-speak work answered wrong: the app (onRevised) opens its big question (its item in the resource) again as a correction of this work. */
function revise(work) {
  var list = typeof work.textWorkAnswers == "string" ? JSON.parse(work.textWorkAnswers) : work.textWorkAnswers || [];
  var wrong = list.filter(function (a) { return a.assess != 1; });
  if (wrong.length) fetch("/files/resources/" + work.versionId + ".json").then(function (r) { return r.json(); }).then(function (res) {
    wrong.forEach(function (a) {
      var b = document.getElementById("answers").appendChild(document.createElement("button"));
      b.textContent = "订正";
      b.onclick = function () {
        call("onRevised", {workId: work.workId, doWorkId: work.doWorkId, packageId: work.packageId, cId: work.cId, moduleId: work.moduleId, versionId: work.versionId,
          parentVersionId: work.parentVersionId, resourceName: work.resourceName, resourceType: work.resourceType, contentId: work.contentId, workScore: work.workScore,
          index: res.items.findIndex(function (item) { return JSON.stringify(item).indexOf('"' + a.versionId + '"') >= 0; })});
      };
    });
  });
}
