#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs onto the class path, runs aapt
# over the app's and the AARs' resources (R classes and the resource table Robolectric reads),
# and writes Robolectric's test_config.properties.
# Argument: "<R packages>"
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
R_PACKAGES=$(echo $1 | tr ' ' ':')
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/classes $T/aar $T/generated-sources/aapt $T/aapt $T/test-classes/com/android/tools
res_args=()
packages=$R_PACKAGES
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d $T/classes
      [ -f "$jar" ] && (unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true)
    done
    # aapt1 does not know AAPT2's <id name="x"/> shorthand.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done

# AARs only the tests use (Robolectric's androidx.test) go onto the test class path.
for aar in $T/aars-test/*.aar; do
  name=$(basename "$aar")
  if [ ! -f "$T/aars/$name" ] && [ ! -f "$T/aar/$name.done" ]; then
    unzip -q -o -p "$aar" classes.jar > $T/aar/test-classes.jar
    unzip -q -o $T/aar/test-classes.jar -x 'META-INF/*' -d $T/test-classes
    touch "$T/aar/$name.done"
  fi
done

assets_args=()
[ -d src/main/assets ] && assets_args=(-A src/main/assets)
rm -rf $T/generated-sources/aapt && mkdir -p $T/generated-sources/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res "${res_args[@]}" "${assets_args[@]}" \
  --extra-packages "$packages" -J $T/generated-sources/aapt -F $T/aapt/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=cn.gov.velsatia.xxxs
PROPS

