#!/usr/bin/env bash
# Unzips every AAR's classes (classes.jar and libs/*.jar) into target/classes, then links the app's
# and the AARs' resources with Debian's aapt: R sources in target/generated-sources/r and
# target/resources.ap_, which Robolectric finds through com/android/tools/test_config.properties.
set -euo pipefail
target=$1; base=$(dirname "$target")
aars=$target/aars
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && unzip -qo "$j" -x 'META-INF/*' || [ $? -eq 11 ])
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
printf 'android_resource_apk=%s\n' "$target/resources.ap_" > "$target/classes/com/android/tools/test_config.properties"
