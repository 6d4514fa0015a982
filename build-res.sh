#!/bin/bash
# Build step run by pom.xml in generate-sources: unpacks the AARs that Maven copied, puts their classes
# on the class path, makes R with Debian's aapt from src/main/res and every AAR's res, and makes the
# certificate that the backend stand-in (stubs/backend) serves HTTPS with.
set -e
cd "$(dirname "$0")"
t=target; gen=$t/generated-sources/r
rm -rf $t/aar $gen
mkdir -p $t/aar $gen $t/classes $t/test-classes
res=(); pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # the project holds the dm7 R classes itself
    case "$p" in me.dm7.*) ;; *) pkgs+=("$p") ;; esac
done
for a in $t/aars-test/*.aar; do
    [ -f "$t/aars/$(basename "$a")" ] && continue
    d=$t/aar/test-$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $gen -F $t/resources.ap_
# aapt writes the Manifest class of the app package too; the project holds it
rm -f $gen/www/shixon/com/Manifest.java
if [ ! -f $t/backend.p12 ]; then
    san=$(sed -n 's/^127\.0\.0\.1 *//p' stubs/hosts | tr ' ' '\n' | grep . | sed 's/^/dns:/' | paste -sd,)
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example \
        -ext "SAN=$san" -keystore $t/backend.p12 -storetype PKCS12 -storepass backend -keypass backend >/dev/null
fi
