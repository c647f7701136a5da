#!/usr/bin/env bash
# Compiles the resources with Debian's aapt. Each AAR that Maven copied to target/aar is unpacked:
# its classes go to target/classes (so javac and the tests see them) and its resources to aapt.
# Writes target/resources.ap_ and the R classes (shubh.ruthless, com.android.launcher3, one per AAR).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
mkdir -p "$out" target/classes
res=(-S src/main/res -S stubs/res)
packages=com.android.launcher3
for aar in target/aar/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qqo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out" \
    --extra-packages "$packages" -F target/resources.ap_
