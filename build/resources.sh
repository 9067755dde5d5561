#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar and target/aar-test, and makes R and the
# resource apk with Debian's aapt (packages aapt and android-framework-res).
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
rm -rf "$t/aar-x" "$t/ids-res" "$t/id-names"
mkdir -p "$t/aar-x" "$t/ids-res/values"

res_args=() packages=()
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 reads neither <id name="x"/> nor format= on a redeclared android: attribute.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -f "$dir/R.txt" ] && awk '$2 == "id" {print $3}' "$dir/R.txt" >> "$t/id-names"
done
for aar in "$t"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$t/aar/$(basename "$aar")" ] && continue
    dir=$t/aar-x/test-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/test-classes" -x 'META-INF/*' 2>/dev/null || true
done

# Library layouts name ids before they are defined: declare every id of every R.txt.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    sort -u "$t/id-names" | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$t/ids-res/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$top/src/main/res" -S "$t/ids-res" "${res_args[@]}" \
    -A "$top/src/main/assets" \
    --custom-package com.nornezo.kovanec \
    --extra-packages "$extra:app.resources:app.viewtags" \
    -J "$t/generated-sources/r" \
    -F "$t/resources.apk"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.nornezo.kovanec
PROPS
