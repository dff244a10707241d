#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AAR dependencies on the class paths
# (main ones into target/classes, test-only ones into target/test-aar-classes) and generates R
# with Debian's aapt.
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aar-res"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
for aar in "$target"/aars/all/*.aar; do
  name=$(basename "$aar")
  if [ -f "$target/aars/main/$name" ]; then out="$target/classes"; else out="$target/test-aar-classes"; fi
  rm -rf "$tmp"/*
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || continue
  unzip -qq -o "$tmp/classes.jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true
  case "$name" in
    glide-*) rm -rf "$target/aar-res/glide"; unzip -q -o "$aar" 'res/*' -d "$target/aar-res/glide" ;;
  esac
done
aapt package -f -m --auto-add-overlay --extra-packages com.bumptech.glide \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$target/aar-res/glide/res" -A src/main/assets \
  -I "$framework" -F "$target/app.ap_"
