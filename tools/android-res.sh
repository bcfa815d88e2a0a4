#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies
# has copied every AAR to target/aar/<scope>/.
#  - unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes
#    (test-scope AARs into target/test-classes)
#  - runs Debian's aapt on src/main/res + every AAR's res -> target/resources.ap_
#    and R.java for the app package and for every AAR package that has resources
#    (except androidx.core, whose R is hand-written in src/main/java)
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
# usage: android-res.sh BASEDIR TARGETDIR AAPT FRAMEWORK_RES_APK JAR
set -euo pipefail
base=$1 target=$2 aapt=$3 fw=$4 jar=$5
skip_r_pkgs=" androidx.core "   # packages whose R class is hand-written

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

x=$target/aar-x gen=$target/generated-sources/aapt
extract() {  # extract ZIP DIR  (unzip is ~6x faster than one JVM per `jar xf`)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$jar" xf "$1"); fi
}
rm -rf "$x" "$gen"
mkdir -p "$x" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
res_args=(-S "$base/src/main/res")
pkgs=()
for scope_dir in "$target"/aar/*/; do
  scope=$(basename "$scope_dir")
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    mkdir -p "$d"
    extract "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$dest"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -s "$d/R.txt" ] && [[ "$skip_r_pkgs" != *" $pkg "* ]] && [ "$pkg" != "$app_pkg" ]; then
      pkgs+=("$pkg")
    fi
  done
done
rm -rf "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

# aapt2 (same Debian package): compile each res dir, then link (its API-29 manifest rules know no
# <queries>, so they only warn); --stable-ids taken from the
# hand-written androidx/core/R.java make its constants match the APK
a2=$(dirname "$(command -v "$aapt")")/aapt2
flat=$target/aapt2-flat; rm -rf "$flat"; mkdir -p "$flat"
links=()
for ((k=${#res_args[@]}-1; k>=1; k-=2)); do   # libs first, app res last (last -R wins)
  "$a2" compile --dir "${res_args[$k]}" -o "$flat/$k.zip"; links+=(-R "$flat/$k.zip")
done
awk -v pkg="$app_pkg" '
/static final class/ { for (i = 1; i <= NF; i++) if ($i == "class") cls = $(i+1); next }
/static final int [A-Za-z_0-9]+ *=/ && cls != "styleable" {
  n = $0; sub(/.*static final int /, "", n); v = n; sub(/ *=.*/, "", n); sub(/.*= */, "", v); sub(/;.*/, "", v)
  if (cls == "style") gsub(/_/, ".", n)
  printf "%s:%s/%s = 0x%08x\n", pkg, cls, n, v + 0 }' "$base/src/main/java/androidx/core/R.java" > "$target/stable-ids.txt"
"$a2" link -o "$target/resources.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" --warn-manifest-validation \
  "${links[@]}" "${assets[@]}" --auto-add-overlay --java "$gen" "${extra[@]}" --stable-ids "$target/stable-ids.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
EOF
echo "aapt: $target/resources.ap_; R classes: $app_pkg ${extra[*]:1}"
