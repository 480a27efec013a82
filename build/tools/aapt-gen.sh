#!/bin/bash
# Generates R.java (app package + every AAR package), resources.ap_ and
# Robolectric's com/android/tools/test_config.properties in ONE aapt run.
# usage: aapt-gen.sh <project root holding src/main> <build dir>
set -euo pipefail
B=$(cd "$1" && pwd); T=$(cd "$2" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$T/aars                      # exploded AARs (copy-dependencies + build-tools/aar.sh)
RDIR=$T/generated-sources/r
CFG=$T/generated-test-config/com/android/tools
rm -rf "$RDIR"; mkdir -p "$RDIR" "$CFG"
ASSETS=$B/src/main/assets; [ -d "$ASSETS" ] || { ASSETS=$T/empty-assets; mkdir -p "$ASSETS"; }

# old aapt (v1) cannot digest some newer AAR resources: fix the exploded copies under target/
bash "$(dirname "$0")/aar-res-sanitize.sh" "$AARS"

res_args=(-S "$B/src/main/res")   # app first: left-most -S wins on conflicts
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  m="$d/AndroidManifest.xml"
  [ -f "$m" ] || continue
  p=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FW" -A "$ASSETS" \
  "${res_args[@]}" \
  -J "$RDIR" --extra-packages "$extra" \
  -F "$T/resources.ap_"
set +x

app_pkg=$(tr '\n' ' ' < "$B/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "aapt-gen: $(find "$RDIR" -name R.java | wc -l) R.java files, packages: $extra"
