#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by maven-antrun-plugin in generate-sources:
# 1. unpacks each AAR that Maven copied to target/aar (compile) and target/aar-test (test only):
#    its classes.jar goes into target/classes or target/test-classes, its res/ and manifest into target/aar-res;
# 2. runs Debian's aapt over src/main/res and the AARs' res/: R classes for the app's packages and for each
#    library (--extra-packages), and the compiled resource package target/resources.ap_ that Robolectric reads.
# A package whose R classes the first commit holds as built sources (target/src/<package>/R$*.java) gets none.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 folder of .aar files, $2 where their classes go
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$target/aar-res/$name
    [ "$out/.done" -nt "$aar" ] && continue
    rm -rf "$out" && mkdir -p "$out"
    unzip -qo "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$out" 2>/dev/null || true
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -x 'META-INF/*' -d "$2"; unzip -qo "$out/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
    # aapt v1 reads an id only in its long form <item type="id" .../>
    [ -d "$out/res" ] && find "$out/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    # android:lStar (API 31) is unknown to the API-29 framework aapt links against: colour state lists drop it
    [ -d "$out/res" ] && find "$out/res" -name '*.xml' -exec sed -i 's/ android:lStar="[^"]*"//; /<attr name="android:lStar"/d' {} +
    touch "$out/.done"
  done
}
unpack "$target/aar" "$target/classes"
for aar in "$target"/aar-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$target/aar/$(basename "$aar")" ] && mkdir -p "$target/aar-testonly" && cp -p "$aar" "$target/aar-testonly/"
done
unpack "$target/aar-testonly" "$target/test-classes"

resdirs=(-S "$base/src/main/res")
packages=(tv.solvinia.stream tv.solvinia.mol3.live tv.solvinia.mol3 tv.solvinia.molprovider device.solvinia.util)
for lib in "$target"/aar/*.aar; do
  [ -e "$lib" ] || continue
  out=$target/aar-res/$(basename "$lib" .aar)
  [ -d "$out/res" ] && resdirs+=(-S "$out/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=()
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  ls "$target/src/${pkg//.//}"/R\$*.java >/dev/null 2>&1 && continue
  extra+=("$pkg")
done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r" "$target/assets"
cp -r "$base/src/main/assets/." "$target/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" -A "$target/assets" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
# The API-29 framework has no android:lStar, so ColorStateListItem lost it above; androidx.core's compiled
# colour-state-list inflater still reads ColorStateListItem_android_lStar on API 31+: it reads lStar there.
find "$target/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*public static final int ColorStateListItem_\)lStar\( = [0-9]*;\)$/&\n\1android_lStar\2/' {} +
