#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to <build>/aar, puts their classes on the class
# path (support libraries into classes, test-only ones into test-classes), and runs aapt to make the
# R classes (the app's and each library's) and the resource package that Robolectric loads.
# Usage: tools/android-resources.sh <build folder>   (run from the project root)
set -euo pipefail
build="$1"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/test-classes" "$build/generated-sources/r" "$build/test-config/com/android/tools"

res_args=()
packages=()
for aar in "$build"/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case "$(basename "$dir")" in
        monitor-*|espresso-*) target="$build/test-classes" ;;
        *) target="$build/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target" -x 'META-INF/*'
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$target" = "$build/classes" ] && [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"

cat > "$build/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.meltario.gr3mobile
PROPS
