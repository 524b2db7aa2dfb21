#!/bin/bash
# Makes R (for the app, com.drabelix.zhangyuan and each AAR's package) and the resource package
# target/app.ap_ with Debian's aapt. Arguments: project dir, exploded AAR dir, R output dir,
# resource package, framework-res.apk.
set -e
base=$1; aars=$2; gen=$3; apk=$4; framework=$5
res=(); pkgs=com.drabelix.zhangyuan
for d in "$aars"/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" -I "$framework" \
    -J "$gen" -F "$apk" --extra-packages "$pkgs"
