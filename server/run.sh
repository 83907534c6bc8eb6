#!/usr/bin/env bash
# Runs the given command with the app's backend up: a fresh PostgreSQL cluster and the Parse
# Server (index.js) on loopback, seeded from seed.json. Both stop when the command ends.
# Needs PostgreSQL 15 and `npm ci` in this folder (.ci/run installs both).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
pgbin=/usr/lib/postgresql/15/bin
pgdir=/tmp/mishtiiishonah-pg
pgport=5439
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

stop() {
  [ -n "${server_pid:-}" ] && kill "$server_pid" 2>/dev/null && wait "$server_pid" 2>/dev/null
  as_pg "$pgbin/pg_ctl" -D "$pgdir/data" -m fast stop >/dev/null 2>&1 || true
}
trap stop EXIT

as_pg "$pgbin/pg_ctl" -D "$pgdir/data" -m fast stop >/dev/null 2>&1 || true
rm -rf "$pgdir"
mkdir -p "$pgdir"
[ "$(id -u)" = 0 ] && chown postgres "$pgdir"
as_pg "$pgbin/initdb" -D "$pgdir/data" -U postgres -A trust >/dev/null
as_pg "$pgbin/pg_ctl" -D "$pgdir/data" -l "$pgdir/log" -w \
  -o "-c listen_addresses=127.0.0.1 -c port=$pgport -c unix_socket_directories=$pgdir" start >/dev/null

PARSE_SERVER_LOGS_FOLDER="$pgdir/logs" DATABASE_URI="postgres://postgres@127.0.0.1:$pgport/postgres" node "$here/index.js" >"$pgdir/parse.log" 2>&1 &
server_pid=$!
for _ in $(seq 120); do
  grep -q '^seeded' "$pgdir/parse.log" && break
  if ! kill -0 "$server_pid" 2>/dev/null; then cat "$pgdir/parse.log"; exit 1; fi
  sleep 0.5
done
grep -q '^seeded' "$pgdir/parse.log" || { cat "$pgdir/parse.log"; exit 1; }

"$@"
