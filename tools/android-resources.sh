#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar-main and
# target/aar-test, puts their classes on the class path, links the app's and the AARs' resources
# with aapt into target/resources.ap_, writes R for the app and every library package, and tells
# Robolectric where the manifest and the resources are.
set -euo pipefail
framework_res="$1"
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack_classes() { # aar-file, class output folder
  local aar="$1" out="$2" dir="$target/aar/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'; done
  return 0
}

res_args=()
packages=(core lib.common app.common.res it.selvitia.filechooser)
for aar in "$target"/aar-main/*.aar; do
  unpack_classes "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ]; then
    # aapt v1 does not take <id name=".."/> in values files
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar-main/$(basename "$aar")" ] || unpack_classes "$aar" "$target/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework_res" --custom-package com.midi.android --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$target/resources.ap_
android_custom_package=com.midi.android
PROPS
