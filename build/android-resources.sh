#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars: puts their classes
# where javac and surefire see them, makes R.java and the resource apk with Debian's aapt from
# src/main/res and the AARs' res dirs, and writes the config of Robolectric's binary resource mode.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    # androidx.test's AARs come with Robolectric and serve the tests only.
    case "$(basename "$aar")" in
        monitor-*|espresso-*) classes="$out/test-classes" ;;
        *) classes="$out/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.fragment \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.norvadex.ukiyoe
PROPS
