/*
 * Builds a single HTML page for an OwnershipReport. The summary table and the list of validation
 * problems are rendered on the server side. The team and folder trees are only empty divs with
 * ids, which the page's own script fills from data embedded as globals. The CSS classes and the JS
 * drawing code below are written to match each other: full/part/none mark coverage, and
 * owner/meta/count mark labels.
 */
package org.jetbrains.patronus.codeowners.lib.cli.owners.report

import kotlinx.html.a
import kotlinx.html.body
import kotlinx.html.div
import kotlinx.html.h1
import kotlinx.html.h2
import kotlinx.html.head
import kotlinx.html.html
import kotlinx.html.li
import kotlinx.html.meta
import kotlinx.html.script
import kotlinx.html.stream.createHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.td
import kotlinx.html.th
import kotlinx.html.title
import kotlinx.html.tr
import kotlinx.html.ul
import kotlinx.html.unsafe
import org.jetbrains.patronus.codeowners.lib.cli.owners.validate.report.ValidationProblemSeverity

/**
 * A self-contained HTML page: the summary and validation problems are rendered here, the team and
 * folder trees are drawn by [JS] from the embedded `_teamTreeData` and `_treeData`.
 */
internal fun buildHtmlReport(report: OwnershipReport): String = "<!DOCTYPE html>\n" + createHTML().html {
    head {
        meta(charset = "utf-8")
        title("Code ownership report")
        style { unsafe(ReportCssWriter) }
    }
    body {
        h1 { +"Code ownership report" }
        val summary = report.summary
        // Coverage is covered over total files, passed through percentOf and formatPercent.
        table("summary") {
            listOf(
                "Files" to "${summary.totalFiles}",
                "Covered" to "${summary.totalFilesCovered}",
                "Not covered" to "${summary.totalFilesNotCovered}",
                "Coverage" to formatPercent(percentOf(summary.totalFilesCovered, summary.totalFiles)),
                "Teams" to "${summary.ownerCount}",
            ).forEach { (name, value) -> tr { th { +name }; td { +value } } }
        }
        h2 { +"Teams" }
        div { attributes["id"] = "team-tree" }
        h2 { +"Per folder" }
        div { attributes["id"] = "folder-tree" }
        h2 { +"Validation: ${report.validation.status.name.lowercase()}" }
        // With no problems, the note is shown and the list that follows stays empty.
        if (report.validation.problems.isEmpty()) div { +"No problems" }
        ul("problems") {
            report.validation.problems.forEach { problem ->
                li(if (problem.severity == ValidationProblemSeverity.ERROR) "error" else "warning") {
                    +"${problem.severity.name.lowercase()}: ${problem.message}"
                    // Each problem's source files are nested as a sub-list only when there are
                    // any.
                    if (problem.sourceFiles.isNotEmpty()) ul { problem.sourceFiles.forEach { li { +it } } }
                }
            }
        }
        // The data scripts come first because the drawing code reads _treeData, _teamTreeData and
        // _totalFiles as globals when it runs.
        script { unsafe(TreeDataScript(report.coverageTree)) }
        script { unsafe(TeamTreeDataScript(report)) }
        script { unsafe(TotalFilesScript(report.summary)) }
        script { unsafe(ReportJsWriter) }
    }
}

/**
 * full, part and none are the coverage classes that the folder drawing in JS picks.
 */
internal const val CSS: String = """
body { font-family: sans-serif; margin: 2em; color: #222; }
table.summary th { text-align: left; padding-right: 1em; }
ul.tree, ul.tree ul { list-style: none; padding-left: 1.2em; }
ul.tree li { margin: 2px 0; }
summary, .row { cursor: default; }
.count { margin-left: .6em; }
.full { color: #1a7f37; } .part { color: #9a6700; } .none { color: #cf222e; }
a.owner { margin-left: .6em; font-size: .9em; }
.meta { margin-left: .6em; color: #666; font-size: .9em; }
li.error { color: #cf222e; } li.warning { color: #9a6700; }
"""

/**
 * A node with children becomes a collapsible details element, and one without becomes a plain row.
 * A folder shows its last path segment and is classed full at 100% or more, part with any covered
 * file, none otherwise; for example, 3 of 4 covered shows '3/4 (75.0%)' as part. A team's share is
 * its file count over _totalFiles, so 50 of 200 gives 25.0%, and a zero total shows '0.0'. An
 * empty tree shows 'none'.
 */
internal const val JS: String = """
function el(tag, cls, text) {
  var e = document.createElement(tag);
  if (cls) e.className = cls;
  if (text != null) e.textContent = text;
  return e;
}
function node(label, children, draw) {
  var li = el('li');
  if (!children.length) { label.className = 'row'; li.appendChild(label); return li; }
  var d = el('details'), s = el('summary'), ul = el('ul');
  s.appendChild(label); d.appendChild(s);
  children.forEach(function (c) { ul.appendChild(draw(c)); });
  d.appendChild(ul); li.appendChild(d);
  return li;
}
function folder(n) {
  var label = el('span');
  label.appendChild(el('span', 'name', n.path.split('/').pop()));
  var cls = n.pct >= 100 ? 'full' : (n.coveredFiles > 0 ? 'part' : 'none');
  label.appendChild(el('span', 'count ' + cls, n.coveredFiles + '/' + n.totalFiles + ' (' + n.pct.toFixed(1) + '%)'));
  n.owners.forEach(function (o) { var a = el('a', 'owner', o.name); a.href = o.url; label.appendChild(a); });
  return node(label, n.children, folder);
}
function team(t) {
  var label = el('span'), a = el('a', 'name', t.name);
  a.href = t.url; label.appendChild(a);
  var share = _totalFiles > 0 ? (t.totalFileCount * 100 / _totalFiles).toFixed(1) : '0.0';
  label.appendChild(el('span', 'count', t.totalFileCount + ' files (' + share + '%), own ' + t.ownFileCount + ', ' + t.ruleCount + ' rules'));
  var meta = [];
  if (t.memberCount != null) meta.push(t.memberCount + ' members');
  if (t.managerName) meta.push('manager ' + t.managerName);
  if (meta.length) label.appendChild(el('span', 'meta', meta.join(', ')));
  return node(label, t.children, team);
}
function draw(id, nodes, fn) {
  var root = document.getElementById(id);
  if (!nodes.length) { root.textContent = 'none'; return; }
  var ul = el('ul', 'tree');
  nodes.forEach(function (n) { ul.appendChild(fn(n)); });
  root.appendChild(ul);
}
draw('team-tree', _teamTreeData, team);
draw('folder-tree', _treeData, folder);
"""
