#!/usr/bin/env bash
# unpack-aars.sh <android-libs/target>
# target/aar-files/*.aar -> target/aars/<name>/ ; classes.jar + libs/*.jar -> target/classes ; aapt-v1 fixups of res/
set -euo pipefail
T=$1; AARS=$T/aars; CLASSES=$T/classes; stamp=$T/aars.stamp
if [ -f "$stamp" ] && [ -z "$(find "$T/aar-files" -newer "$stamp" -name '*.aar')" ]; then echo "aars up to date"; exit 0; fi
rm -rf "$AARS"; mkdir -p "$AARS" "$CLASSES"
n=0
for f in "$T"/aar-files/*.aar; do
  d=$AARS/$(basename "$f" .aar); mkdir -p "$d"; n=$((n+1))
  (cd "$d" && jar xf "$f")
  case $(basename "$f") in support-*) rm -rf "$d/res" "$d/R.txt";; esac  # old support lib: classes only, its res clash with AndroidX
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
  done
  # aapt v1 compatibility fixes on the unpacked copy (AARs built by aapt2-era AGP):
  #  - <id name="x"/> shorthand is aapt2-only                      -> <item type="id" name="x"/>
  #  - <attr format="float" name="android:alpha"/> in a styleable  -> "Attribute android:alpha has already been defined": drop format
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
touch "$stamp"
echo "unpacked $n AARs"
