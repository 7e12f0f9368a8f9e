#!/bin/sh
# Build step (called by pom.xml in generate-sources): unpacks the AARs that Maven copied to
# target/aar, compiles the resources with Debian's aapt into R classes and target/resources.ap_,
# compiles src/main/aidl with Debian's aidl, and writes the config that Robolectric reads.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/generated-sources/r $T/generated-sources/aidl $T/test-config/com/android/tools $T/aar
RES="-S src/main/res"
PKGS="cn.calnotra.activity:pro.simba.imsdk:com.simba.dialog:com.yixia.camera:com.simba.hwpush:com.quareto.sociax.android:com.simba.autoupdatesdk"
for aar in $T/aar/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $T/aar-classes 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/aar-classes 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
rm -f $T/resources.ap_
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
# AAR classes go on the compile class path through target/classes
mkdir -p $T/aar-classes && cp -r $T/aar-classes/. $T/classes/
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $RES \
  $ASSETS -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_ 2>&1 \
  | grep -v 'warning: string .* has no default translation' >&2 || true
[ -f $T/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
# the first commit holds cn.calnotra.activity.Manifest itself
rm -f $T/generated-sources/r/cn/calnotra/activity/Manifest.java
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read f; do
    aidl -Isrc/main/aidl -o$T/generated-sources/aidl "$f"
  done
fi
B=$(pwd)
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=cn.taltafen.oapro
PROPS
