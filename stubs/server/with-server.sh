#!/usr/bin/env bash
# Stand-in server wrapper: makes target/tls (certificate, trust store, hosts file), starts the stand-in server, runs CMD, stops it.
# Usage: bash stubs/server/with-server.sh CMD...   env: STUB_IP (default 127.0.0.1), STUB_DATA (default stubs/server/data)
set -euo pipefail
cd "$(dirname "$0")/../.."
IP=${STUB_IP:-127.0.0.1}
DATA=${STUB_DATA:-stubs/server/data}
T=target/tls
mkdir -p $T target/stub-server
# every host name the code, resources and data name: after a scheme, or quoted/tagged with a known top-level domain
hosts=$( { grep -rhoE 'https?://[a-zA-Z0-9.-]+\.[a-zA-Z]+' src/main stubs/src "$DATA" 2>/dev/null | sed 's#.*://##'
  grep -rhoE '["> ]([a-z0-9-]+\.)+(com|net|org|example)[/"<]' src/main/java src/main/res stubs/src 2>/dev/null | sed 's#^.##; s#.$##'
  echo localhost; } | tr A-Z a-z | sort -u)
printf '%s %s\n' "$IP" "$(echo $hosts)" > $T/hosts
if [ ! -f $T/server.p12 ] || [ "$(cat $T/names 2>/dev/null)" != "$hosts" ]; then
  rm -f $T/server.p12 $T/trust.p12
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$(echo $hosts | sed 's/^/dns:/; s/ /,dns:/g'),ip:$IP" \
    -keystore $T/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -alias stub -keystore $T/server.p12 -storepass changeit -rfc -file $T/stub.pem 2>/dev/null
  keytool -importcert -noprompt -alias stub -file $T/stub.pem -keystore $T/trust.p12 -storetype PKCS12 -storepass changeit 2>/dev/null
  echo "$hosts" > $T/names
fi
javac -nowarn -d target/stub-server stubs/server/*.java
java -cp target/stub-server StubServer "$IP" "$DATA" $T/server.p12 > target/stub-server/log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null || true' EXIT
# ready when it has bound both ports and answers (another server on the same address makes it fail: use another STUB_IP)
for i in $(seq 150); do
  kill -0 $pid 2>/dev/null || { cat target/stub-server/log; exit 1; }
  grep -q '^stand-in server on' target/stub-server/log && (echo > /dev/tcp/$IP/443) 2>/dev/null && break
  sleep 0.2
done
set +e
"$@"
rc=$?
exit $rc
