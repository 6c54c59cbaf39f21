#!/usr/bin/env bash
# Starts the stand-in server (stubs/server.py), then the app under Robolectric from its launcher
# activity (src/test/java/com/welrazo/blackpink/StartApp.java), and prints what each screen shows.
set -e
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 stubs/server.py "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
base=http://127.0.0.1:$port
mvn -q -B test -Dtest=StartApp -Dblackpink.db.url="$base/blackpink.db" -Dblackpink.media.url="$base" \
    -Dblackpink.search.url="$base/youtube/v3/search"
