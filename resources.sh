#!/bin/sh
# Run by Maven: aapt2 links the resources; target/gen gets R and Capacitor's source.
set -e
cap=../node_modules/@capacitor/android/capacitor/src/main
cd target
for aar in dependency/*.aar; do
  d=${aar%.aar}
  unzip -qo $aar -d $d
  unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then aapt2 compile --dir $d/res -o $d.zip; res="$res -R $d.zip"; fi
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir $cap/res -o cap.zip
aapt2 compile --dir ../src/main/res -o app.zip
awk '/class /{t=$5} / int /{if (t == "style") gsub("_", ".", $4); print "org.pelnevo.app:" t "/" $4 " = " substr($6, 1, 10)}' \
  ../src/main/java/org/pelnevo/app/R.java > ids
aapt2 link -o app.apk -I dependency/android-all-*.jar --manifest ../src/main/AndroidManifest.xml -A ../src/main/assets \
  -A $cap/assets $res -R cap.zip -R app.zip --auto-add-overlay --stable-ids ids \
  --java gen --custom-package com.getcapacitor.android --extra-packages ${pkgs#:}
cp -r $cap/java/. gen
