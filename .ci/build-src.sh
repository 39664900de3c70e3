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
    # Skip what a listed parent folder already brought in.
    [ -e "$out/$path" ] && continue
    mkdir -p "$(dirname "$out/$path")"
    # A folder becomes real folders holding links to its files: kotlinc does not look into
    # linked folders.
    if [ -d "$src" ]; then
        cp -rs "$src" "$out/$path"
    else
        ln -s "$src" "$out/$path"
    fi
done
