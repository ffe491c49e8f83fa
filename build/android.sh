#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) in target/: puts the AARs' classes on the class paths,
# makes R and the resource apk with Debian's aapt, and the stand-in servers' hosts file and keys.
set -euo pipefail
base=$1 password=$2
rm -rf aar generated-sources/aapt
mkdir -p aar classes test-classes generated-sources/aapt assets stubs
unpack() { # AAR folder, class output folder
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "aar/$n"
    for j in "aar/$n/classes.jar" "aar/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack aar-files classes
unpack aar-test-files test-classes
# aapt v1 rejects the newer syntax of some library resources.
sed -i -E -e 's/<id name="/<item type="id" name="/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
  aar/*/res/values*/*.xml 2>/dev/null || true
res=() pkgs=()
for d in aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -A assets -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J generated-sources/aapt -F resources.ap_
# The SKY API stand-in answers as api.sky.blackbaud.com on this machine.
printf '127.0.0.1 localhost\n127.0.0.1 api.sky.blackbaud.com\n' > stubs/hosts
if [ ! -f stubs/server.p12 ]; then
  keytool -genkeypair -keystore stubs/server.p12 -storetype PKCS12 -storepass "$password" -alias sky \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.sky.blackbaud.com -ext SAN=dns:api.sky.blackbaud.com
  keytool -exportcert -keystore stubs/server.p12 -storepass "$password" -alias sky -file stubs/sky.cer
  keytool -importcert -noprompt -keystore stubs/trust.p12 -storetype PKCS12 -storepass "$password" \
    -alias sky -file stubs/sky.cer
fi
