#!/usr/bin/env bash
# Starts the offline metadata upgrade (ProcessMain) on the example application in example/app,
# with the example's upgrade handler (example/handler) on the class path. Maven builds offline first
# (quietly: where a plugin is not cached yet, the online build that follows shows what it does).
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
cd "$root"
mvn -B -q -o -Dmaven.test.skip=true package dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null 2>&1 \
  || mvn -B -q -Dmaven.test.skip=true package dependency:build-classpath -Dmdep.outputFile=target/cp.txt
javac -d target/example-classes -cp target/classes example/handler/oracle/adf/example/upgrade/*.java
cd example/app
TEMP="$PWD" exec java -cp "adf/:../handler/:$root/target/example-classes:$root/target/classes:$(cat "$root/target/cp.txt")" \
  -Dcommon.application.identifier=example oracle.adfinternal.share.upgrade.offline.ProcessMain
