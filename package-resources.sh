#!/usr/bin/env bash
# Packages the app's resources, with the ids of R.java, into target/app.apk.
# Takes the android-all jar, and androidx.test:monitor's AAR to unpack for the tests.
set -euo pipefail
npm ci --ignore-scripts --omit=peer
rm -rf target/res && mkdir -p target && cp -r src/main/res target/res

# React Native's bundler names an asset by its path from the app's root.
name() { sed -E 's/\.[a-z]+$//; s|/|_|g; s/[^a-z0-9_]//g' <<<"${1,,}"; }
for f in node_modules/react-native-calendars/src/{calendar/img/next,calendar/img/previous,img/down,img/up}.png \
    node_modules/react-native-element-dropdown/src/assets/{close,down}.png \
    node_modules/@react-navigation/elements/lib/module/assets/{back-icon,back-icon-mask,clear-icon,close-icon,search-icon}.png; do
  cp "$f" "target/res/drawable/$(name "$f").png"
done
# aapt takes no file name over 100 characters: the name from expo's copy refers to the font.
echo "<resources>" > target/res/values/fonts.xml
for f in node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/*.ttf; do
  font=$(name "${f##*/}") && cp "$f" "target/res/raw/$font.ttf"
  echo "<item type=\"raw\" name=\"$(name "node_modules/expo/$f")\">@raw/$font</item>" >> target/res/values/fonts.xml
done
echo "</resources>" >> target/res/values/fonts.xml

# R's _ stands for a style name's dot.
awk 'BEGIN { print "<resources>" } / class / { type = $(NF - 1) }
  / int / { if (type == "style") gsub("_", ".", $4); sub(";", "", $6)
    print "<public type=\"" type "\" name=\"" $4 "\" id=\"" $6 "\"/>" }
  END { print "</resources>" }' src/main/java/com/brineza/daudsusustaff/R.java > target/res/values/public.xml

aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$1" -F target/app.apk
cd target && jar xf "$2" classes.jar && mv classes.jar monitor.jar
