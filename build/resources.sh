#!/bin/bash
# Unpacks the AARs that Maven copied (classes onto the class path, res/ and assets/ into aapt),
# brings the post page's scripts into the assets and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/assets
mkdir -p $T/aar $T/assets $T/classes $T/test-classes $T/gen $T/npm
res=; packages=
for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars-$scope/*.aar; do
        d=$T/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        # support-v4's classes.jar is empty: unzip exits 11 for it
        [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $out || [ $? = 11 ]; }
        for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
        [ $scope = test ] && continue
        [ -d "$d/res" ] && res="$res -S $d/res"
        [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
        [ -s "$d/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    done
done
cp -r src/main/assets/. $T/assets/
cp $T/webjars/META-INF/resources/webjars/jquery/1.12.4/jquery.min.js $T/assets/
if [ ! -f $T/npm/package/jquery.lazyload.js ]; then
    (cd $T/npm && npm pack -q jquery-lazyload@1.9.7 >/dev/null && tar xzf jquery-lazyload-1.9.7.tgz)
fi
cp $T/npm/package/jquery.lazyload.js $T/assets/jquery.lazyload.min.js
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A $T/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J $T/gen -F $T/resources.ap_
