#!/bin/sh
# Run by Maven in the initialize phase, after the AARs are copied into target/aars: unpacks each
# AAR and puts its classes into the class output directory (Robolectric's own, in target/test-aars,
# into the test class output directory), then runs aapt over the app's and
# the libraries' resources. aapt writes R for the app and each library package, and the resource
# package that Robolectric's binary resource mode loads through test_config.properties.
set -e
base=$1
out=$base/target
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res="-S $base/src/main/res"
packages=""
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$out/classes"
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
for aar in "$out"/test-aars/*.aar; do
    unzip -q -o -j "$aar" classes.jar -d "$out/aar"
    unzip -q -o "$out/aar/classes.jar" -d "$out/test-classes"
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M "$base/src/main/AndroidManifest.xml" $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=one.eye.goldentemple.live.wallpaper
PROPS
