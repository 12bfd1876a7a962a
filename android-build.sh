#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from the project's base directory.
#  - puts every AAR's classes.jar (and libs/*.jar) onto the class path by unpacking it into
#    target/classes (compile/runtime AARs) or target/test-classes (test-only AARs such as androidx.test:monitor);
#  - compiles and links app + AAR resources with aapt2: R.java for the app (+ R stubs for every AAR package) and a resource apk;
#  - writes com/android/tools/test_config.properties, which Robolectric reads to find that apk and the manifest.
set -euo pipefail
PKG="$1"
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt2 >/dev/null || { echo "aapt2 missing (Debian package aapt): apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

IFS=: read -r -a MAIN <<<"$(cat "$T/aars-main.txt")"
IFS=: read -r -a ALL  <<<"$(cat "$T/aars-all.txt")"

unpack() {  # $1 = aar file, $2 = class output dir; prints the unpacked dir
  local d="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  echo "$d"
}

mkdir -p "$T/flat"
OVERLAYS=()
ASSETS=()
[ -d src/main/assets ] && ASSETS+=(-A src/main/assets)
PKGS=()
for aar in "${MAIN[@]}"; do
  [ -n "$aar" ] || continue
  d=$(unpack "$aar" "$T/classes")
  # support-compat 28 (old support classes for SmartRefreshLayout) clashes with androidx's resources: classes only
  case "$(basename "$d")" in support-compat-*) rm -rf "$d/res";; esac
  if [ -d "$d/res" ]; then   # compiled AAR resources, lowest priority first at link time
    aapt2 compile --dir "$d/res" -o "$T/flat/$(basename "$d").zip"
    OVERLAYS=(-R "$T/flat/$(basename "$d").zip" "${OVERLAYS[@]}")
  fi
  [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
done
for aar in "${ALL[@]}"; do   # test-scope AARs: classes only
  [ -n "$aar" ] || continue
  case ":$(cat "$T/aars-main.txt"):" in *":$aar:"*) continue;; esac
  unpack "$aar" "$T/test-classes" >/dev/null
done

aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
# -R: later overlays win, so AARs (first-declared last) then the app's own resources
aapt2 link --warn-manifest-validation -o "$T/resources.ap_" -I "$FRAMEWORK_RES" --manifest src/main/AndroidManifest.xml \
  "${OVERLAYS[@]}" -R "$T/flat/app.zip" --auto-add-overlay "${ASSETS[@]}" \
  --java "$T/generated-sources/r"

# AAR classes read their own R (e.g. androidx.core.R$id) at run time. Instead of aapt's --extra-packages
# (a full copy of R.java per package: ~3 MB each, 25 s of javac), give each AAR package an R whose inner
# classes extend the app's: same ids, inherited static fields resolve through the superclass.
APP_R="$T/generated-sources/r/${PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
TYPES=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$APP_R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  f="$T/generated-sources/r/${p//.//}/R.java"
  mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "    public static final class $t extends $PKG.R.$t {}"; done
    echo "}"; } > "$f"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
EOF
