#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the aar libraries' classes on the classpath,
# lays out the assets (the tracked ones plus the generated year tables) and makes R and the
# resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r target/assets
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  unzip -o -q "$aar" classes.jar -d "target/aar/$(basename "$aar" .aar)"
  unzip -o -q "target/aar/$(basename "$aar" .aar)/classes.jar" -d target/classes -x 'META-INF/*'
done
cp -r src/main/assets/. target/assets/
[ -f tools/YearTables.java ] && java tools/YearTables.java target/assets/arabic
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A target/assets -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_
