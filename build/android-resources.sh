#!/usr/bin/env bash
# Turns the AndroidX AARs that Maven copied into target/aar into what the build reads: their
# classes unpacked into target/classes, their resources compiled by aapt with the app's into
# target/resources.ap_, their R classes compiled, and the file that points Robolectric at both.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/r" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
        res_dirs+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$framework" -F "$target/resources.ap_" -J "$target/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# The app's own R.java (src/main/java) keeps its ids; only the libraries' R classes are compiled.
find "$target/r" -name R.java ! -path '*/com/ralsania/pro/R.java' > "$target/r/sources.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r/sources.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
PROPS
