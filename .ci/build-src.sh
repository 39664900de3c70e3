#!/usr/bin/env bash
# Links the parts of src/main/java that .ci/compiled/*.txt list into target/build-src, the
# build's source root while the tree is brought into the build part by part.
# Usage: build-src.sh <project dir> <target dir>
set -euo pipefail
base=$1
out=$2/build-src
rm -rf "$out"
mkdir -p "$out"
cat "$base"/.ci/compiled/*.txt | sed 's/#.*//; s/[[:space:]]*$//; s#/$##' | grep -v '^$' | sort -u |
while read -r path; do
    src=$base/src/main/java/$path
    [ -e "$src" ] || { echo "build-src: no such path: $path" >&2; exit 1; }
    # Skip what a linked parent folder already brings in.
    parent=$path
    skip=
    while [ "$parent" != "${parent%/*}" ]; do
        parent=${parent%/*}
        [ -L "$out/$parent" ] && skip=1 && break
    done
    [ -n "$skip" ] && continue
    mkdir -p "$(dirname "$out/$path")"
    ln -s "$src" "$out/$path"
done
