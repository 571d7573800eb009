#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs' classes onto the class path and
# compiles res/, assets/ and the manifest with Debian's aapt into target/resources.ap_ (the resource
# package Robolectric loads) and the R classes. Run by Maven in generate-sources; $1 is the
# framework-res.apk given to aapt's -I.
set -euo pipefail
platform="$1"
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" classes.jar 'res/*' -d "$dir" 2>/dev/null || true
  # androidx.test is Robolectric's, so only the tests see it
  case "$name" in androidx.test.*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  case "$name" in fr.avianey.*) res_args+=(-S "$dir/res") ;; esac
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$platform" --custom-package com.zalritor.brands --extra-packages com.viewpagerindicator \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
