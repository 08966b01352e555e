#!/bin/bash
# Run by Maven in generate-sources (pom.xml): unzips every AAR that target/aars holds, mends what
# Debian's aapt v1 rejects in their res, compiles all resources into target/photoframe.ap_ with the
# R sources, and puts the AARs' classes into target/classes.
set -e
framework_res=$1
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r
res=()
pkgs=()
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*'
  done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    's/<id name=/<item type="id" name=/g; s/<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?/<attr name="\2"/g' {} +
  find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$framework_res" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F target/photoframe.ap_
