# Makes the R classes with Debian's aapt and unpacks the support library AARs (run by antrun in generate-sources).
set -e
src=$PWD/src/main
cd "${1:-target}"
S=""; P=""
for a in aars/*.aar; do n=$(basename $a .aar); mkdir -p aar/$n; unzip -qo $a -d aar/$n; [ -f aar/$n/classes.jar ] && unzip -qo aar/$n/classes.jar -d classes
  if [ -d aar/$n/res ] && [ "$(ls aar/$n/res)" ]; then S="$S -S aar/$n/res"; P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/$n/AndroidManifest.xml)"; fi; done
mkdir -p generated-sources/r rtmp test-classes/com/android/tools
for p in com.renvedor.mobile com.renvedor.core $P; do
  rm -rf rtmp/*; aapt package -f -M $src/AndroidManifest.xml -S $src/res $S --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -J rtmp --custom-package $p -F app.ap_
  d=generated-sources/r/$(echo $p | tr . /); mkdir -p $d; mv rtmp/R.java $d/R.java
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.renvedor.mobile\n' "$src/AndroidManifest.xml" "$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
