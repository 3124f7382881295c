#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes onto the class path,
# res to aapt) and makes every R and target/resources.ap_ with Debian's aapt.
set -e
t=$2
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
S=()
P=com.dallenia.fozhu:com.klwb.t3libs
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar-x/$n
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  case $n in androidx.test*) o=$t/test-classes ;; *) o=$t/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$o" -x 'META-INF/*' || [ $? = 11 ]; fi
  case $n in androidx.test*) continue ;; esac
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
A=()
if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I "$1" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$P"
