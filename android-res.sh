#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project dir, after
# dependency:copy-dependencies has put every AAR in target/aar/<scope>/<groupId>.<artifactId>.aar.
#  1. unzips each AAR and puts its classes.jar (+ libs/*.jar) on the class path:
#     target/classes for compile scope, target/test-classes for test scope;
#  2. compiles the app's and the libraries' resources with Debian's aapt into R.java (plus an R
#     class for each library whose classes use one: an AAR's classes.jar holds none) and a
#     resource package (res + assets + manifest) that Robolectric reads, see
#     src/test/resources/com/android/tools/test_config.properties.
set -euo pipefail
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { echo "needs Debian packages: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target
res=() pkgs=()
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ] && pkgs+=("$pkg")
done
echo "aapt: app res + $((${#res[@]} / 2)) AAR res dirs; R classes also for: ${pkgs[*]}"
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
