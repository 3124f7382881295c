#!/usr/bin/env bash
# Starts the program: builds the app and the stand-ins, starts the server stand-in (stubs/server) in
# the background (stopped on exit), then runs the app under Robolectric from its launcher with the
# host driver (stubs/host/standin/host/Driver.java), which reads commands on standard input.
# The build, the server's data and the phone's storage go to $BUILD_DIR (default target).
set -euo pipefail
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-target}
mvn -q -B ${MVN_ARGS:-} -Dbuild.dir="$B" test-compile dependency:build-classpath \
  -Dmdep.includeScope=test -Dmdep.outputFile="$B/classpath.txt" >&2
CP="$B/test-classes:$B/classes:$(cat "$B/classpath.txt")"
java -cp "$CP" -Dstandin.server.data="$B/server-data" standin.server.Main > >(sed -u 's/^/[server] /') 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
until (exec 3<>/dev/tcp/localhost/8380) 2>/dev/null; do
  kill -0 $SERVER 2>/dev/null || { echo "the server stand-in did not start" >&2; exit 1; }
  sleep 0.2
done
phone() {
  java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -Dstandin.device="$B/device" ${JAVA_OPTS:-} "$@" -cp "$CP" org.junit.runner.JUnitCore standin.host.Driver
}
# A new phone is set up once (the app's environment setting) before the app is first used on it.
if [ ! -d "$B/device" ]; then
  phone -Dstandin.setup=true < /dev/null > "$B/setup.log" 2>&1 || { cat "$B/setup.log" >&2; exit 1; }
fi
phone
