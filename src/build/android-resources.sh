#!/usr/bin/env bash
# Run by mvn (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs.
# Needs: apt-get install -y aapt android-framework-res unzip
#  1. unpacks each AAR in $AAR_DIR to $AAR_DIR/<name>/ and its classes.jar (+ libs/*.jar) into
#     $CLASSES_DIR; test-scope AARs ($TEST_AAR_DIR) only into $TEST_CLASSES_DIR;
#  2. runs aapt 1 over the app's res plus every AAR's res: R.java for the app package and each
#     library package (--extra-packages) into $R_JAVA_DIR, and the resource APK ($RESOURCE_APK)
#     that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
: "${AAR_DIR:?}" "${CLASSES_DIR:?}" "${TEST_AAR_DIR:?}" "${TEST_CLASSES_DIR:?}"
: "${MANIFEST:?}" "${RES_DIR:?}" "${R_JAVA_DIR:?}" "${RESOURCE_APK:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# unpack <aar> <classes-dir>: once per AAR (redone when the .aar is newer than the stamp)
unpack() {
  local aar=$1 classes=$2 lib=${1%.aar}
  [ -f "$lib/.unpacked" ] && [ ! "$aar" -nt "$lib/.unpacked" ] && return 0
  rm -rf "$lib" && unzip -q -o "$aar" -d "$lib"
  mkdir -p "$classes"
  for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  # AARs are built by aapt2; rewrite the constructs aapt 1 rejects:
  #  <id name="x"/>                        -> <item type="id" name="x"/>  (lifecycle, savedstate)
  #  <attr name="android:foo" format="..."> -> format dropped              (constraintlayout)
  #  "@id/x" forward reference             -> "@+id/x"                    (material layouts)
  if [ -d "$lib/res" ]; then
    find "$lib/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id #<item type="id" #g; s#</id>#</item>#g' \
        -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
    { grep -rlZ '"@id/' "$lib/res" || true; } | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  fi
  touch "$lib/.unpacked"
}

for aar in "$TEST_AAR_DIR"/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$TEST_CLASSES_DIR"
done

res_args=() packages=()
for aar in "$AAR_DIR"/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$CLASSES_DIR"
  lib=${aar%.aar}
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
  res_args+=(-S "$lib/res")
  packages+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")

assets=()
[ -d "$(dirname "$MANIFEST")/assets" ] && assets=(-A "$(dirname "$MANIFEST")/assets")

rm -rf "$R_JAVA_DIR" && mkdir -p "$R_JAVA_DIR" "$(dirname "$RESOURCE_APK")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" -S "$RES_DIR" "${res_args[@]}" "${assets[@]}" \
  "${extra[@]}" -J "$R_JAVA_DIR" -F "$RESOURCE_APK"
