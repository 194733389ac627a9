#!/usr/bin/env bash
# Recomputes the pom's list of first-commit files left out of the build: compiles src/main/java + stubs + R
# and drops files with errors until the rest compiles cleanly (a closed set: nothing kept needs a file left out).
# Run after `mvn -q generate-sources`. Writes the <excludes> in pom.xml and the list to $b/left-out.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
b=${1:-target}; t=$b/left-out; rm -rf $t; mkdir -p $t/out
mvn -q -B dependency:build-classpath -Dmdep.outputFile=$t/cp.txt -Dmdep.includeScope=compile >/dev/null
cp="$(cat $t/cp.txt):$(ls $b/aar/compile/*/classes.jar $b/aar/compile/*/libs/*.jar 2>/dev/null | tr '\n' ':' || true)"
find src/main/java stubs $b/generated-sources/r -name '*.java' 2>/dev/null | sort > $t/files.txt
: > $t/out.txt
while true; do
  javac -J-Xmx3g -d $t/out -cp "$cp" -sourcepath "" -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 @$t/files.txt > $t/err.txt 2>&1 && break
  grep -oE '^[^ ]+\.java(:[0-9]+)?: error' $t/err.txt | cut -d: -f1 | sort -u > $t/bad.txt
  [ -s $t/bad.txt ] || { cat $t/err.txt; exit 1; }
  n=$((${n:-0}+1)); cp $t/err.txt $t/err-$n.txt; echo "dropping $(wc -l < $t/bad.txt) files"
  cat $t/bad.txt >> $t/out.txt
  grep -vxF -f $t/bad.txt $t/files.txt > $t/f2.txt; mv $t/f2.txt $t/files.txt
done
sort -u $t/out.txt | grep '^src/main/java/' | sed 's|^src/main/java/||' > $b/left-out.txt || true
if grep -q '^stubs/' $t/out.txt; then echo "stubs/ files fail to compile:"; grep '^stubs/' $t/out.txt; fi
python3 - "$b/left-out.txt" <<'PY'
import re, sys
p=open('pom.xml',encoding='utf-8').read()
files=[l.strip() for l in open(sys.argv[1]) if l.strip()]
body=''.join('            <exclude>%s</exclude>\n'%f for f in files)
p=re.sub(r'(<!-- LEFT-OUT:[^\n]*\n)(?:\s*<exclude>[^<]*</exclude>\n)*', lambda m: m.group(1)+body, p)
open('pom.xml','w',encoding='utf-8').write(p)
PY
echo "left out: $(wc -l < $b/left-out.txt) files"
