#!/usr/bin/env bash
# compile.sh [name] : compiles stubs + app into /tmp/build-<name> (so several builds can run at once)
# and prints the errors with paths mapped back to src/main/java. Needs android-libs installed (mvn install -pl android-libs).
cd "$(dirname "$0")/.."
N=${1:-dev}; B=/tmp/build-$N
mvn -o compile -pl stubs,app -Dapp.build.dir=$B/app -Dstubs.build.dir=$B/stubs > $B.log 2>&1; rc=$?
grep -E 'ERROR|error:' $B.log | grep -v '^\[INFO\]' | sed -e "s#$B/app/src/#src/main/java/#g" -e 's/:\[\([0-9]*\),\([0-9]*\)\]/: (\1, \2)/' -e 's/\x1b\[[0-9;]*m//g' \
  | grep -vE 'Re-run Maven|Help 1|full stack trace|^\[ERROR\] *$|For more information' | awk '!seen[$0]++' > $B.errors
echo "exit $rc; $(grep -c '' $B.errors) error lines in $B.errors (full log $B.log)"
