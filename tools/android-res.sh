#!/usr/bin/env bash
# Unpacks the aar libraries, puts their classes on the class path (target/classes) and builds
# R.java for the app and every library package plus the resource apk with Debian's aapt, for
# javac and for Robolectric's binary-resources mode.
# Usage: android-res.sh TARGET_DIR PROJECT_DIR
set -euo pipefail
target=$1; base=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
aars=$target/aars; libres=$target/android-res/libres; gen=$target/generated-sources/r
rm -rf "$aars" "$libres" "$gen"; mkdir -p "$aars" "$libres" "$gen" "$target/classes"
packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$aars/$name"
  for jar in "$aars/$name"/classes.jar "$aars/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes" >/dev/null || [ $? -eq 11 ]; fi
  done
  pkg=$(grep -o 'package="[^"]*"' "$aars/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
  if [ -d "$aars/$name/res" ] && [ -n "$(ls -A "$aars/$name/res")" ]; then
    cp -r "$aars/$name/res" "$libres/$name"
  fi
done
python3 "$base/tools/sanitize-res.py" "$libres" "$framework"
args=()
for dir in "$libres"/*; do args+=(-S "$dir"); done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S "$base/src/main/res" \
  "${args[@]}" "${assets[@]}" -I "$framework" -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
app=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=$app"
  if [ -d "$base/src/main/assets" ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$target/test-classes/com/android/tools/test_config.properties"
