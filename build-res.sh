#!/bin/bash
# Build step (run by Maven): puts the AARs' classes into target/classes, then links the manifest and
# src/main/res with Debian's aapt into the resource apk that Robolectric loads, keeping the ids that
# the committed R.java gives (a first link learns the names res/ defines, the second one pins them).
set -e
out=$1; fw=$2
main=$(cd "$(dirname "$0")" && pwd)/src/main
mkdir -p "$out/classes" "$out/aar"
for a in "$out"/aars/*.aar; do
    (cd "$out/aar" && rm -f classes.jar && jar xf "$a" classes.jar && cd "$out/classes" && jar xf "$out/aar/classes.jar")
done
rm -rf "$out/res-r" "$out/res-public"
mkdir -p "$out/res-r" "$out/res-public/values"
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -M "$main/AndroidManifest.xml" -S "$main/res" "${assets[@]}" -I "$fw" -m -J "$out/res-r" -F "$out/res-first.apk"
names() { awk '/static final class/ {t=$5} match($0, /int +[A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+)/) {
    s=substr($0, RSTART+4, RLENGTH-4); gsub(/ /, "", s); split(s, p, "=")
    print t, p[1], (p[2] ~ /^0x/ ? p[2] : sprintf("0x%08x", p[2])) }' "$1"; }
names "$main/java/com/branobex/doctor/R.java" > "$out/res-r/ids.txt"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    names "$out/res-r/com/branobex/doctor/R.java" | awk 'NR==FNR {id[$1" "$2]=$3; next}
        ($1" "$2) in id { if ($1 == "id") print "    <item type=\"id\" name=\"" $2 "\"/>";
            print "    <public type=\"" $1 "\" name=\"" $2 "\" id=\"" id[$1" "$2] "\"/>" }' "$out/res-r/ids.txt" -
    echo '</resources>'
} > "$out/res-public/values/public.xml"
aapt package -f -M "$main/AndroidManifest.xml" -S "$out/res-public" -S "$main/res" --auto-add-overlay \
    "${assets[@]}" -I "$fw" -F "$out/resources.apk"
mkdir -p "$out/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.branobex.doctor\n' \
    "$out/resources.apk" "$main/AndroidManifest.xml" > "$out/test-classes/com/android/tools/test_config.properties"
