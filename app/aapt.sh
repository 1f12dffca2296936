#!/bin/sh
# Makes R.java for the app, for com.valtabex.reader.base, for com.duapps.ad (the DU ad SDK part) and
# for each AAR that has resources, the resource package (.ap_) that Robolectric loads, and Robolectric's
# test_config.properties.
set -e
cd "$(dirname "$0")"
main=$(cd ../src/main && pwd)
aars=../aars/target/aar
out=target
mkdir -p $out/generated-sources/r $out/test-classes/com/android/tools
res="" packages="com.valtabex.reader.base:com.duapps.ad"
for d in $aars/*; do
    [ -d "$d/res" ] && [ "${d##*/}" != androidx.test.monitor ] || continue
    res="$res -S $d/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
assets="" && [ -d "$main/assets" ] && assets="-A $main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -S "$main/res" $res \
    $assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_ --extra-packages "$packages"
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.bestnovelteam.reader.novel
PROPS
