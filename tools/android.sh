#!/usr/bin/env bash
# Android's part of the build, which Maven has no plugin for: unpacks the AARs that Maven copied
# to target/aars (classes into target/classes, test AARs' into target/test-classes), then has
# Debian's aapt generate R for the app and for each library package with resources, and pack the
# resources that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
resources=(-S src/main/res)
packages=()
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for aar in "$target/aars/$kind"/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (API 29) reads neither <id name=".."/> in values files nor API 31's lStar.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      resources+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# androidx.core's classes read ColorStateListItem_android_lStar, dropped above: its lStar index.
sed -i 's/^\(\s*public static \(final \)\?int \)ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1ColorStateListItem_android_lStar=\3;/' \
  "$target/generated-sources/r/androidx/core/R.java"
