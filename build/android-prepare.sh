#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin unpacked every
# AAR into $TARGET/aar/{main,test}/<group path>/<artifactId>/<version>/.
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
#     target/classes (main AARs) or target/test-classes (test-only AARs)
#  2. runs Debian's aapt once over app res + all AAR res: R.java for the app package and for
#     every library package (--extra-packages), R.txt, and target/resources.ap_ for Robolectric.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}" "${AAPT:=aapt}"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# ---- sources: src/main/java less build/not-built.txt -> target/src-built (timestamps kept) ----
src="$BASEDIR/src/main/java"; built="$TARGET/src-built"; list="${NOT_BUILT_LIST:-$BASEDIR/build/not-built.txt}"
mkdir -p "$built"
(cd "$src" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$TARGET/all-sources.txt"
grep -v '^#' "$list" 2>/dev/null | sed 's#^src/main/java/##' | sort -u > "$TARGET/not-built.txt" || true
# a developer's own build may add listed files (BUILD_INCLUDE=a,b) and leave out work in progress (build/wip.txt, not tracked)
tr ',' '\n' <<< "${BUILD_INCLUDE:-}" | sed '/^$/d; s#^src/main/java/##' | sort -u > "$TARGET/include.txt"
comm -23 "$TARGET/not-built.txt" "$TARGET/include.txt" > "$TARGET/excluded.txt"
wip="${WIP_LIST:-$BASEDIR/build/wip.txt}"
if [ -f "$wip" ]; then
  sed '/^$/d; /^#/d; s#^src/main/java/##; s#^#^#' "$wip" | sed 's#\.#\\.#g' > "$TARGET/wip-patterns.txt"
  [ -s "$TARGET/wip-patterns.txt" ] && grep -f "$TARGET/wip-patterns.txt" "$TARGET/all-sources.txt" >> "$TARGET/excluded.txt" || true
  sort -u -o "$TARGET/excluded.txt" "$TARGET/excluded.txt"
fi
comm -23 "$TARGET/all-sources.txt" "$TARGET/excluded.txt" > "$TARGET/built-sources.txt"
(cd "$built" && find . -type f | sed 's#^\./##' | sort) | comm -23 - "$TARGET/built-sources.txt" | (cd "$built" && xargs -r rm -f)
(cd "$src" && xargs -r cp -p -u --parents -t "$built") < "$TARGET/built-sources.txt"
echo "sources: $(wc -l < "$TARGET/built-sources.txt") built, $(wc -l < "$TARGET/not-built.txt") listed in build/not-built.txt"

# unpack each AAR once into target/aar/{main,test}/<group path>/<artifactId>/<version>/
for scope in main test; do
  [ -d "$TARGET/aar-files/$scope" ] || continue
  (cd "$TARGET/aar-files/$scope" && find . -name '*.aar') | while read -r f; do
    dest="$TARGET/aar/$scope/$(dirname "$f")"
    if [ ! -f "$dest/AndroidManifest.xml" ] || [ "$TARGET/aar-files/$scope/$f" -nt "$dest/AndroidManifest.xml" ]; then
      rm -rf "$dest"; mkdir -p "$dest"; unzip -qo "$TARGET/aar-files/$scope/$f" -d "$dest"; touch "$dest/AndroidManifest.xml"
    fi
  done
done
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r" "$TARGET/aar-res"
stamp="$TARGET/aar/.classes-extracted"
extract() { # $1 = aar root, $2 = destination classes dir
  find "$1" -name AndroidManifest.xml -path '*/aar/*' -printf '%h\n' 2>/dev/null | sort | while read -r d; do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
  rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
}
# re-extract when the set of AARs changes (unzipped classes.jar files keep old dates)
aars=$(cd "$TARGET/aar-files" && find . -name '*.aar' | sort | md5sum)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$aars" ] || [ ! -d "$TARGET/classes/androidx" ]; then
  extract "$TARGET/aar/main" "$TARGET/classes"
  if [ -d "$TARGET/aar/test" ]; then extract "$TARGET/aar/test" "$TARGET/test-classes"; fi
  echo "$aars" > "$stamp"
fi

# ---- resources -------------------------------------------------------------------------
# Library res dirs (main AARs and test AARs) and their packages
res_args=(); pkgs=(); rtxts=()
for d in $(find "$TARGET/aar" -name AndroidManifest.xml -printf '%h\n' | sort); do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 (API 29 framework) cannot link attributes added after API 29 (android:lStar, ...):
    # copy the res tree and drop those references (see RECIPE.md, pitfalls).
    out="$TARGET/aar-res/${d#$TARGET/aar/}"
    rm -rf "$out"; mkdir -p "$out"; cp -r "$d/res" "$out/"
    bash "$BASEDIR/build/filter-res.sh" "$out/res"
    res_args+=(-S "$out/res")
    [ -n "$pkg" ] && pkgs+=("$pkg")
    [ -n "$pkg" ] && [ -f "$d/R.txt" ] && rtxts+=("$pkg=$d/R.txt")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
assets=(); [ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" \
  --output-text-symbols "$TARGET" \
  -F "$TARGET/resources.ap_"
# each library R keeps only the symbols of its own R.txt (the full app R in 50+ packages is ~170 MB)
python3 "$BASEDIR/build/trim-r.py" "$TARGET/generated-sources/r" "$APP_PACKAGE" "${rtxts[@]}"
echo "aapt: R for $APP_PACKAGE + $(echo "$extra" | tr ':' '\n' | wc -l) library packages, $(unzip -l "$TARGET/resources.ap_" | tail -1 | awk '{print $2}') files in resources.ap_"
