#!/bin/bash
# AAR res -> filtered copies -> one aapt (v1) run: target/resources.ap_, library R.java (--extra-packages),
# target/test-classes/com/android/tools/test_config.properties for Robolectric binary resources.
set -euo pipefail
: "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}" "${BASEDIR:?}" "${TARGET:?}"
: "${CLASSES:?}" "${TEST_CLASSES:?}"
GEN=$TARGET/generated-sources/aapt
rm -rf "$TARGET/aar" "$TARGET/aar-test" "$TARGET/aar-res" "$GEN"; mkdir -p "$TARGET/aar" "$TARGET/aar-res" "$GEN" "$CLASSES" "$TEST_CLASSES"
# AAR -> target/aar/<name>/ ; its classes.jar and libs/*.jar -> CLASSES (test-only AARs -> TEST_CLASSES)
unpack() { # $1 = dir of .aar files, $2 = class output dir
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$TARGET/aar/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack "$TARGET/aar-test-files" "$TEST_CLASSES"
mv "$TARGET/aar" "$TARGET/aar-test"; mkdir -p "$TARGET/aar"
unpack "$TARGET/aar-files" "$CLASSES"
res_args=(); pkgs=()
for d in "$TARGET"/aar/*/; do
  n=$(basename "$d")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  if [ ! -d "$d/res" ] || [ -z "$(ls -A "$d/res")" ]; then continue; fi
  cp -r "$d/res" "$TARGET/aar-res/$n"
  res_args+=(-S "$TARGET/aar-res/$n")
done
# filter for aapt v1 (see build/resfilter.pl); framework attrs of the -I apk, public ones only
aapt dump resources "$FRAMEWORK_RES" | sed -nE 's/^ *spec resource 0x0101[0-9a-f]{4} android:attr\/([A-Za-z0-9_]+): flags=0x40000000$/\1/p' > "$TARGET/framework-attrs.txt"
perl "$BASEDIR/build/resfilter.pl" "${MAX_API:-29}" "$TARGET/framework-attrs.txt" "$TARGET"/aar-res/*
# the ids of the hand-written R.java, pinned for each resource that src/main/res defines
mkdir -p "$TARGET/app-public/values"
perl "$BASEDIR/build/publicxml.pl" "$BASEDIR/src/main/java/${APP_PACKAGE//.//}/R.java" "$BASEDIR/src/main/res" > "$TARGET/app-public/values/public.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" -S "$BASEDIR/src/main/res" -S "$TARGET/app-public" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" --extra-packages "$extra" -F "$TARGET/resources.ap_"

# the app's own R: keep a hand-written src/main/java/<pkg>/R.java (its ids come from res/values/public.xml)
app_r="$BASEDIR/src/main/java/${APP_PACKAGE//.//}/R.java"
if [ -f "$app_r" ]; then rm -f "$GEN/${APP_PACKAGE//.//}/R.java"; fi
# Robolectric binary resources
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
EOP
# libkltratv stand-in (stubs/native), loaded through -Djava.library.path
mkdir -p "$TARGET/native"
gcc -shared -fPIC -O2 -I"$JDK_HOME/include" -I"$JDK_HOME/include/linux" "$BASEDIR"/stubs/native/*.c -o "$TARGET/native/libkltratv.so"
