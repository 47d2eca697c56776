#!/bin/sh
# Run by Maven before compiling: unpacks each AAR that it copied into target/aar, puts the AAR's
# classes into target/classes, and links the AARs' resources with the app's into R sources
# (target/r) and one resource apk (target/resources.ap_) that Robolectric loads.
set -e
cd target
res=""; pkgs=""
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
mkdir -p r
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
