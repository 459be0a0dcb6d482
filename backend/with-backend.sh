#!/usr/bin/env bash
# Runs a command with the local Parse backend up. Installs what is missing (Debian's aapt,
# android-framework-res and postgresql, the backend's npm packages), starts a private PostgreSQL
# cluster in backend/.pgdata and parse-server on 127.0.0.1:1337 unless the backend already answers,
# and stops what it started when the command ends, however it ends.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
health=http://127.0.0.1:1337/parse/health

missing=""
for pkg in aapt android-framework-res postgresql curl; do
  dpkg -s "$pkg" >/dev/null 2>&1 || missing="$missing $pkg"
done
if [ -n "$missing" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
[ -d "$here/node_modules/parse-server" ] || (cd "$here" && npm ci --no-audit --no-fund)

pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
pgdata="$here/.pgdata"
started_pg="" server_pid=""
cleanup() {
  [ -z "$server_pid" ] || kill "$server_pid" 2>/dev/null || true
  [ -z "$started_pg" ] || su postgres -c "$pgbin/pg_ctl -D '$pgdata' -m fast stop" >/dev/null || true
}
trap cleanup EXIT

if ! curl -sf "$health" >/dev/null; then
  if [ ! -d "$pgdata" ]; then
    install -d -o postgres "$pgdata"
    su postgres -c "$pgbin/initdb -D '$pgdata' -A trust -U postgres" >/dev/null
  fi
  if ! su postgres -c "$pgbin/pg_ctl -D '$pgdata' status" >/dev/null 2>&1; then
    su postgres -c "$pgbin/pg_ctl -D '$pgdata' -w -l '$pgdata/server.log' \
      -o '-p 54329 -k /tmp -c listen_addresses=127.0.0.1' start" >/dev/null
    started_pg=1
  fi
  psql -h 127.0.0.1 -p 54329 -U postgres -tAc "SELECT 1 FROM pg_database WHERE datname = 'parse'" | grep -q 1 \
    || psql -h 127.0.0.1 -p 54329 -U postgres -qc "CREATE DATABASE parse"
  (cd "$here" && exec node server.js >"$here/server.log" 2>&1) &
  server_pid=$!
  for _ in $(seq 60); do
    curl -sf "$health" >/dev/null && break
    kill -0 "$server_pid" 2>/dev/null || { cat "$here/server.log"; exit 1; }
    sleep 1
  done
  curl -sf "$health" >/dev/null || { cat "$here/server.log"; exit 1; }
fi

"$@"
