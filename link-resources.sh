#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR in target/aar, puts its classes into
# target/classes and links the project's res/ with every AAR's res/ through Debian's aapt, which
# writes R for this package and each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
out=target
apk=$out/resources.ap_
if [ -f "$apk" ] && [ "$apk" -nt pom.xml ] && [ "$apk" -nt src/main/AndroidManifest.xml ] \
    && [ -z "$(find src/main/res -newer "$apk" -print -quit)" ]; then
    exit 0
fi
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-x"
res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-x/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$(basename "$aar")")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out/classes" && jar xf "../../$jar")
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$apk"
