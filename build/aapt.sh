#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) at generate-sources, from the project folder.
# 1. unzip each AAR that copy-dependencies put in target/aars/{main,test}: its classes.jar
#    goes to target/classes (main) or target/test-classes (test), as Maven can't use AARs;
# 2. generate R.java for the app and for the libraries that read their own R, plus
#    target/resources.ap_ (resources + assets) for Robolectric, with Debian's aapt.
set -euo pipefail
shopt -s nullglob
target=${1:-target}
gen=${2:-$target/generated-sources/r}
extra=android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat
extra+=:android.support.coordinatorlayout:android.support.mediacompat:com.flask.colorpicker

unpack() { # $1: main|test, $2: where the classes go
  mkdir -p "$2"
  for aar in "$target/aars/$1"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # -u: skip files already there; exit 11: nothing to extract (support-v4's jar is empty)
      [ -f "$jar" ] && { unzip -qou "$jar" -d "$2" || [ $? = 11 ]; }
    done
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

ap="$target/resources.ap_"
inputs=(src/main/AndroidManifest.xml src/main/res src/main/assets "$target/aars/main")
if [ -f "$ap" ] && [ -d "$gen" ] && [ -z "$(find "${inputs[@]}" -newer "$ap" | head -1)" ]; then
  echo "aapt: R and $ap are up to date"; exit 0
fi
res=(-S src/main/res)   # the first -S wins
for d in "$target"/aars/main/*/res; do res+=(-S "$d"); done
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  -J "$gen" -F "$ap" --extra-packages "$extra"
echo "aapt: generated $(find "$gen" -name R.java | wc -l) R.java files and $ap"
