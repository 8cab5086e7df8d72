#!/usr/bin/env bash
# Android resource + AAR step for a plain-Maven build (called by exec-maven-plugin in generate-sources,
# or by hand / .ci/run with --install-only).
#   1. installs Debian's aapt + android-framework-res when missing (needs root, as on these machines)
#   2. unzips target/aar-files/*.aar into target/aar/<group>.<artifact>-<version>/ (the pom puts their classes.jar on the class path)
#   3. runs aapt: the app's R.java + target/resources.ap_ (what Robolectric loads)
#   4. writes an R.java per AAR package from its R.txt (tools/LibR.java)
set -euo pipefail
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "[android-res] installing aapt android-framework-res from apt"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res >/dev/null
fi
[ "${1:-}" = "--install-only" ] && exit 0

BASE=${1:?basedir}; TARGET=${2:?build dir}; APP_PKG=${3:?app package}
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/r

# android:* attributes that the API 29 framework-res.apk knows (aapt v1 fails on newer ones, e.g. android:lStar, API 31)
FW_ATTRS=$TARGET/framework-attrs.txt
[ -s "$FW_ATTRS" ] || aapt dump resources "$FRAMEWORK_RES" \
  | sed -n -E 's#.*spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+).*#\1#p' | sort -u > "$FW_ATTRS"

# unzip each AAR once into target/aar/<groupId>.<artifactId>-<version>/
new_res=()
for f in "$TARGET"/aar-files/*.aar; do
  d=$AAR_DIR/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -d "$d/res" ] && new_res+=("$d/res")
done
# drop AARs that are no longer dependencies; empty aar-files so that the next copy-dependencies lists only current ones
for d in "$AAR_DIR"/*/; do
  [ -f "$TARGET/aar-files/$(basename "$d").aar" ] || rm -rf "$d"
done
rm -rf "$TARGET/aar-files"
# make their res/ digestible for aapt v1 + API 29 framework (aapt2-only syntax, newer android: attrs)
if [ ${#new_res[@]} -gt 0 ]; then
  java "$(dirname "$0")/AarResFix.java" "$FW_ATTRS" "${new_res[@]}"
fi

res_args=(-S "$BASE/src/main/res")
libs=(); extra=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  # the old support library (under MaterialDialogs 0.9.x) repeats AndroidX's resources under the same names, which
  # aapt v1 refuses twice: its classes use AndroidX's (the R class below maps its names to the app's ids)
  case "$(basename "$d")" in com.android.support.*) ;; *) [ -d "$d/res" ] && res_args+=(-S "$d/res") ;; esac
  # an R class for every library with resource symbols (an empty R.txt: its code uses no R)
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] || continue
  if [ -s "$d/R.txt" ]; then libs+=("$p=$d/R.txt")
  elif [ ! -f "$d/R.txt" ] && [ -d "$d/res" ]; then extra+=("$p")   # no R.txt: let aapt write a full R
  fi
done
extra_args=()
[ ${#extra[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${extra[*]}")")

# the libraries' components (Firebase's component registrars, WorkManager's initializer, their activities) join the
# app's manifest, as Android's manifest merger would
java "$(dirname "$0")/ManifestMerge.java" "$BASE/src/main/AndroidManifest.xml" "$TARGET/AndroidManifest.xml" "$AAR_DIR"/*/AndroidManifest.xml

# 3. app R.java (all symbols, final ids) + the resources apk Robolectric loads; the app res/ comes first: it wins
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$TARGET/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" "${extra_args[@]}" \
  -F "$TARGET/resources.ap_"
# 4. library R classes: the symbols of each AAR's R.txt with the app's ids (aapt's --extra-packages would
#    copy all ~40k lines of the app R into every package: much slower to compile)
java "$(dirname "$0")/LibR.java" "$GEN/${APP_PKG//.//}/R.java" "$GEN" "${libs[@]}"
echo "[android-res] R.java for $APP_PKG + ${#libs[@]} AAR packages; $(( ${#res_args[@]} / 2 )) res dirs -> $TARGET/resources.ap_"
