#!/usr/bin/env bash
# Makes R.java (app and library packages) and the resource package Robolectric loads, with Debian's aapt,
# and puts the AARs' classes on the compile and test class paths. Called by pom.xml in generate-sources.
# Usage: aapt.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
x=$target/aar-x
rm -rf "$x" "$target/generated-sources/aapt"
mkdir -p "$x" "$target/generated-sources/aapt" "$target/classes" "$target/test-classes/com/android/tools"
res_args=(); packages=()
for scope in main test; do
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$x/$scope/$(basename "$aar" .aar)
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
cmd=(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}"
     --extra-packages "$extra" -I "$framework" -J "$target/generated-sources/aapt" -F "$target/resources.ap_")
echo "${cmd[*]}" > "$target/aapt-command.txt"
"${cmd[@]}"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixnovik
PROPS
