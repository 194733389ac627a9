// The paper pages' script (online answer, exam, interactive tutorial): shows the paper the app hands over, keeps the
// pupil's choices and passes them to the app through its ActivityPlugin.
var paper = null, mine = {};

function call(action, arg, ok) {
  cordova.exec(ok || function () {}, function () {}, "ActivityPlugin", action, [typeof arg == "string" ? arg : JSON.stringify(arg)]);
}

/** The paper's questions: every child with options, at any depth. */
function questions(list, out) {
  (list || []).forEach(function (q) {
    if (q.options && q.versionId) out.push(q);
    questions(q.children, out);
  });
  return out;
}

function answers() {
  return Object.keys(mine).map(function (v) { return {versionId: v, answers: [{sid: 1, content: mine[v], answerType: 1}]}; });
}

/** What the app's submit reads: the questions not yet answered, and the answers as JSON text. */
function state() {
  return {remainNum: String(questions(paper ? paper.parts : [], []).length - Object.keys(mine).length), answers: JSON.stringify(answers())};
}

var local = {getAnswer: function () { return JSON.stringify(state()); }};

/** Shows the paper (and earlier answers: a list, or the {answers} the page saved); a marked list shows each answer's result. */
function show(p, saved) {
  paper = typeof p == "string" ? JSON.parse(p) : p;
  var list = typeof saved == "string" && saved ? JSON.parse(saved) : saved;
  if (list && list.answers) list = JSON.parse(list.answers);
  var marks = {};
  (list || []).forEach(function (a) {
    if (a.answers && a.answers.length) mine[a.versionId] = a.answers[0].content;
    if (a.assess) marks[a.versionId] = a.assess == 1 ? "✔" : "✘";
  });
  document.title = paper.title || document.title;
  document.getElementById("total").textContent = "满分 " + paper.ref_score + " 分";
  var box = document.getElementById("paper");
  box.innerHTML = "";
  questions(paper.parts, []).forEach(function (q, i) {
    var div = document.createElement("div");
    div.className = "question";
    div.appendChild(document.createElement("p")).textContent = (i + 1) + ". " + (q.trunk ? q.trunk.body : "") + " (" + q.score + "分) " + (marks[q.versionId] || "");
    q.options.forEach(function (op) {
      var label = div.appendChild(document.createElement("label")), input = label.appendChild(document.createElement("input"));
      input.type = "radio";
      input.name = q.versionId;
      input.checked = mine[q.versionId] == op.id;
      input.onchange = function () {
        mine[q.versionId] = op.id;
        call("SetOnlineAnswer", {answers: JSON.stringify(answers())});
      };
      label.appendChild(document.createTextNode(op.id + ". " + (op.value && op.value.length ? op.value[0].body : "")));
    });
    box.appendChild(div);
  });
}

/** The paper from the app, then the answers saved earlier on this phone. */
function start() {
  call("GetOnlineExamination", "{}", function (p) {
    call("GetOnlineAnswer", "{}", function (saved) { show(p, saved); });
  });
}

/** CordovaWebViewTestActivity hands the paper (and the marked answers) over itself. */
function callback(p, marked) {
  show(p, marked);
}
