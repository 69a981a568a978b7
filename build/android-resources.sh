#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and the compiled resources with Debian's aapt.
# Run by Maven in generate-sources; $1 is the framework-res.apk given to aapt's -I.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar" "$t/r-tmp" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

# unpack NAME.aar into target/aar/NAME and extract its code into the given classes folder
unpack() {
  local aar=$1 into=$2 d
  d="$t/aar/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$into"
  done
  return 0
}

res=(-S src/main/res)
[ -d stubs/android/res ] && res+=(-S stubs/android/res)
pkgs=()
for aar in "$t"/aars/*.aar; do
  unpack "$aar" "$t/classes"
  d="$t/aar/$(basename "$aar" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # this aapt rejects <id name="..."/> inside values files
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in "$t"/test-aars/*.aar; do
  [ -f "$t/aars/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

make_r() {  # make_r PACKAGE [aapt options]
  local pkg=$1; shift
  rm -rf "$t/r-tmp"; mkdir -p "$t/r-tmp" "$t/generated-sources/r/${pkg//.//}"
  aapt package -f -m -J "$t/r-tmp" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    -I "$framework" "$@"
  # this aapt writes R.java flat or in package folders, depending on the options
  mv "$(find "$t/r-tmp" -name R.java)" "$t/generated-sources/r/${pkg//.//}/R.java"
}
make_r com.example.birdnest -F "$t/resources.ap_"
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$pkg" = com.example.birdnest ] || make_r "$pkg" --custom-package "$pkg"
done
