#!/usr/bin/env bash
# Unpacks the AARs that dependency:copy left in target/aar and target/aar-test, puts their classes
# on the main and test class paths, has Debian's aapt make every R class and the resource package
# that Robolectric loads, and writes Robolectric's test_config.properties with absolute paths.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
res=()
pkgs=(com.pax.bizlib)
unpack() {
    local aar=$1 classes=$2 d
    d="$target/aar/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
    fi
    mkdir -p "$classes"
    [ ! -f "$d/classes.jar" ] || unzip -q -o "$d/classes.jar" -d "$classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for aar in "$target"/aar/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do unpack "$aar" "$target/test-classes"; done
assets=()
[ ! -d "$base/src/main/assets" ] || assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" "${assets[@]}"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.pax.edc
PROPS
