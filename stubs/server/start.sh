#!/usr/bin/env bash
# Builds and starts the stub service in the background, with the hosts file and certificate that
# point the app's hosts at it (made here by keytool, again whenever the app names other hosts).
# STUB_IP (default 127.0.0.1) is the loopback address it listens on. Stop it with stop.sh.
set -euo pipefail
cd "$(dirname "$0")"
ip=${STUB_IP:-127.0.0.1}
out=out
mkdir -p "$out/classes"
names=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' ../../src/main/java | sed 's#.*://##' | sort -u | tr '\n' ' ')
if [ ! -f "$out/truststore.p12" ] || [ "$(cat "$out/names" 2>/dev/null)" != "$names" ]; then
  rm -f "$out/server.p12" "$out/truststore.p12" "$out/stub.cer"
  san=$(printf 'dns:%s,' $names localhost)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=birdnest-stub \
    -ext "SAN=${san%,}" -keystore "$out/server.p12" -storetype PKCS12 -storepass birdnest 2>/dev/null
  keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass birdnest -file "$out/stub.cer" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/truststore.p12" \
    -storetype PKCS12 -storepass birdnest 2>/dev/null
  echo "$names" > "$out/names"
fi
echo "$ip localhost $names" > "$out/hosts"
javac -encoding UTF-8 -d "$out/classes" src/stub/*.java
STUB_IP=$ip java -cp "$out/classes" stub.Server "$out" pages > "$out/server.log" 2>&1 &
echo $! > "$out/pid"
for _ in $(seq 50); do
  grep -q "stub service on" "$out/server.log" && exit 0
  kill -0 "$(cat "$out/pid")" 2>/dev/null || break
  sleep 0.2
done
cat "$out/server.log" >&2
exit 1
