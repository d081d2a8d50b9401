#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Needs: bash, unzip, perl, Debian's aapt + android-framework-res.
# In:  $BUILD_DIR/aar/main.list, $BUILD_DIR/aar/all.list  (':'-separated .aar paths, written by dependency:build-classpath)
# Out: $BUILD_DIR/staged               the sources to compile
#      $BUILD_DIR/classes/...            classes of every main-scope AAR (classes.jar + libs/*.jar)
#      $BUILD_DIR/test-classes/...       classes of test-only AARs (androidx.test:monitor)
#      $BUILD_DIR/generated-sources/r    R.java for the app package and every AAR package
#      $BUILD_DIR/resources.ap_          binary resources (+ compiled manifest, assets) for Robolectric
set -euo pipefail
B=${BUILD_DIR:?}; APP_PACKAGE=${APP_PACKAGE:?}; AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}; RES=${RES:-src/main/res}; ASSETS=${ASSETS:-src/main/assets}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# sources to compile: src/main/java and stubs/, less the files listed in pom.xml's excluded.sources
rm -rf "$B/staged"; mkdir -p "$B/staged"
for d in src/main/java stubs; do [ -d "$d" ] && cp -r "$d/." "$B/staged/"; done
for f in $(tr ',' ' ' <<<"${EXCLUDED:-}"); do rm -f "$B/staged/${f#src/main/java/}"; done

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
main=$(split "$B/aar/main.list"); all=$(split "$B/aar/all.list")
X="$B/aar/x"; rm -rf "$X" "$B/generated-sources/r"; mkdir -p "$X" "$B/classes" "$B/test-classes" "$B/generated-sources/r"

S=(); P=()
for aar in $all; do
  name=$(basename "$aar" .aar); d="$X/$name"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" <<<"$main"; then out="$B/classes"; else out="$B/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ "$out" = "$B/classes" ] || continue            # test-only AARs: classes only
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax -> aapt 1 (Debian's aapt, framework API 29):
    #  - drop qualifier dirs for API >= 30 (they reference framework resources API 29 lacks)
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
         -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
    #  - <id name=x/> -> <item type="id" name=x/>;  no format= on android: attrs in declare-styleable;
    #    <dimen>30%</dimen> -> fraction-valued dimen item
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\b([^>]*)>}{my $a=$1; $a=~s/\s+format="[^"]*"// if $a=~/name="android:/; "<attr$a>"}ge;
      s{<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    ' {} +
    #  - forward references @id/x (aapt2 collects all ids first; aapt 1 does not) -> @+id/x
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{="\@id/}{="\@+id/}g' {} +
    S+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && P+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)
A=(); [ -d "$ASSETS" ] && A=(-A "$ASSETS")
# first -S wins: app res, then libraries in pom order; --auto-add-overlay lets later dirs add new resources
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$RES" "${S[@]}" "${A[@]}" \
  -J "$B/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$B/resources.ap_"
set +x
# aapt 1 writes one full R per package, with long javadoc: drop comments (2.5 MB -> 0.5 MB per R.java)
find "$B/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#^\s*//.*\n##mg; s#\n\s*\n#\n#g' {} +
