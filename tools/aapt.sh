#!/usr/bin/env bash
# Build step that Maven runs before compiling: unpacks the AARs that maven-dependency-plugin
# copied to target/aar, puts their classes.jar contents into target/classes (Maven puts no AAR on
# a class path), then has Debian's aapt make R for the app and for each AAR's package, and the
# resource package that Robolectric loads (test_config.properties).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] ||
    { echo "aapt.sh: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

res=(-S "$root/src/main/res")
packages=
mkdir -p "$target/classes" "$target/unpacked"
while IFS= read -r aar; do
    dir=$target/unpacked/$(echo "${aar#$target/aar/}" | tr / _)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done < <(find "$target/aar" -name '*.aar' | sort)

mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "${packages#:}"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS
