#!/usr/bin/env bash
# Starts the app under Robolectric with the local Parse backend up: seeds object n7IwvEKeXI of class
# Aviso from backend/aviso.json, launches the manifest's launcher activity and prints what it shows.
set -euo pipefail
cd "$(dirname "$0")"
exec bash backend/with-backend.sh bash -c '
  url=http://127.0.0.1:1337/parse/classes/Aviso
  keys=(-H "X-Parse-Application-Id: YOUR_PARSE_APPLICATION_ID" -H "X-Parse-Master-Key: local-master-key")
  curl -s -X DELETE "${keys[@]}" "$url/n7IwvEKeXI" >/dev/null
  curl -sf -X POST "${keys[@]}" -H "Content-Type: application/json" -d @backend/aviso.json "$url" >/dev/null
  mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false'
