#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class paths, res for aapt) and runs Debian's aapt,
# which writes R.java for the app and each library package and the resource apk Robolectric reads.
set -e
cd "$(dirname "$0")/../.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
IFS=: read -r -a COMPILE < $T/aars-compile.txt || true
IFS=: read -r -a TEST < $T/aars-test.txt || true

unpack() { # aar, classes dir
  local aar="$1" out="$2"
  local v=$(basename "$(dirname "$aar")") a=$(basename "$(dirname "$(dirname "$aar")")")
  local g=$(dirname "$(dirname "$(dirname "$aar")")"); g=${g#*/.m2/repository/}; g=${g//\//.}
  local dir=$T/aar/$g.$a.$v
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.done"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
  echo "$dir"
}

DIRS=()
for aar in "${COMPILE[@]}"; do [ -n "$aar" ] && DIRS+=("$(unpack "$aar" $T/classes)"); done
for aar in "${TEST[@]}"; do
  [ -n "$aar" ] || continue
  [[ " ${COMPILE[*]} " == *" $aar "* ]] && continue
  unpack "$aar" $T/test-classes >/dev/null
done

RES=(); PKGS=()
for d in "${DIRS[@]}"; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  "${ASSETS[@]}" ${EXTRA:+--extra-packages "$EXTRA"} 2>&1 | grep -v -e 'nothing matches overlay' -e '^$' || true
test -f $T/resources.ap_
