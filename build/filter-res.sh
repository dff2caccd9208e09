#!/usr/bin/env bash
# Remove what aapt 10 / framework-res API 29 cannot compile from a copied AAR res/ tree.
set -euo pipefail
res="$1"
# attributes newer than API 29 used by AndroidX resources
NEW_ATTRS='lStar|fontVariationSettings|ttcIndex'
find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e "/<attr name=\"android:($NEW_ATTRS)\"[^>]*\/>/d" \
  -e "s/ android:($NEW_ATTRS)=\"[^\"]*\"//g" \
  -e "/<item name=\"android:($NEW_ATTRS)\"[^>]*>[^<]*<\/item>/d"
# aapt2-only shorthand <id name="x"/> -> aapt1 form <item type="id" name="x"/>
find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
# a framework attribute re-declared with a format inside a styleable (constraintlayout 2.1):
# aapt 10 takes it as a second definition; the reference form is enough
find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
# aapt2 accepts a reference to an id declared later; aapt 10 needs it declared: @id/x -> @+id/x
find "$res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
