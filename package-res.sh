#!/usr/bin/env bash
# Compiles src/main/res with aapt into target/garvarix.ap_, each resource pinned to the id that R.java gives it,
# and takes classes.jar out of the androidx.test:monitor AAR for the tests' class path.
# Arguments: the android-all jar that aapt links against, the monitor AAR.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/res target/monitor
mkdir -p target
cp -r src/main/res target/res
awk '
function hex(s,  i, n) { for (i = 3; i <= length(s); i++) n = n * 16 + index("0123456789abcdef", substr(tolower(s), i, 1)) - 1; return n }
function pin(type, name, id) { printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id }
BEGIN { print "<resources>" }
{ sub(/;$/, "") }
$4 == "class" { type = $5 }
$4 == "int" && type == "styleable" { slot[hex($7)] = $5; next }
$4 == "int[]" {
  s = $0; gsub(/.*\{|\}.*|,/, "", s); n = split(s, ids, " ")
  for (i = 1; i <= n; i++) pin("attr", substr(slot[i - 1], length($5) + 2), ids[i])
}
$4 == "int" {
  if (type == "id") print "  <item type=\"id\" name=\"" $5 "\"/>"
  pin(type, $5, $7)
}
END { print "</resources>" }
' src/main/java/com/garvarix/lib/R.java > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$1" -F target/garvarix.ap_
unzip -q -o "$2" classes.jar -d target/monitor
