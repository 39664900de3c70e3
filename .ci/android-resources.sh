#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths, and links the
# resources with Debian's aapt into R (one per package that the code imports) and resources.ap_.
# Usage: android-resources.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" "$target/android"

unpack() { # <aar> <classes dir>
    local aar=$1 out=$2 name
    name=$(basename "$aar" .aar)
    if [ ! -d "$aars/$name" ]; then
        unzip -qo "$aar" -d "$aars/$name"
        if [ -d "$aars/$name/res" ]; then
            # Lossless rewrites for what aapt v1 rejects.
            find "$aars/$name/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr\s+format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' \
                -e 's#="@id/#="@+id/#g'
        fi
    fi
    for jar in "$aars/$name/classes.jar" "$aars/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    return 0
}

for aar in "$target"/aar-files/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test-files/*.aar; do
    [ -f "$target/aar-files/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

manifest_package() {
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1
}

res_args=()
packages=$(manifest_package "$base/src/main/AndroidManifest.xml"):com.lorvonix.lib.ui:com.lorvonix.lib.commonbusiness.ymmbase:i
for aar in "$target"/aar-files/*.aar; do
    dir=$aars/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(manifest_package "$dir/AndroidManifest.xml")
    fi
done

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/aapt" \
    --custom-package com.lorvonix.lib.im.ui.easeui \
    --extra-packages "$packages" \
    -F "$target/android/resources.ap_"
