#!/bin/bash
# Unpacks the AARs that Maven copied (their classes go beside ours). Makes the R classes and the resources apk with Debian's aapt, from the app's res/ and each
# unpacked AAR's res/, and tells Robolectric where they are.  Args: build directory, framework-res.apk.
set -e
B="$1"; FRAMEWORK="$2"
for a in "$B"/aar-files/*.aar; do
  d="$B/aars/$(basename "$a" .aar)"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (mkdir -p "$B/classes" && cd "$B/classes" && jar xf "$j")
    done
  fi
done
S=(); PKGS="com.zalralor.devpackage:io.rover"
for d in "$B"/aars/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  # Only an AAR whose classes read their own R class needs one made.
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aqF "${p//.//}/R\$"; then
    PKGS="$PKGS:$p"
  fi
done
mkdir -p "$B/generated-sources/r" "$B/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" \
  -I "$FRAMEWORK" -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$PKGS"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zalralor.app_54023
PROPS
