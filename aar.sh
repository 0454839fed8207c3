# Puts each AAR's classes on the class path and makes R.java and the resource apk with Debian's aapt.
set -e
cd target
rm -rf aar gen
mkdir -p classes gen aar
res= pk=
for a in aars/*.aar; do
 d=aar/$(basename $a .aar)
 unzip -qo $a -d $d
 [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
 [ ! -d $d/res ] || { res="$res -S $d/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
# Debian's aapt rejects <id> tags, formats on android: attributes and @id/ before its @+id/.
sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' -e 's/<attr format="[a-z]*" name="android:/<attr name="android:/g' aar/*/res/values/values.xml
sed -i 's/"@id\//"@+id\//g' aar/*/res/layout*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
 -S ../src/main/res $res --extra-packages ${pk#:} -J gen -F res.apk
javac -nowarn -d classes $(find gen -name R.java)
