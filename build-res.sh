#!/usr/bin/env bash
# Unpacks the AARs, compiles the resources with aapt into R classes and a resource apk,
# and tells Robolectric where they are. Called by Maven with the build directory.
set -euo pipefail
cd "$(dirname "$0")"
out=$1
base=$(pwd)
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=()
packages=com.raldator.metronome:com.raldator.module_pdf_transfer_photo:com.raldator.module_pdf_transfer_photo.ui:com.raldator.torravan.ui:com.raldator.module_wechat_caller.ui
for aar in "$out"/aar/*.aar; do
  dir="$out/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null; done
  if [ -d "$dir/res" ]; then
    [ -f "$dir/res/values/values.xml" ] && sed -i -E '/name="android:/s/ format="[^"]*"(\s+name="android:)/\1/g' "$dir/res/values/values.xml"
    res_args+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$packages" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.vr9.cv62.tvl
PROPS
