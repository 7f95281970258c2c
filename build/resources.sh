#!/usr/bin/env bash
# Builds the Android resources (aapt2, ids kept from R.java) and the stand-in native library.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/res target/native target/aar
awk '/static final class/ { t=$5 } /static final int [A-Za-z0-9_]+=0x/ { split($5,a,"="); sub(";","",a[2]); print "com.torverel.installer:" t "/" a[1] " = " a[2] }' \
    src/main/java/com/torverel/installer/R.java > target/res/stable-ids.txt
rm -f target/res/compiled.zip
aapt2 compile --dir res -o target/res/compiled.zip
aapt2 link target/res/compiled.zip -I /usr/share/android-framework-res/framework-res.apk \
    --manifest AndroidManifest.xml --stable-ids target/res/stable-ids.txt -o target/res/resources.ap_
unzip -o -q target/aar/monitor.aar classes.jar -d target/aar
gcc -shared -fPIC -o target/native/libsimpleconfiglib.so stubs/native/simpleconfiglib.c
