#!/usr/bin/env bash
# Generates R.java (app + every AAR package, one shared id space) and target/resources.ap_,
# and tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
BASEDIR="$1"; TARGET="$2"
NEED=()
command -v aapt >/dev/null || NEED+=(aapt)
command -v unzip >/dev/null || NEED+=(unzip)
if [ ${#NEED[@]} -gt 0 ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-prep.sh: installing Debian packages ${NEED[*]}"
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${NEED[@]}" >/dev/null \
      || { apt-get update -q >/dev/null; DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${NEED[@]}" >/dev/null; }
  else
    echo "android-prep.sh: need Debian packages: ${NEED[*]} (apt-get install ${NEED[*]})" >&2; exit 1
  fi
fi
# --- sources: src/main/java less the files that README.md's left-out list names, linked into target/app-sources
SRC="$TARGET/app-sources"; rm -rf "$SRC"; mkdir -p "$SRC"
sed -n '/<!-- left-out:begin -->/,/<!-- left-out:end -->/s/^| `\([^`]*\)`.*/\1/p' "$BASEDIR/README.md" | sort > "$TARGET/left-out.txt"
(cd "$BASEDIR/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) \
  | comm -23 - "$TARGET/left-out.txt" | while read -r f; do
    mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASEDIR/src/main/java/$f" "$SRC/$f"
  done
# framework resources to link against: AndroidManifest.xml + resources.arsc of android-all 14 (unpacked by Maven)
FRAMEWORK="$TARGET/framework-res.apk"
if [ ! -f "$FRAMEWORK" ]; then
  (cd "$TARGET/framework-res" && jar cf0M "$FRAMEWORK" AndroidManifest.xml resources.arsc)
fi
# --- AARs: unzip each, and put its classes.jar (and libs/*.jar) contents on the class path dirs
unpack() {  # $1 = main|test, $2 = classes dir
  local dir="$TARGET/aars/$1"; rm -rf "$dir"; mkdir -p "$dir" "$2"
  for f in "$TARGET"/aars/files-"$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$dir/$(basename "$f" .aar)"
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"
# AAR resources are written for aapt2; Debian's aapt (v1) wants <item type="id"> instead of <id>
find "$TARGET/aars" -path '*/res/values*/*.xml' -print0 \
  | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$TARGET"/aars/main/* "$TARGET"/aars/test/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
# The app's assets go into the resource apk too, where Robolectric reads them.
[ -d "$BASEDIR/src/main/assets" ] && RES_ARGS+=(-A "$BASEDIR/src/main/assets")
aapt package -f --auto-add-overlay -m -J "$GEN" -M "$MANIFEST" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" -F "$TARGET/resources.ap_"
APP_PKG=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
CFG="$TARGET/test-classes/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$BASEDIR/src/main/assets
android_custom_package=$APP_PKG
PROPS
echo "android-prep.sh: R for $APP_PKG + ${#PKGS[@]} library packages"
