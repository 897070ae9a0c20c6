#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build directory: unpacks the AARs that
# dependency:copy-dependencies left in <target>/aar, puts their classes on the class paths, makes
# the R classes and resources.ap_ with Debian's aapt, and builds the iconv stand-in (stubs/iconv.c).
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$1
aars=$target/aar
res_args=()
packages=()
assets_args=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $(basename "$dir") in
        androidx.test.*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -n "$(find "$dir/assets" -type f 2>/dev/null)" ]; then
        assets_args+=(-A "$dir/assets")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk "${assets_args[@]}" \
    -F "$target/resources.ap_"
gcc -shared -fPIC -o "$target/native/libiconv.so" "$base/stubs/iconv.c"
