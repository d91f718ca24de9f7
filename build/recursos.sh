#!/bin/bash
# Abre os AARs das dependencias (classes.jar e libs/*.jar vao para o class path) e roda o aapt do
# Debian uma vez: R do app e de cada pacote de AAR, e o apk de recursos que o Robolectric le.
set -e
cd "$(dirname "$0")/.."
alvo=target
rm -rf $alvo/aars $alvo/generated-sources/r
mkdir -p $alvo/aars $alvo/classes $alvo/test-classes/com/android/tools $alvo/generated-sources/r

app=$(tr ':' '\n' < $alvo/aars-app.txt)
todos=$(tr ':' '\n' < $alvo/aars-teste.txt)
recursos=()
pacotes=()
n=0
for aar in $todos; do
    [ -f "$aar" ] || continue
    n=$((n+1)); dir=$alvo/aars/$n
    unzip -q -o "$aar" -d $dir
    destino=$alvo/test-classes
    if echo "$app" | grep -qxF "$aar"; then destino=$alvo/classes; fi
    for jar in $dir/classes.jar $dir/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d $destino -x 'META-INF/*' > /dev/null 2>&1
    done
    pacote=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
    [ -n "$pacote" ] && pacotes+=("$pacote")
    # Os recursos da antiga support library colidem com os do AndroidX: so o R do pacote e gerado.
    case "$aar" in */com/android/support/*) continue;; esac
    if [ -d $dir/res ] && [ -n "$(ls -A $dir/res)" ]; then recursos+=(-S $dir/res); fi
done

extras=$(printf '%s\n' "${pacotes[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $alvo/generated-sources/r --extra-packages "$extras" -F $alvo/resources.ap_

cat > $alvo/test-classes/com/android/tools/test_config.properties <<FIM
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$alvo/resources.ap_
android_custom_package=com.velreno.simuladoja_enem
FIM
