#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt): their classes go into target/classes, and
# aapt links their resources with the app's into R sources (target/r) and target/resources.ap_.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/r && mkdir -p target/classes target/r target/aar
res=(-S src/main/res) pkgs=()
for a in $(tr : ' ' < target/aars.txt); do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d" && unzip -qo "$d/classes.jar" -d target/classes
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  [ -d "$d/res" ] || continue
  # aapt 1 does not read <id name=".."/>, so it is written as the <item type="id"> it stands for
  grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/'
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/r -F target/resources.ap_
