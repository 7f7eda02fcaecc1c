# Unpacks the AARs that copy-dependencies put in target/aar: their classes go to target/classes,
# their res and packages to one aapt run that writes R and target/resources.ap_.
set -e
cd target
res= packages=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "${packages#:}" -F resources.ap_
