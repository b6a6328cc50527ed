#!/usr/bin/env bash
# Starts the API server replacement (stubs/server/ApiServer.java, port 80), launches the app as
# Android does under Robolectric, prints what its main screen and sliding menu show, then stops the
# server.
set -e
cd "$(dirname "$0")"
java stubs/server/ApiServer.java &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/localhost/80) 2>/dev/null; do sleep 0.2; done
mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
