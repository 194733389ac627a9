#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the AARs, puts their classes on the class paths,
# runs Debian's aapt over src/main/res with the AARs' res as overlays (R classes + target/resources.ap_),
# and builds the JNI glue over libmp3lame (stubs/jni) into target/native.
set -euo pipefail
t=${1:-target}
for scope in compile test; do
  for a in $t/aar/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
    mkdir -p $dest
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -q -o "$j" -d $dest -x 'META-INF/*' || [ $? = 11 ]; fi; done
  done
done
# Debian's aapt rejects format= on android: attrs inside declare-styleable
find $t/aar/compile -path '*/res/values*' -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
pk=com.obsavik.mobilelib:com.obsavik.ciwongwrite; S=()
for d in $t/aar/compile/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pk=$pk:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${A[@]}" -S src/main/res "${S[@]}" --extra-packages $pk -J $t/generated-sources/r -F $t/resources.ap_
if [ -f stubs/jni/lame_jni.c ]; then
  jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p $t/native
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" stubs/jni/lame_jni.c -lmp3lame -o $t/native/liblameMp3.so
fi
