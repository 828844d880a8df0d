#!/bin/sh
# Stand-in for the ECC program: reads its input (card ECC.INP of fs_ecc.dat) and writes the running total of each input series as its curve (card ECC.OUT) and a listing (card ECC.LIS).
card() { awk -v c="$1" 'index($0, c) == 1 && length($0) > 20 { s = substr($0, 21); gsub(/^[ \t]+|[ \t\r]+$/, "", s); print s; exit }' fs_ecc.dat; }
in=$(card ECC.INP); out=$(card ECC.OUT); lis=$(card ECC.LIS)
[ -f "$in" ] && [ -n "$out" ] && [ -n "$lis" ] || { echo "ecc: fs_ecc.dat names no input (ECC.INP), output (ECC.OUT) or listing (ECC.LIS)" >&2; exit 1; }
awk -v out="$out" -v lis="$lis" -v CONVFMT=%.4f '
NR == 1 { print "ECC LISTING  " $0 > lis; next }
NR == 2 { print > out; n = NF; for (i = 2; i <= n; i++) name[i] = $i; next }
{ line = $1; for (i = 2; i <= n; i++) { if ($i != -901) sum[i] += $i; line = line " " sum[i] } print line > out; days++ }
END { printf "%d days, %s to %s\n", days, first, $1 > lis; for (i = 2; i <= n; i++) printf "%-12s curve ends at %g\n", name[i], sum[i] > lis }
NR == 3 { first = $1 }' "$in" || exit 1
echo "ecc: listing written to $lis"
